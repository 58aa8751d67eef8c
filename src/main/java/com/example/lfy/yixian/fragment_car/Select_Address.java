/*
 * Lets the user pick where an order goes and returns the choice to the screen that started it. The
 * list opens with a self-pickup entry for the current store, then the logged-in user's saved
 * addresses are requested and appended when the reply arrives. Tapping any row sends back that
 * row's Address_bean under the address extra with RESULT_OK and closes the screen.
 */
package com.example.lfy.yixian.fragment_car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lfy.yixian.R;
import com.example.lfy.yixian.Variables;
import com.example.lfy.yixian.collocate.bean.Address_bean;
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

public class Select_Address extends AppCompatActivity {
    ListView list;
    /**
     * Parallel to adapter: each label added to the adapter has its bean added here at the same
     * index, so a clicked position maps straight to its bean.
     */
    List<Address_bean> addresses = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        list = (ListView) findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // 第一项：到店自提，Id 为空
        Address_bean self = new Address_bean();
        self.setId("");
        // Requires Variables.point to hold at least one store; index 0 is the current one.
        self.setAddress(Variables.point.get(0).getName());
        addresses.add(self);
        adapter.add("到店自提: " + self.getAddress());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Address_bean is Serializable, which lets it go into the Intent as an extra.
                intent.putExtra("address", addresses.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        address_xUtil();
    }

    private void address_xUtil() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Requires a logged-in user: Variables.my must hold at least one element.
        params.addBodyParameter("userid", Variables.my.get(0).getCustomerID());
        http.send(HttpRequest.HttpMethod.POST, Variables.http_address, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("我是地址的json", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Only a Ret of 1 adds rows; any other value leaves just the self-pickup
                    // entry.
                    if (json.getString("Ret").equals("1")) {
                        JSONArray data = json.getJSONArray("Data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject every = data.getJSONObject(i);
                            Address_bean bean = new Address_bean();
                            // getString throws if a key is missing, which ends the loop; addresses
                            // added before that point stay in the list.
                            bean.setId(every.getString("id"));
                            bean.setName(every.getString("Name"));
                            bean.setPhone(every.getString("Phone"));
                            bean.setDistrict(every.getString("District"));
                            bean.setAddress(every.getString("Address"));
                            addresses.add(bean);
                            // ArrayAdapter.add notifies the list by default, so each address
                            // appears as it is added; district and address run together without a
                            // space.
                            adapter.add(bean.getName() + " " + bean.getPhone() + " " + bean.getDistrict() + bean.getAddress());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
