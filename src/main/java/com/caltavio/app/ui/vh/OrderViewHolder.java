/*
 * Binds one order row: the thumbnail comes from the first good in the order's list, the state text
 * is looked up by index in a string array, and the date and amount go through the shared
 * formatters.
 */
package com.caltavio.app.ui.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.model.Order;
import com.caltavio.app.ui.base.ViewHolder;
import com.caltavio.app.util.DateUtils;
import com.caltavio.app.util.ViewUtils;

/**
 * One order of a list: the first good's thumbnail, the state, the date and the amount to pay.
 */
public class OrderViewHolder extends ViewHolder {

    @ViewById(R.id.thumb)
    private ImageView thumb;

    @ViewById(R.id.order_status)
    private TextView order_status;

    @ViewById(R.id.add_time)
    private TextView add_time;

    @ViewById(R.id.order_amount)
    private TextView order_amount;

    public OrderViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Order order) {
        // When there are no goods, a null URL is passed on to setImageUrl.
        ViewUtils.setImageUrl(order.getGoodslist() == null || order.getGoodslist().isEmpty() ? null
                : order.getGoodslist().get(0).getThumburl(), thumb);
        // o_status is used directly as the array index, so it must lie within the order_status
        // array.
        order_status.setText(itemView.getResources().getStringArray(R.array.order_status)[order.getO_status()]);
        add_time.setText(DateUtils.timeFormat(order.getAdd_time()));
        order_amount.setText(itemView.getContext().getString(R.string.order_amount, order.getOrder_amount()));
    }
}
