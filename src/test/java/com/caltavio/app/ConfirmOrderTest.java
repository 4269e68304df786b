/*
 * Drives checkout end to end: from the cart tab to the confirm screen, through picking, adding,
 * editing, deleting and validating addresses, coupons, gift cards and points, to submitting and
 * paying. Every change that reprices the order disables submit and shows 加载中... until pricing
 * returns with 提交订单; priced() checks that round trip. The expected amounts come from the server's
 * data for users demo and wang: carts, addresses, warehouses and balances. Adding a path to
 * server.failing makes that call fail until the set is cleared. checkout stores the cart fragment
 * in cart so a later test can see the cart empty after an order.
 */
package com.caltavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavio.app.model.Order;
import com.caltavio.app.ui.ConfirmOrderActivity;
import com.caltavio.app.ui.EditAddressActivity;
import com.caltavio.app.ui.HomeActivity;
import com.caltavio.app.ui.OrderToPayActivity;
import com.caltavio.app.ui.PickAddressActivity;
import com.caltavio.app.ui.ShareToMyFriendActivity;
import com.caltavio.app.ui.SuccessfulPaymentActivity;
import com.caltavio.app.ui._ShoppingCartFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;



public class ConfirmOrderTest extends AppTestCase {

    /**
     * Set by checkout and read after submitting to see the cart emptied; stays null until checkout
     * runs.
     */
    private _ShoppingCartFragment cart;

    /** Logs in, opens the cart tab and checks out, as a user does; waits for the first pricing. */
    private ConfirmOrderActivity checkout(String user, String password) {
        login(user, password);
        HomeActivity home = startApp();
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(2).performClick();
        idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last cart fragment found among those attached.
            if (f instanceof _ShoppingCartFragment) cart = (_ShoppingCartFragment) f;
        }
        // Waits for the cart to load before checking out.
        waitFor(() -> !cart.isEmpty());
        home.findViewById(R.id.shopping_cart_check).performClick();
        ConfirmOrderActivity a = next(home, ConfirmOrderActivity.class);
        // The submit label returns to 提交订单 only when the first pricing is done, so callers start
        // from a priced order.
        waitFor(() -> text(a, R.id.submit).equals("提交订单"));
        return a;
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent, checks its screen and starts it; with nothing started the
        // intent is null and the test fails.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return start(type, i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** A row of a list, bound as shown. */
    private static View row(Activity a, int listId, int position) {
        ListView l = a.findViewById(listId);
        // Binds a new view for the row; clicking it runs the listeners the adapter set while
        // binding.
        return l.getAdapter().getView(position, null, l);
    }

    /** Waits for the pricing that a change started. */
    private static void priced(ConfirmOrderActivity a) {
        // Must be called right after the change: if pricing had already come back, submit would be
        // enabled again and this check would fail.
        assertFalse(a.findViewById(R.id.submit).isEnabled());
        waitFor(() -> text(a, R.id.submit).equals("提交订单"));
    }

    private PickAddressActivity pickAddress(ConfirmOrderActivity a, int rows) {
        click(a, R.id.show_address);
        PickAddressActivity p = next(a, PickAddressActivity.class);
        // Waits until the picker's list holds the expected number of addresses.
        waitFor(() -> p.getData().size() == rows);
        return p;
    }

    private static void chooseRegion(EditAddressActivity e, String... names) {
        e.findViewById(R.id.region).performClick();
        idle();
        // The region field opens a dialog fragment tagged address_picker with province, city and
        // district lists.
        View picker = ((DialogFragment) e.getSupportFragmentManager().findFragmentByTag("address_picker")).getView();
        int[] lists = {R.id.province, R.id.city, R.id.district};
        // Lists are filled in order: picking a province fills the cities, a city fills the
        // districts, so names must be given province first.
        for (int i = 0; i < 3; i++) {
            ListView l = picker.findViewById(lists[i]);
            int k = 0;
            while (!names[i].equals(l.getAdapter().getItem(k))) k++;
            // The item is clicked by position with no view, which is enough for the list's click
            // listener.
            l.performItemClick(null, k, k);
        }
        idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest dialog showing, progress dialogs aside. */
    private static android.app.AlertDialog dialog() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog exists, when it is no longer showing or when it is a
        // progress dialog, so waiting on it waits for a real message.
        return d instanceof android.app.ProgressDialog || d == null || !d.isShowing() ? null : d;
    }

