package com.caltavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavio.app.logic.ShareContentLogic;
import com.caltavio.app.model.Config;
import com.caltavio.app.ui.BrowserActivity;
import com.caltavio.app.ui.ConfirmOrderActivity;
import com.caltavio.app.ui.FeedbackActivity;
import com.caltavio.app.ui.HomeActivity;
import com.caltavio.app.ui.LoginActivity;
import com.caltavio.app.ui.ProductDetailActivity;
import com.caltavio.app.ui.SettingsActivity;
import com.caltavio.app.ui.ShareToMyFriendActivity;
import com.caltavio.app.ui._MeFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateStatus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

public class SettingsTest extends AppTestCase {

    /**
     * The address the about-us entry passes as extra_url;
     * browserLoadsUrlTitleDownloadsAndShareMenu expects the WebView to load it unchanged.
     */
    private static final String ABOUT = "http://www.shop.example/images/upload/weixin/about.html";

    /**
     * Runs before every test, so each one starts from a succeeding share even if an earlier test
     * left UMServiceFactory on a failing code.
     */
    @Before
    public void shareSucceeds() {
        UMServiceFactory.setShareCode(200);
    }

    /** From the app's start: the me tab's settings menu item. */
    private SettingsActivity openSettings() {
        // Page index 3 is the fourth tab, which StartTest shows is titled 我的.
        HomeActivity home = startApp();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(3);
        idle();
        // The menu item goes to every _MeFragment in the manager's list; under Robolectric the
        // resulting startActivity is only recorded, so start launches it from the intent next
        // returns.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof _MeFragment) f.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        }
        return start(SettingsActivity.class, next(home, SettingsActivity.class));
    }

    /** About us, from the settings, with the config loaded at start. */
    private BrowserActivity openAboutUs() {
        SettingsActivity settings = openSettings();
        // The about-us click waits for the config loaded at start; settingsEntriesOpenTheirScreens
        // waits the same way before expecting ABOUT as its extra_url.
        waitFor(() -> Config.getCurrentConfig() != null);
        settings.findViewById(R.id.about_us).performClick();
        return start(BrowserActivity.class, next(settings, BrowserActivity.class));
    }

