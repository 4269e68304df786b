package com.caltavio.app.model;

/**
 * A gift card (gcid) and the amount to take from it for an order.
 */
public class GiftCardParam {

    private int gcid;
    private double amount;

    public GiftCardParam(int gcid, double amount) {
        this.gcid = gcid;
        this.amount = amount;
    }

    public int getGcid() {
        return gcid;
    }

    public double getAmount() {
        return amount;
    }
}
