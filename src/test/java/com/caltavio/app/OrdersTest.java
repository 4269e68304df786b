/*
 * Robolectric tests of the order screens reached from the me tab: the order list, the order
 * detail, cancelling, shipping tracking and evaluating goods. fromMeTab logs in as the demo user,
 * turns the home pager to the me page, taps an entry and starts the recorded intent. loaded
 * advances the main looper clock while waiting for a row count, and tap clicks a list row and
 * starts the screen it launched. The demo user has three orders, listed newest first: order 3
 * completed, a shipped order, and order 1 unpaid. An Events subscriber records what the screens
 * post on EventBus so the evaluation test can count it.
 */
package com.caltavio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caltavio.app.event.MyOrderListChangeEvent;
import com.caltavio.app.event.PublishEvaluateEvent;
import com.caltavio.app.model.Order;
import com.caltavio.app.ui.HomeActivity;
import com.caltavio.app.ui.MyOrdersActivity;
import com.caltavio.app.ui.OrderDetailActivity;
import com.caltavio.app.ui.OrderToPayActivity;
import com.caltavio.app.ui.PublishEvaluateActivity;
import com.caltavio.app.ui.ShippingDetailActivity;
import com.caltavio.app.ui.WaitEvaluate2Activity;
import com.caltavio.app.ui.WaitEvaluateProductListActivity;
import com.caltavio.app.ui.base.ListActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class OrdersTest extends AppTestCase {

    /** Logs in, starts the app, taps an entry of the me tab and starts the screen it opens. */
    private <T extends Activity> T fromMeTab(int entry, Class<T> type) {
        loginAsDemo();
        HomeActivity home = startApp();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(3);
        idle();
        home.findViewById(entry).performClick();
        return start(type, shadowOf(home).getNextStartedActivity());
    }

    /** Runs the looper (delayed posts too) until the list screen holds that many rows. */
    private static void loaded(ListActivity<?, ?, ?, ?> a, int rows) {
        waitFor(() -> {
            // Advancing the clock by 100 ms on each check lets delayed posts run as well as tasks
            // that are already due. Without it, a load scheduled with a delay would never fill the
            // list.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return a.getData().size() == rows;
        });
    }

    /** Taps row i of a list screen and starts the screen it opens. */
    private <T extends Activity> T tap(ListActivity<?, ?, ?, ?> a, int i, Class<T> type) {
        ListView l = a.getListView();
        // The row's position and its id are both passed as i.
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private MyOrdersActivity myOrders() {
        MyOrdersActivity a = fromMeTab(R.id.my_orders, MyOrdersActivity.class);
        loaded(a, 3);
        return a;
    }

    @Test
    public void myOrdersListsNewestFirstAndOpensTheDetail() {
        MyOrdersActivity a = myOrders();
        View row = a.getListView().getAdapter().getView(2, null, a.getListView());
        // Row 2 is the oldest order, which is unpaid, with amount 70 shown to two decimals. Row 1
        // is the shipped one.
        assertEquals("待付款", text(row, R.id.order_status));
        assertEquals("¥70.00", text(row, R.id.order_amount));
        assertEquals("已发货", text(a.getListView().getAdapter().getView(1, null, a.getListView()), R.id.order_status));

        OrderDetailActivity d = tap(a, 0, OrderDetailActivity.class);
        assertEquals(3, d.getIntent().getIntExtra("extra_order_id", 0));
    }

    @Test
    public void detailShowsGoodsAndOpensPayTrackingAndEvaluation() {
        MyOrdersActivity a = myOrders();
        // Order 3 is completed with two goods. Pay is hidden, and evaluate passes the order as
        // JSON in the "order_detail" extra.
        OrderDetailActivity received = tap(a, 0, OrderDetailActivity.class);
        loaded(received, 2);
        assertEquals("已完成", text(received.getWindow().getDecorView(), R.id.order_status));
        assertEquals("x1", text(received.getListView().getAdapter().getView(1, null, received.getListView()), R.id.goods_number));
        assertEquals(View.GONE, received.findViewById(R.id.pay).getVisibility());
        received.findViewById(R.id.evaluate).performClick();
        Intent evaluate = shadowOf(received).getNextStartedActivity();
        assertEquals(WaitEvaluateProductListActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals(3, Order.parseObject(evaluate.getStringExtra("order_detail")).getOid());
        // an evaluation published from there reloads the detail's goods
        WaitEvaluateProductListActivity list = start(WaitEvaluateProductListActivity.class, evaluate);
        loaded(list, 2);
        evaluate(list);
        // Publishing from the evaluation list makes the open detail reload, after which its first
        // good reads as commented.
        waitFor(() -> received.getData().get(0).getIs_commented() == 1);

        OrderDetailActivity toPay = tap(a, 2, OrderDetailActivity.class);
        loaded(toPay, 1);
        // The unpaid order hides tracking and evaluate. Pay hands the order JSON, id 1 and amount
        // 70, to the payment screen.
        assertEquals(View.GONE, toPay.findViewById(R.id.tracking).getVisibility());
        assertEquals(View.GONE, toPay.findViewById(R.id.evaluate).getVisibility());
        toPay.findViewById(R.id.pay).performClick();
        Intent pay = shadowOf(toPay).getNextStartedActivity();
        assertEquals(OrderToPayActivity.class.getName(), pay.getComponent().getClassName());
        Order order = Order.parseObject(pay.getStringExtra("order_detail"));
        assertEquals(1, order.getOid());
        assertEquals(70, order.getOrder_amount(), 0.001);
    }

    @Test
    public void cancellingAnUnpaidOrderUpdatesDetailAndList() {
        MyOrdersActivity a = myOrders();
        OrderDetailActivity d = tap(a, 2, OrderDetailActivity.class);
        loaded(d, 1);
        d.findViewById(R.id.cancel_order).performClick();
        // Cancelling needs the confirm dialog's positive button. The detail then shows the
        // cancelled status and hides cancel and pay.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已取消".equals(text(d.getWindow().getDecorView(), R.id.order_status)));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, d.findViewById(R.id.cancel_order).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.pay).getVisibility());
        // the list reloaded on MyOrderListChangeEvent
        waitFor(() -> "已取消".equals(text(a.getListView().getAdapter().getView(2, null, a.getListView()), R.id.order_status)));
    }

    @Test
    public void trackingShowsTheEntriesOfTheInvoiceNumber() {
        MyOrdersActivity a = myOrders();
        OrderDetailActivity d = tap(a, 1, OrderDetailActivity.class);
        loaded(d, 1);
        // The shipped order cannot be evaluated yet. Its tracking shows 3 entries with times as
        // yyyy-MM-dd dates and the empty view hidden.
        assertEquals(View.GONE, d.findViewById(R.id.evaluate).getVisibility());
        d.findViewById(R.id.tracking).performClick();
        ShippingDetailActivity s = start(ShippingDetailActivity.class, shadowOf(d).getNextStartedActivity());
        loaded(s, 3);
        View first = s.getListView().getAdapter().getView(0, null, s.getListView());
        assertEquals("快件已到达北京东城营业点，正在派送", text(first, R.id.shipping_desc));
        assertTrue(text(first, R.id.shipping_time).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals(View.GONE, s.findViewById(R.id.empty).getVisibility());

        // no entries for the number: the text of the parcel's state, else the server's message
        String[][] cases = {{"5", "已经签收啦，不要再为难我了~~"}, {"3", "都发货啦，物流暂未刷新，稍后再点我试试。"}, {"0", "暂无物流信息"}};
        for (String[] c : cases) {
            // The shipping JSON is built by hand with an invoice number that has no entries, and
            // each case starts a fresh screen with its own sp_status.
            Intent i = new Intent().putExtra("shipping", "{\"shipping_id\":2,\"invoice_no\":\"SF0\",\"sp_status\":" + c[0] + "}");
            ShippingDetailActivity none = start(ShippingDetailActivity.class, i);
            waitFor(() -> none.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
            assertEquals(c[1], text(none.getWindow().getDecorView(), R.id.empty));
        }
    }

    /**
     * EventBus from de.greenrobot finds public methods named onEvent by their parameter type. A
     * publish event is stored as itself and an order-list change as its status, so seen mixes both
     * kinds.
     */
    public static class Events {
        final List<Object> seen = new ArrayList<>();

        public void onEvent(PublishEvaluateEvent e) {
            seen.add(e);
        }

        public void onEvent(MyOrderListChangeEvent e) {
            seen.add(e.getOrderStatus());
        }
    }

    /** Evaluates the good in row 0 of the list with text and score; returns the editor. */
    private PublishEvaluateActivity evaluate(WaitEvaluateProductListActivity list) {
        // Fills in the text and a 4-star rating, confirms through the action_ok menu item, then
        // waits until the editor finishes.
        PublishEvaluateActivity p = tap(list, 0, PublishEvaluateActivity.class);
        ((EditText) p.findViewById(R.id.content)).setText("很好吃");
        ((RatingBar) p.findViewById(R.id.score)).setRating(4);
        p.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        waitFor(p::isFinishing);
        return p;
    }

    @Test
    public void waitEvaluateEvaluatesEachGoodAndClosesWhenNoneIsLeft() {
        Events events = new Events();
        // Unregistering in finally keeps a failed assertion from leaving this subscriber on the
        // shared default bus.
        EventBus.getDefault().register(events);
        try {
            WaitEvaluate2Activity w = fromMeTab(R.id.wait_evaluate, WaitEvaluate2Activity.class);
            loaded(w, 1);
            WaitEvaluateProductListActivity list = tap(w, 0, WaitEvaluateProductListActivity.class);
            loaded(list, 2);

            PublishEvaluateActivity p = evaluate(list);
            assertTrue(p.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
            Intent back = shadowOf(p).getResultIntent();
            assertEquals(3, back.getIntExtra("extra_goods_id", 0));
            // The result is handed to the list by hand. The list drops good 3 at once and stays
            // open, since one good is left.
            shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, back);
            assertEquals(1, list.getData().size());
            assertFalse(list.isFinishing());
            loaded(list, 1);

            // without a text, then the same good again: the server refuses, the editor stays open
            PublishEvaluateActivity again = start(PublishEvaluateActivity.class, p.getIntent());
            for (String[] c : new String[][]{{"", "缺乏必要参数: content"}, {"再评一次", "评论已存在，不能重复评论"}}) {
                ShadowToast.reset();
                ((EditText) again.findViewById(R.id.content)).setText(c[0]);
                again.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
                waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
                assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            }
            assertFalse(again.isFinishing());

            // Evaluating the last good closes the list with a toast.
            PublishEvaluateActivity last = evaluate(list);
            shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, shadowOf(last).getResultIntent());
            assertTrue(list.isFinishing());
            assertEquals("所有商品都评价过啦！", ShadowToast.getTextOfLatestToast());
            assertEquals(3, events.seen.size());
            // Three events arrive, and the third is order status 5, so it came from an order-list
            // change. The wait list then reloads to no rows and shows its empty view.
            assertEquals(5, events.seen.get(2));
            loaded(w, 0);
            assertEquals(View.VISIBLE, w.findViewById(R.id.empty).getVisibility());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
