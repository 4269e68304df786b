package com.caltavio.app.model;

import java.util.ArrayList;

/**
 * A page of the user's orders (/Order/Usergetorders).
 */
public class OrderSum {

    private ArrayList<Order> orders;

    public ArrayList<Order> getOrders() {
        return orders;
    }
}
