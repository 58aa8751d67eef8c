/*
 * Reads the phone and password fields, refuses a blank one with a toast, and otherwise POSTs both
 * as form body parameters to Variables.http_login through xUtils HttpUtils. The reply is parsed as
 * JSON. A Ret of "1" turns each Data entry into a User_bean, replaces the shared static
 * Variables.my with that list and finishes the screen. Any other Ret toasts the server's Msg, and
 * a failed request toasts a network hint.
 */
package com.example.lfy.yixian.user_login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lfy.yixian.R;
import com.example.lfy.yixian.Variables;
import com.example.lfy.yixian.collocate.bean.User_bean;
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
 * Sign in with phone and password; sets Variables.my and closes.
 */
public class Login extends AppCompatActivity {
    EditText login_phone;
    EditText login_password;
    Button login_go;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        login_phone = (EditText) findViewById(R.id.login_phone);
        login_password = (EditText) findViewById(R.id.login_password);
        login_go = (Button) findViewById(R.id.login_go);
        login_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a field holding only spaces counts as empty, so "   " is refused
                // the same as "".
                String phone = login_phone.getText().toString().trim();
                String password = login_password.getText().toString().trim();
                // Returning here sends no request, so the refusal toast appears at once, without
                // any network round trip.
                if (phone.equals("") || password.equals("")) {
                    Toast.makeText(Login.this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                login_xUtil(phone, password);
            }
        });
    }

    private void login_xUtil(String phone, String password) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", password);
        // The send is asynchronous: the click handler returns at once, and the result arrives only
        // through onSuccess or onFailure below.
        httpUtils.send(HttpRequest.HttpMethod.POST, Variables.http_login, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Ret is compared as a string, so only exactly "1" counts as success.
                    if (object.getString("Ret").equals("1")) {
                        JSONArray data = object.getJSONArray("Data");
                        // A fresh list replaces Variables.my rather than adding to it; an empty
                        // Data array still counts as success and leaves an empty list.
                        List<User_bean> users = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject everyone = data.getJSONObject(i);
                            User_bean user = new User_bean();
                            // A missing CustomerID or CustomerName throws JSONException, which
                            // skips the assignment and finish, so the screen stays open with no
                            // user set.
                            user.setCustomerID(everyone.getString("CustomerID"));
                            user.setCustomerName(everyone.getString("CustomerName"));
                            users.add(user);
                        }
                        Variables.my = users;
                        Toast.makeText(Login.this, "登录成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(Login.this, object.getString("Msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed: no toast is shown and the screen stays
                    // open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Any transport or HTTP error lands here; Variables.my is left untouched.
                Toast.makeText(Login.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
