/*
 * Checks the home screen's shell: tab switching with its header and toolbar, HomeTabChangeEvent
 * bounds, restarting on a given tab, leaving with a second back press, the ad feed's rows, view
 * types and behaviour on failure, ad taps by jump type including a tokenurl replayed after login,
 * the call-service dialog, pull-to-refresh, reload on city change and the scroll-to-top button.
 * Feed helpers find the _HomeFragment and wait for its first load; refreshing() reads the
 * visibility of the layout's second child. The test registers on the default EventBus only while
 * switching tabs.
 */
package com.caltavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;


import com.caltavio.app.event.CityChangedEvent;
import com.caltavio.app.event.HomeTabChangeEvent;
import com.caltavio.app.event.UpdateMeViewEvent;
import com.caltavio.app.logic.RegionLogic;
import com.caltavio.app.model.City;
import com.caltavio.app.model.UserToken;
import com.caltavio.app.ui.BrowserActivity;
import com.caltavio.app.ui.HomeActivity;
import com.caltavio.app.ui.LoginActivity;
import com.caltavio.app.ui.ProductDetailActivity;
import com.caltavio.app.ui.ProductListActivity;
import com.caltavio.app.ui.SearchActivity;
import com.caltavio.app.ui._HomeFragment;
import com.caltavio.app.util.ActivityUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.blankapp.widget.PullToRefreshLayout;
import de.greenrobot.event.EventBus;

public class HomeTest extends AppTestCase {

    /**
     * Counts UpdateMeViewEvent deliveries while registered; the tab test expects exactly one.
     */
    private int meViewEvents;

    /**
     * The default EventBus calls public onEvent methods by parameter type.
     */
    public void onEvent(UpdateMeViewEvent event) {
        meViewEvents++;
    }

