/*
 * Drives the catalog screens through Robolectric: choosing a city from the list or from a location
 * fix, search, the topic tab's tags, product lists, product detail, deep links and push jumps.
 * Each test starts from the home screen, clicks real views, then reads the intent the shadow
 * recorded and starts that screen so the flow can go on. The test object subscribes itself to the
 * default EventBus only around the clicks whose events it counts in events, and unsubscribes in
 * finally so a failed assertion cannot leave it subscribed for later tests. Jumps of every kind
 * are triggered by posting a JPushEvent.
 */
package com.caltavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.caltavio.app.event.CityChangedEvent;
import com.caltavio.app.event.JPushEvent;
import com.caltavio.app.event.ProductFollowChangedEvent;
import com.caltavio.app.logic.ShareContentLogic;
import com.caltavio.app.model.City;
import com.caltavio.app.model.Config;
import com.caltavio.app.model.JPushMessage;
import com.caltavio.app.model.Product;
import com.caltavio.app.model.UpdateShoppingCartList;
import com.caltavio.app.ui.BrowserActivity;
import com.caltavio.app.ui.ConfirmOrderActivity;
import com.caltavio.app.ui.HomeActivity;
import com.caltavio.app.ui.LoginActivity;
import com.caltavio.app.ui.ProductDetailActivity;
import com.caltavio.app.ui.ProductListActivity;
import com.caltavio.app.ui.SearchActivity;
import com.caltavio.app.ui.SelectCityActivity;
import com.caltavio.app.ui.ShareToMyFriendActivity;
import com.caltavio.app.ui._TopicFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

public class CatalogTest extends AppTestCase {

    /**
     * Counts CityChangedEvent and ProductFollowChangedEvent deliveries while this test is
     * registered. JUnit builds a new instance for each test, so every test counts from zero and
     * can assert an exact total.
     */
    private int events;

    /**
     * The default EventBus finds subscriber methods named onEvent by their parameter type, so the
     * name and the single parameter must stay as they are.
     */
    public void onEvent(CityChangedEvent event) {
        events++;
    }

    public void onEvent(ProductFollowChangedEvent event) {
        events++;
    }

    @Test
    public void pickedCityIsStoredAndTheHomeScreenFollows() {
        HomeActivity home = startApp();
        home.findViewById(R.id.select_city).performClick();
        SelectCityActivity pick = next(home, SelectCityActivity.class);
        ListView cities = pick.findViewById(R.id.list);
        // The picker lists seven cities; the position clicked below relies on this order.
        assertEquals(7, cities.getCount());
        // Registered just around the click, so only the change caused by that pick is counted.
        EventBus.getDefault().register(this);
        try {
            click(cities, 3); // 深圳
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // One pick posts exactly one CityChangedEvent, then the picker finishes, the stored region
        // becomes 4403 and the home button shows the new name.
        assertEquals(1, events);
        assertTrue(pick.isFinishing());
        assertEquals(4403, City.getCurrentCity().getRegion_id());
        assertEquals("深圳", ((Button) home.findViewById(R.id.select_city)).getText().toString());
    }

    @Test
    public void locatedCityIsOfferedCancelKeepsConfirmStores() {
        HomeActivity home = startApp();
        // The city reported differs from the stored Shanghai (3101), so a prompt appears; the
        // negative button keeps the stored city.
        locate("深圳市");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3101, City.getCurrentCity().getRegion_id());
        // Declining did not store anything, so the same location prompts again; this time the
        // positive button stores region 4403.
        locate("深圳市");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(4403, City.getCurrentCity().getRegion_id());
        assertEquals("深圳", ((Button) home.findViewById(R.id.select_city)).getText().toString());
        locate("深圳"); // the stored city: no prompt
        // assertSame against the earlier prompt proves no new dialog was built: the name without
        // the 市 suffix matches the stored city just as 深圳市 mapped to it.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noFixOrAnUnknownCityChangesNothing() {
        HomeActivity home = startApp();
        // An empty BDLocation has no city and no coordinates; a city name not found among the
        // regions is ignored in the same way.
        LocationClient.deliver(new BDLocation());
        locate("东京市");
        // Null means no dialog was shown at any point in this test, not just that the last one was
        // closed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3101, City.getCurrentCity().getRegion_id());
        assertEquals("上海", ((Button) home.findViewById(R.id.select_city)).getText().toString());
    }