    /**
     * Takes the next not-yet-taken intent from the shadow's list of started activities and asserts
     * that it targets the expected class. If nothing was started, the intent is null and the test
     * fails on getComponent with a NullPointerException instead of the assertion.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Clicks the positive button of the latest dialog, which must be an AlertDialog or the cast
     * fails, then runs pending work through idle.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The condition is text.equals(latest), so while no toast has been shown, the null latest text
     * simply keeps it waiting.
     */
    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads a private field of the activity by reflection; the result is cast to String, so a
     * field of another type fails with ClassCastException.
     */
    private static String field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /**
     * Writes kilobytes × 1024 zero bytes to c.bin in the folder, overwriting any earlier c.bin
     * there; write(dir, 3), for example, makes a 3072-byte file, which the settings screen shows
     * as 3.00KB.
     */
    private static void write(File folder, int kilobytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(folder, "c.bin"))) {
            out.write(new byte[kilobytes * 1024]);
        }
    }

    @Test
    public void settingsShowsVersionAndCacheCleansItAndLogoutOnlyWhenLogged() throws Exception {
        // Two kilobytes in the image loader's disk cache make the shown size non-zero before
        // cleaning; while logged out, the logout row is GONE.
        write(ImageLoader.getInstance().getDiskCache().getDirectory(), 2);
        SettingsActivity settings = openSettings();
        assertEquals("当前版本号: 1.0.0", ((TextView) settings.findViewById(R.id.current_version)).getText().toString());
        TextView size = settings.findViewById(R.id.cache_size);
        assertFalse(size.getText().toString().equals("0.00KB"));
        assertEquals(View.GONE, settings.findViewById(R.id.logout).getVisibility());

        // Cleaning asks for confirmation first; only after the positive button do the success
        // toast appear and the size already on screen change to 0.00KB.
        settings.findViewById(R.id.clean_cache).performClick();
        confirmDialog();
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00KB", size.getText().toString());
        // each file counts once
        write(RuntimeEnvironment.getApplication().getCacheDir(), 3);
        assertEquals("3.00KB", ((TextView) start(SettingsActivity.class, new Intent(settings, SettingsActivity.class))
                .findViewById(R.id.cache_size)).getText().toString());

        // After logging in, a freshly opened settings screen shows the logout row.
        loginAsDemo();
        assertEquals(View.VISIBLE, openSettings().findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void versionUpdateAnswersTheStatus() {
        SettingsActivity settings = openSettings();
        // answers[i] is the toast expected for statuses[i]; each click is answered with the status
        // set on UmengUpdateAgent just before it.
        String[] answers = {"当前已是最新版本", "没有wifi连接,只在wifi下更新", "连接超时"};
        int[] statuses = {UpdateStatus.No, UpdateStatus.NoneWifi, UpdateStatus.Timeout};
        for (int i = 0; i < 3; i++) {
            UmengUpdateAgent.setUpdateStatus(statuses[i]);
            settings.findViewById(R.id.version_update).performClick();
            idle();
            assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
        }
        // An available update shows a dialog with the message 发现新版本 instead of a toast.
        UmengUpdateAgent.setUpdateStatus(UpdateStatus.Yes);
        settings.findViewById(R.id.version_update).performClick();
        idle();
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The status is static, so it is put back to No for the tests that run after this one.
        UmengUpdateAgent.setUpdateStatus(UpdateStatus.No);
    }

    @Test
    public void settingsEntriesOpenTheirScreens() {
        SettingsActivity settings = openSettings();
        waitFor(() -> Config.getCurrentConfig() != null);

        // Rating opens the market URI built from the package name; the phone entry needs its
        // dialog confirmed before the ACTION_CALL intent is started.
        settings.findViewById(R.id.evaluate_application).performClick();
        assertEquals("market://details?id=com.caltavio.app", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.phone).performClick();
        confirmDialog();
        Intent call = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:400-000-0000", call.getAction() + " " + call.getDataString());
        // The two web entries open BrowserActivity with their addresses in extra_url; sharing the
        // app passes SHARE_TYPE_APP as extra_share_type.
        settings.findViewById(R.id.delivery_explain).performClick();
        assertEquals("http://www.shop.example/HelpCenter/index/id/15", next(settings, BrowserActivity.class).getStringExtra("extra_url"));
        settings.findViewById(R.id.about_us).performClick();
        assertEquals(ABOUT, next(settings, BrowserActivity.class).getStringExtra("extra_url"));
        settings.findViewById(R.id.feedback).performClick();
        next(settings, FeedbackActivity.class);
        settings.findViewById(R.id.share_application).performClick();
        assertEquals(ShareToMyFriendActivity.SHARE_TYPE_APP, next(settings, ShareToMyFriendActivity.class).getIntExtra("extra_share_type", 0));

        // No market app on the device: its message instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, so this second rating click cannot start the market and a
        // toast is shown instead.
        settings.findViewById(R.id.evaluate_application).performClick();
        assertEquals("你的设备暂不支持评价App!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browserLoadsUrlTitleDownloadsAndShareMenu() {
        BrowserActivity about = openAboutUs();
        // The browser loads the extra_url it was started with; a title reported by the chrome
        // client becomes the activity title.
        WebView web = about.getWebView();
        assertEquals(ABOUT, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "关于我们");
        assertEquals("关于我们", about.getTitle().toString());
        // A download, here an APK, is handed on as an ACTION_VIEW intent on its address.
        shadowOf(web).getDownloadListener().onDownloadStart("http://www.shop.example/app.apk", "", "", "application/vnd.android.package-archive", 1);
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.shop.example/app.apk", download.getAction() + " " + download.getDataString());
        // Opened without extra_is_show_share, the browser creates no menu, so onCreateOptionsMenu
        // returns false.
        assertFalse(about.onCreateOptionsMenu(new RoboMenu(about)));

        // A relative URL is on the base page URL; the share menu shares the page.
        Intent intent = new Intent(about, BrowserActivity.class).putExtra("extra_url", "Pages/Help.html").putExtra("extra_is_show_share", true);
        BrowserActivity help = start(BrowserActivity.class, intent);
        assertEquals("http://m.shop.example/Pages/Help.html", shadowOf(help.getWebView()).getLastLoadedUrl());
        assertTrue(help.onCreateOptionsMenu(new RoboMenu(help)));
        help.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent share = next(help, ShareToMyFriendActivity.class);
        assertEquals(3, share.getIntExtra("extra_share_type", 0));
        assertEquals("http://m.shop.example/Pages/Help.html", share.getStringExtra("extra_share_url"));

        // A full https address is loaded as it is.
        BrowserActivity secure = start(BrowserActivity.class, new Intent(about, BrowserActivity.class).putExtra("extra_url", "https://m.shop.example/a"));
        assertEquals("https://m.shop.example/a", shadowOf(secure.getWebView()).getLastLoadedUrl());
    }

    /**
     * Hands the URL to the WebViewClient as if the page had navigated to it; true means the
     * browser handled the link itself rather than letting the WebView load it.
     */
    private static boolean link(BrowserActivity browser, String url) {
        return shadowOf(browser.getWebView()).getWebViewClient().shouldOverrideUrlLoading(browser.getWebView(), url);
    }

    @Test
    public void browserAppLinksReachTheirResults() {
        BrowserActivity browser = openAboutUs();

        // Logged out, a token page asks for the login first and opens after it.
        assertTrue(link(browser, "app://jumptokenurl?url=http://m.shop.example/Pages/Lottery.html"));
        // The login screen is started first; after loginAsDemo, a RESULT_OK for that same intent
        // makes the browser open the target page.
        Intent login = next(browser, LoginActivity.class);
        loginAsDemo();
        shadowOf(browser).receiveResult(login, Activity.RESULT_OK, null);
        // The opened address is the target with uid, device_id, src and version appended as query
        // parameters, as in ...Lottery.html?uid=1&device_id=<id>&src=android&version=1.0.0;
        // device_id is not fixed, so only the start and end are checked.
        String tokenUrl = next(browser, BrowserActivity.class).getStringExtra("extra_url");
        assertTrue(tokenUrl, tokenUrl.startsWith("http://m.shop.example/Pages/Lottery.html?uid=1&device_id="));
        assertTrue(tokenUrl, tokenUrl.endsWith("&src=android&version=1.0.0"));

        // A share link opens the share sheet with type 3 and passes activityType on as the string
        // "1".
        assertTrue(link(browser, "app://share?url=http://m.shop.example/a&image=i&text=hi&activityType=1"));
        Intent share = next(browser, ShareToMyFriendActivity.class);
        assertEquals(3, share.getIntExtra("extra_share_type", 0));
        assertEquals("1", share.getStringExtra("extra_share_activity_type"));

        // pid=101 arrives as the int extra extra_product_id.
        assertTrue(link(browser, "app://productdetail?pid=101"));
        assertEquals(101, next(browser, ProductDetailActivity.class).getIntExtra("extra_product_id", 0));

        // Adding to the cart answers only with a toast, which the test waits for.
        assertTrue(link(browser, "app://addtoshoppingcart?pid=101"));
        waitForToast("已加入购物车!");

        assertTrue(link(browser, "app://inerbuy?pid=101"));
        // peekNextStartedActivity leaves the intent in place, so next can still take it; the
        // confirm_order extra carries the product id 101.
        waitFor(() -> shadowOf(browser).peekNextStartedActivity() != null);
        assertTrue(next(browser, ConfirmOrderActivity.class).getStringExtra("confirm_order").contains("101"));

        // The shared prefix carries url, image and text; the rest of the query decides the answer:
        // type=1 with amount=5 gives the 5-yuan coupon message, type=2 says the coupons are gone,
        // and activityType=1 gives the 10-yuan message.
        String timeLine = "app://ShareToWeiXinTimeLine?url=http://m.shop.example/a&image=i&text=hi&";
        assertTrue(link(browser, timeLine + "type=1&amount=5"));
        waitForToast("您的5元优惠券已经发放,在个人中心可查收哦.");
        assertTrue(link(browser, timeLine + "type=2"));
        waitForToast("动作太慢啦,优惠券已发完了.");
        assertTrue(link(browser, timeLine + "activityType=1"));
        waitForToast("分享成功，10元优惠券已发放到您的账户");
    }

    @Test
    public void browserLinkMissingItsParametersGivesItsFailureMessage() throws Exception {
        BrowserActivity browser = openAboutUs();
        // Each pair is a link missing something its action needs, with the toast expected for it:
        // for example, a share without activityType or a timeline share without text.
        String[][] links = {{"share?url=u&image=i&text=t", "分享失败!"}, {"inerbuy", "购买失败!"},
                {"addtoshoppingcart", "添加购物车失败!"}, {"productdetail", "进入商品详情失败!"},
                {"jumptokenurl", "跳转失败!"}, {"ShareToWeiXinTimeLine?url=u&image=i", "分享失败!"}};
        for (String[] l : links) {
            // Toasts are reset before each link, so the message checked comes from that link and
            // not from an earlier one.
            ShadowToast.reset();
            // A failing link returns false, so it is left to the WebView.
            assertFalse(l[0], link(browser, "app://" + l[0]));
            assertEquals(l[0], l[1], ShadowToast.getTextOfLatestToast());
        }
        // A timeline share with neither coupon kind is shared and asks for no coupon (a crash on
        // a worker thread would end the app).
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // The default handler is swapped for one that records any uncaught exception, including
        // one from another thread, and it is put back before the assertion so a failure does not
        // leave it installed.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
        assertTrue(link(browser, "app://ShareToWeiXinTimeLine?url=u&image=i&text=t"));
        idle();
        // The half-second sleep gives background work started by the link time to run, and
        // possibly throw, before the handler is restored.
        Thread.sleep(500);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(null, crash.get());
        // A link without a host is left to the WebView.
        assertFalse(link(browser, "tel:400-000-0000"));
        // A buy the server refuses ends its progress with the failure message.
        server.failing.add("/Activities/getActivityOnProduct");
        assertTrue(link(browser, "app://inerbuy?pid=101"));
        waitFor(() -> "购买失败!".equals(ShadowToast.getTextOfLatestToast()));
        // The buy's progress dialog must be dismissed and no confirm-order screen started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void shareSheetForProductAppWebAndOrder() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.share_application).performClick();
        ShareToMyFriendActivity app = start(ShareToMyFriendActivity.class, next(settings, ShareToMyFriendActivity.class));
        // The app share links to a fixed page naming the package; with no imageUrl, the image
        // comes from a bundled drawable.
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.caltavio.app", field(app, "targetUrl"));
        assertEquals(null, field(app, "imageUrl")); // the bundled drawable is shared
        // With share code 500 the share fails and shows 分享失败.; the code is set back to 200 so the
        // rest of the test shares successfully.
        UMServiceFactory.setShareCode(500);
        app.onClickShareToWechat(null);
        waitForToast("分享失败.");
        UMServiceFactory.setShareCode(200);

        // A product: template type 4 loaded at start.
        waitFor(() -> ShareContentLogic.findShareContentByType(4) != null && Config.getCurrentConfig() != null);
        Intent product = new Intent(settings, ShareToMyFriendActivity.class)
                .putExtra("extra_product", "{\"pid\":101,\"display_name\":\"甜脐橙\",\"stock_price\":12.9,\"thumburl\":\"/p/101.png\"}");
        ShareToMyFriendActivity sheet = start(ShareToMyFriendActivity.class, product);
        // The template is filled with the product's display_name and stock_price; 12.9 is shown as
        // 12, so the fraction is dropped rather than rounded. The link is the product page with
        // pid 101.
        assertEquals("我在水果商城发现了甜脐橙，只要12元，快来看看吧！", field(sheet, "shareContent"));
        assertEquals("http://m.shop.example/Pages/Product.html?product=101", field(sheet, "targetUrl"));

        // A campaign page's share: the share status; an order's share: its coupon, once.
        loginAsDemo();
        ShareToMyFriendActivity web = start(ShareToMyFriendActivity.class, new Intent(settings, ShareToMyFriendActivity.class)
                .putExtra("extra_share_type", 3).putExtra("extra_share_url", "http://m.shop.example/a").putExtra("extra_share_activity_type", "1"));
        // With extra_share_activity_type "1", a successful share gives the same 10-yuan message as
        // the browser's activityType=1 link.
        web.onClickShareToWeibo(null);
        waitForToast("分享成功，10元优惠券已发放到您的账户");
        ShareToMyFriendActivity order = start(ShareToMyFriendActivity.class, new Intent(settings, ShareToMyFriendActivity.class)
                .putExtra("extra_share_osn", "2026000001"));
        // The first share of the order grants a coupon of any amount, hence the \d+ pattern; a
        // second share of the same order, on another channel, is told the coupon was already
        // taken.
        order.onClickShareToQQ(null);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("您的\\d+元优惠券已经发放,在个人中心可查收哦."));
        order.onClickShareToWeixinCircle(null);
        waitForToast("该订单优惠券已经领取过啦.");
    }

    /**
     * Reaches feedback through the settings entry, checking that the click started
     * FeedbackActivity.
     */
    private FeedbackActivity openFeedback() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.feedback).performClick();
        return start(FeedbackActivity.class, next(settings, FeedbackActivity.class));
    }

    @Test
    public void feedbackIsSentThankedAndClosed() {
        // Logged in with text entered, the ok item returns true, the activity finishes once the
        // send completes, and the thank-you toast is the latest one.
        loginAsDemo();
        FeedbackActivity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.content)).setText("送货很快");
        assertTrue(feedback.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok)));
        waitFor(feedback::isFinishing);
        assertEquals("反馈提交成功,非常感谢您的意见", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackLoggedOutOrEmptyIsNotSent() {
        // While logged out, the ok item returns false, shows a toast and starts LoginActivity; the
        // same activity and EditText are then reused after logging in.
        FeedbackActivity feedback = openFeedback();
        EditText content = feedback.findViewById(R.id.content);
        content.setText("送货很快");
        assertFalse(feedback.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok)));
        assertEquals("要先登录才能反馈哦", ShadowToast.getTextOfLatestToast());
        next(feedback, LoginActivity.class);

        loginAsDemo();
        // With empty content and a logged-in user, nothing is sent: the EditText gets an error and
        // the activity stays open.
        content.setText("");
        assertFalse(feedback.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok)));
        assertEquals("请输入反馈内容", content.getError().toString());
        assertFalse(feedback.isFinishing());
    }
}
