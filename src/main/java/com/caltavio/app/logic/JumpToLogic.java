/*
 * Opens the screen that an ad, a push message or a direct caller asks for. The two short overloads
 * unpack the jump type, target and title from Ads or JPushMessage and call the main jump with
 * sharing off. The main jump picks a private helper by jump type. Each helper starts an activity
 * through ActivityUtils with its values packed as extras. Unknown jump types and targets that are
 * not numbers open nothing.
 */
package com.caltavio.app.logic;

import android.app.Activity;
import android.net.Uri;

import com.caltavio.app.AppConfig;
import com.caltavio.app.model.Ads;
import com.caltavio.app.model.JPushMessage;
import com.caltavio.app.model.UserToken;
import com.caltavio.app.ui.BrowserActivity;
import com.caltavio.app.ui.ProductDetailActivity;
import com.caltavio.app.ui.ProductListActivity;
import com.caltavio.app.ui.SearchActivity;
import com.caltavio.app.util.ActivityUtils;

import java.util.HashMap;

public class JumpToLogic {

    public static void jump(Activity activity, Ads ads) {
        // Ads and push messages always pass false for sharing. The flag only takes effect for
        // tokenurl targets, and only a direct call to the five-argument jump can turn it on.
        jump(activity, ads.getJump_type(), ads.getTarget(), ads.getTitle(),false);
    }

    public static void jump(Activity activity, JPushMessage jPushMessage) {
        jump(activity, jPushMessage.getJump_type(), jPushMessage.getTarget(), jPushMessage.getTitle(),false);
    }

    public static void jump(Activity activity, String jump_type, String target, String title, boolean isShowShare) {
        // A switch on a String calls its hashCode, so a null jump_type throws
        // NullPointerException. A type that matches no case falls through the switch, and nothing
        // opens.
        switch (jump_type) {
            case "page":
                jumpToPage(activity, target);
                break;
            case "url":
                jumpToUrl(activity, target);
                break;
            case "pid":
                try {
                    // The target must parse as a whole number. "123" opens product 123, while
                    // "12a" is caught, its stack trace is printed, and no screen opens.
                    int productId = Integer.valueOf(target);
                    jumpToProduct(activity, productId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "search":
                jumpToSearch(activity, target);
                break;
            case "tokenurl":
                jumpToTokenUrl(activity, target,isShowShare);
                break;
            case "tag":
                try {
                    // The tag id is parsed the same way as for pid, and the title is passed on as
                    // the tag name.
                    int tagId = Integer.valueOf(target);
                    jumpToTagProductList(activity, tagId, title);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Only the page names sign_in and lottery are handled. Each opens the browser on a fixed
     * address, and any other name does nothing.
     */
    private static void jumpToPage(Activity activity, String page) {
        if (page.equals("sign_in")) {
            jumpToUrl(activity, "http://m.fruitshop.example/");
        } else if (page.equals("lottery")) {
            jumpToUrl(activity, "http://m.fruitshop.example/");
        }
    }

    private static void jumpToUrl(Activity activity, final String url) {
        // The browser screen gets the address through the extra_url extra.
        ActivityUtils.startActivity(activity, BrowserActivity.class,
                new HashMap<String, Object>() {
                    {
                        put("extra_url", url);
                    }
                }
        );
    }

    private static void jumpToTokenUrl(Activity activity, final String url, final boolean isShowShare) {
        // Continues only when UserLogic.checkIsLogged reports a logged-in user and a UserToken
        // exists. Otherwise nothing opens from here.
        if(UserLogic.checkIsLogged(activity, true, 1000)){
            UserToken userToken = UserToken.getCurrentUserToken();
            if (userToken!=null){
                // The separator depends on whether the target already has a query. With uid 7, a
                // target ending in "/a" gains "?uid=7&device_id=…", while one ending in "/a?x=1"
                // gains "&uid=7&…". Only the token is URL-encoded, so its reserved characters
                // cannot break up the query.
                final String tokenUrl = (url.contains("?") ? "&" : "?") + "uid="
                        + userToken.getUid()
                        + "&device_id="
                        + AppConfig.getDeviceId()
                        + "&token="
                        + Uri.encode(userToken.getToken())
                        +"&src=android";
                // The version can always be added with "&", because the uid part has either
                // started the query or extended it.
                final String version = "&version=" + AppConfig.getAppVersionName(activity.getApplication());
                ActivityUtils.startActivity(activity, BrowserActivity.class,

                        new HashMap<String, Object>() {
                            {
                                // The browser receives the full signed address together with the
                                // share flag. This is the only path that sets extra_is_show_share.
                                put("extra_url", url + tokenUrl+version);
                                put("extra_is_show_share",isShowShare);
                            }
                        }
                );
            }
        }

    }

    private static void jumpToProduct(Activity activity, final int productId) {
        ActivityUtils.startActivity(activity, ProductDetailActivity.class,
                new HashMap<String, Object>() {
                    {
                        // ProductDetailActivity receives the parsed id as an int extra.
                        put("extra_product_id", productId);
                    }
                }
        );
    }

    private static void jumpToTagProductList(Activity activity, final int tagId, final String tagName) {
        ActivityUtils.startActivity(activity, ProductListActivity.class,
                new HashMap<String, Object>() {
                    {
                        // The tag id and the title from the jump are passed together, so the list
                        // screen gets its name without another lookup.
                        put("extra_tag_id", tagId);
                        put("extra_tag_name", tagName);
                    }
                }
        );
    }

    private static void jumpToSearch(Activity activity, final String keyword) {
        ActivityUtils.startActivity(activity, SearchActivity.class,
                new HashMap<String, Object>() {
                    {
                        // The raw target is passed as the search keyword without any change.
                        put("keyword", keyword);
                    }
                }
        );
    }

}
