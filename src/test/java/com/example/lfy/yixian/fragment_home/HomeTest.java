package com.example.lfy.yixian.fragment_home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.example.lfy.yixian.MainActivity;
import com.example.lfy.yixian.R;
import com.example.lfy.yixian.ShopTest;
import com.example.lfy.yixian.Variables;
import com.example.lfy.yixian.collocate.bean.Car_bean;
import com.example.lfy.yixian.collocate.bean.Point_bean;
import com.example.lfy.yixian.collocate.dbutil.DatabaseManager;
import com.example.lfy.yixian.fragment_classify.GoodsDetails;
import com.example.lfy.yixian.fragment_home.qr_codescan.Code_MainActivity;
import com.example.lfy.yixian.user_login.Login;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import shop.ShopServer;

public class HomeTest extends ShopTest {
    ActivityController<MainActivity> controller;
    MainActivity main;

    /** Starts the app and waits until the home page has filled. */
    Adapter_more home() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitFor(() -> list(main) != null && list(main).getAdapter() != null);
        return (Adapter_more) list(main).getAdapter();
    }

    static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerview);
    }

    /** The row at the given adapter position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type).get();
    }

    /** A finished pull: the spinner shows and the listener the page set on the layout fires; waits until it stops. */
    void pull() throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_widget);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, swipe, "mListener")).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    void tile(int id) {
        View header = ((Adapter_more) list(main).getAdapter()).getHeaderView().get(0);
        header.findViewById(id).performClick();
    }

    static String dialogText() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    static String slide(Adapter_more adapter) {
        return ((SliderLayout) adapter.getHeaderView().get(0).findViewById(R.id.slider)).getCurrentSlider().getUrl();
    }

    /** Pull-to-refresh asks the four again and rebuilds the page without doubling it. */
    @Test
    public void pullToRefreshReloads() throws Exception {
        Adapter_more adapter = home();
        View activities = adapter.getHeaderView().get(1);
        pull();
        assertEquals(2, adapter.getHeaderView().size());
        assertNotSame(activities, adapter.getHeaderView().get(1));
        assertEquals(5, adapter.getmList().size());
        assertEquals("全脂纯牛奶 早餐必备", text(row(list(main), 2), R.id.goods_title));
    }

    /** With the server down the page stays and the spinner stops; the next pull works again,
     *  and a store without photos gets point "1"'s instead (its empty goods still fill the page). */
    @Test
    public void refreshRules() throws Exception {
        Adapter_more adapter = home();
        int port = server.getAddress().getPort();
        server.stop(0);
        pull();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(5, adapter.getmList().size());
        server = ShopServer.start(port);
        Point_bean bare = new Point_bean();
        bare.setID("3");
        Variables.point.add(0, bare);
        pull();
        assertEquals(0, adapter.getmList().size());
        assertTrue(slide(adapter).matches(".*slide[123].*"));
        assertEquals(2, adapter.getHeaderView().size());
    }

    /** A photo reply that is one slide and one activity photo. */
    static final String ONE_PHOTO = "{\"Ret\":\"1\",\"Data\":[{\"id\":\"1\",\"name\":\"水果\",\"url\":\"\",\"num\":\"4\","
            + "\"point\":\"1\",\"explain\":\"首页轮显\",\"img\":\"/images/index/slide1.jpg\"}]}";

    /** From here on the server answers photo requests with reply[0] (status 500 when null) once hold opens; counts them. */
    AtomicInteger photoReplies(final String[] reply, final CountDownLatch hold) {
        final AtomicInteger asked = new AtomicInteger();
        server.createContext("/photo", ex -> {
            asked.incrementAndGet();
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = reply[0] == null ? new byte[0] : reply[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(reply[0] == null ? 500 : 200, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        return asked;
    }

    /** A failed photo request stops the spinner; a slot that neither the store nor point "1" serves is asked
     *  once each and stops it too; an activity row of fewer than four photos hides the tiles it lacks. */
    @Test
    public void photoRepliesThatCannotFillThePage() throws Exception {
        Adapter_more adapter = home();
        String[] reply = {null};
        AtomicInteger asked = photoReplies(reply, new CountDownLatch(0));
        pull();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        reply[0] = "{\"Ret\":\"0\",\"Data\":[]}";
        asked.set(0);
        Collections.swap(Variables.point, 0, 1);
        pull();
        waitFor(() -> asked.get() == 4);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, asked.get());
        reply[0] = ONE_PHOTO;
        pull();
        View activities = adapter.getHeaderView().get(1);
        assertEquals(View.VISIBLE, activities.findViewById(R.id.conduct_one).getVisibility());
        assertEquals(View.INVISIBLE, activities.findViewById(R.id.conduct_four).getVisibility());
    }

    /** The replies of a pull that come after the user has left are dropped. */
    @Test
    public void repliesAfterLeavingAreDropped() throws Exception {
        home();
        FragmentOne page = (FragmentOne) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        CountDownLatch hold = new CountDownLatch(1);
        photoReplies(new String[]{ONE_PHOTO}, hold);
        page.onRefresh();
        controller.pause().stop().destroy();
        hold.countDown();
        waitFor(() -> page.count == 4);
    }

    /** The store name opens AllPoint; picking 二号店 reloads home for store 2. */
    @Test
    public void storeChangeReloadsForTheChosenStore() throws Exception {
        Adapter_more adapter = home();
        main.findViewById(R.id.shop_name1).performClick();
        controller.pause().stop();
        AllPoint points = next(main, AllPoint.class).get();
        ListView stores = (ListView) points.findViewById(R.id.list);
        assertEquals("二号店", stores.getItemAtPosition(1));
        stores.performItemClick(null, 1, 1);
        assertTrue(points.isFinishing());
        controller.restart().resume();
        waitFor(() -> adapter.getmList().get(0).getName().equals("进口车厘子"));
        assertEquals(3, adapter.getmList().size());
        assertEquals("二号店", ((TextView) main.findViewById(R.id.shop_name)).getText().toString());
        assertTrue(slide(adapter).matches(".*slide[45].*"));
    }

    /** Search icon, a word, then Search lists the chosen store's matching goods. */
    @Test
    public void searchListsMatchingGoodsOfTheStore() throws Exception {
        home();
        main.findViewById(R.id.search).performClick();
        Search_edit edit = next(main, Search_edit.class).get();
        ((TextView) edit.findViewById(R.id.search_word)).setText("水果");
        edit.findViewById(R.id.search_go).performClick();
        Search search = next(edit, Search.class).get();
        Adapter_more found = (Adapter_more) list(search).getAdapter();
        waitFor(() -> found.getmList().size() > 0);
        assertEquals(2, found.getmList().size()); // 车厘子 is store 2's
        assertEquals("山东红富士苹果 脆甜多汁", text(row(list(search), 0), R.id.goods_title));
        assertEquals("新人特惠香蕉", found.getmList().get(1).getName());
    }

    /** An empty or blank word is refused; an activity-row tap searches the photo's name. */
    @Test
    public void searchWordRules() throws Exception {
        home();
        Search_edit edit = Robolectric.buildActivity(Search_edit.class).setup().get();
        edit.findViewById(R.id.search_go).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.search_word)).setText("   ");
        edit.findViewById(R.id.search_go).performClick();
        assertNull(shadowOf(edit).getNextStartedActivity());
        ((Adapter_more) list(main).getAdapter()).getHeaderView().get(1).findViewById(R.id.conduct_two).performClick();
        assertEquals("蔬菜", next(main, Search.class).get().getIntent().getStringExtra("class"));
    }

    /** A user without orders opens NewSearch with store 2's new-user goods. */
    @Test
    public void newUserTileListsNewUserGoods() throws Exception {
        signIn("2", "李四");
        home();
        tile(R.id.Image_two);
        NewSearch search = opened(main, NewSearch.class);
        assertEquals("新用户", search.getIntent().getStringExtra("class"));
        Adapter_more found = (Adapter_more) list(search).getAdapter();
        waitFor(() -> found.getmList().size() > 0);
        assertEquals(1, found.getmList().size());
        assertEquals("新用户专享一元鸡蛋", text(row(list(search), 0), R.id.goods_title));
    }

    /** Two tiles are not open yet, signed out asks to sign in, a user with orders gets 活动未开启. */
    @Test
    public void tileRules() throws Exception {
        home();
        tile(R.id.Image_one);
        assertEquals("拼团尚未开通", ShadowToast.getTextOfLatestToast());
        tile(R.id.Image_four);
        assertEquals("积分商城尚未开通", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.Image_two, R.id.Image_three}) {
            tile(id);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            opened(main, Login.class);
        }
        signIn("1", "张三");
        Dialog signIn = ShadowDialog.getLatestDialog();
        tile(R.id.Image_two);
        waitFor(() -> ShadowDialog.getLatestDialog() != signIn);
        assertEquals("活动未开启", dialogText());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Signed in, the coupon tile opens LiQuan listing the user's usable coupons. */
    @Test
    public void couponTileListsUsableCoupons() throws Exception {
        signIn("1", "张三");
        home();
        tile(R.id.Image_three);
        LiQuan coupons = opened(main, LiQuan.class);
        ListView rows = (ListView) coupons.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(3, rows.getCount()); // one expired, one used
        assertEquals("优惠券  ￥5  满20元可用", rows.getItemAtPosition(0));
    }

    /** Tapping goods opens GoodsDetails showing them. */
    @Test
    public void goodsTapShowsDetails() throws Exception {
        home();
        row(list(main), 3).performClick();
        GoodsDetails details = next(main, GoodsDetails.class).get();
        View v = details.getWindow().getDecorView();
        assertEquals("山东红富士苹果 脆甜多汁", text(v, R.id.details_title));
        assertEquals("￥12.5", text(v, R.id.details_price));
        assertEquals("规格:500g", text(v, R.id.details_standard));
        assertEquals("产地:山东烟台", text(v, R.id.details_place));
    }

    /** The add button puts goods in the cart, once per row and Count +1 again, and the badge shows it. */
    @Test
    public void addButtonFillsCartAndBadge() throws Exception {
        home();
        row(list(main), 2).findViewById(R.id.goods_add).performClick();
        row(list(main), 2).findViewById(R.id.goods_add).performClick();
        row(list(main), 3).findViewById(R.id.goods_add).performClick();
        List<Car_bean> cart = new DatabaseManager(main).selectall();
        assertEquals(2, cart.size());
        assertEquals("104", cart.get(0).getProductID());
        assertEquals(2, cart.get(0).getCount());
        assertEquals(1, cart.get(1).getCount());
        assertEquals(3, Variables.count);
        assertEquals("3", MainActivity.badgeView.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.badgeView.getVisibility());
    }

    /** Login signs in and closes. */
    @Test
    public void loginSignsInAndCloses() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.login_phone)).setText("13800000002");
        ((TextView) login.findViewById(R.id.login_password)).setText("654321");
        login.findViewById(R.id.login_go).performClick();
        waitFor(login::isFinishing);
        assertEquals("2", Variables.my.get(0).getCustomerID());
        assertEquals("李四", Variables.my.get(0).getCustomerName());
    }

    /** An empty field is refused; a wrong password shows the server's refusal and stays. */
    @Test
    public void loginRefusals() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.login_phone)).setText("13800000001");
        login.findViewById(R.id.login_go).performClick();
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.login_password)).setText("654321");
        login.findViewById(R.id.login_go).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Variables.my);
        assertFalse(login.isFinishing());
    }

    /** The scan icon opens the scanner, whose preview starts once its surface exists; a frame without a code is passed over, a QR frame is decoded and shown. */
    @Test
    public void scanShowsDecodedText() throws Exception {
        home();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.sao_code).performClick();
        Code_MainActivity scan = next(main, Code_MainActivity.class).get();
        Camera camera = (Camera) field(Code_MainActivity.class, scan, "camera");
        assertFalse(shadowOf(camera).isPreviewing());
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.code_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());
        TextView result = (TextView) scan.findViewById(R.id.code_result);
        String hint = result.getText().toString();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("yixian:goods:104", BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height];
        Arrays.fill(frame, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(hint, result.getText().toString());
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                if (code.get(x, y)) frame[y * size.width + x] = 0;
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals("yixian:goods:104", result.getText().toString());
    }
}
