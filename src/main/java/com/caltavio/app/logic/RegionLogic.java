package com.caltavio.app.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.caltavio.app.App;
import com.caltavio.app.model.HgsRegion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The regions the shop knows (assets/regions.json), loaded once: provinces (level 1, parent 0),
 * their cities (level 2) and the cities' districts (level 3).
 */
public class RegionLogic {

    /** The city served until the user chooses one: 上海. */
    private static final int DEFAULT_CITY_ID = 3101;

    private static List<HgsRegion> sRegions;

    public static synchronized void loadRegions(Context context) {
        if (sRegions != null) {
            return;
        }
        try {
            InputStream in = context.getAssets().open("regions.json");
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                sRegions = JSON.parseArray(out.toString("UTF-8"), HgsRegion.class);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("regions.json cannot be read", e);
        }
    }

    private static List<HgsRegion> regions() {
        loadRegions(App.getContext());
        return sRegions;
    }

    /**
     * @return the region with this id, or null
     */
    public static HgsRegion getRegionById(int regionId) {
        for (HgsRegion region : regions()) {
            if (region.getRegion_id() == regionId) {
                return region;
            }
        }
        return null;
    }

    /**
     * @return the regions under this one, in data order; parent 0 gives the provinces
     */
    public static List<HgsRegion> getRegionsByParentId(int parentId) {
        List<HgsRegion> children = new ArrayList<>();
        for (HgsRegion region : regions()) {
            if (region.getParent_id() == parentId) {
                children.add(region);
            }
        }
        return children;
    }

    /**
     * @return every city (level 2), in data order
     */
    public static List<HgsRegion> getCities() {
        List<HgsRegion> cities = new ArrayList<>();
        for (HgsRegion region : regions()) {
            if (region.getLevel() == 2) {
                cities.add(region);
            }
        }
        return cities;
    }

    /**
     * Finds a city by its name, with or without the trailing 市 ("深圳市" or "深圳").
     *
     * @return the city, or null when there is none of that name
     */
    public static HgsRegion findRegionByName(String cityName) {
        if (cityName == null) {
            return null;
        }
        String name = cityName.trim();
        if (name.endsWith("市")) {
            name = name.substring(0, name.length() - 1);
        }
        for (HgsRegion region : getCities()) {
            String regionName = region.getRegion_name();
            if (regionName.endsWith("市")) {
                regionName = regionName.substring(0, regionName.length() - 1);
            }
            if (regionName.equals(name)) {
                return region;
            }
        }
        return null;
    }

    /**
     * @return the city served until the user chooses one
     */
    public static HgsRegion getDefaultCity() {
        return getRegionById(DEFAULT_CITY_ID);
    }
}
