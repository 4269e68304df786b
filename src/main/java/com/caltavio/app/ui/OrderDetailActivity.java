/*
 * Shows one order's status, creation time, amount and goods, and offers the actions its status
 * allows. The order id comes from the intent. loadInBackground fetches the order, and
 * onLoadComplete keeps it in mOrder, fills the goods list and shows or hides the cancel, pay,
 * tracking and evaluate buttons. Every action handler reads mOrder, so each one depends on a load
 * having succeeded first. Cancelling goes through a confirm dialog and OrderLogic's callbacks, and
 * success posts MyOrderListChangeEvent, which reloads this screen and the order list.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.event.MyOrderListChangeEvent;
import com.caltavio.app.event.PublishEvaluateEvent;
import com.caltavio.app.logic.AnalyticsEventLogic;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.OrderLogic;
import com.caltavio.app.model.Good;
import com.caltavio.app.model.Order;
import com.caltavio.app.model.Result;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.base.PullToRefreshMode;
import com.caltavio.app.ui.vh.OrderDetailProductViewHolder;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.DateUtils;
import com.caltavio.app.util.DialogUtils;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * One order ("extra_order_id"): its state, amount and goods. An unpaid order can be cancelled or
 * paid, a shipped or received one tracked, a received one with goods not yet commented evaluated.
 * A change of the orders (MyOrderListChangeEvent) or a published evaluation reloads it.
 */
public class OrderDetailActivity extends ListActivity<OrderDetailProductViewHolder, Good, Void, Result<Order>>
        implements OrderLogic.CancelOrderCallback {

    /**
     * Order status codes compared with getO_status(). The same status value also indexes the
     * order_status string array.
     */
    private static final int TO_PAY = 0, SHIPPED = 2, RECEIVED = 3;

    @ViewById(R.id.order_status)
    private TextView mStatus;
    @ViewById(R.id.add_time)
    private TextView mAddTime;
    @ViewById(R.id.order_amount)
    private TextView mAmount;
    @ViewById(R.id.cancel_order)
    private Button mCancel;
    @ViewById(R.id.pay)
    private Button mPay;
    @ViewById(R.id.tracking)
    private Button mTracking;
    @ViewById(R.id.evaluate)
    private Button mEvaluate;

    /**
     * Read once in onCreate. It is 0 when the extra is absent, and that value is sent to the
     * server unchanged.
     */
    private int mOrderId;
    /**
     * Null until the first successful load, then replaced on every later successful load.
     */
    private Order mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setMode(PullToRefreshMode.PULL_FROM_START);
        mOrderId = getIntent().getIntExtra("extra_order_id", 0);
        EventBus.getDefault().register(this);
        setRefreshing(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(MyOrderListChangeEvent event) {
        setRefreshing(true);
    }

    public void onEvent(PublishEvaluateEvent event) {
        // Publishing an evaluation can change which goods are commented, and so whether the
        // evaluate button shows.
        setRefreshing(true);
    }

    @Override
    public Result<Order> loadInBackground() throws Exception {
        return OrderLogic.getOrderDetail(mOrderId);
    }

    @Override
    public void onLoadComplete(Result<Order> result) {
        // A successful result with a null body changes nothing on screen and shows no message.
        // Only an unsuccessful result shows a toast.
        if (result.isSuccess() && result.getBody() != null) {
            mOrder = result.getBody();
            getData().clear();
            boolean toComment = false;
            if (mOrder.getGoodslist() != null) {
                getData().addAll(mOrder.getGoodslist());
                for (Good good : mOrder.getGoodslist()) {
                    // Becomes true when any good has an is_commented value other than 1. For
                    // example, goods with values 1 and 0 give true, while all 1 gives false.
                    toComment |= good.getIs_commented() != 1;
                }
            }
            int status = mOrder.getO_status();
            // The status must be a valid index into the order_status array, or this line throws.
            mStatus.setText(getResources().getStringArray(R.array.order_status)[status]);
            mAddTime.setText(DateUtils.timeFormat(mOrder.getAdd_time()));
            mAmount.setText(getString(R.string.order_amount, mOrder.getOrder_amount()));
            // Cancel and pay show only for status 0 (TO_PAY). Tracking shows only for status 2 or
            // 3.
            ViewUtils.setGone(mCancel, status != TO_PAY);
            ViewUtils.setGone(mPay, status != TO_PAY);
            ViewUtils.setGone(mTracking, status != SHIPPED && status != RECEIVED);
            // Evaluate shows only for status 3 with at least one uncommented good. Status 3 with
            // every good commented hides it.
            ViewUtils.setGone(mEvaluate, status != RECEIVED || !toComment);
        } else if (!result.isSuccess()) {
            SuperToastUtils.showFailure(this, result.getMsg());
        }
        onRefreshComplete();
    }

    @Override
    public OrderDetailProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1, as returned by getItemViewType, picks the giveaway row layout. Type 0 picks
        // the normal layout.
        return new OrderDetailProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType == 1
                ? R.layout.activity_order_detail_list_item_giveaways : R.layout.activity_order_detail_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderDetailProductViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Goods with is_gift equal to 1 get type 1. Every other value, including other non-zero
        // values, gets type 0.
        return getItem(position).getIs_gift() != 1 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values that getItemViewType can return.
        return 2;
    }

    public void onClickCancel(View v) {
        // The cancel request is sent only from the dialog's confirm button. The dialog's other
        // button does nothing.
        DialogUtils.showdialog(this, 4, getString(R.string.order_cancel), getString(R.string.order_cancel_confirm),
                getString(R.string.order_dialog_yes), getString(R.string.order_dialog_no), true, new DialogUtils.dialogCallBack() {
            @Override
            public Void ConfirmClick() {
                // The click is logged before the request, so it is recorded even if cancelling
                // then fails.
                AnalyticsEventLogic.cancelOrderClick(OrderDetailActivity.this, mOrder);
                OrderLogic.cancelOrder(mOrder.getOid(), OrderDetailActivity.this);
                return null;
            }

            @Override
            public Void CancelClick() {
                return null;
            }
        });
    }

    @Override
    public void onCancelOrderSuccess(int oid) {
        SuperToastUtils.showSuccess(this, getString(R.string.order_cancel_success));
        // This activity subscribes to this event itself, so the detail reloads along with the
        // order list.
        EventBus.getDefault().post(new MyOrderListChangeEvent(4));
    }

    @Override
    public void onCancelOrderFailure(int errorCode, String errorMsg) {
        SuperToastUtils.showFailure(this, errorMsg);
    }

    @Override
    public void onCancelOrderError(Exception e) {
        HandleErrorsLogic.def(this, e);
    }

    public void onClickPay(View v) {
        // Pay, tracking and evaluate each pass the whole order serialized as JSON, not just its
        // id.
        ActivityUtils.startActivity(this, OrderToPayActivity.class, new HashMap<String, Object>() {{
            put("order_detail", mOrder.toJSONString());
        }});
    }

    public void onClickTracking(View v) {
        ActivityUtils.startActivity(this, ShippingDetailActivity.class, new HashMap<String, Object>() {{
            put("shipping", mOrder.toJSONString());
        }});
    }

    public void onClickEvaluate(View v) {
        ActivityUtils.startActivity(this, WaitEvaluateProductListActivity.class, new HashMap<String, Object>() {{
            put("order_detail", mOrder.toJSONString());
        }});
    }
}
