/*
 * Carries one order status code, set when constructed and read through getOrderStatus.
 */
package com.caltavio.app.event;

public class MyOrderListChangeEvent {

    private int orderStatus;

    public MyOrderListChangeEvent(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderStatus() {
        return orderStatus;
    }
}
