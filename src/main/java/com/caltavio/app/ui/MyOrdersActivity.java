/*
 * Lists the user's orders and opens OrderDetailActivity for a tapped one. Loading starts through
 * setRefreshing(true) in pull-from-start mode, so the indicator shows while loadInBackground
 * fetches the order body. onLoadComplete then copies the body's orders into the shared list. A
 * MyOrderListChangeEvent on the EventBus, such as the one posted after an order is cancelled,
 * starts the same refresh.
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
import com.caltavio.app.model.OrderBody;
import com.caltavio.app.model.Result;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.base.PullToRefreshMode;
import com.caltavio.app.ui.vh.OrderViewHolder;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.SuperToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * The user's orders, newest first. Tapping one opens its detail; any change of the orders
 * (MyOrderListChangeEvent) reloads the list.
 */
public class MyOrdersActivity extends ListActivity<OrderViewHolder, Order, Void, Result<OrderBody>> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        // Only a pull down from the top of the list triggers a reload.
        setMode(PullToRefreshMode.PULL_FROM_START);
        EventBus.getDefault().register(this);
        // The first load is started by showing the refresh indicator rather than by calling
        // onRefresh.
        setRefreshing(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(MyOrderListChangeEvent event) {
        // Reloads the whole list whatever the event carries.
        setRefreshing(true);
    }

    @Override
    public Result<OrderBody> loadInBackground() throws Exception {
        return OrderLogic.getUserOrderList();
    }

    @Override
    public void onLoadComplete(Result<OrderBody> result) {
        if (result.isSuccess()) {
            getData().clear();
            // Either the body or its order list may be null. Both cases leave an empty list
            // instead of throwing.
            if (result.getBody() != null && result.getBody().getOrders() != null) {
                getData().addAll(result.getBody().getOrders());
            }
        } else {
            // A failure keeps the orders already shown.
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
        ActivityUtils.startActivity(this, OrderDetailActivity.class, new HashMap<String, Object>() {{
            // The order id travels as extra_order_id, which OrderDetailActivity reads with a
            // default of 0.
            put("extra_order_id", order.getOid());
        }});
    }
}
