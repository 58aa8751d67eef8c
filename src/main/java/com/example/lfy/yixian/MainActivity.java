/*
 * Main screen: it sends the cart and order buttons through a login check, and on creation posts to
 * the store-list endpoint to fill the shared store list before adding the home fragment. Login
 * state, the store list and the cart count live in static fields of Variables, which other screens
 * read and write, and the static badgeView lets code outside this activity update the cart badge.
 * The home fragment is added only after a non-empty store list arrives, so a failed or empty reply
 * leaves the main area without it.
 */
package com.example.lfy.yixian;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.lfy.yixian.collocate.BadgeView;
import com.example.lfy.yixian.collocate.UserInfo;
import com.example.lfy.yixian.collocate.bean.Point_bean;
import com.example.lfy.yixian.fragment_car.Order_Communication;
import com.example.lfy.yixian.fragment_home.FragmentOne;
import com.example.lfy.yixian.fragment_order.Order_Main;
import com.example.lfy.yixian.user_login.Login;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so other classes can set the cart count on it; each onCreate reassigns it, so it
     * points at the view of the most recently created instance.
     */
    public static BadgeView badgeView;
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        badgeView = (BadgeView) findViewById(R.id.main_badge);
        Button main_car = (Button) findViewById(R.id.main_car);
        Button main_order = (Button) findViewById(R.id.main_order);
        userInfo = new UserInfo(this);

        main_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(Order_Communication.class);
            }
        });
        main_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(Order_Main.class);
            }
        });
        point_xUtil();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, picking up cart changes made elsewhere through
        // Variables.count.
        badgeView.setBadgeCount(Variables.count);
    }

    /**
     * Opens cls only when Variables.my is set; otherwise a dialog asks whether to log in, and
     * confirming starts Login instead, so the user must tap again afterwards because the first
     * target is not kept.
     */
    private void open(Class<?> cls) {
        if (Variables.my == null) {
            Dialog dialog = new AlertDialog.Builder(MainActivity.this)
                    .setMessage("您还未登录，是否去登陆？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(MainActivity.this, Login.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", null).create();
            dialog.show();
        } else {
            Intent intent = new Intent(MainActivity.this, cls);
            startActivity(intent);
        }
    }

    private void point_xUtil() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Variables.http_point, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    JSONArray data = object.getJSONArray("Data");
                    String name = userInfo.getStringInfo("PARTNAME");
                    // A store whose name equals the saved PARTNAME is inserted at index 0 and the
                    // rest are appended in server order. Example: saved B and data A, B, C gives
                    // B, A, C; if two stores matched, the later one would end up first.
                    List<Point_bean> points = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject everyone = data.getJSONObject(i);
                        Point_bean ever = new Point_bean();
                        ever.setID(everyone.getString("ID"));
                        ever.setName(everyone.getString("Name"));
                        ever.setTime(everyone.getString("Time"));
                        ever.setDeliveryPrice(everyone.getString("DeliveryPrice"));
                        if (ever.getName().equals(name)) {
                            points.add(0, ever);
                        } else {
                            points.add(ever);
                        }
                    }
                    // No stores: Variables.point is left as it was and no fragment is added.
                    if (points.size() == 0) {
                        return;
                    }
                    // No match was moved to the front, so the server's first store becomes current
                    // and its name is saved for the next launch.
                    if (!points.get(0).getName().equals(name)) {
                        userInfo.setUserInfo("PARTNAME", points.get(0).getName());
                    }
                    // Set before the fragment is created, so the list is already in place once the
                    // fragment exists.
                    Variables.point = points;
                    // The reply can arrive after the activity starts finishing or has saved its
                    // state; the check skips the first case, and commitAllowingStateLoss avoids
                    // the exception a plain commit throws in the second.
                    if (!isFinishing()) {
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.main_fragment, new FragmentOne()).commitAllowingStateLoss();
                    }
                    badgeView.setBadgeCount(Variables.count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only a toast asking to check the network; Variables.point keeps its previous
                // value.
                Toast.makeText(MainActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
