/*
 * Holds the amounts the server returns for a priced order, plus the gift cards applied, all read
 * through getters. toJSONString turns the whole object back into fastjson text.
 */
package com.caltavio.app.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * The amounts of a priced order, and the gift card amounts applied (gift_card).
 */
public class UpdateOrderOutput {

    private double order_amount;
    private double final_amount;
    private double shipping_fee;
    private double bonus_disc;
    private double giftcard_amount;
    private double credit_amount;
    private int points;
    private ArrayList<GiftCardParam> gift_card;

    /**
     * fastjson writes through the getters, so every field here appears in the string, with
     * gift_card as a nested array.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public double getFinal_amount() {
        return final_amount;
    }

    public double getShipping_fee() {
        return shipping_fee;
    }

    public double getBonus_disc() {
        return bonus_disc;
    }

    public double getGiftcard_amount() {
        return giftcard_amount;
    }

    public double getCredit_amount() {
        return credit_amount;
    }

    public int getPoints() {
        return points;
    }

    public ArrayList<GiftCardParam> getGift_card() {
        return gift_card;
    }
}
