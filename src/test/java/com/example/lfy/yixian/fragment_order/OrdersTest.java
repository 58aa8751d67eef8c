/*
 * Robolectric tests of the order screens, run against the shop server that ShopTest starts before
 * each test. openOrders drives the app the way a user does: it starts MainActivity, waits for the
 * store list, signs in user 1 and taps the orders button, then returns the Order_Main host once a
 * tab has its adapter. The helpers read rows of a laid-out ListView, switch tabs, catch the
 * start-for-result of WXPayEntryActivity, and fetch user 1's orders from the server over HTTP.
 * That last helper lets tests check what the app changed on the server, not only what the screen
 * shows.
 */
package com.example.lfy.yixian.fragment_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lfy.yixian.MainActivity;
import com.example.lfy.yixian.R;
import com.example.lfy.yixian.ShopTest;
import com.example.lfy.yixian.Variables;
import com.example.lfy.yixian.collocate.bean.Car_bean;
import com.example.lfy.yixian.collocate.bean.Order_Bean;
import com.example.lfy.yixian.collocate.pinnedheaderlistview.PinnedHeaderListView;
import com.example.lfy.yixian.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OrdersTest extends ShopTest {
    /**
     * UNPAID is the number of user 1's order that the tests expect in the 待付款 state. CHARGE is the
     * intent extra that holds the charge JSON handed to the payment screen.
     */
    static final String UNPAID = "20261201100000123456", CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    /** As the app opens it: MainActivity, signed in, the orders button; returns the host once its tabs are filled. */
    static Order_Main openOrders() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ShopTest resets Variables.point to null before each test, so this wait passes only once
        // this run's home page has loaded its stores, never on a value left over from an earlier
        // test.
        waitFor(() -> Variables.point != null);
        signIn("1", "张三");
        main.findViewById(R.id.main_order).performClick();
        final Order_Main host = next(main, Order_Main.class).get();
        // Only the already tab's list is awaited. The tests that follow read the all and
        // non_payment tabs straight away.
        waitFor(() -> host.already.order_View != null && host.already.order_View.getAdapter() != null);
        return host;
    }

    /** The row the list shows at that position, after a layout pass. */
    static View row(ListView list, int position) {
        // populateItems makes the shadow list lay out its children. Without it, getChildAt returns
        // null for rows that were never drawn. The position is a child index, so it matches the
        // adapter position only while the list shows from its first item.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void tab(Activity host, int id) {
        host.findViewById(id).performClick();
        // Idling the main looper runs work that the click posted, so the hidden state of the tabs
        // is current when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the payment stand-in is started for a result, and takes that start. */
    static IntentForResult payment(final Activity from) throws Exception {
        waitFor(() -> {
            // Peeking does not consume the start, so this passes only when the next queued
            // start-for-result is WXPayEntryActivity. Any other start queued ahead of it keeps the
            // condition false until waitFor fails.
            IntentForResult last = shadowOf(from).peekNextStartedActivityForResult();
            return last != null && last.intent.getComponent().getClassName().equals(WXPayEntryActivity.class.getName());
        });
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** The server's orders of user 1, over HTTP. */
    static String serverOrders() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Variables.http_orders).openConnection();
        // setDoOutput switches the connection from GET to POST, so the form body userid=1 can be
        // written.
        c.setDoOutput(true);
        c.getOutputStream().write("userid=1".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Each tab shows its orders, newest first, as a header then goods rows; the last row carries the footer. */
    @Test
    public void tabsShowOrdersInSections() throws Exception {
        Order_Main host = openOrders();
        ListView list = host.all.order_View;
        // Eight rows come from three orders, each a header followed by its goods rows. An order
        // with two goods fills rows 0 to 2, order 234567 with one goods fills rows 3 and 4, and
        // the unpaid order with two goods fills rows 5 to 7.
        assertEquals(8, list.getAdapter().getCount());
        View head = row(list, 3);
        assertEquals("2026-12-02 11:00:00", text(head, R.id.order_head_time));
        assertEquals("提货码:100002", text(head, R.id.order_orderNo));
        assertEquals(View.VISIBLE, head.findViewById(R.id.order_isNextDay).getVisibility());
        assertEquals("未提货", text(head, R.id.order_type));
        // Row 5 is the unpaid order's header. Unlike row 3, its next-day mark is hidden, so the
        // mark depends on the order.
        assertEquals(View.INVISIBLE, row(list, 5).findViewById(R.id.order_isNextDay).getVisibility());
        // Row 6 is the unpaid order's first goods row. The footer shows only on the last row of a
        // section, which here is row 7.
        assertEquals(View.GONE, row(list, 6).findViewById(R.id.order_goods_foot).getVisibility());
        View last = row(list, 7);
        assertEquals("全脂纯牛奶 早餐必备", text(last, R.id.select_order_name));
        assertEquals("x1", text(last, R.id.select_order_count));
        assertEquals(View.VISIBLE, last.findViewById(R.id.order_goods_foot).getVisibility());
        assertEquals("共2商品", text(last, R.id.order_goods_class));
        assertEquals("付款", text(last, R.id.once_again));
        assertEquals(View.VISIBLE, last.findViewById(R.id.delete_order).getVisibility());
        View paid = row(list, 2);
        assertEquals("27", text(paid, R.id.order_OrderPrice));
        assertEquals("22.0", text(paid, R.id.order_PayedPrice));
        assertEquals("再来一单", text(paid, R.id.once_again));
        assertEquals(View.GONE, paid.findViewById(R.id.delete_order).getVisibility());

        tab(host, R.id.tab_payment);
        assertTrue(host.all.isHidden());
        assertFalse(host.non_payment.isHidden());
        // Three rows in 待付款 are the unpaid order's header and its two goods rows.
        assertEquals(3, host.non_payment.order_View.getAdapter().getCount());
        assertEquals("待付款", text(row(host.non_payment.order_View, 0), R.id.order_type));
    }

    /** A tap on a header and one on a goods row open Order_Particular for that order. */
    @Test
    public void tapOpensParticular() throws Exception {
        Order_Main host = openOrders();
        ListView list = host.all.order_View;
        // Position 3 is a header, so this is a section tap. Position 6 below is a goods row, and
        // both kinds of tap must open the order they belong to.
        list.performItemClick(row(list, 3), 3, 3);
        Order_Particular one = next(host, Order_Particular.class).get();
        assertTrue(one.particular_info.getText().toString().startsWith("订单号：20261202110000234567\n下单时间：2026-12-02 11:00:00\n"));
        assertEquals(1, one.particular_list.getAdapter().getCount());
        list.performItemClick(row(list, 6), 6, 6);
        Order_Particular two = next(host, Order_Particular.class).get();
        assertTrue(two.particular_info.getText().toString().contains(UNPAID));
        assertTrue(two.particular_info.getText().toString().endsWith("状态：待付款"));
        assertEquals(2, two.particular_list.getAdapter().getCount());
    }

    /** A tab handed a new list opens the orders it shows until it renders the new one; a list with an order
     *  that doesn't parse is not shown, nor opened; a new list renders again on later switches. */
    @Test
    public void tapsOpenTheOrdersShown() throws Exception {
        Order_Main host = openOrders();
        Order_Bean broken = new Order_Bean();
        // ProductStr "[{}]" is one goods entry with no fields, which makes these orders the list
        // that cannot be shown.
        broken.setProductStr("[{}]");
        host.all.addDate(new ArrayList<>(Arrays.asList(broken, broken, broken)));
        host.already.addDate(new ArrayList<>(Collections.singletonList(broken)));
        // 待付款 is handed a copy of its own list: new data that does parse.
        host.non_payment.addDate(new ArrayList<>(host.non_payment.date));
        ListView list = host.all.order_View;
        // The all tab is never shown again during this loop, so each tap must still open order
        // 234567 from the rows it already draws.
        for (int tab : new int[]{R.id.tab_payment, R.id.tab_already}) {
            list.performItemClick(row(list, 3), 3, 3);
            Order_Particular one = next(host, Order_Particular.class).get();
            assertTrue(one.particular_info.getText().toString().startsWith("订单号：20261202110000234567\n"));
            assertEquals(1, one.particular_list.getAdapter().getCount());
            tab(host, tab);
        }
        // The already tab got the broken order but must still show and open the paid order with
        // two goods.
        host.already.order_View.performItemClick(row(host.already.order_View, 0), 0, 0);
        Order_Particular paid = next(host, Order_Particular.class).get();
        assertTrue(paid.particular_info.getText().toString().startsWith("订单号：20261203120000345678\n"));
        assertEquals(2, paid.particular_list.getAdapter().getCount());
        // The copy handed to 待付款 renders on a later switch, and its first row keeps the 待付款 state.
        assertEquals("待付款", text(row(host.non_payment.order_View, 0), R.id.order_type));
    }

    /** From 全部 (handed on to 待付款): 付款 asks the method and a charge, opens the payment stand-in, shows its answer; 取消 deletes on the server. */
    @Test
    public void payThenCancelUnpaidOrder() throws Exception {
        final Order_Main host = openOrders();
        // Row 7 is the unpaid order's last goods row, the one that carries the footer with the 付款
        // and delete buttons.
        View unpaid = row(host.all.order_View, 7);
        unpaid.findViewById(R.id.once_again).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the method dialog must lead to a charge on channel "wx".
        choose.getListView().performItemClick(null, 1, 1);
        IntentForResult pay = payment(host);
        String charge = pay.intent.getStringExtra(CHARGE);
        assertTrue(charge, charge.startsWith("{\"id\":\"ch_" + UNPAID) && charge.contains("\"channel\":\"wx\""));
        // The intent is played through WXPayEntryActivity, and its result code and data are handed
        // back to the host as Android would on finish.
        Activity payment = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).setup().get();
        shadowOf(host).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        final Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals("fail\n未接入支付\n订单未付款", text(answer.getWindow().getDecorView(), android.R.id.message));

        // The same row view is reused after the payment answer. The wait below looks for a newer
        // dialog than that answer.
        unpaid.findViewById(R.id.delete_order).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != answer);
        assertEquals("删除订单成功！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        String orders = serverOrders();
        // The order is gone from the server while order 234567 stays, so the delete removed only
        // the order it was asked to.
        assertFalse(orders.contains(UNPAID));
        assertTrue(orders.contains("20261202110000234567"));
    }

    /** 再来一单 on a paid order opens Order_Once_; its submit stores a new unpaid order and opens the payment stand-in. */
    @Test
    public void onceAgainSubmitsAndOpensPayment() throws Exception {
        Order_Main host = openOrders();
        tab(host, R.id.tab_already);
        // Row 2 of the already tab is the last goods row of its first order, the one whose footer
        // shows 再来一单.
        row(host.already.order_View, 2).findViewById(R.id.once_again).performClick();
        final Order_Once_ once = next(host, Order_Once_.class).get();
        // The submit button is awaited because the form must load before it is enabled.
        waitFor(() -> once.sure.isEnabled());
        assertEquals("27.0", once.order_all_price.getText().toString());
        once.findViewById(R.id.zhifubao).performClick();
        once.sure.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IntentForResult pay = payment(once);
        assertEquals(1, pay.requestCode);
        assertTrue(pay.intent.getStringExtra(CHARGE).startsWith("{\"id\":\"ch_" + once.orderno));
        // The stored order has OrderType 0, and its paid price of 24.8 differs from its order
        // price of 27.0.
        assertTrue(serverOrders().contains("{\"OrderNO\":\"" + once.orderno + "\",\"OrderPrice\":\"27.0\",\"PayedPrice\":\"24.8\","
                + "\"OrderType\":\"0\",\"CouponID\":\"\""));
    }

    /** The click listener: each section is its header then its rows, an empty section only a header. */
    @Test
    public void clickListenerMapsRowsToSections() {
        // A null context is enough here, since only counts and positions are used.
        Order_Adapter adapter = new Order_Adapter(null);
        List<List<Car_bean>> goods = new ArrayList<>();
        // Sections of 2, 0 and 1 goods flatten to six positions: S0, 0.0, 0.1, S1, S2, 2.0. The
        // empty section is a header alone.
        for (int n : new int[]{2, 0, 1}) goods.add(new ArrayList<>(Collections.nCopies(n, new Car_bean())));
        adapter.addDate(goods, Arrays.asList(new Order_Bean(), new Order_Bean(), new Order_Bean()));
        PinnedHeaderListView list = new PinnedHeaderListView(RuntimeEnvironment.getApplication(), null);
        list.setAdapter(adapter);
        final StringBuilder log = new StringBuilder();
        list.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                log.append(section).append('.').append(position);
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
                log.append('S').append(section);
            }
        });
        for (int i = 0; i < 6; i++) {
            log.append(' ').append(i).append(':');
            list.performItemClick(null, i, i);
        }
        assertEquals(" 0:S0 1:0.0 2:0.1 3:S1 4:S2 5:2.0", log.toString());
    }

    /** The tab split: types 0, 1, 2 go to their tabs in order, any other only to 全部; no orders or no server are told. */
    @Test
    public void hostSplitsOrdersByType() throws Exception {
        signIn("2", "李四");
        final Order_Main none = Robolectric.buildActivity(Order_Main.class).setup().get();
        // User 2 has no orders. added becomes true, a toast says so, and the tabs stay empty.
        waitFor(() -> none.added);
        assertEquals("暂无订单", ShadowToast.getTextOfLatestToast());
        assertTrue(none.all.date.isEmpty() && none.non_payment.date.isEmpty());

        // With the server stopped, the request fails. The host then shows the network toast and
        // added stays false.
        server.stop(0);
        signIn("1", "张三");
        Order_Main host = Robolectric.buildActivity(Order_Main.class).setup().get();
        waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.added);
        StringBuilder data = new StringBuilder();
        // Types 3, 2, 0, 1, 0 give n2 and n4 to 待付款 (type 0), n3 to no_delivery (type 1) and n1 to
        // already (type 2). n0, of type 3, appears only in all.
        String[] types = {"3", "2", "0", "1", "0"};
        for (int i = 0; i < types.length; i++) {
            data.append(i == 0 ? "" : ",").append("{\"OrderNO\":\"n").append(i).append("\",\"OrderPrice\":\"1\",\"PayedPrice\":\"1\",\"OrderType\":\"")
                    .append(types[i]).append("\",\"CouponID\":\"\",\"CreateTime\":\"2026-12-01T10:00:00\",\"SwiftNumber\":\"1\",")
                    .append("\"IsNextDay\":\"0\",\"ProductID\":\"\",\"ProductStr\":\"[]\"}");
        }
        // The reply is fed straight to JSon, so the split is tested without the network.
        host.JSon("{\"Ret\":\"1\",\"Data\":[" + data + "]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("n0 n1 n2 n3 n4", numbers(host.all.date));
        assertEquals("n2 n4", numbers(host.non_payment.date));
        assertEquals("n3", numbers(host.no_delivery.date));
        assertEquals("n1", numbers(host.already.date));
        // ProductStr "[]" gives no goods rows, so the five rows are five headers. Row 0 is n0,
        // whose header shows 全部订单.
        assertEquals(5, host.all.order_View.getAdapter().getCount());
        assertEquals("全部订单", text(row(host.all.order_View, 0), R.id.order_type));
    }

    static String numbers(List<Order_Bean> orders) {
        StringBuilder sb = new StringBuilder();
        // Numbers are joined by single spaces with none leading, and an empty list gives an empty
        // string.
        for (Order_Bean o : orders) sb.append(sb.length() == 0 ? "" : " ").append(o.getOrderNO());
        return sb.toString();
    }
}
