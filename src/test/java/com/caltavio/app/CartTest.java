/*
 * Drives the cart tab of the home screen against the stub server's seeded cart for the demo user:
 * product rows, promotion and giveaway rows, activity banners, totals and the tab's count badge.
 * The plus, minus, delete and clear actions are checked, including the confirmation dialogs and
 * the rule that a count change ignores further taps while its request runs. openCart logs in if
 * asked, starts the app, opens the cart tab and stores the home screen and cart fragment for the
 * helpers. The helpers read the rows as a string of item types, lay out the list so its rows
 * exist, and show the badge as text or "hidden". Request paths can be logged through a JDK-wide
 * cookie hook that is removed after each test.
 */
package com.caltavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.UpdateShoppingCartList;
import com.caltavio.app.model.UserToken;
import com.caltavio.app.model.view.ProductItem;
import com.caltavio.app.ui.ConfirmOrderActivity;
import com.caltavio.app.ui.HomeActivity;
import com.caltavio.app.ui.ProductDetailActivity;
import com.caltavio.app.ui._ShoppingCartFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CartTest extends AppTestCase {

    /** Paths of the requests the app sends (seen through the JDK's cookie hook of each request). */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Both fields are set by openCart; every helper below reads them, so openCart must run first
     * in each test.
     */
    private HomeActivity home;
    private _ShoppingCartFragment cart;

    @After
    public void dropRequestLog() {
        // The default cookie handler is JVM-wide, so clearing it keeps the hook installed by
        // logRequests out of later tests.
        CookieHandler.setDefault(null);
    }

    private void logRequests() {
        // The JDK's HTTP connection asks the default handler for cookies on each request, which
        // gives the hook every request path. The list is synchronized because those calls run on
        // the network thread while the test reads it.
        CookieHandler.setDefault(new CookieHandler() {
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                requests.add(uri.getPath());
                // Returning no headers and ignoring set cookies leaves the requests themselves
                // unchanged.
                return Collections.emptyMap();
            }

            public void put(URI uri, Map<String, List<String>> headers) throws IOException {
            }
        });
    }

    /** Starts the app and opens the cart tab as a user does, waiting for rows when logged in. */
    private void openCart(boolean loggedIn) {
        // Logging in before the app starts lets the first cart load carry a token.
        if (loggedIn) loginAsDemo();
        home = startApp();
        // The cart is the tab at index 2, opened by tapping the tab as a user does.
        tab(2).performClick();
        idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof _ShoppingCartFragment) cart = (_ShoppingCartFragment) f;
        }
        // A logged-out cart stays empty, so rows are awaited only after a login.
        if (loggedIn) waitFor(() -> !cart.isEmpty());
    }

    private View tab(int i) {
        // The tab strip's first child holds the tab views, in the order of the pager's pages.
        return ((ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(i);
    }

    private String badge() {
        TextView num = tab(2).findViewById(R.id.shopping_cart_num);
        // Any state other than VISIBLE reads as "hidden", so INVISIBLE and GONE are not told
        // apart.
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "hidden";
    }

    private String types() {
        StringBuilder s = new StringBuilder();
        // Joins each row's item type; the first test's cart reads "131": its middle row carries
        // the promotion comment while the other two are products.
        for (ProductItem pi : cart.getData()) s.append(pi.getItemType());
        return s.toString();
    }

    private View row(int position) {
        ListView list = cart.getView().findViewById(android.R.id.list);
        // The list has no size in the test until it is measured and laid out; 4000 pixels is tall
        // enough for every row here to become a child, so a child index equals an adapter
        // position.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a button of the latest dialog and returns its message. */
    private String answerDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before the click, which closes the dialog; idle() then runs what the
        // click posted.
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(button).performClick();
        idle();
        return message;
    }

    private void assertBanner(View banner, String comment, int icon) {
        assertEquals(comment, text(banner, R.id.activity_describe));
        // The banner's icon is compared by the resource id its drawable was created from.
        assertEquals(icon, shadowOf(((ImageView) banner.findViewById(R.id.activity_img)).getDrawable()).getCreatedFromResId());
    }

    /** Waits for the refreshed list to hold rows of these item types, in order. */
    private void waitForRows(String rowTypes) {
        waitFor(() -> types().equals(rowTypes));
    }

    @Test
    public void cartShowsRowsBannersTotalsAndBadge() {
        openCart(true);

        // 101 x2 with its half-price promotion (the second one, its product, on the row), 104 x1
        assertEquals("131", types());
        // Row 0 shows product 101 with count 2.
        View first = row(0);
        assertEquals("甜脐橙", text(first, R.id.display_name));
        assertEquals("2", text(first, R.id.count));
        assertEquals("39元", text(first, R.id.stock_price));
        assertEquals("甜脐橙第二件半价", text(row(1), R.id.comment));
        assertEquals("甜脐橙", text(row(1), R.id.display_name));

        ViewGroup banners = cart.getView().findViewById(R.id.activities_layout);
        assertEquals(1, banners.getChildCount());
        assertBanner(banners.getChildAt(0), "全场满99元减10元", R.drawable.icn_manlijian);

        // default city's warehouse 2: 79.8 + 49 - 19.95 - 10 = 98.85, under 99: shipping 12
        assertEquals("110元", text(cart.getView(), R.id.sum_pay));
        assertEquals("含运费12元", text(cart.getView(), R.id.shipping_fee));
        assertEquals(View.VISIBLE, cart.getView().findViewById(R.id.shopping_cart_check_layout).getVisibility());
        assertEquals("3", badge());
        // Only the cart tab shows a count; the first tab's badge stays invisible.
        assertEquals(View.INVISIBLE, tab(0).findViewById(R.id.shopping_cart_num).getVisibility());

        // Logged out before a started load reaches its worker: rows and banners go, the badge too.
        UserToken.setCurrentUserToken(null);
        cart.restartLoader();
        // Without a token the reload yields no rows, so the banners and the badge go too.
        waitFor(() -> cart.isEmpty() && banners.getChildCount() == 0 && "hidden".equals(badge()));
    }

    @Test
    public void loggedOut_cartIsEmptyWithoutRequestAndBadgeZero() {
        // The hook goes in before the app starts, so a cart request during start would be logged.
        logRequests();
        openCart(false);

        assertTrue(cart.isEmpty());
        assertFalse(requests.contains("/Order/UsersCart"));
        assertEquals(View.VISIBLE, cart.getView().findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, cart.getView().findViewById(R.id.shopping_cart_check_layout).getVisibility());
        assertEquals("hidden", badge());

        // logging in loads the cart (and the request log sees it); logging out empties it again
        loginAsDemo();
        // Logging in reloads the cart while the tab stays open; the badge shows the count 3.
        waitFor(() -> "3".equals(badge()));
        assertTrue(requests.contains("/Order/UsersCart"));
        UserLogic.logout(new UserLogic.LogoutCallback() {
            public void onLogoutSuccess() { }
            public void onLogoutFailure(int code, String msg) { throw new AssertionError(msg); }
            public void onLogoutError(Exception e) { throw new AssertionError(e); }
        });
        waitFor(() -> cart.isEmpty());
        assertEquals("hidden", badge());
        assertEquals(0, ((ViewGroup) cart.getView().findViewById(R.id.activities_layout)).getChildCount());
    }

    @Test
    public void plusMinusAndDeleteAskFirst_tapsIgnoredWhileRunning() {
        openCart(true);
        // The hook is installed after the cart has loaded, so the log holds only the requests of
        // the taps below.
        logRequests();

        // taps while plus of 104 runs are ignored: one request, and minus at 1 does not ask
        row(2).findViewById(R.id.count_plus).performClick();
        row(2).findViewById(R.id.count_plus).performClick();
        row(2).findViewById(R.id.count_minus).performClick();
        // No dialog shows: the minus at count 1 was ignored while the plus was running.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // 79.8 + 98 >= 150: the giveaway of the second promotion is added
        waitForRows("1312");
        assertEquals("2", text(row(2), R.id.count));
        // The second plus was ignored too: one modify request was sent in all.
        assertEquals(1, Collections.frequency(requests, "/Order/Usermodifycart"));
        assertEquals("火龙果", cart.getData().get(3).getProduct().getDisplay_name());
        assertEquals("满150元赠火龙果1份", text(row(3), R.id.comment));
        assertEquals("火龙果", text(row(3), R.id.display_name));
        // The badge sums the product counts and leaves the giveaway out: 2 of 101 plus 2 of 104
        // make 4.
        assertEquals("4", badge());
        // 147.85 left: free delivery
        ViewGroup banners = cart.getView().findViewById(R.id.activities_layout);
        assertEquals(2, banners.getChildCount());
        assertBanner(banners.getChildAt(1), "满99元包邮", R.drawable.icn_free_delivery);
        assertEquals("含运费0元", text(cart.getView(), R.id.shipping_fee));

        row(2).findViewById(R.id.count_minus).performClick();
        // Back at count 1 the total falls under 150 again, so the giveaway row goes.
        waitForRows("131");
        assertEquals("1", text(row(2), R.id.count));

        // minus at 1 asks to delete; cancelling keeps the row and the buttons usable
        row(2).findViewById(R.id.count_minus).performClick();
        assertEquals("是否要删除该商品？", answerDialog(DialogInterface.BUTTON_NEGATIVE));
        // After the cancel, a plus on row 0 still works, so the dialog leaves the buttons usable.
        row(0).findViewById(R.id.count_plus).performClick();
        waitFor(() -> "4".equals(badge()));
        assertEquals("3", text(row(0), R.id.count));
        // warehouse 2 holds 3 of 101: the server's refusal is shown and the count stays
        row(0).findViewById(R.id.count_plus).performClick();
        waitFor(() -> "商品库存不足: 甜脐橙".equals(ShadowToast.getTextOfLatestToast()));
        // The refused plus leaves the count at 3 on the row.
        assertEquals("3", text(row(0), R.id.count));

        row(2).findViewById(R.id.count_minus).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForRows("13");
        // Only 101 is left, at count 3, so the badge reads 3.
        assertEquals("3", badge());

        // a long press asks too
        ListView list = cart.getView().findViewById(android.R.id.list);
        // The long-press listener is called directly with the laid-out row for position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        assertEquals("是否要删除该商品？", answerDialog(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "hidden".equals(badge()));
        // Deleting the only product also removes its promotion row, so the cart is empty and the
        // empty view shows.
        assertTrue(cart.isEmpty());
        assertEquals(View.VISIBLE, cart.getView().findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void clearIsOfferedWithRowsAndEmptiesTheCart() {
        openCart(true);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The clear action is only offered while the cart has rows.
        assertTrue(toolbar.getMenu().findItem(R.id.action_clear).isVisible());

        toolbar.getMenu().performIdentifierAction(R.id.action_clear, 0);
        assertEquals("你确定要清空购物车?", answerDialog(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> cart.isEmpty());
        assertEquals("hidden", badge());
        // Once the cart is empty, the clear action is hidden again and the checkout bar is gone.
        assertFalse(toolbar.getMenu().findItem(R.id.action_clear).isVisible());
        assertEquals(View.GONE, cart.getView().findViewById(R.id.shopping_cart_check_layout).getVisibility());
    }

    @Test
    public void pickNowCheckoutAndRowTap() {
        openCart(false);
        // From an empty cart, the pick-now button moves the pager back to page 0.
        cart.getView().findViewById(R.id.pick_now).performClick();
        idle();
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());

        loginAsDemo();
        waitFor(() -> !cart.isEmpty());
        // The pager left the cart page above, so the tab is tapped again before the rows are used.
        tab(2).performClick();
        idle();

        ListView list = cart.getView().findViewById(android.R.id.list);
        // Tapping a product row opens that product's detail screen with its id, here 104 for row
        // 2.
        list.performItemClick(row(2), 2, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("extra_product_id", 0));
        // a promotion row opens nothing
        list.performItemClick(row(1), 1, 0);
        assertNull(shadowOf(home).getNextStartedActivity());

        cart.getView().findViewById(R.id.shopping_cart_check).performClick();
        Intent confirm = shadowOf(home).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        UpdateShoppingCartList sent = UpdateShoppingCartList.parseObject(confirm.getStringExtra("confirm_order"));
        // Only the two product rows are sent, not the promotion row, and the first one carries the
        // count 2 of 101.
        assertEquals(2, sent.getProduct_list().size());
        assertEquals(2, sent.getProduct_list().get(0).getGoods_number());
        // 98.85 after discounts plus 12 shipping gives the 110.85 final amount.
        assertEquals(110.85, sent.getOrder_info().getFinal_amount(), 0.001);
    }
}
