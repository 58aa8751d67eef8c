/*
 * Loads every order of the first signed-in user from Variables.http_orders, splits them by
 * OrderType into four lists, and shows one fragment per list under four tabs. Tab taps can happen
 * before the reply arrives: until JSon sets added, select only records current and recolors the
 * tabs. JSon then adds all four fragments and hides every one except current. From then on,
 * switching tabs is a hide/show transaction between the old and the new index.
 */
package com.example.lfy.yixian.fragment_order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lfy.yixian.R;
import com.example.lfy.yixian.Variables;
import com.example.lfy.yixian.collocate.bean.Order_Bean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders host: four tabs switched by hide/show. The tabs are added only after their lists are
 * handed over, because they render in onCreateView.
 */
public class Order_Main extends AppCompatActivity {
    public Order_All all;
    public Order_Non_payment non_payment;
    public Order_No_delivery no_delivery;
    public Order_Already already;
    /**
     * Both arrays share indexes 0 to 3, so tabs[i] always selects fragments[i].
     */
    Fragment[] fragments;
    TextView[] tabs;
    int current = 0;
    /**
     * Guards the hide/show in select, which must not run on fragments that have not yet been added
     * to the manager.
     */
    boolean added = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_main);
        all = new Order_All();
        non_payment = new Order_Non_payment();
        no_delivery = new Order_No_delivery();
        already = new Order_Already();
        fragments = new Fragment[]{all, non_payment, no_delivery, already};
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_all), (TextView) findViewById(R.id.tab_payment),
                (TextView) findViewById(R.id.tab_delivery), (TextView) findViewById(R.id.tab_already)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
        mark();
        orders_xUtil();
    }

    private void select(int index) {
        // Tapping the tab that is already current changes nothing except the coloring.
        if (added && index != current) {
            getSupportFragmentManager().beginTransaction().hide(fragments[current]).show(fragments[index]).commit();
        }
        current = index;
        mark();
    }

    private void mark() {
        for (int i = 0; i < tabs.length; i++) {
            // The current tab is drawn white and the others black.
            tabs[i].setTextColor(i == current ? Color.WHITE : Color.BLACK);
        }
    }

    private void orders_xUtil() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Needs Variables.my to hold at least one user, because get(0) throws on an empty list.
        params.addBodyParameter("userid", Variables.my.get(0).getCustomerID());
        http.send(HttpRequest.HttpMethod.POST, Variables.http_orders, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                // On failure JSon never runs, so no fragment is added; the content area stays
                // empty and tab taps only recolor.
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("我是订单的json", responseInfo.result);
                JSon(responseInfo.result);
            }
        });
    }

    public void JSon(String str) {
        // Every parsed order goes into orders_all, and orders of type "0", "1" or "2" also go into
        // one sublist. Types 0, 2 and 5 give all 3, payment 1, paid 1, delivery 0; other types
        // appear only under all.
        List<Order_Bean> orders_all = new ArrayList<>();
        List<Order_Bean> payment = new ArrayList<>();
        List<Order_Bean> delivery = new ArrayList<>();
        List<Order_Bean> paid = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(str);
            if (json.getString("Ret").equals("1")) {
                JSONArray data = json.getJSONArray("Data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject every = data.getJSONObject(i);
                    Order_Bean bean = new Order_Bean();
                    bean.setOrderNO(every.getString("OrderNO"));
                    bean.setOrderPrice(every.getString("OrderPrice"));
                    bean.setPayedPrice(every.getString("PayedPrice"));
                    bean.setOrderType(every.getString("OrderType"));
                    bean.setCouponID(every.getString("CouponID"));
                    bean.setCreateTime(every.getString("CreateTime"));
                    bean.setSwiftNumber(every.getString("SwiftNumber"));
                    bean.setIsNextDay(every.getString("IsNextDay"));
                    bean.setProductID(every.getString("ProductID"));
                    bean.setProductStr(every.getString("ProductStr"));
                    // A bean is added only after all ten fields have been read, so a missing key
                    // drops that order and stops the loop, while earlier orders stay in the lists.
                    orders_all.add(bean);
                    if (bean.getOrderType().equals("0")) {
                        payment.add(bean);
                    } else if (bean.getOrderType().equals("1")) {
                        delivery.add(bean);
                    } else if (bean.getOrderType().equals("2")) {
                        paid.add(bean);
                    }
                }
            } else {
                // The lists stay empty, but the fragments are still added below, so every tab
                // shows an empty list.
                Toast.makeText(getApplicationContext(), "暂无订单", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The lists are handed over on every outcome, including a failed parse, so each fragment
        // always gets a list before it is shown.
        all.addDate(orders_all);
        non_payment.addDate(payment);
        no_delivery.addDate(delivery);
        already.addDate(paid);
        // One transaction adds all four fragments to order_content and hides all but current,
        // which keeps any tab the user chose while loading.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.order_content, fragments[i]);
            if (i != current) {
                transaction.hide(fragments[i]);
            }
        }
        // The reply can arrive after the activity has saved its state, and a plain commit() throws
        // in that case.
        transaction.commitAllowingStateLoss();
        added = true;
    }
}
