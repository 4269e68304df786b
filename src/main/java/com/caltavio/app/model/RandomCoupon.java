package com.caltavio.app.model;

/**
 * A coupon granted to the user, of amount yuan.
 */
public class RandomCoupon {

    private int amount;

    public int getAmount() {
        return amount;
    }
}
