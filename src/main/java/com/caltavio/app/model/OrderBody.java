/*
 * Wraps one list of Order, which stays null until a parser fills it.
 */
package com.caltavio.app.model;

import java.util.ArrayList;

/**
 * The user's orders (/Order/userOrderList).
 */
public class OrderBody {

    private ArrayList<Order> orders;

    public ArrayList<Order> getOrders() {
        return orders;
    }
}
