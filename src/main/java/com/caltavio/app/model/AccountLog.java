package com.caltavio.app.model;

/**
 * One entry of the user's points log: points changed (pay_points), why (change_desc) and when
 * (change_time, seconds).
 */
public class AccountLog {

    private int pay_points;
    private String change_desc;
    private int change_time;

    public int getPay_points() {
        return pay_points;
    }

    public String getChange_desc() {
        return change_desc;
    }

    public int getChange_time() {
        return change_time;
    }
}
