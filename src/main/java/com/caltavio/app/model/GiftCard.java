package com.caltavio.app.model;

/**
 * A gift card of the user (gcid) and its balance.
 */
public class GiftCard {

    private int gcid;
    private double balance;

    public int getGcid() {
        return gcid;
    }

    public double getBalance() {
        return balance;
    }
}
