/*
 * Shows a web page in the app's WebView and turns specially shaped links from that page into
 * native actions. onCreate resolves relative URLs against AppConfig's base page URL, loads the
 * page and sends downloads to an external viewer. It also installs a WebViewClient that dispatches
 * on the link's host: sharing, buying now, adding to cart, opening a product, jumping to a token
 * URL and sharing to the WeChat timeline. A handled link returns true so the WebView does not load
 * it. A link missing a required query parameter shows a failure toast and returns false, which
 * leaves the WebView to load it. tokenurl is shared state: the jumptokenurl link sets it and
 * onActivityResult uses it again.
 */
package com.caltavio.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltavio.app.AppConfig;
import com.caltavio.app.R;
import com.caltavio.app.event.ShoppingCartChangeEvent;
import com.caltavio.app.event.UpdateCartListNumberEvent;
import com.caltavio.app.logic.BonusLogic;
import com.caltavio.app.logic.JumpToLogic;
import com.caltavio.app.logic.SharingLogic;
import com.caltavio.app.logic.ShoppingCartLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.ApiError;
import com.caltavio.app.model.RandomCoupon;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.UpdateShoppingCartList;
import com.caltavio.app.ui.base.WebViewActivity;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.TextUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class BrowserActivity extends WebViewActivity {
    /**
     * Blocking dialog shown while an immediate-buy request runs. That task's onPreExecute creates
     * it and its onPostExecute cancels it.
     */
    private ProgressDialog progressDialog;
    /**
     * The start URL as resolved in onCreate. The fixed menu share sends this value, not the page
     * the user may have navigated to since.
     */
    private String httpUrl;
    /**
     * Target of the last jumptokenurl link, kept so onActivityResult can repeat the jump when a
     * matching result returns.
     */
    private String tokenurl;
    /**
     * Read from the extra_is_show_share intent extra, default false. onCreateOptionsMenu returns
     * it to decide whether the menu is displayed.
     */
    private boolean isShowShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        String url = getIntent().getStringExtra("extra_url");
        isShowShare = getIntent().getBooleanExtra("extra_is_show_share", false);

        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            String basePageUrl = AppConfig.getBasePageUrl();
            if (!url.startsWith("/")) {
                basePageUrl = basePageUrl + "/";
            }
            url = basePageUrl + url;
        }
        httpUrl = url;

        loadUrl(url);
        //下载监听
        getWebView().setDownloadListener(new MyWebViewDownLoadListener());
        getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link's host names the command and its query string carries the arguments, so
                // a link with host productdetail and query pid=42 opens that product. A host that
                // matches none of the branches leaves ret false, and the WebView loads the link
                // normally.
                Uri uri = Uri.parse(url);
                boolean ret = false;
                String host = uri.getHost();
                // A link without a host (tel:, mailto:, about:) is left to the WebView.
                if (host == null) {
                    return false;
                }

                //分享
                if (host.equals("share")) {
                    String url_to_share = uri.getQueryParameter("url");
                    String image_to_share = uri.getQueryParameter("image");
                    String text_to_share = uri.getQueryParameter("text");
                    String activityType = uri.getQueryParameter("activityType");
                    ret = true; //表示不再执行 WebView 的请求
                    // All four parameters are required here, while the later timeline-share branch
                    // needs only url, image and text.
                    if (url_to_share == null || image_to_share == null || text_to_share == null || activityType == null) {
                        SuperToastUtils.showFailure(BrowserActivity.this, "分享失败!");
                        ret = false;
                    } else {
                        HashMap<String, Object> param = new HashMap<String, Object>();
                        // These entries carry the web share type and the link's url, text, image
                        // and activity type to ShareToMyFriendActivity, which is started with the
                        // no-animation flag.
                        param.put("extra_share_type", ShareToMyFriendActivity.SHARE_TYPE_WEB);
                        param.put("extra_share_url", url_to_share);
                        param.put("extra_share_content", text_to_share);
                        param.put("extra_share_image", image_to_share);
                        param.put("extra_share_activity_type", activityType);
                        ActivityUtils.startActivity(BrowserActivity.this, ShareToMyFriendActivity.class, false, param, -1, Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                } else if (host.equals("inerbuy")) {   // 立即购买
                    String pid = uri.getQueryParameter("pid");
                    ret = true;
                    if (pid == null) {
                        SuperToastUtils.showFailure(BrowserActivity.this, "购买失败!");
                        ret = false;
                    } else {
                        // Buying now runs off the UI thread. A one-item cart JSON for the pid with
                        // quantity 1 goes through ShoppingCartLogic.updateShoppingCartMessage, and
                        // on success the returned cart opens ConfirmOrderActivity as JSON under
                        // confirm_order.
                        new AsyncTask<Void, Void, Result<UpdateShoppingCartList>>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                progressDialog = ProgressDialog.show(BrowserActivity.this, "", "正在处理...", true);
                            }

                            @Override
                            protected Result<UpdateShoppingCartList> doInBackground(Void... params) {
                                String result = exchangeToJSON(pid, 1);
                                return ShoppingCartLogic.updateShoppingCartMessage(result, "");
                            }

                            @Override
                            protected void onPostExecute(Result<UpdateShoppingCartList> updateShoppingCartListResult) {
                                super.onPostExecute(updateShoppingCartListResult);

                                // The dialog is cancelled before the result is inspected, so it
                                // closes on every outcome. A null or unsuccessful result shows a
                                // failure toast, and a successful result with a null body opens
                                // nothing and shows nothing.
                                progressDialog.cancel();
                                if (updateShoppingCartListResult != null && updateShoppingCartListResult.isSuccess()) {
                                    final UpdateShoppingCartList cartList = updateShoppingCartListResult.getBody();
                                    if (cartList != null) {
                                        ActivityUtils.startActivity(BrowserActivity.this, ConfirmOrderActivity.class, new HashMap<String, Object>() {{
                                            put("confirm_order", cartList.toJSONString());
                                        }});
                                    }
                                } else {
                                    SuperToastUtils.showFailure(BrowserActivity.this, "购买失败!");
                                }
                            }
                        }.execute();
                    }
                } else if (host.equals("addtoshoppingcart")) {     // 加入购物车
                    String pid = uri.getQueryParameter("pid");
                    ret = true;
                    if (pid == null) {
                        SuperToastUtils.showFailure(BrowserActivity.this, "添加购物车失败!");
                        ret = false;
                    } else {
                        // The pid is parsed to an int and added with quantity 1. On success both
                        // UpdateCartListNumberEvent and ShoppingCartChangeEvent are posted for
                        // other subscribers.
                        ShoppingCartLogic.addToShoppingCart(Integer.valueOf(pid), 1, new ShoppingCartLogic.AddToShoppingCartCallback() {
                            @Override
                            public void onAddToShoppingCartSuccess() {
                                SuperToastUtils.showSuccess(BrowserActivity.this, "已加入购物车!");
                                EventBus.getDefault().post(new UpdateCartListNumberEvent());
                                EventBus.getDefault().post(new ShoppingCartChangeEvent());
                            }

                            @Override
                            public void onAddToShoppingCartFailure(int errorCode, String errorMessage) {
                                SuperToastUtils.showFailure(BrowserActivity.this, "添加购物车失败!");
                            }

                            @Override
                            public void onAddToShoppingCartError(Exception error) {
                                SuperToastUtils.showError(BrowserActivity.this, "添加购物车错误!");
                            }
                        });
                    }
                } else if (host.equals("productdetail")) {    // 商品详情
                    String pid = uri.getQueryParameter("pid");
                    ret = true;
                    if (pid == null) {
                        SuperToastUtils.showFailure(BrowserActivity.this, "进入商品详情失败!");
                        ret = false;
                    } else {
                        // Both productdetail and jumptokenurl delegate to JumpToLogic.jump,
                        // passing the kind of target as a string key, "pid" or "tokenurl",
                        // together with its value.
                        JumpToLogic.jump(BrowserActivity.this, "pid", pid, null, false);
                    }
                } else if (host.equals("jumptokenurl")) {
                    // Stored in the field rather than a local so that onActivityResult can retry
                    // the same jump later.
                    tokenurl = uri.getQueryParameter("url");
                    ret = true;
                    if (tokenurl == null) {
                        SuperToastUtils.showFailure(BrowserActivity.this, "跳转失败!");
                        ret = false;
                    } else {
                        JumpToLogic.jump(BrowserActivity.this, "tokenurl", tokenurl, null, false);
                    }
                } else if (host.equals("ShareToWeiXinTimeLine")) {
                    String url_to_share = uri.getQueryParameter("url");
                    String image_to_share = uri.getQueryParameter("image");
                    String text_to_share = uri.getQueryParameter("text");
                    final String type = uri.getQueryParameter("type");
                    final String activityType = uri.getQueryParameter("activityType");
                    // A missing amount defaults to "0", which gives the later Integer.parseInt a
                    // number to read. type and activityType may both be absent.
                    String amount =uri.getQueryParameter("amount");
                    String amount_new;
                    if(amount == null){
                        amount_new = "0";
                    }else {
                        amount_new = amount;
                    }
                    ret = true; //表示不再执行 WebView 的请求
                    if (url_to_share == null || image_to_share == null || text_to_share == null) {
                        SuperToastUtils.showFailure(BrowserActivity.this, "分享失败!");
                        ret = false;
                    } else {
                        // Rewards are requested only after the share succeeds, and activityType
                        // takes precedence. When it is present, the share status for that activity
                        // is queried. Otherwise, when type is present, a coupon of that type and
                        // amount is requested. With neither, nothing follows the share.
                        SharingLogic.shareToWeixinCircle(BrowserActivity.this, text_to_share, image_to_share, url_to_share, new SharingLogic.ShareCallback() {
                            @Override
                            public void onShareSuccess() {
                                if(activityType !=null){
                                    new AsyncTask<Void,Void,Result<RandomCoupon>>(){
                                        @Override
                                        protected Result<RandomCoupon> doInBackground(Void... params) {
                                            return BonusLogic.getUserShareStatus(Integer.parseInt(activityType));
                                        }

                                        @Override
                                        protected void onPostExecute(Result<RandomCoupon> randomCouponResult) {
                                            super.onPostExecute(randomCouponResult);
                                            // Only a result value of 1 produces a toast with the
                                            // server message; any other value is silent.
                                            if(randomCouponResult.getResult()==1){
                                                SuperToastUtils.showShort(BrowserActivity.this,randomCouponResult.getMsg());
                                            }
                                        }
                     
                                    }.execute();

                                }else if (type != null) {
                                    new AsyncTask<Void, Void, Result<RandomCoupon>>() {

                                        @Override
                                        protected Result<RandomCoupon> doInBackground(Void... params) {
                                            return BonusLogic.DistributUserControlCoupon(Integer.parseInt(type), Integer.parseInt(amount_new));
                                        }

                                        @Override
                                        protected void onPostExecute(Result<RandomCoupon> randomCouponResult) {
                                            super.onPostExecute(randomCouponResult);
                                            // A successful result with a body reports the coupon
                                            // amount. Code 70117 and the BONUS_NOT_APPLICABLE code
                                            // each get their own failure message, and any other
                                            // code gets a generic error.
                                            if (randomCouponResult.isSuccess()) {
                                                if (randomCouponResult.getBody() != null) {
                                                    SuperToastUtils.showSuccess(BrowserActivity.this, "您的" + randomCouponResult.getBody().getAmount() + "元优惠券已经发放,在个人中心可查收哦.");
                                                }
                                            } else if (randomCouponResult.getCode() == 70117) {
                                                SuperToastUtils.showFailure(BrowserActivity.this, "动作太慢啦,优惠券已发完了.");
                                            } else if (randomCouponResult.getCode() == ApiError.BONUS_NOT_APPLICABLE.getCode()) {
                                                SuperToastUtils.showFailure(BrowserActivity.this, "优惠券不适用.");
                                            } else {
                                                SuperToastUtils.showError(BrowserActivity.this, "优惠券发放失败.");
                                            }
                                        }
                                    }.execute();
                                }
                            }

                            @Override
                            public void onShareFailure() {
                                SuperToastUtils.showFailure(BrowserActivity.this, "分享失败!");
                            }

                            @Override
                            public void onShareError(Exception error) {
                                SuperToastUtils.showFailure(BrowserActivity.this, "分享错误!");
                            }
                        });
                    }
                }
                return ret;
            }
        });
    }


    /**
     * Hands every download the page starts to whichever app handles ACTION_VIEW for that URL
     * instead of downloading inside the WebView. The user agent, content type and length are not
     * used.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            BrowserActivity.this.startActivity(intent);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception here, including one from the superclass call, is reported through
        // MobclickAgent instead of propagating.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only request code 1000 with RESULT_OK retries the pending token jump, and only if
            // UserLogic.checkIsLogged passes and a tokenurl was stored.
            if (requestCode == 1000 && resultCode == RESULT_OK) {
                if (UserLogic.checkIsLogged(this, false) && !TextUtils.isEmpty(tokenurl)) {
                    JumpToLogic.jump(this, "tokenurl", tokenurl, null, false);
                }
            }
        } catch (Exception e) {
            MobclickAgent.reportError(this, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_browser, menu);
        // Returning isShowShare means the inflated share menu is displayed only when the intent
        // asked for it.
        return isShowShare;
    }

    //固定方式的分享
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // The fixed share sends only the web share type and httpUrl, with no text or image.
        if (item.getItemId() == R.id.action_share) {
            ret = true;
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("extra_share_type", ShareToMyFriendActivity.SHARE_TYPE_WEB);
            param.put("extra_share_url", httpUrl);
            ActivityUtils.startActivity(this, ShareToMyFriendActivity.class, false, param, -1, Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // When the page reports no title, the activity title is cleared rather than left showing
        // the previous one.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else{
            setTitle("");
        }
    }

    /**
     * 购物车 组建成json格式
     *
     * @param productId 商品的产品ID
     * @param count     商品的数量
     */
    public String exchangeToJSON(String productId, int count) {
        // Builds the cart JSON by concatenation and inserts productId unquoted, as a number. For
        // example, productId "42" with count 1 gives
        // [{"pid":42,"goods_number":1,"chosen_activity":0}].
        return "[{\"pid\":" + productId + ",\"goods_number\":" + count + ",\"chosen_activity\":0}]";
    }
}
