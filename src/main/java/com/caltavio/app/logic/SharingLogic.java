/*
 * Shares text, an optional image and an optional link to WeChat friends, WeChat circle, Sina Weibo
 * or QQ through the Umeng social SDK, and can open its share panel. All methods work on one static
 * UMSocialService: each share method registers its platform's SSO handler and share content on
 * that controller, then calls startShare, which posts the share and reports the result through
 * ShareCallback. A successful share is also logged as a Umeng social analytics event tagged with
 * the current user's uid. SSO authorization completes only when the host activity forwards its
 * results to onActivityResult.
 */
package com.caltavio.app.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.caltavio.app.R;
import com.caltavio.app.model.UserToken;
import com.caltavio.app.util.TextUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 社会化分享逻辑类
 */
public class SharingLogic {
    public static final String TAG = SharingLogic.class.getSimpleName();

    /**
     * One controller is shared by every method, so the media and SSO handler set by one share call
     * stay in place until the next call replaces them.
     */
    private static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    static {
        // The null check keeps a missing controller from failing class initialization; when it
        // exists, the SDK's own toast messages are turned off.
        if (mController != null) {
            mController.getConfig().closeToast();
        }
    }


    /**
     * Looks up the SSO handler registered for this requestCode and lets it finish authorization
     * with the returned intent; results for request codes with no handler are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Success and failure are chosen in startShare from the status code of the post.
     */
    public interface ShareCallback {
        void onShareSuccess();
        void onShareFailure();
        void onShareError(Exception e);
    }


    // 分享给微信好友
    public static <T> void shareToWeixin(Context context, String shareContent, T logoImage, String targetUrl, final ShareCallback callback) {
        // A new WeChat handler is created and added to the SDK on every call, then installed as
        // the controller's SSO handler before the content is built.
        UMWXHandler wxHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
        mController.getConfig().setSsoHandler(wxHandler);
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareContent);
        weixinContent.setTitle(context.getString(R.string.share_to_title));
        // logoImage is used only when it is a String or an Integer. Any other type, or null,
        // shares without an image. An empty targetUrl leaves the link unset.
        if (logoImage instanceof String) {
            weixinContent.setShareMedia(new UMImage(context, (String)logoImage));
        } else if (logoImage instanceof Integer) {
            weixinContent.setShareMedia(new UMImage(context, (Integer)logoImage));
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            weixinContent.setTargetUrl(targetUrl);
        }

        startShare(context, SHARE_MEDIA.WEIXIN, weixinContent, callback);
    }

    // 分享给微信朋友圈
    public static <T> void shareToWeixinCircle(Context context, String shareContent, T logoImage, String targetUrl, final ShareCallback callback) {
        UMWXHandler wxCircleHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareContent);
        // The circle share uses the share text itself as its title, not the share_to_title string
        // used by the other platforms.
        circleMedia.setTitle(shareContent);
        if (logoImage instanceof String) {
            circleMedia.setShareMedia(new UMImage(context, (String)logoImage));
        } else if (logoImage instanceof Integer) {
            circleMedia.setShareMedia(new UMImage(context, (Integer)logoImage));
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            circleMedia.setTargetUrl(targetUrl);
        }

        mController.getConfig().setSsoHandler(wxCircleHandler);

        startShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, circleMedia, callback);
    }

    // 分享给新浪微博
    public static <T> void shareToWeibo(Context context, String shareContent, T logoImage, String targetUrl, final ShareCallback callback) {
        // Weibo uses the SDK's SinaSsoHandler with a fixed callback URL instead of a handler built
        // with app keys.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com/sina2/callback");
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setShareContent(shareContent);
        sinaShareContent.setTitle(context.getString(R.string.share_to_title));
        if (logoImage instanceof String) {
            sinaShareContent.setShareMedia(new UMImage(context, (String)logoImage));
        } else if (logoImage instanceof Integer) {
            sinaShareContent.setShareMedia(new UMImage(context, (Integer)logoImage));
        }
        // The link is also appended to the text after a space: content "Great dish" with url "u"
        // becomes "Great dish u". With an empty url, the text is left unchanged.
        if (!TextUtils.isEmpty(targetUrl)) {
            sinaShareContent.setTargetUrl(targetUrl);
            // 新浪微博分享中需要对targetUrl进行特殊的处理
            sinaShareContent.setShareContent(shareContent + " " + targetUrl);
        }

        startShare(context, SHARE_MEDIA.SINA, sinaShareContent, callback);
    }

    // 分享给QQ
    public static <T> void shareToQQ(Context context, String shareContent, T logoImage, String targetUrl, final ShareCallback callback) {
        // context is cast to Activity, so calling this with a non-Activity context throws
        // ClassCastException.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        mController.getConfig().setSsoHandler(qqSsoHandler);
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTitle(context.getString(R.string.share_to_title));
        if (logoImage instanceof String) {
            // QQ content takes its image through setShareImage, not setShareMedia as the other
            // platforms do.
            qqShareContent.setShareImage(new UMImage(context, (String)logoImage));
        } else if (logoImage instanceof Integer) {
            qqShareContent.setShareImage(new UMImage(context, (Integer)logoImage));
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            qqShareContent.setTargetUrl(targetUrl);
        }

        startShare(context, SHARE_MEDIA.QQ, qqShareContent, callback);
    }

    /**
     * A null shareMedia skips setShareMedia, so the post reuses whatever media an earlier call
     * left on the shared controller.
     */
    public static void startShare(final Context context, final SHARE_MEDIA platform, UMediaObject shareMedia, final ShareCallback callback) {
        if (shareMedia != null) {
            mController.setShareMedia(shareMedia);
        }

        mController.postShare(context, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity socializeEntity) {
                // Only status 200 counts as success; every other code goes to onShareFailure.
                if (eCode == 200) {
                    callback.onShareSuccess();
                    // umeng分享统计
                    UMPlatformData umPlatformData = null;

                    // uid stays 0 when there is no current token, so the event is then tagged "0".
                    int uid = 0;
                    UserToken userToken = UserToken.getCurrentUserToken();
                    if (userToken != null) {
                        uid = userToken.getUid();
                    }
                    // Maps each of the four platforms to its analytics media type, with the uid
                    // passed as a string; uid 42 becomes "42".
                    if (platform == SHARE_MEDIA.QQ) {
                        umPlatformData = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, "" + uid);
                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        umPlatformData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, "" + uid);
                    } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) { // 微信朋友圈分享
                        umPlatformData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, "" + uid);
                    } else if (platform == SHARE_MEDIA.SINA) {
                        umPlatformData = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, "" + uid);
                    }
                    MobclickAgent.onSocialEvent(context, umPlatformData);
                } else {
                    callback.onShareFailure();
                }
            }
        });
    }

    /**
     * Limits the share panel to these four platforms, in this order, and opens it; context must be
     * an Activity because of the cast.
     */
    public static void shareBoard(Context context) {
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
        mController.openShare((Activity) context, false);
    }
}
