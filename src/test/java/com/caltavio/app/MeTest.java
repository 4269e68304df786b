/*
 * Robolectric tests of the home screen's me tab and the list screens its entries open: the header,
 * the count badges, the credits label, navigation with and without a login, and the lists of
 * credits, coupons, gift cards, campaigns and followed products. Each test logs in through the
 * base class against its test server, drives views by clicks and EventBus posts, and waits on
 * conditions because loads finish asynchronously. meTab switches to the tab by clicking it, and
 * open taps an entry, checks the recorded intent, starts that screen and waits for its rows. Login
 * must come before open, since the entries need a user.
 */
package com.caltavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavio.app.event.ProductFollowChangedEvent;
import com.caltavio.app.event.UpdateMeViewEvent;
import com.caltavio.app.logic.ProductLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.Bonus;
import com.caltavio.app.model.User;
import com.caltavio.app.ui.HomeActivity;
import com.caltavio.app.ui.LoginActivity;
import com.caltavio.app.ui.ModifyProfileActivity;
import com.caltavio.app.ui.MyCampaignActivity;
import com.caltavio.app.ui.MyCouponsActivity;
import com.caltavio.app.ui.MyCreditsActivity;
import com.caltavio.app.ui.MyFollowingActivity;
import com.caltavio.app.ui.MyGiftCardsActivity;
import com.caltavio.app.ui.MyOrdersActivity;
import com.caltavio.app.ui.ProductDetailActivity;
import com.caltavio.app.ui.SettingsActivity;
import com.caltavio.app.ui.WaitEvaluate2Activity;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.vh.UserBonusViewHolder;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MeTest extends AppTestCase {

    /** The app from its start, on the me tab. */
    private HomeActivity meTab() {
        HomeActivity home = startApp();
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(3).performClick();
        idle();
        return home;
    }

    /** Taps an entry of the me tab and opens the screen it started. */
    private <T extends ListActivity<?, ?, ?, ?>> T open(HomeActivity home, int entry, Class<T> type) {
        home.findViewById(entry).performClick();
        // Robolectric records a started activity instead of launching it. Checking the recorded
        // class first makes a wrong entry fail here rather than inside start.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        T screen = start(type, started);
        // Rows arrive asynchronously. Waiting for non-empty data lets callers assert exact sizes
        // on the loaded list rather than on an empty one.
        waitFor(() -> !screen.getData().isEmpty());
        return screen;
    }

    private static void logout() {
        // A refused or failed logout throws AssertionError so it is not passed over silently.
        // Logout completes asynchronously, hence the wait for the current user to become null.
        UserLogic.logout(new UserLogic.LogoutCallback() {
            public void onLogoutSuccess() { }
            public void onLogoutFailure(int code, String msg) { throw new AssertionError(msg); }
            public void onLogoutError(Exception e) { throw new AssertionError(e); }
        });
        waitFor(() -> User.getCurrentUser() == null);
    }

    /** The drawable resource an image view was last given (RoundedImageView keeps it in mResource). */
    private static int imageRes(ImageView view) throws Exception {
        // Any other image view is asked through the shadow of its drawable for the resource id
        // that drawable was created from.
        if (view instanceof com.makeramen.roundedimageview.RoundedImageView) {
            java.lang.reflect.Field f = view.getClass().getDeclaredField("mResource");
            f.setAccessible(true);
            return f.getInt(view);
        }
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String rowText(ListActivity<?, ?, ?, ?> screen, int row, int id) {
        ListView list = screen.getListView();
        // A fresh row view is built from the adapter, so no layout pass is needed. An id of 0
        // means the row view itself is the TextView, as in the gift card rows.
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        // INVISIBLE and GONE both count as not shown here.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsLoginAvatarThenNameAndGenderOfTheUser() throws Exception {
        // Logged out, the avatar is the login button, and the name and gender views are hidden.
        HomeActivity home = meTab();
        assertEquals(R.drawable.btn_profile_login, imageRes(home.findViewById(R.id.avatar)));
        assertTrue(!shown(home, R.id.nickname) && !shown(home, R.id.sex));

        loginAsDemo();
        idle();
        assertEquals("小橙", text(home, R.id.nickname));
        assertTrue(shown(home, R.id.nickname) && shown(home, R.id.sex));
        // The demo user gets the first default avatar and the male icon. The user below gets the
        // third avatar and the female icon, so the header picks its pictures per user.
        assertEquals(R.drawable.default_avatar_1, imageRes(home.findViewById(R.id.avatar)));
        assertEquals(R.drawable.icn_gender_male, imageRes(home.findViewById(R.id.sex)));

        logout();
        login("lily", "654321");   // no nickname: the username; gender 2: the female pictures
        idle();
        assertEquals("lily", text(home, R.id.nickname));
        assertEquals(R.drawable.default_avatar_3, imageRes(home.findViewById(R.id.avatar)));
        assertEquals(R.drawable.icn_gender_female, imageRes(home.findViewById(R.id.sex)));

        logout();
        idle();
        assertEquals(R.drawable.btn_profile_login, imageRes(home.findViewById(R.id.avatar)));
        assertTrue(!shown(home, R.id.nickname) && !shown(home, R.id.sex));
    }

    @Test
    public void badgesShowPositiveCountsAndHideOnFailureAndLogout() {
        loginAsDemo();
        HomeActivity home = meTab();
        // The coupon badge is the first sign that the counts arrived. The other three are read
        // right after it, so they must come in the same update.
        waitFor(() -> shown(home, R.id.coupon_message));
        assertEquals("2", text(home, R.id.coupon_message));
        assertEquals("1", text(home, R.id.order_message));
        assertEquals("1", text(home, R.id.evaluate_message));
        assertEquals("2", text(home, R.id.campaign_message));

        logout();
        login("lily", "654321");   // nothing to pay, use or evaluate: only the campaigns
        waitFor(() -> shown(home, R.id.campaign_message));
        assertTrue(!shown(home, R.id.coupon_message) && !shown(home, R.id.order_message)
                && !shown(home, R.id.evaluate_message));

        server.reset();   // the app's token is no longer known: the request fails
        // The event makes the tab fetch its counts again. With the request failing, the campaign
        // badge, shown until now, has to disappear.
        EventBus.getDefault().post(new UpdateMeViewEvent());
        waitFor(() -> !shown(home, R.id.campaign_message));

        loginAsDemo();
        idle();
        // The badges are made visible again first, so the logout is shown to hide badges that were
        // on screen rather than ones that were already hidden.
        waitFor(() -> shown(home, R.id.coupon_message));
        logout();
        idle();
        assertTrue(!shown(home, R.id.coupon_message) && !shown(home, R.id.order_message)
                && !shown(home, R.id.evaluate_message) && !shown(home, R.id.campaign_message));
    }

    @Test
    public void creditsShowTheScoreAndHideOnLogout() {
        HomeActivity home = meTab();
        assertTrue(!shown(home, R.id.my_credits));
        loginAsDemo();
        // The label is a prefix followed by the demo user's score of 1250, and it is hidden while
        // logged out.
        waitFor(() -> "积分1250".equals(text(home, R.id.my_credits)));
        assertTrue(shown(home, R.id.my_credits));

        logout();
        idle();
        assertTrue(!shown(home, R.id.my_credits));
    }

    @Test
    public void entriesOpenTheirScreensAndLoggedOutLoginFirst() {
        HomeActivity home = meTab();
        ShadowActivity shadow = shadowOf(home);

        // Logged out: the login screen (1001), then the tapped entry.
        home.findViewById(R.id.my_gift_cards).performClick();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Logged out, an entry starts the login screen for a result with request code 1001.
        // Feeding RESULT_OK back then starts the entry that was tapped.
        assertEquals(1001, login.requestCode);
        loginAsDemo();
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(MyGiftCardsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // A tap on the avatar is not replayed after login.
        logout();
        home.findViewById(R.id.avatar).performClick();
        login = shadow.getNextStartedActivityForResult();
        loginAsDemo();
        // Earlier recorded intents are cleared so that the null below really means nothing was
        // started after the avatar's login.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        assertNull(shadow.getNextStartedActivity());

        // The two arrays pair by index, so an entry and its screen must keep the same position and
        // both arrays the same length.
        int[] entries = {R.id.my_orders, R.id.my_credits, R.id.my_coupons, R.id.wait_evaluate, R.id.my_gift_cards,
                R.id.my_campaign, R.id.my_following, R.id.avatar};
        Class<?>[] screens = {MyOrdersActivity.class, MyCreditsActivity.class, MyCouponsActivity.class,
                WaitEvaluate2Activity.class, MyGiftCardsActivity.class, MyCampaignActivity.class,
                MyFollowingActivity.class, ModifyProfileActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        // Settings is reached through the options menu, not through a view on the tab.
        home.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCreditsListThePointsLog() {
        loginAsDemo();
        MyCreditsActivity credits = open(meTab(), R.id.my_credits, MyCreditsActivity.class);
        assertEquals(2, credits.getData().size());
        assertEquals("订单2026000003完成赠送积分", rowText(credits, 0, android.R.id.text1));
        // Only the end of the amount text is checked, so any sign or label in front of 250 passes.
        assertTrue(rowText(credits, 0, android.R.id.text2).endsWith("250"));
    }

    @Test
    public void myCouponsDrawUsableAndExpiredApartAndActivatingReloads() throws Exception {
        loginAsDemo();
        MyCouponsActivity coupons = open(meTab(), R.id.my_coupons, MyCouponsActivity.class);
        assertEquals(3, coupons.getData().size());
        ListView list = coupons.getListView();
        // Row 1, a usable coupon, shows its right-hand part. The expired row 2 hides it with
        // INVISIBLE, which keeps its space.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.my_coupons_list_item_right_ll).getVisibility());
        View expired = list.getAdapter().getView(2, null, list);
        assertEquals("新人5元券", ((TextView) expired.findViewById(R.id.my_coupons_type_name)).getText().toString());
        assertEquals(View.INVISIBLE, expired.findViewById(R.id.my_coupons_list_item_right_ll).getVisibility());
        // A row rebound to the expired coupon keeps its look when the earlier coupon's image load ends.
        UserBonusViewHolder holder = new UserBonusViewHolder(expired);
        holder.bind(new Gson().fromJson("{\"use_image\":\"file:///no/coupon.png\"}", Bonus.class), true);
        holder.bind(coupons.getData().get(2), false);
        Thread.sleep(1000);
        idle();
        assertEquals(R.drawable.coupon_1_useless, shadowOf(expired.findViewById(R.id.my_coupons_list_item_ll).getBackground()).getCreatedFromResId());

        EditText code = coupons.findViewById(R.id.code);
        // The activate button is the second child of the code field's parent.
        View activate = ((ViewGroup) code.getParent()).getChildAt(1);
        code.setText("NOSUCH");
        activate.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("优惠券id不存在", ShadowToast.getTextOfLatestToast());

        code.setText("COUPON10");
        activate.performClick();
        // A valid code reloads the list from 3 to 4 rows, puts the new coupon at row 2 and empties
        // the field.
        waitFor(() -> coupons.getData().size() == 4);
        assertEquals("10元无门槛券", rowText(coupons, 2, R.id.my_coupons_type_name));
        assertEquals("", code.getText().toString());
    }

    @Test
    public void myGiftCardsListAndActivatingReloads() {
        loginAsDemo();
        MyGiftCardsActivity cards = open(meTab(), R.id.my_gift_cards, MyGiftCardsActivity.class);
        assertEquals(1, cards.getData().size());
        // Gift card rows are themselves TextViews, hence id 0.
        assertEquals("余额50.0元", rowText(cards, 0, 0));

        EditText code = cards.findViewById(R.id.code);
        View activate = ((ViewGroup) code.getParent()).getChildAt(1);
        code.setText("GIFTOLD");
        activate.performClick();
        // An expired card only toasts. A valid one reloads the list from 1 row to 2.
        waitFor(() -> "礼品卡已过期".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("GIFT100");
        activate.performClick();
        waitFor(() -> cards.getData().size() == 2);
    }

    @Test
    public void myCampaignsListTheMissions() {
        loginAsDemo();
        MyCampaignActivity campaigns = open(meTab(), R.id.my_campaign, MyCampaignActivity.class);
        // The demo user has two missions, listed in server order.
        assertEquals(2, campaigns.getData().size());
        assertEquals("每日签到", rowText(campaigns, 0, android.R.id.text1));
        assertEquals("分享有礼", rowText(campaigns, 1, android.R.id.text1));
    }

    @Test
    public void myFollowingListsProductsAndReloadsOnFollowChange() {
        loginAsDemo();
        MyFollowingActivity following = open(meTab(), R.id.my_following, MyFollowingActivity.class);
        assertEquals(1, following.getData().size());
        assertEquals("红苹果", rowText(following, 0, R.id.display_name));

        ListView list = following.getListView();
        // Tapping the one followed product opens its detail screen with product id 102 in the
        // extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(following).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra("extra_product_id", 0));

        // Following product 104 posts ProductFollowChangedEvent on success. That event alone makes
        // the open list reload to 2 rows.
        ProductLogic.follow(104, new ProductLogic.FollowCallback() {
            public void onFollowSuccess() { EventBus.getDefault().post(new ProductFollowChangedEvent()); }
            public void onFollowFailure(int code, String msg) { throw new AssertionError(msg); }
            public void onFollowError(Exception e) { throw new AssertionError(e); }
        });
        waitFor(() -> following.getData().size() == 2);
    }
}
