/*
 * Collects the address, points and invoice choices of one order and serialises them with fastjson
 * in toJSONString; the gift_card entries carry gcid and amount pairs.
 */
package com.caltavio.app.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * What the user chose on the order confirmation, sent as JSON (order_detail) when the order is
 * priced and when it is submitted.
 */
public class OrderDetail {

    private int uid;
    private int address_id;
    private int points;
    private int bonus;
    /**
     * Each entry becomes an object with gcid and amount keys taken from GiftCardParam's getters;
     * nothing here merges two entries that use the same gcid.
     */
    private ArrayList<GiftCardParam> gift_card;
    private String invoice_title;
    /**
     * need_invoice and need_seperate_invoice are ints, and the getter name, spelled as here,
     * becomes the key written to the JSON, so renaming the getter changes that key.
     */
    private int need_invoice;
    private int need_seperate_invoice;
    private String postscript;

    /**
     * fastjson leaves out null fields by default, so an unset gift_card, invoice_title or
     * postscript is absent from the JSON, while every int field is always written, as 0 when
     * unset.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public ArrayList<GiftCardParam> getGift_card() {
        return gift_card;
    }

    public void setGift_card(ArrayList<GiftCardParam> gift_card) {
        this.gift_card = gift_card;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public int getNeed_invoice() {
        return need_invoice;
    }

    public void setNeed_invoice(int need_invoice) {
        this.need_invoice = need_invoice;
    }

    public int getNeed_seperate_invoice() {
        return need_seperate_invoice;
    }

    public void setNeed_seperate_invoice(int need_seperate_invoice) {
        this.need_seperate_invoice = need_seperate_invoice;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }
}
