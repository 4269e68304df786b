package com.caltavio.app.model;

/**
 * The server's answer to pricing an order.
 */
public class UpdateOrder {

    private UpdateOrderOutput order_detail;

    public UpdateOrderOutput getOrder_detail() {
        return order_detail;
    }
}
