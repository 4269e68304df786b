package com.caltavio.app.model.view;

import com.caltavio.app.model.CartActivity;
import com.caltavio.app.model.CartActivityOnProduct;
import com.caltavio.app.model.Product;
import com.caltavio.app.model.UpdateShoppingCartList;

import java.util.ArrayList;

/**
 * One row of a cart list. Item types: 1 a product, 2 a giveaway of a cart-wide promotion
 * (cartActivity, with the giveaway as product), 3 a promotion on the product of the row above
 * (cartActivityOnProduct).
 */
public class ProductItem {

    private int itemType;
    private Product product;
    private CartActivity cartActivity;
    private CartActivityOnProduct cartActivityOnProduct;

    private ProductItem(int itemType, Product product, CartActivity cartActivity,
                        CartActivityOnProduct cartActivityOnProduct) {
        this.itemType = itemType;
        this.product = product;
        this.cartActivity = cartActivity;
        this.cartActivityOnProduct = cartActivityOnProduct;
    }

    /**
     * Rows of a cart: each product (type 1) followed by its promotions (type 3), then the
     * giveaways of the active cart-wide promotions (type 2).
     */
    public static ArrayList<ProductItem> parseArray(UpdateShoppingCartList cart) {
        ArrayList<ProductItem> items = new ArrayList<>();
        if (cart.getProduct_list() != null) {
            for (Product product : cart.getProduct_list()) {
                items.add(new ProductItem(1, product, null, null));
                if (cart.getProduct_activities() != null) {
                    for (CartActivityOnProduct activity : cart.getProduct_activities()) {
                        if (activity.getPid() == product.getPid()) {
                            items.add(new ProductItem(3, activity.getProduct(), null, activity));
                        }
                    }
                }
            }
        }
        if (cart.getCart_activities() != null) {
            for (CartActivity activity : cart.getCart_activities()) {
                if (activity.getIs_active() == 1 && activity.getProduct() != null) {
                    for (Product giveaway : activity.getProduct()) {
                        items.add(new ProductItem(2, giveaway, activity, null));
                    }
                }
            }
        }
        return items;
    }

    public int getItemType() {
        return itemType;
    }

    public Product getProduct() {
        return product;
    }

    public CartActivity getCartActivity() {
        return cartActivity;
    }

    public CartActivityOnProduct getCartActivityOnProduct() {
        return cartActivityOnProduct;
    }
}
