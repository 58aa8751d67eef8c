/*
 * Shows search results in a two-column grid, using Adapter_more with no headers. onCreate wires
 * the adapter listener, then search_xUtil posts the "class" extra as the search word, together
 * with the store id from point(), to Variables.http_search. On Ret "1", FragmentOne.goods turns
 * the data into Car_beans that replace the grid's contents. Tapping a cell opens GoodsDetails, and
 * the add button refreshes MainActivity's badge. NewSearch overrides point() to take the store
 * from its "point" extra.
 */
package com.example.lfy.yixian.fragment_home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.example.lfy.yixian.MainActivity;
import com.example.lfy.yixian.R;
import com.example.lfy.yixian.Variables;
import com.example.lfy.yixian.collocate.bean.Car_bean;
import com.example.lfy.yixian.fragment_classify.GoodsDetails;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods of the store matching the "class" extra, in the home page's grid.
 */
public class Search extends AppCompatActivity {
    RecyclerView recyclerView;
    Adapter_more adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The layout manager has to be set before setAdapter. Adapter_more reads it in
        // onAttachedToRecyclerView to install the span lookup that lets headers span the row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new Adapter_more();
        adapter.setOnItemClickListener(new Adapter_more.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Car_bean data) {
                Intent intent = new Intent(Search.this, GoodsDetails.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", data);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onClick(View v, int position) {
                // Adapter_more raises Variables.count before this callback runs, so the badge
                // shows the new total. MainActivity.badgeView must already be set.
                MainActivity.badgeView.setBadgeCount(Variables.count);
            }
        });
        recyclerView.setAdapter(adapter);
        search_xUtil(getIntent().getStringExtra("class"));
    }

    /**
     * The default store is the id of the first entry in Variables.point, which AllPoint moves to
     * the front when a store is picked.
     */
    protected String point() {
        return Variables.point.get(0).getID();
    }

    private void search_xUtil(String word) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("search", word);
        // point() is overridable, so a subclass such as NewSearch supplies the store here.
        params.addBodyParameter("point", point());
        httpUtils.send(HttpRequest.HttpMethod.POST, Variables.http_search, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (!object.getString("Ret").equals("1")) {
                        Toast.makeText(Search.this, "没有找到相关商品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray data = object.getJSONArray("Data");
                    // The UnsupportedEncodingException caught below can come from this conversion.
                    List<Car_bean> goods = FragmentOne.goods(data);
                    // clean() drops the old results without notifying, and addDatas then notifies
                    // once, so the grid holds only this search's goods.
                    adapter.clean();
                    adapter.addDatas(goods);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(Search.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
