/*
 * Shows the products the signed-in user follows as product rows and opens a tapped product's
 * detail by its pid. The activity is registered on the default EventBus from onCreate until
 * onDestroy. During that time a follow or unfollow done on another screen triggers onRefresh here.
 * Loads run through loadInBackground and arrive in onLoadComplete, which replaces the rows.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltavio.app.R;
import com.caltavio.app.event.ProductFollowChangedEvent;
import com.caltavio.app.logic.ProductLogic;
import com.caltavio.app.model.Product;
import com.caltavio.app.model.Result;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.vh.ProductViewHolder;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.SuperToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The products the user follows (/Users/getUserIntrest); a row opens the product, and a follow
 * changed elsewhere (ProductFollowChangedEvent) reloads the list.
 */
public class MyFollowingActivity extends ListActivity<ProductViewHolder, Product, Void, Result<ArrayList<Product>>> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);
        // Must be paired with the unregister in onDestroy, or the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().register(this);
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(ProductFollowChangedEvent event) {
        // Any follow change reloads the whole list instead of patching one row, because the event
        // carries no product.
        onRefresh();
    }

    @Override
    public Result<ArrayList<Product>> loadInBackground() throws Exception {
        return ProductLogic.getFollowingList();
    }

    @Override
    public void onLoadComplete(Result<ArrayList<Product>> result) {
        // A failure keeps the current rows and shows the server message. The refresh indicator is
        // stopped either way.
        if (result.isSuccess()) {
            getData().clear();
            if (result.getBody() != null) {
                getData().addAll(result.getBody());
            }
        } else {
            SuperToastUtils.showFailure(this, result.getMsg());
        }
        onRefreshComplete();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(this).inflate(R.layout.product_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // Passes no add-to-cart callback, unlike ProductDetailActivity, which passes itself.
        holder.bind(getItem(position), null);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Declared final so the anonymous map's initializer can read it. The pid goes in under
        // extra_product_id, the key ProductDetailActivity reads.
        final Product product = getItem(position);
        ActivityUtils.startActivity(this, ProductDetailActivity.class, new HashMap<String, Object>() {
            {
                put("extra_product_id", product.getPid());
            }
        });
    }
}
