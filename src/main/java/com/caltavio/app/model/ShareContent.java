package com.caltavio.app.model;

/**
 * A share text template of a type (4: product, with PRODUCT_NAME and PRODUCT_PRICE in text).
 */
public class ShareContent {

    private int type;
    private String text;

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
