/*
 * Carries a cart as the server prices it, moved to and from text with fastjson: parseObject builds
 * it from a string and toJSONString writes it back. The product, cart-wide promotion and
 * per-product promotion lists are what ProductItem.parseArray turns into cart rows, and order_info
 * holds the totals.
 */
package com.caltavio.app.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * A cart as the server prices it: its products, promotions and totals (order_info).
 * cart_chosen_activity holds the ids of the promotions chosen, sent back when the order is priced.
 */
public class UpdateShoppingCartList {

    private ArrayList<Product> product_list;
    private ArrayList<CartActivity> cart_activities;
    private ArrayList<CartActivityOnProduct> product_activities;
    private ArrayList<Integer> cart_chosen_activity;
    private Order order_info;

    /**
     * Fields the JSON lacks stay null, which is why ProductItem.parseArray checks each list before
     * looping; fastjson can fill the fields through the public setters.
     */
    public static UpdateShoppingCartList parseObject(String json) {
        return JSON.parseObject(json, UpdateShoppingCartList.class);
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    public ArrayList<Product> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(ArrayList<Product> product_list) {
        this.product_list = product_list;
    }

    public ArrayList<CartActivity> getCart_activities() {
        return cart_activities;
    }

    public void setCart_activities(ArrayList<CartActivity> cart_activities) {
        this.cart_activities = cart_activities;
    }

    public ArrayList<CartActivityOnProduct> getProduct_activities() {
        return product_activities;
    }

    public void setProduct_activities(ArrayList<CartActivityOnProduct> product_activities) {
        this.product_activities = product_activities;
    }

    public ArrayList<Integer> getCart_chosen_activity() {
        return cart_chosen_activity;
    }

    public void setCart_chosen_activity(ArrayList<Integer> cart_chosen_activity) {
        this.cart_chosen_activity = cart_chosen_activity;
    }

    public Order getOrder_info() {
        return order_info;
    }

    public void setOrder_info(Order order_info) {
        this.order_info = order_info;
    }
}
