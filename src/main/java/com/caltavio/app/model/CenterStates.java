/*
 * Four counters with getters only; no constructor or setter is shown, so each reads 0 until
 * something fills the private fields.
 */
package com.caltavio.app.model;

/**
 * Counts shown as badges on the me tab.
 */
public class CenterStates {

    private int order_to_pay;
    private int bonus_to_use;
    private int order_to_comment;
    private int my_events;

    public int getOrder_to_pay() {
        return order_to_pay;
    }

    public int getBonus_to_use() {
        return bonus_to_use;
    }

    public int getOrder_to_comment() {
        return order_to_comment;
    }

    public int getMy_events() {
        return my_events;
    }
}
