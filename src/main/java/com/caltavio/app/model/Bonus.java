package com.caltavio.app.model;

/**
 * A coupon of the user (user bonus id ubid): its name, value, use range, expiry and images.
 */
public class Bonus {

    private int ubid;
    private String type_name;
    private int type_money;
    private String use_range;
    private int use_end_date;
    private String use_image;
    private String expire_image;

    public int getUbid() {
        return ubid;
    }

    public String getType_name() {
        return type_name;
    }

    public int getType_money() {
        return type_money;
    }

    public String getUse_range() {
        return use_range;
    }

    public int getUse_end_date() {
        return use_end_date;
    }

    public String getUse_image() {
        return use_image;
    }

    public String getExpire_image() {
        return expire_image;
    }
}
