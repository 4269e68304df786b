package com.caltavio.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.caltavio.app.App;
import com.caltavio.app.logic.RegionLogic;

/**
 * The city the shop serves the user from. The current one is kept as JSON in SharedPreferences;
 * until one is chosen it is the default city of the regions data.
 */
public class City {

    private static final String PREFS = "caltavio_city";
    private static final String KEY_CURRENT_CITY = "current_city";

    private int region_id;
    private String name;
    private int wid;

    public City() {
    }

    public City(HgsRegion region) {
        this.region_id = region.getRegion_id();
        this.name = region.getRegion_name();
        this.wid = region.getWid();
    }

    /**
     * @return the stored city, or the default city when none was chosen; never null
     */
    public static City getCurrentCity() {
        String json = prefs().getString(KEY_CURRENT_CITY, null);
        if (json == null) {
            return new City(RegionLogic.getDefaultCity());
        }
        return JSON.parseObject(json, City.class);
    }

    public static void setCurrentCity(City city) {
        prefs().edit().putString(KEY_CURRENT_CITY, JSON.toJSONString(city)).commit();
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }
}
