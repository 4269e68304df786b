/*
 * Carries one product's names, image addresses, two prices and two counts, with a getter and
 * setter for every field; parseObject builds it from JSON, and CartActivity and
 * CartActivityOnProduct hold it nested.
 */
package com.caltavio.app.model;

import com.alibaba.fastjson.JSON;

/**
 * A product (goods of the shop), as the server's product lists, detail and cart send it.
 */
public class Product {

    private int pid;
    private String display_name;
    private String brief;
    private String specname;
    private String thumburl;
    private String imageurl;
    /**
     * Prices are doubles, so sums can carry binary rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004; round when showing totals.
     */
    private double market_price;
    private double stock_price;
    /**
     * keep_number and goods_number are separate counts, and nothing in this class ties one to the
     * other.
     */
    private int keep_number;
    private int goods_number;
    /**
     * is_follow is an int, not a boolean, so callers test it against a number.
     */
    private int is_follow;

    /**
     * fastjson fills fields through setters named after the JSON keys, e.g. stock_price goes to
     * setStock_price; unknown keys are skipped, and absent ones leave the field at 0, 0.0 or null.
     */
    public static Product parseObject(String json) {
        return JSON.parseObject(json, Product.class);
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getSpecname() {
        return specname;
    }

    public void setSpecname(String specname) {
        this.specname = specname;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public double getMarket_price() {
        return market_price;
    }

    public void setMarket_price(double market_price) {
        this.market_price = market_price;
    }

    public double getStock_price() {
        return stock_price;
    }

    public void setStock_price(double stock_price) {
        this.stock_price = stock_price;
    }

    public int getKeep_number() {
        return keep_number;
    }

    public void setKeep_number(int keep_number) {
        this.keep_number = keep_number;
    }

    public int getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
