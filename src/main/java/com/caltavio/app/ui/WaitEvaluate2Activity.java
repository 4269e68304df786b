/*
 * Lists the first page of orders awaiting evaluation and reloads it on MyOrderListChangeEvent.
 * Each load goes through ListActivity: setRefreshing(true) calls onRefresh, which cancels a
 * running load and starts a new one. onLoadComplete then swaps in the orders from the answer. The
 * screen stays registered on the default bus from onCreate to onDestroy.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltavio.app.R;
import com.caltavio.app.event.MyOrderListChangeEvent;
import com.caltavio.app.logic.OrderLogic;
import com.caltavio.app.model.Order;
import com.caltavio.app.model.OrderSum;
import com.caltavio.app.model.Result;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.base.PullToRefreshMode;
import com.caltavio.app.ui.vh.OrderViewHolder;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.SuperToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * The received orders with goods still to evaluate (first page). Tapping one opens the list of its
 * goods; when an order is done (MyOrderListChangeEvent) the list reloads.
 */
public class WaitEvaluate2Activity extends ListActivity<OrderViewHolder, Order, Void, Result<OrderSum>> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_evaluate2);
        setMode(PullToRefreshMode.PULL_FROM_START);
        EventBus.getDefault().register(this);
        // Starts the first load with the refresh indicator shown.
        setRefreshing(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(MyOrderListChangeEvent event) {
        // A second event while a load is running drops that load and starts another, so the list
        // ends on the newest answer.
        setRefreshing(true);
    }

    @Override
    public Result<OrderSum> loadInBackground() throws Exception {
        // Always asks for page 1.
        return OrderLogic.getWatiEvaluateOrderList(1);
    }

    @Override
    public void onLoadComplete(Result<OrderSum> result) {
        if (result.isSuccess()) {
            getData().clear();
            // Both the body and its orders may be null; in that case the list stays empty after
            // the clear.
            if (result.getBody() != null && result.getBody().getOrders() != null) {
                getData().addAll(result.getBody().getOrders());
            }
        } else {
            SuperToastUtils.showFailure(this, result.getMsg());
        }
        onRefreshComplete();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_my_orders_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        final Order order = getItem(position);
        ActivityUtils.startActivity(this, WaitEvaluateProductListActivity.class, new HashMap<String, Object>() {{
            // The order is passed as a JSON string in the order_detail extra, and it is final so
            // the initializer can read it.
            put("order_detail", order.toJSONString());
        }});
    }
}
