/*
 * Shows a share panel that builds its text, image address and link in onCreate from intent extras,
 * chosen by share type. Each of the four share buttons logs a product analytics event when a
 * product is present, then calls SharingLogic with either the remote image address or a bundled
 * drawable, passing this activity as the ShareCallback. After a successful share, a background
 * request either grants a coupon for an order number or checks a share status for an activity
 * type. Touching the content view or pressing back closes the panel with no transition.
 */
package com.caltavio.app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.caltavio.app.AppConfig;
import com.caltavio.app.R;
import com.caltavio.app.logic.AnalyticsEventLogic;
import com.caltavio.app.logic.BonusLogic;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.ShareContentLogic;
import com.caltavio.app.logic.SharingLogic;
import com.caltavio.app.model.Product;
import com.caltavio.app.model.RandomCoupon;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.ShareContent;
import com.caltavio.app.ui.base.BaseActivity;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.TextUtils;

public class ShareToMyFriendActivity extends BaseActivity implements View.OnTouchListener, SharingLogic.ShareCallback {
    public static final String TAG = ShareToMyFriendActivity.class.getSimpleName();

    /**
     * Callers pass one of these in extra_share_type; a missing extra means product.
     */
    public static final int SHARE_TYPE_PRODUCT = 1;
    public static final int SHARE_TYPE_APP = 2;
    public static final int SHARE_TYPE_WEB = 3;

