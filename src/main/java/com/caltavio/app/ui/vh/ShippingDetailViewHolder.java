package com.caltavio.app.ui.vh;

import android.view.View;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.model.Shipping;
import com.caltavio.app.ui.base.ViewHolder;
import com.caltavio.app.util.DateUtils;

/**
 * One tracking entry: when, and what happened.
 */
public class ShippingDetailViewHolder extends ViewHolder {

    @ViewById(R.id.shipping_time)
    private TextView mTime;

    @ViewById(R.id.shipping_desc)
    private TextView mDesc;

    public ShippingDetailViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The screen passes its view type, which is the same for every entry, so it does not change
     * the row.
     */
    public void bind(Shipping.InfoItem item, int viewType) {
        // time is in seconds; anything else is shown as it came.
        try {
            mTime.setText(DateUtils.timeFormat(Long.parseLong(item.getTime())));
        } catch (NumberFormatException e) {
            mTime.setText(item.getTime());
        }
        mDesc.setText(item.getDesc());
    }
}