    @Test
    public void searchShowsCartCountHotKeywordsAndResults() {
        loginAsDemo();
        HomeActivity home = startApp();
        // Waits for the demo cart count on the home tab strip first, so the search screen reads a
        // loaded count when it opens.
        waitFor(() -> "3".equals(cartBadge(home)));
        home.findViewById(R.id.search).performClick();
        SearchActivity search = next(home, SearchActivity.class);
        TextView badge = search.findViewById(R.id.shopping_cart_num);
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        ViewGroup keywords = search.findViewById(R.id.keywords);
        // Four hot keywords are drawn as child views; the one at index 1 runs a search with one
        // result.
        waitFor(() -> keywords.getChildCount() == 4);
        keywords.getChildAt(1).performClick(); // 苹果
        ListView results = search.findViewById(android.R.id.list);
        waitFor(() -> results.getCount() == 1);
        assertEquals("红苹果", ((Product) results.getItemAtPosition(0)).getDisplay_name());
        click(results, 0);
        assertEquals(102, nextIntent(search, ProductDetailActivity.class).getIntExtra("extra_product_id", 0));
        search.findViewById(R.id.shopping_cart).performClick();
        // home is the same instance started above, so the cart icon on the search screen is seen
        // switching home's pager to the cart tab.
        assertEquals(HomeActivity.TAB_SHOPPING_CART, ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void searchWithAnEmptyKeywordAsksForOne() throws Exception {
        HomeActivity home = startApp();
        home.findViewById(R.id.search).performClick();
        SearchActivity search = next(home, SearchActivity.class);
        // Not logged in, the badge is hidden with INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.shopping_cart_num).getVisibility());
        EditText field = search.findViewById(R.id.keyword);
        // Only spaces: the keyword counts as empty once trimmed, so the field gets an error
        // instead of a search starting.
        field.setText("  ");
        search.onClickSearch(null);
        assertEquals(search.getString(R.string.search_keyword_empty), field.getError().toString());
        // The sleep and idle give a search that had been started time to reach the UI, so the
        // empty view staying GONE is not just a matter of timing.
        Thread.sleep(300);
        idle();
        assertEquals(View.GONE, search.findViewById(R.id.empty).getVisibility()); // no search ran
    }

    @Test
    public void topicTabTagOpensItsProductList() {
        HomeActivity home = startApp();
        ListView tags = topicList(home);
        waitFor(() -> tags.getCount() == 3);
        // Tag rows are bound through the adapter directly to read the label shown at position 1.
        assertEquals("进口水果", ((TextView) tags.getAdapter().getView(1, null, tags)).getText().toString());
        click(tags, 1);
        Intent list = nextIntent(home, ProductListActivity.class);
        // Position 1 opens the list with tag id 2 and the tag's name as title.
        assertEquals(2, list.getIntExtra("extra_tag_id", 0));
        assertEquals("进口水果", list.getStringExtra("extra_tag_name"));
    }

    @Test
    public void productListDrawsSoldOutAndAddsToCartAfterLogin() {
        HomeActivity home = startApp();
        ProductListActivity list = openTag(home, 2); // 热带水果: 103 (sold out), 105, 106, 108 (sold out)
        assertEquals("热带水果", list.getTitle().toString());
        ListView rows = list.findViewById(android.R.id.list);
        // Rows 0 and 2 are bound separately: product 103 is sold out and hides its add button,
        // product 106 is in stock.
        View soldOut = rows.getAdapter().getView(0, null, rows), inStock = rows.getAdapter().getView(2, null, rows);
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.out_of_stock).getVisibility());
        assertEquals(View.GONE, soldOut.findViewById(R.id.add_to_shopping_cart).getVisibility());
        inStock.findViewById(R.id.add_to_shopping_cart).performClick();
        // Logged out, adding to the cart starts LoginActivity for a result instead of adding.
        ShadowActivity.IntentForResult login = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        loginAsDemo();
        // The same bound row is clicked again after login; the demo cart goes from 3 to 4 and a
        // toast confirms it.
        inStock.findViewById(R.id.add_to_shopping_cart).performClick();
        waitFor(() -> "4".equals(cartBadge(home)));
        assertEquals(list.getString(R.string.product_added_to_shopping_cart), ShadowToast.getTextOfLatestToast());
        click(rows, 2);
        assertEquals(106, nextIntent(list, ProductDetailActivity.class).getIntExtra("extra_product_id", 0));
    }

