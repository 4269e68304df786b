/*
 * Pays an order that is passed in as JSON. The screen shows the order's number and amount. The pay
 * button maps the checked radio button to a channel and asks the server for a charge, and the
 * success callback hands that charge to the payment SDK. From the request until any of the three
 * callbacks runs, the pay button is disabled and a progress dialog shows. Each callback restores
 * both.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.OrderLogic;
import com.caltavio.app.model.Order;
import com.caltavio.app.ui.base.BaseActivity;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.SuperToastUtils;
import com.pingplusplus.android.PaymentStandIn;

import java.util.HashMap;

/**
 * Pays an order ("order_detail"): the user picks a channel, the server makes the charge
 * (OrderLogic.createCharge) and the payment SDK takes it.
 */
public class OrderToPayActivity extends BaseActivity implements OrderLogic.CreateChargeCallback {

    @ViewById(R.id.order_sn)
    private TextView mOrderSn;
    @ViewById(R.id.order_amount)
    private TextView mOrderAmount;
    @ViewById(R.id.channel)
    private RadioGroup mChannel;
    @ViewById(R.id.pay)
    private Button mPay;
    @ViewById(R.id.pay_status)
    private TextView mPayStatus;

    private Order mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_to_pay);
        // The order arrives as JSON from OrderDetailActivity and is needed before either field can
        // be filled.
        mOrder = Order.parseObject(getIntent().getStringExtra("order_detail"));
        mOrderSn.setText(mOrder.getOrder_sn());
        mOrderAmount.setText(mOrder.getOrder_amount() + "元");
    }

    public void onClickPay(View view) {
        int checked = mChannel.getCheckedRadioButtonId();
        // The WeChat and UPMP buttons map to their own channels. Every other id, including -1 when
        // nothing is checked, falls back to Alipay.
        String channel = checked == R.id.channel_wx ? OrderLogic.CHANNEL_WECHAT
                : checked == R.id.channel_upmp ? OrderLogic.CHANNEL_UPMP : OrderLogic.CHANNEL_ALIPAY;
        // With the button disabled, a second charge request cannot start while this one is
        // pending.
        mPay.setEnabled(false);
        showProgressDialog(R.string.pay_progress);
        OrderLogic.createCharge(String.valueOf(mOrder.getOid()), channel, this);
    }

    @Override
    public void onCreateChargeSuccess(String charge) {
        dismissProgressDialog();
        mPay.setEnabled(true);
        // When the payment call returns true, the success screen opens with the order. When it
        // returns false, the user stays here with the unpaid status shown.
        if (PaymentStandIn.pay(charge)) {
            ActivityUtils.startActivity(this, SuccessfulPaymentActivity.class, true, new HashMap<String, Object>() {
                {
                    put("order_success", mOrder.toJSONString());
                }
            }, -1, 0);
        } else {
            mPayStatus.setText(R.string.pay_unpaid);
            SuperToastUtils.showFailure(this, getString(R.string.pay_unpaid));
        }
    }

    @Override
    public void onCreateChargeFailure(int errCode, String errMsg) {
        dismissProgressDialog();
        mPay.setEnabled(true);
        SuperToastUtils.showFailure(this, errMsg);
    }

    @Override
    public void onCreateChargeError(Exception e) {
        dismissProgressDialog();
        mPay.setEnabled(true);
        HandleErrorsLogic.def(this, e);
    }
}
