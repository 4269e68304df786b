/*
 * Shows the products under one tag and lets a row be opened or added to the cart. onCreate reads
 * the tag id and starts the first refresh. ListActivity then runs loadInBackground off the main
 * thread and hands the answer to onLoadComplete, which passes it to showProducts. The static
 * helpers showProducts, openDetail and addToShoppingCart take the screen as a parameter, so
 * SearchActivity reuses them for its own rows.
 */
package com.caltavio.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltavio.app.R;
import com.caltavio.app.event.ShoppingCartChangeEvent;
import com.caltavio.app.logic.AnalyticsEventLogic;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.ProductLogic;
import com.caltavio.app.logic.ShoppingCartLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.Product;
import com.caltavio.app.model.Result;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.base.PullToRefreshMode;
import com.caltavio.app.ui.vh.ProductViewHolder;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.SuperToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The products of a tag (extra_tag_id, extra_tag_name as title; /Tags/productsByTag); a tap opens
 * the detail, the row's button adds the product to the cart.
 */
public class ProductListActivity extends ListActivity<ProductViewHolder, Product, Void, Result<ArrayList<Product>>>
        implements ProductViewHolder.AddToShoppingCartCallback {

    /** Login asked for by an add to cart while logged out. */
    public static final int REQUEST_LOGIN = 1002;

    /**
     * Tag whose products are loaded; it is 0 when the intent has no extra_tag_id. It must be set
     * before onRefresh runs, because loadInBackground reads it.
     */
    private int mTagId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        setMode(PullToRefreshMode.PULL_FROM_START);

        mTagId = getIntent().getIntExtra("extra_tag_id", 0);
        setTitle(getIntent().getStringExtra("extra_tag_name"));
        // The first load starts here, after the tag id is read, so the list fills without waiting
        // for a pull.
        onRefresh();
    }

    @Override
    public Result<ArrayList<Product>> loadInBackground() throws Exception {
        return ProductLogic.getProductsByTag(mTagId);
    }

    @Override
    public void onLoadComplete(Result<ArrayList<Product>> result) {
        showProducts(this, result);
    }

    /** A product list answer: its rows replace the list, or its message is shown. */
    static void showProducts(ListActivity<ProductViewHolder, Product, ?, ?> screen, Result<ArrayList<Product>> result) {
        // On success the old rows are cleared first, so a refresh replaces rather than appends,
        // and a null body leaves the list empty. On failure the rows already shown stay and only
        // the message appears.
        if (result.isSuccess()) {
            screen.getData().clear();
            if (result.getBody() != null) {
                screen.getData().addAll(result.getBody());
            }
        } else {
            SuperToastUtils.showFailure(screen, result.getMsg());
        }
        // Called on both branches, so the refresh indicator stops and the empty view is updated
        // whatever the answer.
        screen.onRefreshComplete();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        holder.bind(getItem(position), this);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Product product = getItem(position);
        AnalyticsEventLogic.productListClick(this, product);
        openDetail(this, product.getPid());
    }

    @Override
    public void onAddToShopping(Product product, int x, int y, View startView) {
        // The position and start view are ignored; only the product is passed on.
        addToShoppingCart(this, product);
    }

    static void openDetail(Activity activity, final int pid) {
        // The extras map is an anonymous HashMap filled in its initializer, and pid is final so
        // that initializer can read it.
        ActivityUtils.startActivity(activity, ProductDetailActivity.class, new HashMap<String, Object>() {
            {
                put("extra_product_id", pid);
            }
        });
    }

    /** One more of the product in the cart; logged out, login first. */
    static void addToShoppingCart(final Activity activity, Product product) {
        // When checkIsLogged returns false nothing is sent to the cart; REQUEST_LOGIN is the
        // request code handed to it for that case.
        if (!UserLogic.checkIsLogged(activity, true, REQUEST_LOGIN)) {
            return;
        }
        // The quantity is always one. The callbacks work on the activity passed in rather than
        // this screen, which lets SearchActivity use the same code.
        ShoppingCartLogic.addToShoppingCart(product.getPid(), 1, new ShoppingCartLogic.AddToShoppingCartCallback() {
            @Override
            public void onAddToShoppingCartSuccess() {
                SuperToastUtils.showSuccess(activity, activity.getString(R.string.product_added_to_shopping_cart));
                // Subscribers on the default bus learn that the cart changed and can update what
                // they show of it.
                EventBus.getDefault().post(new ShoppingCartChangeEvent());
            }

            @Override
            public void onAddToShoppingCartFailure(int errorCode, String errorMessage) {
                // A failure carries a message to show. An error is an exception and goes to the
                // shared error handler instead.
                SuperToastUtils.showFailure(activity, errorMessage);
            }

            @Override
            public void onAddToShoppingCartError(Exception error) {
                HandleErrorsLogic.def(activity, error);
            }
        });
    }
}
