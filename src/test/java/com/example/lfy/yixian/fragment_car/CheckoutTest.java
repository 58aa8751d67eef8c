/*
 * Robolectric tests of the checkout screen Order_Communication, reached the way a user would.
 * openCheckout starts MainActivity, waits for stores and goods, signs in, puts three items in the
 * cart database and clicks the cart button. The helpers open, pick and pay share the fields sent
 * and screen. open clicks a checkout button and builds the activity it started for a result, pick
 * clicks a row there and hands that screen's result back, and pay inspects the payment start and
 * then looks the order up on the server. Each test then checks how totals, coupons, addresses, the
 * next-day box and submission change the screen.
 */
package com.example.lfy.yixian.fragment_car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lfy.yixian.MainActivity;
import com.example.lfy.yixian.R;
import com.example.lfy.yixian.ShopTest;
import com.example.lfy.yixian.Variables;
import com.example.lfy.yixian.collocate.bean.Car_bean;
import com.example.lfy.yixian.collocate.dbutil.DatabaseManager;
import com.example.lfy.yixian.fragment_home.Adapter_more;
import com.example.lfy.yixian.fragment_mine.discount.Coupon;
import com.example.lfy.yixian.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Checkout from MainActivity's cart button; cart: 纯牛奶 6.5 x2 and 红富士苹果 12.5 = 25.5, next day 2.5 off. */
public class CheckoutTest extends ShopTest {
    /**
     * The launched MainActivity; its cart button starts the checkout, and it is the context given
     * to DatabaseManager for reading and writing the cart.
     */
    MainActivity main;
    Order_Communication checkout;
    /**
     * The latest for-result start taken from the checkout; open and pay set it, and pick uses it
     * to route the result back.
     */
    ShadowActivity.IntentForResult sent;
    /**
     * The activity built from sent's intent, so it sees the extras the checkout put in it.
     */
    Activity screen;

