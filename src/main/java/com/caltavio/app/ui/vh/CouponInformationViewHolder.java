/*
 * Binds one coupon row: the four text views are filled by the base ViewHolder constructor through
 * their @ViewById marks, bind writes the coupon's name, amount, end date and use range into them,
 * and a click listener on the whole row hands the bound coupon to the caller's listener.
 */
package com.caltavio.app.ui.vh;

import android.view.View;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.model.Bonus;
import com.caltavio.app.ui.base.ViewHolder;
import com.caltavio.app.util.DateUtils;

/**
 * One usable coupon in the order confirmation's coupon panel. Tapping the row picks it.
 */
public class CouponInformationViewHolder extends ViewHolder {

    @ViewById(R.id.coupon_type_name)
    private TextView mName;

    @ViewById(R.id.coupon_type_money)
    private TextView mMoney;

    @ViewById(R.id.coupon_end_date)
    private TextView mEndDate;

    @ViewById(R.id.coupon_use_range)
    private TextView mUseRange;

    public interface OnCouponInformationListener {
        void onCouponItemClick(Bonus bonus);
    }

    public CouponInformationViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Each call replaces the row's click listener, so a reused row reports only the coupon it was
     * last bound to.
     */
    public void bind(final Bonus bonus, final OnCouponInformationListener listener) {
        mName.setText(bonus.getType_name());
        mMoney.setText(String.valueOf(bonus.getType_money()) + "元");
        // use_end_date is read as seconds since the epoch and shown as a date.
        mEndDate.setText(DateUtils.timeFormat(bonus.getUse_end_date()));
        // A null use_range leaves the text empty.
        mUseRange.setText(bonus.getUse_range() != null ? bonus.getUse_range() : "");

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap does nothing.
                if (listener != null) {
                    listener.onCouponItemClick(bonus);
                }
            }
        });
    }
}
