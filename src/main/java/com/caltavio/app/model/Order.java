/*
 * Holds one order's amounts, ids, status codes and its list of Good lines, and converts to and
 * from JSON with fastjson through parseObject and toJSONString. Every field except o_status has a
 * setter.
 */
package com.caltavio.app.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * An order: amounts, state and its goods. Also the order_info totals of a cart.
 */
public class Order {

    private int oid;
    private String order_sn;
    private double order_amount;
    private double shipping_fee;
    private double final_amount;
    private int add_time;
    private int shipping_id;
    private String invoice_no;
    private int sp_status;
    private int o_status;
    private ArrayList<Good> goodslist;

    /**
     * fastjson matches JSON keys to setters by name, e.g. order_sn fills setOrder_sn; unknown keys
     * are ignored, and missing ones leave the field at 0, 0.0 or null.
     */
    public static Order parseObject(String json) {
        return JSON.parseObject(json, Order.class);
    }

    /**
     * Keys come from the getter names, so the output uses the same underscore names as the fields.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }

    public double getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(double shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public double getFinal_amount() {
        return final_amount;
    }

    public void setFinal_amount(double final_amount) {
        this.final_amount = final_amount;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public int getShipping_id() {
        return shipping_id;
    }

    public void setShipping_id(int shipping_id) {
        this.shipping_id = shipping_id;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public int getSp_status() {
        return sp_status;
    }

    public void setSp_status(int sp_status) {
        this.sp_status = sp_status;
    }

    /**
     * o_status has no setter, so no method here can change it once the object exists.
     */
    public int getO_status() {
        return o_status;
    }

    /**
     * goodslist stays null when nothing set it, so callers must check before iterating.
     */
    public ArrayList<Good> getGoodslist() {
        return goodslist;
    }

    public void setGoodslist(ArrayList<Good> goodslist) {
        this.goodslist = goodslist;
    }
}
