/*
 * Lists the goods of one order that still await evaluation and opens an evaluation screen for the
 * tapped one. The order arrives in the intent as an id, a serialized detail, or both. Goods from
 * that detail are shown at once, then loadInBackground fetches the order by id and onLoadComplete
 * keeps only goods not yet commented. When an evaluation screen returns RESULT_OK, that goods row
 * is dropped. An emptied list posts an order-list change event and closes the screen; otherwise
 * the list is set refreshing again. Gifts and regular products use different row layouts.
 */
package com.caltavio.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.blankapp.util.Log;

import com.caltavio.app.R;
import com.caltavio.app.event.MyOrderListChangeEvent;
import com.caltavio.app.logic.OrderLogic;
import com.caltavio.app.model.Good;
import com.caltavio.app.model.Order;
import com.caltavio.app.model.Result;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.base.PullToRefreshMode;
import com.caltavio.app.ui.vh.OrderDetailProductViewHolder;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.SuperToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class WaitEvaluateProductListActivity extends ListActivity<OrderDetailProductViewHolder, Good, Void, Result<Order>> {

    public static final String TAG = OrderDetailActivity.class.getSimpleName();

    public static final int REQUEST_CODE_PUBLISH_EVALUATE = 3000;

    public static final int VIEW_TYPE_PRODUCT = 0;
    public static final int VIEW_TYPE_GIVEAWAYS = 1;

    private Order mOrder;
    /**
     * Zero means no id was passed; it is then taken from the parsed order, if there is one.
     */
    private int mOrderId = 0;// 订单ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_evaluate_product_list);
        setMode(PullToRefreshMode.PULL_FROM_START);

        // 接收参数
        mOrderId = getIntent().getIntExtra("extra_order_id", 0);
        mOrder = Order.parseObject(getIntent().getStringExtra("order_detail"));
        if (mOrderId == 0 && mOrder != null) {
            mOrderId = mOrder.getOid();
        }
        if (mOrder != null && mOrder.getGoodslist() != null) {
            // The copy from the intent is added unfiltered, so goods already commented can appear
            // until a successful load replaces them.
            getData().addAll(mOrder.getGoodslist());
            onRefreshComplete();
        }

        // The Handler runs on the main thread, and 200 ms later the list is set to refreshing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
            }
        },200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Result<Order> loadInBackground() throws Exception {
        // Fetches by mOrderId, which stays 0 if neither extra supplied an id.
        return OrderLogic.getOrderDetail(mOrderId);
    }

    @Override
    public void onLoadComplete(Result<Order> data) {
        // Only a successful result with a body replaces the rows; a successful result without a
        // body leaves them as they were.
        if (data.isSuccess()) {
            if (data.getBody() != null) {
                mOrder = data.getBody();
                getData().clear();
                if (mOrder.getGoodslist() != null) {
                    ArrayList<Good> goods = mOrder.getGoodslist();
                    for (int i = 0; i < goods.size(); i++) {
                        // Only goods whose is_commented is not 1 are kept. For example, goods with
                        // values 1, 0 and 0 give two rows.
                        if (goods.get(i).getIs_commented() != 1){
                            getData().add(goods.get(i));
                        }
                    }
                }
            }
        } else {
            // On failure the current rows stay and the message from the result is shown.
            SuperToastUtils.showFailure(this, data.getMsg());
        }
        // Runs on every path, so the refresh state always ends.
        onRefreshComplete();
    }

    @Override
    public OrderDetailProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e(TAG, ">>>onCreateViewHolder");
        View view = null;
        switch (viewType) {
            case VIEW_TYPE_PRODUCT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_order_detail_list_item, parent, false);
                break;
            case VIEW_TYPE_GIVEAWAYS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_order_detail_list_item_giveaways, parent, false);
                break;
        }
        return new OrderDetailProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderDetailProductViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        Good good = getItem(position);
        // An is_gift value of 1 selects the giveaways layout; any other value is a product row.
        return (good.getIs_gift() != 1 ? VIEW_TYPE_PRODUCT : VIEW_TYPE_GIVEAWAYS);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        final Good good = getItem(position);
        if (good.getIs_commented() == 1) {
            SuperToastUtils.showShort(this, "已经评价过该商品");
        } else {
            // The double-brace HashMap is an anonymous subclass filled in its initializer. Its
            // three ids and request code 3000 go to PublishEvaluateActivity, whose OK result comes
            // back to onActivityResult.
            ActivityUtils.startActivity(this, PublishEvaluateActivity.class, new HashMap<String, Object>() {{
                put("extra_product_id", good.getPid());
                put("extra_goods_id", good.getGoods_id());
                put("extra_order_id", good.getOid());
            }}, REQUEST_CODE_PUBLISH_EVALUATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PUBLISH_EVALUATE && resultCode == RESULT_OK) {
            // If the extra is absent, goodsId is 0 and only rows whose goods id is 0 are removed.
            int goodsId = data.getIntExtra("extra_goods_id", 0);

            // 删除已评价商品项
            for (int i = getData().size() - 1; i >= 0; i--) {
                if (getData().get(i).getGoods_id() == goodsId) {
                    getData().remove(i);
                }
            }

            notifyDataSetChanged();

            if (getData().size() == 0) {
                // 所有商品都评价过了
                SuperToastUtils.showShort(this, "所有商品都评价过啦！");
                // Notifies subscribers of the default EventBus that the order list changed, before
                // this screen closes.
                EventBus.getDefault().post(new MyOrderListChangeEvent(5));

                finish();
            } else {
                // With rows left, the list is set refreshing after 300 ms on the main thread, as
                // on creation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRefreshing(true);
                    }
                },300);
            }
        }
    }
}
