/*
 * Shows one product by id, with follow, share, add-to-cart and buy-now actions and a
 * guess-you-like fragment. loadProduct fetches the product on an AsyncTask. On success it stores
 * the product in mProduct, binds it through ProductViewHolder and shows the product view. Every
 * action returns early while mProduct is still null. Follow and buy now require login, and a login
 * that returns RESULT_OK for REQUEST_LOGIN reloads the product. Follow changes update the button
 * in place and post ProductFollowChangedEvent, which makes MyFollowingActivity reload.
 */
package com.caltavio.app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.blankapp.annotation.ViewById;

import com.alibaba.fastjson.JSON;
import com.caltavio.app.R;
import com.caltavio.app.event.ProductFollowChangedEvent;
import com.caltavio.app.logic.AnalyticsEventLogic;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.ProductLogic;
import com.caltavio.app.logic.ShoppingCartLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.Product;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.UpdateShoppingCartList;
import com.caltavio.app.ui.base.BaseActivity;
import com.caltavio.app.ui.vh.ProductViewHolder;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.SuperToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * A product (extra_product_id; /Product/getProductDetail) drawn by ProductViewHolder, whose
 * button adds it to the cart; follow / unfollow, share, buy now (ConfirmOrderActivity with the
 * cart of this one product) and "guess you like".
 */
public class ProductDetailActivity extends BaseActivity implements ProductViewHolder.AddToShoppingCartCallback,
        ProductLogic.FollowCallback, ProductLogic.UnfollowCallback {

    @ViewById(R.id.follow)
    private Button mFollow;

    private int mProductId;
    private Product mProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        // The id is 0 when the extra is missing, and that value is sent to the server unchanged.
        mProductId = getIntent().getIntExtra("extra_product_id", 0);
        // After the activity is recreated, the fragment manager restores the fragment itself.
        // Adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.guess_you_like, GuessYouLikeFragment.newInstance()).commit();
        }
        loadProduct();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logged in now: reload, so the follow state is the user's.
        if (requestCode == ProductListActivity.REQUEST_LOGIN && resultCode == RESULT_OK) {
            loadProduct();
        }
    }

    private void loadProduct() {
        new AsyncTask<Void, Void, Result<Product>>() {
            // An exception is caught in the background and kept here, so onPostExecute can report
            // it on the main thread.
            private Exception mError;

            @Override
            protected Result<Product> doInBackground(Void... params) {
                try {
                    return ProductLogic.getProductDetail(mProductId);
                } catch (Exception e) {
                    mError = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Result<Product> result) {
                // The error check must come first. After an exception the result is null and would
                // throw on isSuccess.
                if (mError != null) {
                    HandleErrorsLogic.def(ProductDetailActivity.this, mError);
                } else if (result.isSuccess()) {
                    mProduct = result.getBody();
                    View productView = findViewById(R.id.product);
                    new ProductViewHolder(productView).bind(mProduct, ProductDetailActivity.this);
                    productView.setVisibility(View.VISIBLE);
                    // is_follow equal to 1 means the product is followed. Any other value shows
                    // the follow text.
                    mFollow.setText(mProduct.getIs_follow() == 1 ? R.string.product_followed : R.string.product_follow);
                } else {
                    SuperToastUtils.showFailure(ProductDetailActivity.this, result.getMsg());
                }
            }
        }.execute();
    }

    @Override
    public void onAddToShopping(Product product, int x, int y, View startView) {
        // Only the product is used. The touch position and start view are ignored here.
        ProductListActivity.addToShoppingCart(this, product);
    }

    public void onClickFollow(View v) {
        // A tap does nothing if the product has not loaded or the user is not logged in. The login
        // check gets REQUEST_LOGIN, which is the code onActivityResult waits for.
        if (mProduct == null || !UserLogic.checkIsLogged(this, true, ProductListActivity.REQUEST_LOGIN)) {
            return;
        }
        if (mProduct.getIs_follow() == 1) {
            AnalyticsEventLogic.unfollowClick(this, mProduct);
            ProductLogic.unfollow(mProduct.getPid(), this);
        } else {
            AnalyticsEventLogic.followClick(this, mProduct);
            ProductLogic.follow(mProduct.getPid(), this);
        }
    }

    private void onFollowChanged(int isFollow) {
        // Updates the local copy and the button without reloading, so the next tap sends the
        // opposite request.
        mProduct.setIs_follow(isFollow);
        mFollow.setText(isFollow == 1 ? R.string.product_followed : R.string.product_follow);
        EventBus.getDefault().post(new ProductFollowChangedEvent());
    }

    @Override
    public void onFollowSuccess() {
        onFollowChanged(1);
    }

    @Override
    public void onFollowFailure(int errorCode, String errorMessage) {
        SuperToastUtils.showFailure(this, errorMessage);
    }

    @Override
    public void onFollowError(Exception error) {
        HandleErrorsLogic.def(this, error);
    }

    @Override
    public void onUnfollowSuccess() {
        onFollowChanged(0);
    }

    @Override
    public void onUnfollowFailure(int errorCode, String errorMessage) {
        SuperToastUtils.showFailure(this, errorMessage);
    }

    @Override
    public void onUnfollowError(Exception error) {
        HandleErrorsLogic.def(this, error);
    }

    public void onClickShare(View v) {
        if (mProduct == null) {
            return;
        }
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("extra_share_type", ShareToMyFriendActivity.SHARE_TYPE_PRODUCT);
        extras.put("extra_product", JSON.toJSONString(mProduct));
        // The product goes to the share screen as JSON together with the product share type, and
        // the screen opens with no transition animation.
        ActivityUtils.startActivity(this, ShareToMyFriendActivity.class, false, extras, -1, Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    /** The cart of this one product (/Activities/getActivityOnProduct), then the order confirmation. */
    public void onClickBuyNow(View v) {
        if (mProduct == null || !UserLogic.checkIsLogged(this, true, ProductListActivity.REQUEST_LOGIN)) {
            return;
        }
        AnalyticsEventLogic.buyNowClick(this, mProduct);
        // Builds a one-item cart by hand. For pid 42 it is
        // [{"pid":42,"goods_number":1,"chosen_activity":0}].
        final String productList = "[{\"pid\":" + mProduct.getPid() + ",\"goods_number\":1,\"chosen_activity\":0}]";
        showProgressDialog(R.string.product_processing);
        new AsyncTask<Void, Void, Result<UpdateShoppingCartList>>() {
            private Exception mError;

            @Override
            protected Result<UpdateShoppingCartList> doInBackground(Void... params) {
                try {
                    return ShoppingCartLogic.updateShoppingCartMessage(productList, "");
                } catch (Exception e) {
                    mError = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Result<UpdateShoppingCartList> result) {
                // The progress dialog is dismissed first, whatever the outcome.
                dismissProgressDialog();
                if (mError != null) {
                    HandleErrorsLogic.def(ProductDetailActivity.this, mError);
                } else if (result.isSuccess() && result.getBody() != null) {
                    // ConfirmOrderActivity receives the server's cart reply serialized back to
                    // JSON, not the hand-built list.
                    final String cart = result.getBody().toJSONString();
                    ActivityUtils.startActivity(ProductDetailActivity.this, ConfirmOrderActivity.class, new HashMap<String, Object>() {
                        {
                            put("confirm_order", cart);
                        }
                    });
                } else {
                    SuperToastUtils.showFailure(ProductDetailActivity.this, result.getMsg());
                }
            }
        }.execute();
    }
}
