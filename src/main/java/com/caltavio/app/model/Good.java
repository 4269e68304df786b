/*
 * One line of an order's goods, as held in Order.goodslist, with plain fields and no logic; the
 * is_ fields are ints, not booleans, so callers compare them with numbers.
 */
package com.caltavio.app.model;

/**
 * One product line of an order (order goods).
 */
public class Good {

    private int goods_id;
    private int oid;
    private int pid;
    private String thumburl;
    private int is_gift;
    private int is_commented;
    private String display_name;
    private int goods_number;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public int getIs_gift() {
        return is_gift;
    }

    public void setIs_gift(int is_gift) {
        this.is_gift = is_gift;
    }

    public int getIs_commented() {
        return is_commented;
    }

    public void setIs_commented(int is_commented) {
        this.is_commented = is_commented;
    }

    /**
     * Unlike the other fields, display_name and goods_number have getters only, so no method here
     * can change them once the object exists.
     */
    public String getDisplay_name() {
        return display_name;
    }

    public int getGoods_number() {
        return goods_number;
    }
}