    /**
     * These fields are set once in onCreate and read later by the share handlers and
     * onShareSuccess; osn and activityType decide which request follows a successful share.
     */
    private Product mProduct;
    private String shareContent;
    private String imageUrl;
    private String targetUrl;
    private String osn;
    private String activityType;
    private int mShareType = SHARE_TYPE_PRODUCT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_my_friend);
        findViewById(R.id.content).setOnTouchListener(this);

        mShareType = getIntent().getIntExtra("extra_share_type", SHARE_TYPE_PRODUCT);
        osn = getIntent().getStringExtra("extra_share_osn");
        activityType = getIntent().getStringExtra("extra_share_activity_type");
        mProduct = Product.parseObject(getIntent().getStringExtra("extra_product"));
        // Product sharing needs a parsed product and a template from ShareContentLogic (type 4);
        // without either, text, image and link stay null.
        if (mShareType == SHARE_TYPE_PRODUCT && mProduct != null) {
            ShareContent sc= ShareContentLogic.findShareContentByType(4);
            if(sc!=null) {
                shareContent = sc.getText();
                shareContent = shareContent.replace("PRODUCT_NAME", mProduct.getDisplay_name());
                // The price is cast to int before formatting, so the fraction is dropped: a stock
                // price of 19.9 becomes "19" followed by the currency suffix.
                shareContent = shareContent.replace("PRODUCT_PRICE", String.valueOf((int) mProduct.getStock_price()) + "元");
                if (!TextUtils.isEmpty(mProduct.getThumburl()))
                    imageUrl = AppConfig.getBaseImageUrl() + mProduct.getThumburl();
                targetUrl =  AppConfig.getBasePageUrl() + "/Pages/Product.html?product=" + mProduct.getPid();
            }
        } else if (mShareType == SHARE_TYPE_APP) {
            shareContent = getResources().getString(R.string.share_app_content);
            targetUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.caltavio.app";
            // No image address: the share buttons send the bundled drawable.
        }else if(mShareType == SHARE_TYPE_WEB){
            // Web sharing takes text, link and image address from the caller's intent extras.
            shareContent=getIntent().getStringExtra("extra_share_content");
            targetUrl  =getIntent().getStringExtra("extra_share_url");
            imageUrl=getIntent().getStringExtra("extra_share_image");
        }
    }

    @Override

    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so back also closes without an exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so SharingLogic can finish share flows that report back through an
        // activity result.
        SharingLogic.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The analytics call only applies to product shares; the image choice then follows the same
     * pattern in all four share handlers.
     */
    public void onClickShareToWechat(View v) {
        if (mProduct != null) {
            AnalyticsEventLogic.shareToWeixin(this, mProduct);
        }
        if(!TextUtils.isEmpty(imageUrl))
            SharingLogic.shareToWeixin(this, shareContent, imageUrl, targetUrl, this);
        else
            SharingLogic.shareToWeixin(this, shareContent, R.drawable.photo_red_envelope, targetUrl, this);
    }

    public void onClickShareToWeixinCircle(View v) {
        if (mProduct != null) {
            AnalyticsEventLogic.shareToWeixinCircle(this, mProduct);
        }
        if(!TextUtils.isEmpty(imageUrl))
            SharingLogic.shareToWeixinCircle(this, shareContent, imageUrl, targetUrl, this);
        else
            SharingLogic.shareToWeixinCircle(this, shareContent, R.drawable.photo_red_envelope, targetUrl, this);
    }

    public void onClickShareToQQ(View v) {
        if (mProduct != null) {
            AnalyticsEventLogic.shareToQq(this, mProduct);
        }
        if(!TextUtils.isEmpty(imageUrl))
            SharingLogic.shareToQQ(this, shareContent, imageUrl, targetUrl, this);
        else
            SharingLogic.shareToQQ(this, shareContent, R.drawable.photo_red_envelope, targetUrl, this);
    }

    public void onClickShareToWeibo(View v) {
        if (mProduct != null) {
            AnalyticsEventLogic.shareToWeibo(this, mProduct);
        }
        if(!TextUtils.isEmpty(imageUrl))
            SharingLogic.shareToWeibo(this, shareContent, imageUrl, targetUrl, this);
        else
            SharingLogic.shareToWeibo(this, shareContent, R.drawable.photo_red_envelope, targetUrl, this);
    }

    public void onClickClose(View v) {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onClickClose(null);
        return false;
    }

    @Override
    public void onShareSuccess() {
        // An order number takes priority over an activity type; with neither, no request is made.
        if(osn!=null){
            new AsyncTask<Void, Void,  Result<RandomCoupon>>() {

                @Override
                protected Result<RandomCoupon> doInBackground(Void... params) {
                    return BonusLogic.GrantUserRandomCoupon(58, osn);
                }

                protected void onPostExecute(Result<RandomCoupon> randomCouponResult) {
                    super.onPostExecute(randomCouponResult);

                    // Success with a body shows the granted amount, and success without a body
                    // shows nothing. Codes 99 and 70006 each get their own failure message, and
                    // any other failure gets a generic one.
                    if (randomCouponResult.isSuccess()) {
                        if (randomCouponResult.getBody() != null) {
                            SuperToastUtils.showSuccess(ShareToMyFriendActivity.this, "您的" + randomCouponResult.getBody().getAmount() + "元优惠券已经发放,在个人中心可查收哦.");
                        }
                    }else if(randomCouponResult.getCode()== 99){
                        SuperToastUtils.showFailure(ShareToMyFriendActivity.this, "动作太慢啦,优惠券已发完了.");
                    }else if(randomCouponResult.getCode()== 70006){
                        SuperToastUtils.showFailure(ShareToMyFriendActivity.this, "该订单优惠券已经领取过啦.");
                    } else {
                        SuperToastUtils.showError(ShareToMyFriendActivity.this, "优惠券发放失败.");
                    }

                }
            }.execute();
        }else if(activityType!=null){
            new AsyncTask<Void, Void,  Result<RandomCoupon>>() {

                @Override
                protected Result<RandomCoupon> doInBackground(Void... params) {
                    // The activity type extra is parsed as an int here, on the background thread.
                    return BonusLogic.getUserShareStatus(Integer.parseInt(activityType));
                }

                protected void onPostExecute(Result<RandomCoupon> randomCouponResult) {
                    super.onPostExecute(randomCouponResult);

                    if (randomCouponResult.isSuccess()) {
                        // The server message is shown only when the result value is 1; anything
                        // else stays silent.
                        if (randomCouponResult.getResult() == 1) {
                            SuperToastUtils.showShort(ShareToMyFriendActivity.this, randomCouponResult.getMsg());
                        }
                    }
                }
            }.execute();
        }


        overridePendingTransition(0, 0);
    }

    @Override
    public void onShareFailure() {
        SuperToastUtils.showFailure(this, "分享失败.");
        overridePendingTransition(0, 0);
    }

    @Override
    public void onShareError(Exception error) {
        // Exceptions are passed to the shared default error handler.
        HandleErrorsLogic.def(this, error);
    }
}
