package com.caltavio.app.model;

/**
 * A promotion on one product (pid) of the cart; product is its giveaway, if any.
 */
public class CartActivityOnProduct {

    private int pid;
    private String comment;
    private Product product;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