    @Test
    public void productsAndAmountsRepricedOnEveryChange() {
        ConfirmOrderActivity a = checkout("demo", "123456");
        // The two products and the "second at half price" row of the first.
        assertEquals(3, a.getData().size());
        // 2 x 39.9 + 49, less 19.95 (second at half price) and 10 (over 99), free shipping in Beijing.
        assertEquals("98元", text(a, R.id.money));
        assertEquals("0元", text(a, R.id.shipping_fee));
        // what is left to pay stands beside "应付："
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.money).getParent();
        // The label is read as the sibling just before the money view in the same parent.
        assertEquals("应付：", ((TextView) bar.getChildAt(bar.indexOfChild(a.findViewById(R.id.money)) - 1)).getText().toString());
        // Dropping the coupon with none in use still reprices, so the label changes at once to
        // 加载中....
        click(a, R.id.unuse_coupon);
        assertEquals("加载中...", text(a, R.id.submit));
        priced(a);
        assertTrue(a.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void cachedDefaultAddressThenPickAnother() {
        ConfirmOrderActivity a = checkout("demo", "123456");
        // The default address is shown straight away from what is stored, before any fetch.
        assertEquals("北京 北京 东城区\n示例路1号", text(a, R.id.address));
        PickAddressActivity p = pickAddress(a, 3);
        // the address in use is marked
        assertEquals(View.VISIBLE, row(p, android.R.id.list, 0).findViewById(R.id.current).getVisibility());
        assertEquals(View.GONE, row(p, android.R.id.list, 2).findViewById(R.id.current).getVisibility());
        // Picking row 2 finishes the picker and puts the Shanghai address on the confirm screen,
        // which reprices.
        p.getListView().performItemClick(null, 2, 2);
        assertTrue(p.isFinishing());
        assertEquals("上海 上海 浦东新区\n示例大道100号", text(a, R.id.address));
        priced(a);
        // Shanghai's warehouse ships free only from 99.
        assertEquals("12元", text(a, R.id.shipping_fee));
    }

    @Test
    public void editAndDeleteAnAddress() {
        ConfirmOrderActivity a = checkout("demo", "123456");
        PickAddressActivity p = pickAddress(a, 3);
        row(p, android.R.id.list, 0).findViewById(R.id.edit).performClick();
        EditAddressActivity e = next(p, EditAddressActivity.class);
        // The edit form opens filled with the row's region.
        assertEquals("北京 北京 东城区", text(e, R.id.region_detail));
        type(e, R.id.address, "新路2号");
        click(e, R.id.sure);
        waitFor(() -> e.isFinishing());
        assertEquals("修改成功", toast());
        // The new street shows on the confirm screen and in the picker's first row.
        waitFor(() -> text(a, R.id.address).endsWith("新路2号"));
        waitFor(() -> p.getData().get(0).getAddress().equals("新路2号"));

        row(p, android.R.id.list, 2).findViewById(R.id.edit).performClick();
        EditAddressActivity d = next(p, EditAddressActivity.class);
        d.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_delete));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> d.isFinishing());
        assertEquals("删除成功", toast());
        // After deleting, the picker holds two addresses instead of three.
        waitFor(() -> p.getData().size() == 2);
    }

    @Test
    public void addressValidations() {
        ConfirmOrderActivity a = checkout("demo", "123456");
        PickAddressActivity p = pickAddress(a, 3);
        click(p, R.id.add_address);
        EditAddressActivity e = next(p, EditAddressActivity.class);
        // Each step fills one more field; the first field still wrong gets the error.
        Object[][] steps = {{0, "", R.id.consignee, "请输入收件人姓名"}, {R.id.consignee, "王五", R.id.mobile, "请输入手机号"},
                {R.id.mobile, "12345", R.id.region_detail, "请选择区域"}, {R.id.region, "", R.id.address, "请输入详细地址"},
                {R.id.address, "示例路3号", R.id.mobile, "请输入正确的手机号"}};
        for (Object[] s : steps) {
            // The region has no text field to type in, so it is set through the picker.
            if ((int) s[0] == R.id.region) chooseRegion(e, "广东", "深圳", "南山区");
            else if ((int) s[0] != 0) type(e, (int) s[0], (String) s[1]);
            click(e, R.id.sure);
            // String.valueOf turns a missing error into "null", so a missing error fails the
            // comparison with the text rather than throwing.
            assertEquals(s[3], String.valueOf(((TextView) e.findViewById((int) s[2])).getError()));
        }
        assertEquals("广东 深圳 南山区", text(e, R.id.region_detail));
        // The last step still has an invalid phone, so the form stays open.
        assertFalse(e.isFinishing());
    }

    @Test
    public void noAddressThenAddOneWhoseWarehouseIsShortOfStock() {
        ConfirmOrderActivity a = checkout("wang", "111111");
        // wang has no address: a toast shows and submit stays disabled.
        assertEquals("没有收货地址!", toast());
        assertFalse(a.findViewById(R.id.submit).isEnabled());
        click(a, R.id.show_address);
        // With no address, the address row opens the edit form directly instead of the picker.
        EditAddressActivity e = next(a, EditAddressActivity.class);
        type(e, R.id.consignee, "老王");
        type(e, R.id.mobile, "13700000000");
        type(e, R.id.address, "示例路9号");
        chooseRegion(e, "上海", "上海", "浦东新区");
        click(e, R.id.sure);
        waitFor(() -> e.isFinishing());
        // The new address is shown in full once saved, followed by a pricing with Shanghai's fee.
        waitFor(() -> text(a, R.id.address).equals("上海 上海 浦东新区\n示例路9号"));
        // priced again with the fetched address: Shanghai's warehouse
        waitFor(() -> text(a, R.id.shipping_fee).equals("12元"));
        PickAddressActivity p = pickAddress(a, 1);
        // Choosing that single address from the picker reprices, and this time a dialog reports
        // the mango short of stock and submit stays disabled.
        p.getListView().performItemClick(null, 0, 0);
        waitFor(() -> dialog() != null);
        assertEquals("您购买的 芒果 在当前的收货地址中库存不足!", shadowOf(dialog()).getMessage().toString());
        assertFalse(a.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void cityWithoutWarehouseCannotShip() {
        ConfirmOrderActivity a = checkout("demo", "123456");
        // Row 1 of demo's addresses is in a city with no warehouse.
        pickAddress(a, 3).getListView().performItemClick(null, 1, 1);
        waitFor(() -> dialog() != null);
        assertEquals("抱歉!您当前收货地址暂时无法发货.", shadowOf(dialog()).getMessage().toString());
        assertFalse(a.findViewById(R.id.submit).isEnabled());
        // The dialog's positive button opens the picker again.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PickAddressActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void couponsPickDropActivateAndAnUnknownCode() {
        ConfirmOrderActivity a = checkout("demo", "123456");
        click(a, R.id.use_coupon);
        ListView coupons = a.findViewById(R.id.coupon_list);
        // Waits for the coupon list and for the pricing that opening it began, before counting
        // usable coupons.
        waitFor(() -> coupons.getAdapter() != null && a.findViewById(R.id.submit).isEnabled());
        int usable = coupons.getAdapter().getCount();
        // Row 0 is 满50减10: 98.85 − 10 = 88.85, shown as 88元.
        row(a, R.id.coupon_list, 0).performClick();
        assertEquals("满50减10", text(a, R.id.coupon_message));
        priced(a);
        assertEquals("10元", text(a, R.id.favorable_coupon));
        assertEquals("88元", text(a, R.id.money));
        click(a, R.id.unuse_coupon);
        priced(a);
        assertEquals("0元", text(a, R.id.favorable_coupon));
        click(a, R.id.use_coupon);
        type(a, R.id.exchange_coupon_content, "NOSUCHCODE");
        click(a, R.id.exchange_coupon);
        // An unknown code is refused with a toast; a valid one adds one coupon to the list.
        waitFor(() -> "优惠券不存在哦，再仔细瞧瞧～！".equals(toast()));
        type(a, R.id.exchange_coupon_content, "COUPON10");
        click(a, R.id.exchange_coupon);
        waitFor(() -> coupons.getAdapter().getCount() == usable + 1);
    }

    @Test
    public void giftCardsTickActivateAndDrop() {
        ConfirmOrderActivity a = checkout("demo", "123456");
        click(a, R.id.use_giftcard);
        ListView cards = a.findViewById(R.id.giftcard_list);
        // demo has one gift card; the wait also covers the pricing started by opening the panel.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1 && a.findViewById(R.id.submit).isEnabled());
        row(a, R.id.giftcard_list, 0).performClick();
        priced(a);
        // The card takes 50: 98.85 − 50 = 48.85, shown as 48元.
        assertEquals("50元", text(a, R.id.favorable_cart));
        assertEquals("48元", text(a, R.id.money));
        type(a, R.id.exchange_giftcard_content, "GIFT100");
        click(a, R.id.exchange_giftcard);
        // Activating GIFT100 adds a second card.
        waitFor(() -> cards.getAdapter().getCount() == 2);
        click(a, R.id.unuse_card);
        priced(a);
        assertEquals("0元", text(a, R.id.favorable_cart));
        // Dropping the cards restores the full 98元.
        assertEquals("98元", text(a, R.id.money));
    }

    @Test
    public void redeemPoints() {
        ConfirmOrderActivity a = checkout("demo", "123456");
        // 1250 points are worth 12元: 100 points per yuan, 12.5 shown in whole yuan.
        waitFor(() -> text(a, R.id.my_credit).equals("可用积分1250,可抵12元"));
        click(a, R.id.use_credit);
        // Opening points shows the exchange panel and starts a pricing.
        assertEquals(View.VISIBLE, a.findViewById(R.id.show_exchange_credit).getVisibility());
        priced(a);
        type(a, R.id.credit_content, "1000");
        click(a, R.id.exchange_credit);
        priced(a);
        assertEquals("10元", text(a, R.id.favorable_credit));
        // 1000 points give 10元: 98.85 − 10 = 88.85, shown as 88元.
        assertEquals("88元", text(a, R.id.money));
        assertEquals("可用积分1250,已兑换10元", text(a, R.id.my_credit));
    }

    @Test
    public void pointRedemptionChecks() {
        // wang: 3000 points, a cart of one mango (45 plus shipping).
        ConfirmOrderActivity a = checkout("wang", "111111");
        click(a, R.id.use_credit);
        waitFor(() -> text(a, R.id.submit).equals("提交订单"));
        TextView input = a.findViewById(R.id.credit_content);
        // The exchange button stays disabled until an amount is typed.
        assertFalse(a.findViewById(R.id.exchange_credit).isEnabled());
        // Each pair is an amount and the error set on the input: 150 is not a multiple of 100, and
        // 3100 is over wang's 3000 points.
        String[][] refused = {{"150", "积分必须为100的倍数"}, {"3100", "超出积分限制"}};
        for (String[] r : refused) {
            input.setText(r[0]);
            click(a, R.id.exchange_credit);
            assertEquals(r[1], String.valueOf(input.getError()));
        }
        input.setText("3000");
        click(a, R.id.exchange_credit);
        // The points asked for exceed the 50% cap, so only part is redeemed; the rest is returned,
        // as the toast says, and the panel shows 27元.
        assertEquals("已自动帮您兑换总订单金额50%的积分,剩余积分已返还", toast());
        waitFor(() -> text(a, R.id.submit).equals("提交订单"));
        assertEquals("可用积分3000,已兑换27元", text(a, R.id.my_credit));
    }

    @Test
    public void submitRefusedThenPlacedEmptiesTheCart() {
        ConfirmOrderActivity a = checkout("demo", "123456");
        // The submit call fails first: submit is enabled again and the toast shows the error.
        server.failing.add("/Order/UserSubmitOrder");
        click(a, R.id.submit);
        waitFor(() -> a.findViewById(R.id.submit).isEnabled());
        assertEquals("未知错误", toast());
        server.failing.clear();
        click(a, R.id.submit);
        // Once the call works, the screen finishes and hands the order to the pay screen with
        // extra_from set.
        waitFor(() -> a.isFinishing());
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderToPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("from_confirm_order", pay.getStringExtra("extra_from"));
        // The order carries the exact 98.85 that the money field rounds to 98元.
        assertEquals(98.85, Order.parseObject(pay.getStringExtra("order_detail")).getOrder_amount(), 0.001);
        // Placing the order empties the cart fragment kept by checkout.
        waitFor(() -> cart.isEmpty());
    }

    @Test
    public void payingIsAnsweredUnpaid() {
        ConfirmOrderActivity a = checkout("demo", "123456");
        click(a, R.id.submit);
        waitFor(() -> a.isFinishing());
        OrderToPayActivity p = next(a, OrderToPayActivity.class);
        assertEquals("98.85元", text(p, R.id.order_amount));
        // After choosing a channel and paying, the status text is empty until an answer arrives.
        click(p, R.id.channel_wx);
        click(p, R.id.pay);
        waitFor(() -> text(p, R.id.pay_status).length() > 0);
        assertEquals("支付未完成，订单尚未付款", text(p, R.id.pay_status));
    }

    @Test
    public void orderPaidInFullByGiftCardSharesForCoupon() {
        ConfirmOrderActivity a = checkout("demo", "123456");
        click(a, R.id.use_giftcard);
        // GIFT500 is activated and its row, position 1 after the existing card, is ticked so that
        // it covers the whole order.
        type(a, R.id.exchange_giftcard_content, "GIFT500");
        click(a, R.id.exchange_giftcard);
        ListView cards = a.findViewById(R.id.giftcard_list);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2
                && a.findViewById(R.id.submit).isEnabled());
        row(a, R.id.giftcard_list, 1).performClick();
        priced(a);
        // Nothing is left to pay, so submitting skips the pay screen and goes to
        // SuccessfulPaymentActivity.
        assertEquals("0元", text(a, R.id.money));
        click(a, R.id.submit);
        waitFor(() -> a.isFinishing());
        SuccessfulPaymentActivity s = next(a, SuccessfulPaymentActivity.class);
        String sn = text(s, R.id.order_sn);
        assertTrue(sn.startsWith("20"));
        // The final amount is still the order total, 98.85.
        assertEquals("98.85元", text(s, R.id.final_amount));
        click(s, R.id.share);
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals(ShareToMyFriendActivity.class.getName(), share.getComponent().getClassName());
        // Sharing passes the order number on to the share screen.
        assertEquals(sn, share.getStringExtra("extra_share_osn"));
    }
}