    @Test
    public void tabsSwitchTheHeaderAndFollowTabIdCartAndEvents() {
        HomeActivity home = startApp();
        ViewPager pager = home.findViewById(R.id.viewpager);
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
        View city = home.findViewById(R.id.select_city), search = home.findViewById(R.id.search);
        TextView title = home.findViewById(R.id.title);
        View toolbar = home.findViewById(R.id.toolbar);
        EventBus.getDefault().register(this);
        try {
            // Tabs 1 and 2 hide the city and search buttons and show their titles; tab 3 shows no
            // title.
            strip.getChildAt(1).performClick();
            assertHeader(city, search, title, home.getString(R.string.home_tab_title_topic));
            strip.getChildAt(2).performClick();
            assertHeader(city, search, title, home.getString(R.string.home_tab_title_shopping_cart));
            strip.getChildAt(3).performClick();
            assertHeader(city, search, title, null);
            // Only the switch to tab 3 posts UpdateMeViewEvent, and that tab gives the toolbar a
            // transparent background, which tab 0 restores.
            assertEquals(1, meViewEvents);
            assertEquals(R.drawable.action_bar_background_transparent, shadowOf(toolbar.getBackground()).getCreatedFromResId());
            strip.getChildAt(0).performClick();
            assertTrue(city.getVisibility() == View.VISIBLE && search.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, title.getVisibility());
            assertEquals(R.drawable.action_bar_background, shadowOf(toolbar.getBackground()).getCreatedFromResId());
        } finally {
            EventBus.getDefault().unregister(this);
        }

        EventBus.getDefault().post(new HomeTabChangeEvent(1));
        assertEquals(1, pager.getCurrentItem());
        // Tab indexes 4 and −1 are outside the four tabs and are ignored; the pager stays on tab
        // 1.
        EventBus.getDefault().post(new HomeTabChangeEvent(4));
        EventBus.getDefault().post(new HomeTabChangeEvent(-1));
        assertEquals(1, pager.getCurrentItem());

        // backHomeActivity clears the screens above home and starts it again on the tab_id tab.
        ActivityUtils.backHomeActivity(3);
        // The restart intent is started from the application, so it is read from the application's
        // shadow.
        HomeActivity again = start(HomeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(3, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
        // The tab_id extra is removed from the intent once the tab has been chosen.
        assertFalse(again.getIntent().hasExtra("tab_id"));

        // A cart extra of 2 also picks the tab.
        HomeActivity cart = start(HomeActivity.class, new Intent(home, HomeActivity.class).putExtra("cart", 2));
        assertEquals(2, ((ViewPager) cart.findViewById(R.id.viewpager)).getCurrentItem());
    }

    private static void assertHeader(View city, View search, TextView title, String text) {
        assertEquals(View.GONE, city.getVisibility());
        assertEquals(View.GONE, search.getVisibility());
        // A null text means the title must be hidden.
        assertEquals(text == null ? View.GONE : View.VISIBLE, title.getVisibility());
        if (text != null) assertEquals(text, title.getText().toString());
    }

    @Test
    public void backWarnsOnceAndExitsOnASecondPressWithinTwoSeconds() {
        HomeActivity home = startApp();
        home.onBackPressed();
        assertEquals(home.getString(R.string.app_exit_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // 2001 ms is just past the two-second window, so the second press warns again: two toasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        home.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        // The third press falls within two seconds of the second, so home finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void feedGroupsSortsAndDrawsAdRowsAndKeepsItOnAFailedLoad() {
        HomeActivity home = startApp();
        _HomeFragment fragment = feed(home);
        ListView list = fragment.getListView();
        String[] types = {"flash", "circle", "picx1", "picx1", "picx2"};
        String[] titles = {"甜脐橙上市 新品促销 幸运抽奖", "当季鲜果 进口水果 搜橙子 签到", "热带水果", "草莓季", "猕猴桃 蓝莓"};
        int[] views = {R.id.ads_flash, R.id.ads_circle, R.id.ads_picx1, R.id.ads_picx1, R.id.ads_picx2_right};
        // Six rows: five ad types known to this version and one that is not.
        assertEquals(6, fragment.getItemCount());
        for (int i = 0; i < 5; i++) {
            _HomeFragment.AdsItem row = fragment.getItem(i);
            assertEquals(types[i], row.getType());
            StringBuilder t = new StringBuilder();
            // Titles of a row's ads joined by spaces show how ads were grouped and ordered.
            for (com.caltavio.app.model.Ads ad : row.getChild()) t.append(t.length() > 0 ? " " : "").append(ad.getTitle());
            assertEquals(titles[i], t.toString());
            // Repeated types share a view type: i < 3 ? i : i − 1 gives 0, 1, 2, 2, 3 for flash,
            // circle, picx1, picx1, picx2.
            assertEquals(i < 3 ? i : i - 1, list.getAdapter().getItemViewType(i));
            View drawn = list.getAdapter().getView(i, null, list).findViewById(views[i]);
            assertEquals(View.VISIBLE, drawn.getVisibility());
            // flash and circle rows draw one child view per ad.
            if (i < 2) assertEquals(row.getChild().size(), ((ViewGroup) drawn).getChildCount());
        }
        // A type this version does not know: an empty row.
        assertEquals(_HomeFragment.VIEW_TYPE_AD_UNDEFINED, list.getAdapter().getItemViewType(5));
        // An adapter's view types must stay below getViewTypeCount, so the undefined type is
        // counted too.
        assertTrue(_HomeFragment.VIEW_TYPE_AD_UNDEFINED < list.getAdapter().getViewTypeCount());
        assertNull(list.getAdapter().getView(5, null, list).findViewById(R.id.ads_picx1));

        // With the ad list failing, a refresh keeps the rows it had, down to the same objects.
        server.failing.add("/MobAds/adList");
        _HomeFragment.AdsItem first = fragment.getItem(0);
        fragment.onRefresh();
        waitFor(() -> !refreshing(fragment));
        assertEquals(6, fragment.getItemCount());
        assertSame(first, fragment.getItem(0));
    }

    @Test
    public void tappingAdsJumpsByTheirJumpTypeAndTokenUrlReplaysAfterLogin() {
        HomeActivity home = startApp();
        ListView list = feed(home).getListView();
        ViewGroup flash = list.getAdapter().getView(0, null, list).findViewById(R.id.ads_flash);
        ViewGroup circle = list.getAdapter().getView(1, null, list).findViewById(R.id.ads_circle);
        ShadowActivity shadow = shadowOf(home);

        flash.getChildAt(0).performClick();
        // Flash children 0, 1 and 2 are a product, a URL and a tokenurl ad.
        Intent pid = expect(shadow.getNextStartedActivity(), ProductDetailActivity.class);
        assertEquals(101, pid.getIntExtra("extra_product_id", 0));
        flash.getChildAt(1).performClick();
        assertEquals("http://m.shop.example/promo.html", expect(shadow.getNextStartedActivity(), BrowserActivity.class).getStringExtra("extra_url"));
        ((ViewGroup) circle.getChildAt(0)).getChildAt(0).performClick();
        Intent tag = expect(shadow.getNextStartedActivity(), ProductListActivity.class);
        assertEquals(1, tag.getIntExtra("extra_tag_id", 0));
        assertEquals("当季鲜果", tag.getStringExtra("extra_tag_name"));
        ((ViewGroup) circle.getChildAt(2)).getChildAt(0).performClick();
        assertEquals("橙", expect(shadow.getNextStartedActivity(), SearchActivity.class).getStringExtra("keyword"));
        ((ViewGroup) circle.getChildAt(3)).getChildAt(0).performClick();
        assertEquals("http://m.fruitshop.example/", expect(shadow.getNextStartedActivity(), BrowserActivity.class).getStringExtra("extra_url"));

        // tokenurl while logged out: login first (1000), then the same ad opens with the token.
        flash.getChildAt(2).performClick();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        expect(login.intent, LoginActivity.class);
        // Logged out, the tokenurl ad starts LoginActivity for result with request code 1000.
        assertEquals(1000, login.requestCode);
        loginAsDemo();
        // An OK result for that request replays the same ad, now with uid, device_id, token, src
        // and version on the URL.
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        Intent browser = expect(shadow.getNextStartedActivity(), BrowserActivity.class);
        UserToken token = UserToken.getCurrentUserToken();
        String url = browser.getStringExtra("extra_url");
        assertTrue(url, url.startsWith("http://m.shop.example/lottery.html?uid=" + token.getUid() + "&device_id="));
        assertTrue(url, url.contains("&token=" + token.getToken() + "&src=android&version="));
        // The browser opened this way is told not to show sharing.
        assertFalse(browser.getBooleanExtra("extra_is_show_share", true));
    }

    @Test
    public void callServiceAsksThenDials() {
        HomeActivity home = startApp();
        RoboMenuItem item = new RoboMenuItem(R.id.action_call_service);
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        // Declining the dialog starts nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming starts an ACTION_CALL intent with a tel: URI.
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void pullCityChangeReloadAndFabScrollsToTop() {
        HomeActivity home = startApp();
        _HomeFragment fragment = feed(home);

        _HomeFragment.AdsItem first = fragment.getItem(0);
        // A pull at the top starts a refresh; the reload replaces the row objects.
        pull(fragment.getPullToRefreshLayout());
        assertTrue(refreshing(fragment));
        waitFor(() -> !refreshing(fragment) && fragment.getItemCount() == 6);
        assertNotSame(first, fragment.getItem(0));

        City other = new City(RegionLogic.findRegionByName("北京"));
        first = fragment.getItem(0);
        // A city change reloads the feed and renames the city button.
        EventBus.getDefault().post(new CityChangedEvent(other));
        waitFor(() -> !refreshing(fragment) && fragment.getItemCount() == 6);
        assertNotSame(first, fragment.getItem(0));
        assertEquals(other.getName(), ((TextView) home.findViewById(R.id.select_city)).getText().toString());

        // Scrolled down, a pull does not refresh; the floating button scrolls back to the top.
        ListView list = fragment.getListView();
        list.setSelection(4);
        // The idle lets the list lay out at row 4, so it can scroll up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(fragment.getPullToRefreshLayout().canChildScrollUp());
        // When the list can scroll up, a pull scrolls it instead of refreshing.
        pull(fragment.getPullToRefreshLayout());
        assertFalse(refreshing(fragment));
        ((View) fragment.getView().findViewById(R.id.fab)).performClick();
        assertEquals(0, shadowOf(list).getSmoothScrolledPosition());
    }

    /** The home feed fragment, once its first load has drawn rows. */
    private static _HomeFragment feed(HomeActivity home) {
        _HomeFragment fragment = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last home fragment found among those attached.
            if (f instanceof _HomeFragment) fragment = (_HomeFragment) f;
        }
        final _HomeFragment feed = fragment;
        // Waits for the first load to draw rows and for the refresh indicator to hide.
        waitFor(() -> feed.getItemCount() > 0 && !refreshing(feed));
        return feed;
    }

    private static boolean refreshing(_HomeFragment fragment) {
        // The layout's second child is visible while a refresh is running.
        return fragment.getPullToRefreshLayout().getChildAt(1).getVisibility() == View.VISIBLE;
    }

    private static Intent expect(Intent intent, Class<?> screen) {
        // Fails when the intent opens a different screen, then returns it for its extras to be
        // read.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pull(PullToRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        // Four events: down at y 10, moves to 150 and 400, then up; Math.min clamps the up event's
        // index 3 to 2, so it lifts at 400.
        float[] ys = {10, 150, 400};
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times are 10 ms apart from one start time, and each event is recycled once
            // dispatched.
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, 100, ys[Math.min(i, 2)], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
