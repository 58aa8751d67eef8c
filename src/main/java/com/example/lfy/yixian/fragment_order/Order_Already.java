/*
 * Shows a list of orders. Order beans given through addDate have their product JSON parsed into
 * goods lists, and both lists are fed to an Order_Adapter. Data set before the view exists is
 * parsed in onCreateView; a different list object set later is parsed on the next hidden-state
 * change. Tapping a header or a goods row opens Order_Particular with that order and its goods.
 * The pay and cancel callbacks here are empty, so footer taps only do what the adapter itself
 * does.
 */
package com.example.lfy.yixian.fragment_order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.lfy.yixian.R;
import com.example.lfy.yixian.collocate.bean.Car_bean;
import com.example.lfy.yixian.collocate.bean.Order_Bean;
import com.example.lfy.yixian.collocate.pinnedheaderlistview.PinnedHeaderListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_Already extends Fragment implements Order_Adapter.Callback{

    /**
     * Goods lists parsed from date, one per order and in the same order, so one section index
     * selects both.
     */
    List<List<Car_bean>> order_already;
    ListView order_View;
    List<Order_Bean> date=null;
    /**
     * The list last parsed; onHiddenChanged reparses only when date is a different object.
     */
    List<Order_Bean> old = null;

    Order_Adapter order_adapter;
    /**
     * Stores the reference only; no parsing or redraw happens here.
     */
    public void addDate(List<Order_Bean> date){
        this.date = date;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_all,container,false);
        order_View = (ListView) view.findViewById(R.id.order_View);
        order_adapter = new Order_Adapter(this);
        // The current list counts as parsed because it is parsed just below whenever it is
        // present.
        old=date;
        order_View.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                // Row taps open the same detail as header taps, with the section passed as the id.
                onSectionClick(null,null,section,section);
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
                Intent intent = new Intent(getContext(),Order_Particular.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orders",order_adapter.orders.get(section));
                // order_already and the adapter's orders come from the same full pass, so the same
                // section selects the order shown and its goods.
                bundle.putSerializable("order", (Serializable) order_already.get(section));
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        if(date!=null){
            add_util(date);
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reference comparison, so changes inside the same list object do not trigger a reparse.
        // No extra redraw is needed here, because add_util redraws whenever the adapter already
        // has data.
        if(date!=old){
            add_util(date);
            old = date;
        }
        super.onHiddenChanged(hidden);
    }

    // Parses each order's product JSON into a goods list and binds them to the adapter
    public void add_util(List<Order_Bean> date){
        try {
            // Built in a fresh list and published only after all orders parse, so a JSON failure
            // keeps the previous goods and adapter contents.
            List<List<Car_bean>> parsed = new ArrayList<>();
            for (int i = 0; i < date.size(); i++) {
                String order_str = date.get(i).getProductStr();
                // Logs each raw product string at debug level before parsing.
                Log.d("我是订单json",order_str);
                // Needs a JSON array of objects carrying every key read below; a missing key
                // throws JSONException and the whole batch is dropped.
                JSONArray jsonArr = new JSONArray(order_str);
                List<Car_bean> ever_all =new ArrayList<>();
                for (int j=0; j<jsonArr.length(); j++) {
                    Car_bean ever = new Car_bean();
                    JSONObject order_one = jsonArr.getJSONObject(j);
                    // Drops the first 15 characters of the image path, URL-encodes the rest and
                    // appends it to a fixed image base address; the path must be at least that
                    // long.
                    String url = order_one.getString("Image").substring(15);
                    ever.setImage("http://www.freshmart.example/images/titiles/" + URLEncoder.encode(url, "UTF-8"));
                    ever.setProductID(order_one.getString("ProductID"));
                    ever.setPrice(order_one.getString("Price"));
                    ever.setMarketPrice(order_one.getString("MarketPrice"));
                    ever.setPromotionPrice(order_one.getString("PromotionPrice"));
                    ever.setGetIntegral(order_one.getString("GetIntegral"));
                    ever.setCost(order_one.getString("Cost"));
                    ever.setName(order_one.getString("Name"));
                    ever.setTitle(order_one.getString("Title"));
                    ever.setPlace(order_one.getString("Place"));
                    ever.setType1(order_one.getString("Type1"));
                    ever.setType2(order_one.getString("Type2"));
                    ever.setType3(order_one.getString("Type3"));
                    ever.setStandard(order_one.getString("Standard"));
                    ever.setCollectType(order_one.getString("CollectType"));
                    ever.setContent(order_one.getString("Content"));
                    ever.setCreateTime(order_one.getString("CreateTime"));
                    ever.setShowTime(order_one.getString("ShowTime"));
                    ever.setEndTime(order_one.getString("EndTime"));
                    ever.setOrderCount(order_one.getString("OrderCount"));
                    ever.setPoint(order_one.getString("point"));
                    ever.setPromotion(order_one.getString("Promotion"));
                    // ProductCount must be a decimal integer string for Integer.parseInt.
                    ever.setCount(Integer.parseInt(order_one.getString("ProductCount")));
                    ever_all.add(ever);
                }
                parsed.add(ever_all);
            }
            order_already = parsed;
            // A null goods list means the adapter has no data yet, so it is attached to the list
            // view once. Later batches clear the old lists, take the new ones and redraw.
            if(order_adapter.order!=null){
                order_adapter.clean();
                order_adapter.addDate(order_already,date);
                order_adapter.notifyDataSetChanged();
            }else {
                order_adapter.addDate(order_already, date);
                order_View.setAdapter(order_adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

    }
    /**
     * Empty, so a cancel tap in this list only causes the adapter's own redraw.
     */
    @Override
    public void cancel_click(String orderNo,String couponid) {

    }
    /**
     * Empty, so the pay button in this list has no effect.
     */
    @Override
    public void pay_click(String orderNo,String PayPrice) {

    }
}
