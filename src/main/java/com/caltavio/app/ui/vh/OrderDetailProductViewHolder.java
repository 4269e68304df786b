package com.caltavio.app.ui.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.model.Good;
import com.caltavio.app.ui.base.ViewHolder;
import com.caltavio.app.util.ViewUtils;

/**
 * One good of an order: thumbnail, name and quantity. Gifts use their own layout with the same
 * views.
 */
public class OrderDetailProductViewHolder extends ViewHolder {

    @ViewById(R.id.thumb)
    private ImageView thumb;

    @ViewById(R.id.display_name)
    private TextView display_name;

    @ViewById(R.id.goods_number)
    private TextView goods_number;

    public OrderDetailProductViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Good good) {
        ViewUtils.setImageUrl(good.getThumburl(), thumb);

        display_name.setText(good.getDisplay_name());

        goods_number.setText("x" + good.getGoods_number());
    }
}