    @Before
    public void openCheckout() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.recyclerview) != null);
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerview);
        // More than one goods row is required because hot.get(1) is read below.
        waitFor(() -> Variables.point != null && grid.getAdapter() != null && ((Adapter_more) grid.getAdapter()).getmList().size() > 1);
        // Signing in first makes the cart button open the checkout rather than the sign-in dialog
        // shown to a signed-out user.
        signIn("1", "张三");
        List<Car_bean> hot = ((Adapter_more) grid.getAdapter()).getmList();
        // Indices 0, 0, 1 store the first goods twice and the second once; Variables.count is
        // raised by hand each time, ending at 3, the value refusals expects to survive a failed
        // submit.
        for (int i : new int[]{0, 0, 1}) {  // as the grid's add button does
            new DatabaseManager(main).add(hot.get(i));
            Variables.count++;
        }
        main.findViewById(R.id.main_car).performClick();
        checkout = next(main, Order_Communication.class).get();
        // next consumed only the plain started-activity record; this removes the matching
        // for-result record from main's shadow as well.
        shadowOf(main).getNextStartedActivityForResult();  // the same start, as kept for results
        // Both buttons turn on only once the server has answered, so every test starts from a
        // fully loaded screen.
        waitFor(() -> checkout.findViewById(R.id.sure).isEnabled() && checkout.findViewById(R.id.order_coupon).isEnabled());
    }

    String text(int id) {
        return ((TextView) checkout.findViewById(id)).getText().toString();
    }

    /** Clicks the checkout's button and starts the screen it asked for, as Android would; returns its list once it has the rows. */
    ListView open(int button, Class<? extends Activity> type, final int rows) throws Exception {
        checkout.findViewById(button).performClick();
        sent = shadowOf(checkout).getNextStartedActivityForResult();
        // Fails early if the button started a different screen than the one the test meant.
        assertEquals(type.getName(), sent.intent.getComponent().getClassName());
        // Building the screen from sent.intent passes on the checkout's extras; the wait below
        // covers rows that arrive from the server.
        screen = Robolectric.buildActivity(type, sent.intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list);
        waitFor(() -> list.getCount() == rows);
        return list;
    }

    /** Picks a row of the open screen; it answers and the answer goes back to the checkout. */
    void pick(ListView list, int row) {
        // The row is passed as both position and id, with no view; the next assertion holds only
        // when the screen accepts the pick.
        list.performItemClick(null, row, row);
        assertTrue(screen.isFinishing());
        // Robolectric does not deliver results on its own, so the screen's result code and intent
        // are handed to the checkout's onActivityResult here.
        shadowOf(checkout).receiveResult(sent.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Waits for the payment screen, checks the charge it got, lets it answer; returns the order the server holds. */
    JSONObject pay(String amount) throws Exception {
        // The order number is read before paying because both the charge and the server lookup are
        // matched against it.
        String no = text(R.id.order_num);
        // The payment start follows a server reply, so the for-result queue is polled until it
        // appears.
        waitFor(() -> (sent = shadowOf(checkout).getNextStartedActivityForResult()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), sent.intent.getComponent().getClassName());
        // The amount is the payable total times 100 written as a double, e.g. 25.5 gives "2550.0".
        assertEquals("{\"id\":\"ch_" + no + "\",\"order_no\":\"" + no + "\",\"channel\":\"wx\",\"amount\":\"" + amount + "\"}",
                sent.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        screen = Robolectric.buildActivity(WXPayEntryActivity.class, sent.intent).setup().get();
        // The payment screen finishes during setup, so its result is ready to hand back at once.
        assertTrue(screen.isFinishing());
        shadowOf(checkout).receiveResult(sent.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // setDoOutput makes the request a POST whose body carries the user id that openCheckout
        // signed in.
        HttpURLConnection c = (HttpURLConnection) new URL(Variables.http_orders).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("userid=1".getBytes("UTF-8"));
        JSONArray orders = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONArray("Data");
        for (int i = 0; i < orders.length(); i++) {
            // Orders are matched by OrderNO; if none matches, the AssertionError below fails the
            // test.
            if (orders.getJSONObject(i).getString("OrderNO").equals(no)) return orders.getJSONObject(i);
        }
        throw new AssertionError("order " + no + " not on the server");
    }

    /** The cart, total, user, store, order number; submit enabled once goods_pa answered; coupon count from the server;
     *  goods the server no longer has are told and keep submit off. */
    @Test
    public void showsCartTotalsAndCoupons() throws Exception {
        ListView goods = (ListView) checkout.findViewById(R.id.order_listview);
        // The two copies of the first goods share one row with a count of 2, so the total is 6.5 ×
        // 2 + 12.5 = 25.5.
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("x2", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.select_order_count)).getText().toString());
        assertEquals("25.5", text(R.id.all_price));
        assertEquals("张三", text(R.id.user_name));
        assertEquals("一号店", text(R.id.order_address));
        assertEquals("08:00-22:00", text(R.id.address_time));
        assertTrue(text(R.id.order_num).matches("\\d{20}"));
        assertEquals("优惠券:3张", text(R.id.discount_price));
        // A copy of the first cart row with ProductID changed to "999" is saved as an extra row,
        // so a fresh checkout asks about goods the server no longer has.
        Car_bean gone = new DatabaseManager(main).selectall().get(0);
        gone.setProductID("999");
        new DatabaseManager(main).add(gone);
        // Built without an intent, this checkout works only from the cart database it reads.
        Order_Communication again = Robolectric.buildActivity(Order_Communication.class).setup().get();
        waitFor(() -> "商品信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.findViewById(R.id.sure).isEnabled());
    }

    /** A coupon whose minimum the money meets is taken off the total; 不使用优惠券 puts it back. */
    @Test
    public void couponFollowsTheChoice() throws Exception {
        ListView coupons = open(R.id.order_coupon, Coupon.class, 4);
        // The money extra is the cart total before any discount.
        assertEquals(25.5, sent.intent.getDoubleExtra("money", 0), 0);
        // Row 1 is coupon "1", worth 5: 25.5 − 5 = 20.5.
        pick(coupons, 1);
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("couponId"));
        assertEquals("5", text(R.id.dis_all_coupen));
        assertEquals("20.5", text(R.id.all_price));
        // Row 0 means no coupon; its price "0" restores the total to 25.5.
        pick(open(R.id.order_coupon, Coupon.class, 4), 0);
        assertEquals("0", shadowOf(screen).getResultIntent().getStringExtra("couponPrice"));
        assertEquals("0", text(R.id.dis_all_coupen));
        assertEquals("25.5", text(R.id.all_price));
    }

    /** Pickup and the user's two addresses; delivery adds the store's price and shows the address, pickup takes it off. */
    @Test
    public void addressFollowsTheChoice() throws Exception {
        // Three rows: store pickup first, then the user's two addresses.
        ListView addresses = open(R.id.select_address, Select_Address.class, 3);
        assertEquals("到店自提: 一号店", addresses.getItemAtPosition(0));
        // Delivery to row 1 adds the store's price of 5: 25.5 + 5 = 30.5; the phone number takes
        // the place of the opening hours.
        pick(addresses, 1);
        assertEquals("送货上门", text(R.id.Type1));
        assertEquals("北京市朝阳区建国路1号", text(R.id.order_address));
        assertEquals("13800000001", text(R.id.address_time));
        assertEquals("5", text(R.id.dis_all_money));
        assertEquals("30.5", text(R.id.all_price));
        // Going back to pickup removes the 5 and restores the store name and hours.
        pick(open(R.id.select_address, Select_Address.class, 3), 0);
        assertEquals("自提点提货", text(R.id.Type1));
        assertEquals("一号店", text(R.id.order_address));
        assertEquals("08:00-22:00", text(R.id.address_time));
        assertEquals("0", text(R.id.dis_all_money));
        assertEquals("25.5", text(R.id.all_price));
    }

    /** Checking next day takes the promotion difference off; unchecking puts it back. */
    @Test
    public void nextDayCheckbox() {
        CheckBox tomorrow = (CheckBox) checkout.findViewById(R.id.order_tomorrow);
        // Checking takes 2.5 off: 25.5 − 2.5 = 23.0.
        tomorrow.performClick();
        assertEquals("2.5", text(R.id.dis_next_day));
        assertEquals("23.0", text(R.id.all_price));
        tomorrow.performClick();
        assertEquals("0", text(R.id.dis_next_day));
        assertEquals("25.5", text(R.id.all_price));
    }

    /** The next-day dialog, declined; the order stored, submit kept off, the cart emptied, the charge paid through the
     *  stand-in, its answer shown. */
    @Test
    public void submitStoresOrderAndShowsPayAnswer() throws Exception {
        // A pay method must be chosen first; refusals shows what happens without one.
        checkout.findViewById(R.id.weixin).performClick();
        // With next day unchecked, submit first asks about next day in a dialog; its negative
        // button sends the order as it is.
        checkout.findViewById(R.id.sure).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("选择次日提可以更优惠哦！", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // "2550.0" is 25.5 × 100, so the order goes without the next-day discount.
        JSONObject order = pay("2550.0");
        assertEquals("0", order.getString("OrderType"));
        assertEquals("25.5", order.getString("PayedPrice"));
        assertEquals("0", order.getString("IsNextDay"));
        // The two product IDs are joined with a comma, and the product string keeps the count of 2
        // for "104".
        assertEquals("104,101", order.getString("ProductID"));
        assertTrue(order.getString("ProductStr").matches(".*\\{\"ProductID\":\"104\",[^}]*,\"ProductCount\":2}.*"));
        // A stored order empties the cart and resets Variables.count from 3 to 0.
        assertTrue(new DatabaseManager(main).selectall().isEmpty());
        assertEquals(0, Variables.count);
        assertFalse(checkout.findViewById(R.id.sure).isEnabled());
        Dialog answer = ShadowDialog.getLatestDialog();
        // The payment answer is a second dialog, distinct from the next-day one.
        assertTrue(answer != ask && answer.isShowing());
        String msg = ((TextView) answer.findViewById(android.R.id.message)).getText().toString();
        assertTrue(msg, msg.startsWith("fail") && msg.contains("未接入支付") && msg.contains("订单未付款"));
    }

    /** Next day, coupon and delivery together in the total; next day taken in the dialog is paid and stored. */
    @Test
    public void nextDayCouponAndDeliveryTogether() throws Exception {
        checkout.findViewById(R.id.order_tomorrow).performClick();
        // With next day checked the total is 23.0; coupon row 3 takes 3.0 more off, giving 20.0.
        pick(open(R.id.order_coupon, Coupon.class, 4), 3);
        assertEquals("20.0", text(R.id.all_price));
        // Delivery adds 5: 20.0 + 5 = 25.0; unchecking next day then adds its 2.5 back, giving
        // 27.5.
        pick(open(R.id.select_address, Select_Address.class, 3), 1);
        assertEquals("25.0", text(R.id.all_price));
        checkout.findViewById(R.id.order_tomorrow).performClick();
        assertEquals("27.5", text(R.id.all_price));
        checkout.findViewById(R.id.weixin).performClick();
        // Unchecked again, submit asks; the positive button on the next line takes next day, so
        // the payable total drops back to 25.0 and the charge is "2500.0".
        checkout.findViewById(R.id.sure).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject order = pay("2500.0");
        assertEquals("25.0", order.getString("PayedPrice"));
        assertEquals("1", order.getString("IsNextDay"));
        assertEquals("3", order.getString("CouponID"));
    }

    /** Refusals: no pay method, a coupon whose minimum is not met, a failed submit that keeps the cart. */
    @Test
    public void refusals() throws Exception {
        // Without a pay method the click only toasts; no dialog appears and nothing is sent.
        checkout.findViewById(R.id.sure).performClick();
        assertEquals("选择付款方式", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        ListView coupons = open(R.id.order_coupon, Coupon.class, 4);
        // Row 2's minimum is not met by the 25.5 passed in, so the coupon screen toasts and stays
        // open instead of finishing.
        coupons.performItemClick(null, 2, 2);
        assertEquals("未满足使用条件", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Removing the root context makes every later request to the server fail.
        server.removeContext("/");
        // Checking next day first skips the dialog, so submit goes straight to the failing
        // request.
        checkout.findViewById(R.id.order_tomorrow).performClick();
        checkout.findViewById(R.id.weixin).performClick();
        checkout.findViewById(R.id.sure).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("提交失败"));
        // After the failure, submit turns back on and the two cart rows and the count of 3 are
        // kept.
        assertTrue(checkout.findViewById(R.id.sure).isEnabled());
        assertEquals(2, new DatabaseManager(main).selectall().size());
        assertEquals(3, Variables.count);
    }
}