    @Test
    public void detailFollowsSharesBuysNowAndSuggests() {
        loginAsDemo();
        HomeActivity home = startApp();
        ProductListActivity list = openTag(home, 1);
        // Row 0 of tag 1 is product 101.
        click(list.findViewById(android.R.id.list), 0);
        ProductDetailActivity detail = next(list, ProductDetailActivity.class);
        // The product view turns visible only once the detail has loaded, so name and follow state
        // are read after that.
        waitFor(() -> detail.findViewById(R.id.product).getVisibility() == View.VISIBLE);
        assertEquals("甜脐橙", ((TextView) detail.findViewById(R.id.display_name)).getText().toString());
        TextView follow = detail.findViewById(R.id.follow);
        assertEquals("关注", follow.getText().toString());
        EventBus.getDefault().register(this);
        try {
            // Follow then unfollow, each waiting for the label to flip; each change posts one
            // ProductFollowChangedEvent, giving two in all.
            follow.performClick();
            waitFor(() -> "已关注".equals(follow.getText().toString()));
            follow.performClick();
            waitFor(() -> "关注".equals(follow.getText().toString()));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(2, events);
        GridView guess = detail.findViewById(R.id.grid);
        // The suggestions grid gets its adapter later than the detail, so the wait checks for null
        // before counting six items.
        waitFor(() -> guess.getAdapter() != null && guess.getAdapter().getCount() == 6);

        detail.onClickShare(null);
        Intent share = nextIntent(detail, ShareToMyFriendActivity.class);
        assertEquals(ShareToMyFriendActivity.SHARE_TYPE_PRODUCT, share.getIntExtra("extra_share_type", 0));
        // The product travels to the share screen as a serialised string and is parsed back to
        // check its id.
        assertEquals(101, Product.parseObject(share.getStringExtra("extra_product")).getPid());
        // the product's thumbnail path goes once under the base image address
        waitFor(() -> ShareContentLogic.findShareContentByType(4) != null && Config.getCurrentConfig() != null);
        assertEquals("http://img.shop.example/p/101_thumb.png",
                ReflectionHelpers.getField(start(ShareToMyFriendActivity.class, share), "imageUrl"));

        detail.onClickBuyNow(null);
        // Buy now starts the confirm screen only after a round trip, so the wait is for any
        // started activity before it is taken.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        UpdateShoppingCartList cart = UpdateShoppingCartList.parseObject(
                nextIntent(detail, ConfirmOrderActivity.class).getStringExtra("confirm_order"));
        // Buy now builds a cart of just this product with quantity 1, apart from the demo user's
        // cart.
        assertEquals(1, cart.getProduct_list().size());
        assertEquals(101, cart.getProduct_list().get(0).getPid());
        assertEquals(1, cart.getProduct_list().get(0).getGoods_number());

        detail.findViewById(R.id.add_to_shopping_cart).performClick();
        // Adding from the detail raises the home badge from 3 to 4.
        waitFor(() -> "4".equals(cartBadge(home)));
    }

