/*
 * Runs two chained POST requests. TimeStamp fetches a timestamp from Variables.http_time, and only
 * on success does coupon_xUtil send it with the first signed-in user's CustomerID to
 * Variables.http_discount. A reply with Ret "1" becomes one text row per coupon. Any other Ret
 * shows a no-coupons toast, and a network failure at either step shows a check-network toast.
 */
package com.example.lfy.yixian.fragment_home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lfy.yixian.R;
import com.example.lfy.yixian.Variables;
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
 * The signed-in user's coupons usable now (server time, then the discount list).
 */
public class LiQuan extends AppCompatActivity {
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        list = (ListView) findViewById(R.id.list);
        TimeStamp();
    }

    /**
     * The raw response body is passed on unchanged as the timestamp parameter, without being
     * parsed.
     */
    private void TimeStamp() {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Variables.http_time, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                coupon_xUtil(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(LiQuan.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Needs Variables.my to hold at least one user, because get(0) throws on an empty list.
     */
    private void coupon_xUtil(String timestamp) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Variables.my.get(0).getCustomerID());
        params.addBodyParameter("timestamp", timestamp);
        http.send(HttpRequest.HttpMethod.POST, Variables.http_discount, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (!json.getString("Ret").equals("1")) {
                        Toast.makeText(LiQuan.this, "暂无可用优惠券", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray data = json.getJSONArray("Data");
                    List<String> rows = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject every = data.getJSONObject(i);
                        // Each row joins name, discount and spending threshold. For example, name
                        // "A", CouponPrice "5" and CouponMan "50" give "A  ￥5  满50元可用".
                        rows.add(every.getString("name") + "  ￥" + every.getString("CouponPrice")
                                + "  满" + every.getString("CouponMan") + "元可用");
                    }
                    list.setAdapter(new ArrayAdapter<>(LiQuan.this, android.R.layout.simple_list_item_1, rows));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(LiQuan.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
