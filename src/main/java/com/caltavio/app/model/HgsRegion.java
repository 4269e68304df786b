package com.caltavio.app.model;

import com.caltavio.app.logic.RegionLogic;

/**
 * A region of the regions data (assets/regions.json): level 1 province, 2 city, 3 district;
 * wid is the warehouse that delivers there (0: no delivery).
 */
public class HgsRegion {

    private int region_id;
    private int parent_id;
    private String region_name;
    private int level;
    private int wid;

    /**
     * @return the region with this id, or null when there is none
     */
    public static HgsRegion getRegionById(int regionId) {
        return RegionLogic.getRegionById(regionId);
    }

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }
}