    @Test
    public void deepLinkOpensTheDetailAndAPushJumpsOnce() {
        // A VIEW intent with a product URI makes home forward to the detail of product 105.
        HomeActivity linked = start(HomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("caltavio://product/105")));
        ProductDetailActivity detail = next(linked, ProductDetailActivity.class);
        waitFor(() -> "草莓".equals(((TextView) detail.findViewById(R.id.display_name)).getText().toString()));

        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("extra_jpush_message", "{\"jump_type\":\"tag\",\"target\":\"3\",\"title\":\"热带水果\"}");
        // setup() runs create, start and resume, so the push in the extra is handled on the way.
        ActivityController<HomeActivity> pushed = Robolectric.buildActivity(HomeActivity.class, push).setup();
        assertEquals(3, nextIntent(pushed.get(), ProductListActivity.class).getIntExtra("extra_tag_id", 0));
        pushed.pause().resume();
        // Pausing and resuming does not replay the push: its jump happens only once.
        assertNull(shadowOf(pushed.get()).getNextStartedActivity());
    }

    @Test
    public void everyJumpTypeReachesItsScreen() {
        HomeActivity home = startApp();
        // Each jump posts a message and takes the intent home started; pid opens the product
        // detail with that id.
        assertEquals(101, jump(home, "pid", "101", null, ProductDetailActivity.class).getIntExtra("extra_product_id", 0));
        // The tag and search intents are started too, to check that their screens load results:
        // three rows for tag 1 and one for 芒果.
        ProductListActivity tag = start(ProductListActivity.class, jump(home, "tag", "1", "当季鲜果", ProductListActivity.class));
        waitFor(() -> ((ListView) tag.findViewById(android.R.id.list)).getCount() == 3);
        SearchActivity search = start(SearchActivity.class, jump(home, "search", "芒果", null, SearchActivity.class));
        waitFor(() -> ((ListView) search.findViewById(android.R.id.list)).getCount() == 1);
        assertEquals("http://m.shop.example/a", jump(home, "url", "http://m.shop.example/a", null, BrowserActivity.class).getStringExtra("extra_url"));
        jump(home, "page", "sign_in", null, BrowserActivity.class);
        // tokenurl needs a user: logged out, it starts LoginActivity for result with request code
        // 1000 instead of the browser.
        post(home, "tokenurl", "http://m.shop.example/t", null);
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1000, login.requestCode);
        loginAsDemo();
        String url = jump(home, "tokenurl", "http://m.shop.example/t", null, BrowserActivity.class).getStringExtra("extra_url");
        // After login the same jump opens the browser with uid and token appended to the target as
        // query parameters.
        assertTrue(url, url.startsWith("http://m.shop.example/t?uid=1&") && url.contains("&token="));
    }

    // --- helpers

    private static void post(HomeActivity home, String type, String target, String title) {
        // Builds the message a push would carry and posts it on the default bus, where the running
        // home screen acts on it by jump_type.
        JPushMessage message = new JPushMessage();
        message.setJump_type(type);
        message.setTarget(target);
        message.setTitle(title);
        EventBus.getDefault().post(new JPushEvent(message));
    }

    private static Intent jump(HomeActivity home, String type, String target, String title, Class<?> screen) {
        // The post is handled before this returns, so the started intent can be read at once.
        post(home, type, target, title);
        return nextIntent(home, screen);
    }

    private static void locate(String city) {
        // Coordinates are always set so the location is not empty; only the city name varies
        // between calls.
        BDLocation location = new BDLocation();
        location.setLatitude(22.5);
        location.setLongitude(114.1);
        location.setCity(city);
        LocationClient.deliver(location);
        // Idles so a prompt caused by the location is showing before the caller looks for it.
        idle();
    }

    private static void click(ListView list, int position) {
        // The row view is bound fresh and position is passed as the id too, which fires the item
        // click listener as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Intent nextIntent(Activity from, Class<?> type) {
        // Each call takes the next started intent off the shadow's queue, so calls must follow the
        // order of the starts; with none queued, next is null and the test fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Turns the recorded intent into a running activity through the base class's start.
        return start(type, nextIntent(from, type));
    }

    private static String cartBadge(HomeActivity home) {
        // The tab strip's first child holds one view per tab; the badge is read from the cart
        // tab's view.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
        return ((TextView) strip.getChildAt(HomeActivity.TAB_SHOPPING_CART).findViewById(R.id.shopping_cart_num)).getText().toString();
    }

    private static ListView topicList(HomeActivity home) {
        // Looks through the attached fragments; an AssertionError fails the test if the topic tab
        // is not among them.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof _TopicFragment) return ((_TopicFragment) fragment).getListView();
        }
        throw new AssertionError("no topic tab");
    }

    /** From the topic tab, the product list of the tag at this position, loaded. */
    private ProductListActivity openTag(HomeActivity home, int position) {
        ListView tags = topicList(home);
        // Clicking before the three tags load would have no row to bind, and waiting for rows
        // makes the returned list ready to use.
        waitFor(() -> tags.getCount() == 3);
        click(tags, position);
        ProductListActivity list = next(home, ProductListActivity.class);
        ListView rows = list.findViewById(android.R.id.list);
        waitFor(() -> rows.getCount() > 0);
        return list;
    }
}
