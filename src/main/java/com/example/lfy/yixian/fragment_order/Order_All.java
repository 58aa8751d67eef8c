/*
 * Shows a list of orders. Order beans arrive through addDate, each bean's product JSON is parsed
 * into a goods list, and both lists are handed to an Order_Adapter. Parsing runs in onCreateView
 * if data was already set, and again on a hidden-state change whenever addDate has supplied a
 * different list object since the last parse. Tapping a header or any goods row opens
 * Order_Particular for that order. Pay and cancel taps are forwarded to the non_payment fragment
 * of the hosting Order_Main.
 */
package com.example.lfy.yixian.fragment_order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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

public class Order_All extends Fragment implements Order_Adapter.Callback{
    /**
     * Parsed goods lists, one per bean in date and in the same order.
     */
    List<List<Car_bean>> order_all;
    ListView order_View;
    /**
     * Latest list from addDate; old is the list last parsed, and the two are compared by reference
     * to detect new data.
     */
    List<Order_Bean> date=null;
    List<Order_Bean> old = null;
    Order_Adapter order_adapter;

     /**
      * Only stores the reference; parsing waits for onCreateView or the next onHiddenChanged.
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
        // Marks the current list as parsed, since it is parsed just below whenever it is non-null.
        old = date;
        order_View.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                // A goods-row tap is routed to the section handler with the section passed as the
                // id, so any row opens the same order detail as its header.
                onSectionClick(null,null,section,section);
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
                Intent intent = new Intent(getContext(),Order_Particular.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orders",order_adapter.orders.get(section));
                // order_all and the adapter's orders come from the same full pass, so one section
                // index picks both the order shown and its goods.
                bundle.putSerializable("order", (Serializable) order_all.get(section));
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                // The toast also appears on row taps, because those are routed here.
                Toast.makeText(getActivity(),"你好啊",Toast.LENGTH_SHORT).show();
            }
        });
        if(date!=null){
            add_util(date);
        }
        return view;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Compares references, not contents: a new list from addDate triggers a reparse, but
        // changes made inside the same list object do not.
        if(date!=old){
            add_util(date);
            old = date;
            order_adapter.notifyDataSetChanged();
        }
        super.onHiddenChanged(hidden);
    }

    // Parses each order's product JSON into a goods list and binds them to the adapter
    public void add_util(List<Order_Bean> date){
        try {
            // Results go into a fresh list and are published only after every order parses, so a
            // JSON error part way through leaves the previous goods and the adapter unchanged.
            List<List<Car_bean>> parsed = new ArrayList<>();
            for (int i = 0; i < date.size(); i++) {
                String order_str = date.get(i).getProductStr();
                // Each product string must be a JSON array of objects carrying every key read
                // below; getString throws JSONException on a missing key, which drops the whole
                // batch.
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
                    // ProductCount arrives as a string and must hold a decimal integer for
                    // Integer.parseInt.
                    ever.setCount(Integer.parseInt(order_one.getString("ProductCount")));
                    ever_all.add(ever);
                }
                parsed.add(ever_all);
            }
            order_all = parsed;
            // The adapter's goods list is null until it first gets data, and that is when the
            // adapter is attached to the list view. Later batches clear the old lists, swap in the
            // new ones and redraw.
            if(order_adapter.order!=null){
                order_adapter.clean();
                order_adapter.addDate(order_all,date);
                order_adapter.notifyDataSetChanged();
            }else {
                order_adapter.addDate(order_all, date);
                order_View.setAdapter(order_adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
    }
    /**
     * The hosting activity must be an Order_Main; its non_payment fragment handles the cancel, and
     * this list is then redrawn.
     */
    @Override
    public void cancel_click(String orderNo,String couponid) {
        ((Order_Main) getActivity()).non_payment.cancel_click(orderNo, couponid);
        order_adapter.notifyDataSetChanged();
    }
    /**
     * Payment is handed to the non_payment fragment of the hosting Order_Main in the same way.
     */
    @Override
    public void pay_click(String orderNo,String PayPrice) {
        ((Order_Main) getActivity()).non_payment.pay_click(orderNo, PayPrice);
    }
}
