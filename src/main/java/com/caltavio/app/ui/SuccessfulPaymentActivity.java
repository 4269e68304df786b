/*
 * Shows the number and final amount of an order that arrives as text in the intent, and offers to
 * share it. The share button looks up a share template and opens the share screen with that text
 * and the order number.
 */
package com.caltavio.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.logic.ShareContentLogic;
import com.caltavio.app.model.Order;
import com.caltavio.app.model.ShareContent;
import com.caltavio.app.ui.base.BaseActivity;
import com.caltavio.app.util.ActivityUtils;

import java.util.HashMap;

/**
 * A paid order ("order_success"). Sharing it gets a coupon for the order: ShareToMyFriendActivity
 * with the order's number as extra_share_osn.
 */
public class SuccessfulPaymentActivity extends BaseActivity {

    @ViewById(R.id.order_sn)
    private TextView mOrderSn;
    @ViewById(R.id.final_amount)
    private TextView mFinalAmount;

    private Order mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful_payment);
        // The extra is parsed into an Order. The fields below are read from it, and onClickShare
        // uses it later.
        mOrder = Order.parseObject(getIntent().getStringExtra("order_success"));
        mOrderSn.setText(mOrder.getOrder_sn());
        // The amount is shown with a fixed suffix appended.
        mFinalAmount.setText(mOrder.getFinal_amount() + "元");
    }

    public void onClickShare(View view) {
        // Template 2 is the text for sharing an order's coupon.
        final ShareContent sc = ShareContentLogic.findShareContentByType(2);
        ActivityUtils.startActivity(this, ShareToMyFriendActivity.class, false, new HashMap<String, Object>() {
            {
                put("extra_share_type", ShareToMyFriendActivity.SHARE_TYPE_WEB);
                // When no template of that type is found, the text extra is null.
                put("extra_share_content", sc != null ? sc.getText() : null);
                // Read while the anonymous HashMap's initializer runs, from the order parsed in
                // onCreate.
                put("extra_share_osn", mOrder.getOrder_sn());
            }
        }, -1, Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }
}
