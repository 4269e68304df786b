/*
 * Searches products by a typed or tapped keyword and lists the results using the same row and
 * helpers as ProductListActivity. Hot keywords are requested once in onCreate and become buttons
 * that fill the box and search. A search stores the trimmed keyword in mKeyword and calls
 * onRefresh, so loadInBackground reads it off the main thread. The cart badge follows
 * HomeGoodsNumberEvent on the default bus while the screen is registered, from onCreate to
 * onDestroy.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.event.HomeGoodsNumberEvent;
import com.caltavio.app.event.HomeTabChangeEvent;
import com.caltavio.app.logic.AnalyticsEventLogic;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.ProductLogic;
import com.caltavio.app.model.Keyword;
import com.caltavio.app.model.Product;
import com.caltavio.app.model.Result;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.base.PullToRefreshMode;
import com.caltavio.app.ui.vh.ProductViewHolder;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.TextUtils;
import com.caltavio.app.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Product search: hot keywords (/Keyword/getlist), results of a keyword (/Product/UserSearch); a
 * "keyword" extra searches at once. The cart button shows the cart count ("extra_goods_number")
 * and goes back to the cart tab.
 */
public class SearchActivity extends ListActivity<ProductViewHolder, Product, Void, Result<ArrayList<Product>>>
        implements ProductViewHolder.AddToShoppingCartCallback, ProductLogic.GetKeywordsCallback {

    @ViewById(R.id.keyword)
    private EditText mKeywordView;

    @ViewById(R.id.keywords)
    private LinearLayout mKeywords;

    @ViewById(R.id.shopping_cart_num)
    private TextView mShoppingCartNum;

    /**
     * The last keyword that passed the empty check. It is null until the first search, and
     * loadInBackground reads it.
     */
    private String mKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitle(null);
        // With pull disabled, the only way a load starts is a search.
        setMode(PullToRefreshMode.DISABLED);
        EventBus.getDefault().register(this);

        // The handler is called directly so the count passed by the caller shows before any event
        // arrives. A missing extra gives 0, which hides the badge.
        onEvent(new HomeGoodsNumberEvent(getIntent().getIntExtra("extra_goods_number", 0)));
        ProductLogic.getKeywords(this);
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            mKeywordView.setText(keyword);
            // The view argument is never read, so null is accepted here.
            onClickSearch(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(HomeGoodsNumberEvent event) {
        mShoppingCartNum.setText(String.valueOf(event.getGoodsNumbers()));
        // The badge is hidden when the count is zero or negative. Its text is still set, so a
        // count of 3 shows "3".
        ViewUtils.setInvisible(mShoppingCartNum, event.getGoodsNumbers() <= 0);
    }

    public void onClickSearch(View v) {
        String keyword = mKeywordView.getText().toString().trim();
        // The text is trimmed first, so a keyword of only spaces counts as empty and marks the box
        // with an error instead of searching.
        if (TextUtils.isEmpty(keyword)) {
            ViewUtils.setError(mKeywordView, R.string.search_keyword_empty);
            return;
        }
        AnalyticsEventLogic.searchClick(this, keyword);
        mKeyword = keyword;
        onRefresh();
    }

    public void onClickShoppingCart(View v) {
        // Asks the home screen to switch to its cart tab, then closes this screen.
        EventBus.getDefault().post(new HomeTabChangeEvent(HomeActivity.TAB_SHOPPING_CART));
        finish();
    }

    @Override
    public void onGetKeywordsSuccess(ArrayList<Keyword> keywords) {
        // Adds one button per keyword to mKeywords, in list order. Each keyword is final, so each
        // listener fills in its own word.
        for (final Keyword keyword : keywords) {
            Button button = new Button(this);
            button.setText(keyword.getKeyword());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mKeywordView.setText(keyword.getKeyword());
                    // Goes through onClickSearch so a tapped keyword is trimmed, checked and
                    // logged like a typed one.
                    onClickSearch(v);
                }
            });
            mKeywords.addView(button);
        }
    }

    @Override
    public void onGetKeywordsFailure(int errorCode, String errorMessage) {
        SuperToastUtils.showFailure(this, errorMessage);
    }

    @Override
    public void onGetKeywordsError(Exception error) {
        HandleErrorsLogic.def(this, error);
    }

    @Override
    public Result<ArrayList<Product>> loadInBackground() throws Exception {
        return ProductLogic.search(mKeyword);
    }

    @Override
    public void onLoadComplete(Result<ArrayList<Product>> result) {
        // Uses the same handling as the tag list: rows are replaced on success, or the message is
        // shown.
        ProductListActivity.showProducts(this, result);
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
        ProductListActivity.openDetail(this, getItem(position).getPid());
    }

    @Override
    public void onAddToShopping(Product product, int x, int y, View startView) {
        // Same login check and add-one behaviour as the tag list.
        ProductListActivity.addToShoppingCart(this, product);
    }
}
