/*
 * Reports user actions to the Umeng analytics service through MobclickAgent.onEvent. Each public
 * static method builds a new string-to-string map, puts the current user's id in it first, and
 * then adds fields taken from the model object or string it was given. It sends the map under one
 * of the event IDs declared here. The methods keep no state between calls. The only shared input
 * is the current UserToken, which getUid reads again on every event, so an event sent while no one
 * is logged in carries uid "0".
 */
package com.caltavio.app.logic;

import android.content.Context;

import com.caltavio.app.model.Ads;
import com.caltavio.app.model.Order;
import com.caltavio.app.model.Product;
import com.caltavio.app.model.Tag;
import com.caltavio.app.model.UserToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsEventLogic {

    /**
     * Event IDs passed to MobclickAgent.onEvent. Each public method below sends exactly one of
     * them, and no two methods share an ID, so renaming a constant affects one kind of event only.
     */
    public final static String EVENT_ADS_CLICK              = "event_ads_click";
    public final static String EVENT_SEARCH_CLICK           = "event_search_click";
    public final static String EVENT_CONTACT_CUSTOMER_SERVICE = "event_contact_customer_service";
    public final static String EVENT_TAG_CLICK              = "event_tag_click";
    public final static String EVENT_PRODUCT_LIST_CLICK     = "event_product_list_click";
    public final static String EVENT_CLEAR_SHOPPING_CART    = "event_clear_shopping_cart";
    public final static String EVENT_FOLLOW                 = "event_follow";
    public final static String EVENT_UNFOLLOW               = "event_unfollow";
    public final static String EVENT_BUY_NOW                = "event_buy_now";
    public final static String EVENT_BACK_HOME              = "event_back_home";
    public final static String EVENT_CANCEL_ORDER           = "event_cancel_order";
    public final static String EVENT_SHARE_TO_QQ            = "event_share_to_qq";
    public final static String EVENT_SHARE_TO_WEIXIN        = "event_share_to_weixin";
    public final static String EVENT_SHARE_TO_WEIXIN_CIRCLE = "event_share_to_weixin_circle";
    public final static String EVENT_SHARE_TO_WEIBO         = "event_share_to_weibo";
    public final static String EVENT_JPUSH_CLICK            = "event_jpush_click";

    // 广告点击统计
    public static void adsClick(Context context, Ads ads) {
        // The ad's jump type and target are recorded exactly as they are on the Ads object. These
        // are the same two fields JumpToLogic uses to decide where the click leads, so the event
        // shows what the click opened.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        params.put("jump_type", ads.getJump_type());
        params.put("jump_target", ads.getTarget());
        MobclickAgent.onEvent(context, EVENT_ADS_CLICK, params);
    }

    // 搜索点击统计
    public static void searchClick(Context context, String keyword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        // The keyword is stored unchanged, so an empty search is reported with an empty keyword
        // value rather than being dropped.
        params.put("keyword", keyword);
        MobclickAgent.onEvent(context, EVENT_SEARCH_CLICK, params);
    }

    // 联系客服统计
    public static void contactCustomerService(Context context, String behaviour) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        // The caller chooses the behaviour label, and it is stored unchanged beside the uid.
        params.put("behaviour", behaviour);
        MobclickAgent.onEvent(context, EVENT_CONTACT_CUSTOMER_SERVICE, params);
    }

    // 标签点击统计
    public static void tagClick(Context context, Tag data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        // Every value in the map must be a String, so the numeric tag id goes through
        // String.valueOf; for example, id 15 is sent as "15". The tag name is sent as given.
        params.put("tag_id", String.valueOf(data.getId_()));
        params.put("tag_name", data.getTag_name());
        MobclickAgent.onEvent(context, EVENT_TAG_CLICK, params);
    }

    // 商品列表点击统计
    public static void productListClick(Context context, Product data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        // Every product event sends the same pair of fields, product_id and product_name. So list
        // clicks, follow, unfollow, buy-now and the four share events differ only by their event
        // ID.
        params.put("product_id", String.valueOf(data.getPid()));
        params.put("product_name", data.getDisplay_name());
        MobclickAgent.onEvent(context, EVENT_PRODUCT_LIST_CLICK, params);
    }

    // 清空购物车统计
    public static void clearShoppingCart(Context context) {
        HashMap<String, String> params = new HashMap<>();
        // Only the uid is sent; the event carries nothing about the cart's contents.
        params.put("uid", getUid());
        MobclickAgent.onEvent(context, EVENT_CLEAR_SHOPPING_CART, params);
    }

    // 关注统计
    public static void followClick(Context context, Product data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        params.put("product_id", String.valueOf(data.getPid()));
        params.put("product_name", data.getDisplay_name());
        MobclickAgent.onEvent(context, EVENT_FOLLOW, params);
    }

    // 取消关注统计
    public static void unfollowClick(Context context, Product data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        params.put("product_id", String.valueOf(data.getPid()));
        params.put("product_name", data.getDisplay_name());
        MobclickAgent.onEvent(context, EVENT_UNFOLLOW, params);
    }

    // 立即购买统计
    public static void buyNowClick(Context context, Product data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        params.put("product_id", String.valueOf(data.getPid()));
        params.put("product_name", data.getDisplay_name());
        MobclickAgent.onEvent(context, EVENT_BUY_NOW, params);
    }

    // 返回首页点击统计
    public static void backHomeClick(Context context, String prevPage) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        // prevPage is whatever label the calling screen passes, stored unchanged.
        params.put("prev_page", prevPage);
        MobclickAgent.onEvent(context, EVENT_BACK_HOME, params);
    }

    // 取消订单统计
    public static void cancelOrderClick(Context context, Order order) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        // Only the order id is taken from the Order, converted to text the same way as the product
        // ids.
        params.put("oid", String.valueOf(order.getOid()));
        MobclickAgent.onEvent(context, EVENT_CANCEL_ORDER, params);
    }

    // 分享到QQ统计
    public static void shareToQq(Context context, Product data) {
        // The four share methods are identical apart from the event ID, so a new share target
        // needs only a new constant and a copy of this body.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        params.put("product_id", String.valueOf(data.getPid()));
        params.put("product_name", data.getDisplay_name());
        MobclickAgent.onEvent(context, EVENT_SHARE_TO_QQ, params);
    }

    // 分享到微信统计
    public static void shareToWeixin(Context context, Product data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        params.put("product_id", String.valueOf(data.getPid()));
        params.put("product_name", data.getDisplay_name());
        MobclickAgent.onEvent(context, EVENT_SHARE_TO_WEIXIN, params);
    }

    // 分享到微信朋友圈统计
    public static void shareToWeixinCircle(Context context, Product data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        params.put("product_id", String.valueOf(data.getPid()));
        params.put("product_name", data.getDisplay_name());
        MobclickAgent.onEvent(context, EVENT_SHARE_TO_WEIXIN_CIRCLE, params);
    }

    // 分享到微博统计
    public static void shareToWeibo(Context context, Product data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        params.put("product_id", String.valueOf(data.getPid()));
        params.put("product_name", data.getDisplay_name());
        MobclickAgent.onEvent(context, EVENT_SHARE_TO_WEIBO, params);
    }

    // 推送点击统计
    public static void JPushClick(Context context) {
        HashMap<String, String> params = new HashMap<>();
        // Only the uid is sent; nothing from the pushed message itself is recorded here.
        params.put("uid", getUid());
        MobclickAgent.onEvent(context, EVENT_JPUSH_CLICK, params);
    }

    /**
     * Turns the current login into text for the uid field. With no UserToken it returns "0";
     * otherwise it returns the token's uid, so uid 1024 becomes "1024". Because it is read on each
     * call, a login or logout between two events shows up at once.
     */
    private static String getUid() {
        UserToken userToken = UserToken.getCurrentUserToken();
        return userToken != null ? String.valueOf(userToken.getUid()) : "0";
    }

}
