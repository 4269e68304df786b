package com.caltavio.app.ui.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.model.Product;
import com.caltavio.app.ui.base.ViewHolder;
import com.caltavio.app.util.ViewUtils;

/**
 * One suggested product in the "guess you like" strip: thumbnail, name and price.
 */
public class GuessYouLikeViewHolder extends ViewHolder {

    @ViewById(R.id.thumb)
    private ImageView thumb;

    @ViewById(R.id.display_name)
    private TextView display_name;

    @ViewById(R.id.stock_price)
    private TextView stock_price;

    public GuessYouLikeViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Product product) {
        ViewUtils.setImageUrl(product.getThumburl(), thumb);

        display_name.setText(product.getDisplay_name());

        // Whole yuan, as in the product list.
        stock_price.setText(String.valueOf((int) product.getStock_price()) + "元");
    }
}
