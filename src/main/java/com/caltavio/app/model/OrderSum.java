package com.caltavio.app.model;

import java.util.ArrayList;

/**
 * A page of the user's orders and how many there are in all (/Order/Usergetorders).
 */
public class OrderSum {

    private int sum;
    private ArrayList<Order> orders;

    public int getSum() {
        return sum;
    }

    public ArrayList<Order> getOrders() {
        return orders;
    }
}
