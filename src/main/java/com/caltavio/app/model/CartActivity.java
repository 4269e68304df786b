package com.caltavio.app.model;

import java.util.ArrayList;

/**
 * A cart-wide promotion. is_active is 1 when the cart meets it; abrev_icon picks its icon (0 none,
 * 1 full reduction, 2 giveaway, 3 free delivery, 4 double points, 5 coupon, 6 gift card); product
 * holds its giveaway products, if any.
 */
public class CartActivity {

    private int is_active;
    private String comment;
    private int abrev_icon;
    private ArrayList<Product> product;

    public int getIs_active() {
        return is_active;
    }

    public void setIs_active(int is_active) {
        this.is_active = is_active;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getAbrev_icon() {
        return abrev_icon;
    }

    public void setAbrev_icon(int abrev_icon) {
        this.abrev_icon = abrev_icon;
    }

    public ArrayList<Product> getProduct() {
        return product;
    }

    public void setProduct(ArrayList<Product> product) {
        this.product = product;
    }
}
