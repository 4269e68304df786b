package com.caltavio.app.model;

/**
 * The stock (keep_number) of a product in a warehouse.
 */
public class Stock {

    private String display_name;
    private int keep_number;

    public String getDisplay_name() {
        return display_name;
    }

    public int getKeep_number() {
        return keep_number;
    }
}
