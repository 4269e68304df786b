/*
 * Fills one product row from a Product: thumbnail, name, brief, specification, a struck-through
 * market price and the stock price. It switches the row between in-stock and sold-out looks by
 * keep_number. Each bind replaces the add-to-cart listener, which on click reports the product and
 * the button's window position to the caller's callback.
 */
package com.caltavio.app.ui.vh;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.model.Product;
import com.caltavio.app.ui.base.ViewHolder;
import com.caltavio.app.util.TextUtils;
import com.caltavio.app.util.ViewUtils;

public class ProductViewHolder extends ViewHolder {

    @ViewById(R.id.thumb_shadow)
    private ImageView mThumbShadow;

    @ViewById(R.id.thumb)
    private ImageView thumb;

    @ViewById(R.id.display_name)
    private TextView display_name;

    @ViewById(R.id.brief)
    private TextView brief;

    @ViewById(R.id.market_price)
    private TextView market_price;

    @ViewById(R.id.stock_price)
    private TextView stock_price;

    @ViewById(R.id.specname)
    private TextView specname;

    @ViewById(R.id.add_to_shopping_cart)
    private ImageButton add_to_shopping_cart;

    @ViewById(R.id.product_tag)
    private ImageView mProductTag;

    @ViewById(R.id.out_of_stock)
    private TextView mOutOfStock;

    public ProductViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(final Product product, final AddToShoppingCartCallback callback) {

        // Falls back to the full image url when the thumbnail url is empty.
        ViewUtils.setImageUrl(TextUtils.isEmpty(product.getThumburl()) ? product.getImageurl() : product.getThumburl(), thumb);

        display_name.setText(product.getDisplay_name());

        brief.setText(product.getBrief());

        // The cast truncates the price, so 99.9 is shown as 99 followed by the yuan sign.
        market_price.setText(String.valueOf((int) product.getMarket_price()) + "元");
        // setFlags replaces every paint flag, so anti-aliasing has to be turned back on after it.
        market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        market_price.getPaint().setAntiAlias(true);

        // The flag passed is true when the stock price is not below the market price, for example
        // 80 against 80. The prices are compared before truncation.
        ViewUtils.setInvisible(market_price, product.getStock_price() >= product.getMarket_price());

        stock_price.setText(String.valueOf((int) product.getStock_price()) + "元");

        specname.setText(product.getSpecname());


        // Only a count of exactly zero counts as sold out. Any other count, including a negative
        // one, takes the branch that enables the button.
        if (product.getKeep_number() == 0) {
            mThumbShadow.setVisibility(View.VISIBLE);
            add_to_shopping_cart.setEnabled(false);
            ViewUtils.setGone(mOutOfStock, false);
            ViewUtils.setGone(add_to_shopping_cart, true);
        } else {
            mThumbShadow.setVisibility(View.GONE);
            add_to_shopping_cart.setEnabled(true);
            ViewUtils.setGone(mOutOfStock, true);
            ViewUtils.setGone(add_to_shopping_cart, false);
        }

        // A new listener on each bind keeps a recycled row from adding the product it showed
        // before.
        add_to_shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    int[] location = new int[2];
                    // The position is read at click time and gives the button's top-left corner in
                    // window coordinates.
                    v.getLocationInWindow(location);
                    callback.onAddToShopping(product, location[0], location[1], v);
                }
            }
        });
    }

    public interface AddToShoppingCartCallback {
        void onAddToShopping(Product product, int x, int y, View startView);
    }
}
