/*
 * Shows a list of unpaid orders, turns each order's product JSON into a list of Car_bean, and
 * answers the adapter's cancel and pay callbacks with server requests. A list handed to addDate is
 * parsed by add_util when the view is created or when the fragment's hidden state changes;
 * add_util rebuilds order_payment so that it runs parallel to the order list given to the adapter.
 * Paying runs from pay_click's dialog through charge_xUtil, which posts the amount in cents and
 * starts the payment activity with the extracted charge. onActivityResult then passes the outcome
 * to showMsg. Tapping a row or a header opens the detail screen for that section.
 */
package com.example.lfy.yixian.fragment_order;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lfy.yixian.R;
import com.example.lfy.yixian.Variables;
import com.example.lfy.yixian.collocate.bean.Car_bean;
import com.example.lfy.yixian.collocate.bean.Order_Bean;
import com.example.lfy.yixian.collocate.pinnedheaderlistview.PinnedHeaderListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_Non_payment extends Fragment implements Order_Adapter.Callback{
    ListView order_View;
    Order_Adapter order_adapter;

    /**
     * Holds one inner list per order, at the same index as the order list last given to the
     * adapter, and is replaced as a whole on each add_util run.
     */
    List<List<Car_bean>> order_payment;  // 一个order 集合 中又  为多个car_bean集合
    /**
     * Stays null until addDate is called; a null value skips parsing in onCreateView.
     */
    List<Order_Bean> date=null;  // 一个order 是集合
    /**
     * Holds the list that was last rendered; onHiddenChanged compares it by reference, so only a
     * new list object triggers a reparse, not changes made inside the same list.
     */
    List<Order_Bean> old=null;

    /**
     * Links the startActivityForResult call in charge_xUtil to the matching branch in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PAYMENT = 31;
    /**
     * Holds the charge JSON cut from the last successful charge reply, set just before the payment
     * activity starts.
     */
    String charge;

    public Order_Non_payment() {
    }

    /**
     * Only stores the reference; rendering waits for onCreateView or the next onHiddenChanged.
     */
    public void addDate(List<Order_Bean> date){
        this.date=date;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.order_all,container,false);
        order_View=(ListView) view.findViewById(R.id.order_View);
        order_adapter =new Order_Adapter(this);
        // Marks the current list as rendered, so a later onHiddenChanged does not parse it again.
        old=date;
        order_View.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int section,
                                    int position, long id) {
                // Routes a row tap to the section handler with the row's section, so a row and its
                // header open the same order.
                onSectionClick(null, null, section, section);
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View itemView,
                                       int section, long id) {
                Intent intent = new Intent(getContext(), Order_Particular.class);
                Bundle bundle = new Bundle();
                // The same section index works in both orders and order_payment because add_util
                // builds both from one list in the same order.
                bundle.putSerializable("orders", order_adapter.orders.get(section));
                bundle.putSerializable("order", (Serializable) order_payment.get(section));
                intent.putExtras(bundle);

                getActivity().startActivity(intent);

            }
        });

        if (date != null){
            add_util(date);

        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A reference comparison, so a list passed again through addDate is not parsed again.
        if (date != old){
            add_util(date);
            old = date;
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * One bad order stops the whole run: a JSONException from any order leaves order_payment and
     * the adapter as they were, because the new list is assigned only after the loop finishes.
     */
    public void add_util(List<Order_Bean> order){
        try {
                List<List<Car_bean>> parsed = new ArrayList<>();

                for (int i = 0; i < order.size(); i++) {
                    String order_str = order.get(i).getProductStr();
                    JSONArray jsonArr = new JSONArray(order_str);

                    List<Car_bean> goods = new ArrayList<>();  // 这里是一个car list 里面包含开多个car bean

                    for (int j = 0; j < jsonArr.length(); j++) {
                        Car_bean ever = new Car_bean();

                        JSONObject order_one = jsonArr.getJSONObject(j);

                        // Keeps the Image value from the sixteenth character on; a value shorter
                        // than 15 characters throws StringIndexOutOfBoundsException.
                        String url =order_one.getString("Image").substring(15);

                        // URLEncoder also encodes slashes and turns spaces into plus signs, so "a
                        // b.jpg" is appended as "a+b.jpg".
                        ever.setImage("http://www.fresh-shop.example/images/titiles/" + URLEncoder.encode(url, "UTF-8"));
                        // getString throws JSONException for a missing key, so every key listed
                        // here must be present in each product object.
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
                        ever.setShelfState(order_one.getString("ShelfState"));
                        ever.setPromotion(order_one.getString("Promotion"));
                        // ProductCount arrives as a string and is parsed to an int; text that is
                        // not a number throws NumberFormatException.
                        ever.setCount(Integer.parseInt(order_one.getString("ProductCount")));

                        goods.add(ever);
                    }

                    parsed.add(goods);
                }

            order_payment = parsed;
            // A null order field means the adapter has no data yet: the first run attaches it to
            // the list view, and later runs clear it, refill it and notify.
            if (order_adapter.order != null){
                order_adapter.clean();
                order_adapter.addDate(order_payment,order);
                order_adapter.notifyDataSetChanged();
            }else {
                order_adapter.addDate(order_payment,order);
                order_View.setAdapter(order_adapter);

            }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
    }

    //****************************************CallBack方法实现***********************************//
    @Override
    public void cancel_click(String orderNo, String couponid) {
        // The list refresh runs at once, before the server replies, and this method does not
        // remove the order from the local lists.
        delete_order(orderNo,couponid);
        order_adapter.notifyDataSetChanged();
    }

    @Override
    public void pay_click(final String orderNo, final String PayPrice) {
        // 选择支付方式后请求charge
        new AlertDialog.Builder(getActivity())
                .setTitle("选择支付方式")
                .setSingleChoiceItems(new String[]{"支付宝", "微信"}, 0,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String pay ;
                                // Choice index 0 sends "alipay" and any other index sends "wx";
                                // choosing closes the dialog right away, as it has no confirm
                                // button.
                                if (which == 0){
                                    pay="alipay";
                                }else {
                                    pay="wx";
                                }
                                charge_xUtil(orderNo,pay,PayPrice);
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton("取消", null).show();
    }

    /**
     * Posts the order number, the coupon id and the customer ID of the first entry in
     * Variables.my; a success dialog appears only when Ret is "1", and any other reply shows
     * nothing.
     */
    private void delete_order(String orderno,String couponid) {
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("orderNo",orderno);
        params.addBodyParameter("userid", Variables.my.get(0).getCustomerID());
        params.addBodyParameter("CouponID",couponid);


        httpUtils.send(HttpRequest.HttpMethod.POST, Variables.http_delete_order, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String Ret=null;
                try {
                    // If the reply is not JSON, Ret stays null, and the "1".equals check below is
                    // false.
                    Ret=new JSONObject(responseInfo.result).getString("Ret");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("1".equals(Ret)){
                    new AlertDialog.Builder(getActivity())
                            .setMessage("删除订单成功！")
                            .setPositiveButton("确定", null)
                            .setNegativeButton("取消", null).show();

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getActivity(), "请检查网络",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void charge_xUtil(String orderno,String pay,String PayPrice){
        // Converts the price to cents and rounds to four decimals to clear double error: "1.1"
        // gives 110.00000000000001, which rounds to 110.0.
        double payprice=Double.parseDouble(PayPrice)*100;
        payprice=Math.round(payprice * 10000) / 10000.0;

        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("orderno",orderno);
        params.addBodyParameter("paytype",pay);
        // Joining a double to a string always adds a decimal point, so 110 cents is sent as
        // "110.0".
        params.addBodyParameter("amount",""+payprice);

        httpUtils.send(HttpRequest.HttpMethod.POST, Variables.hava_change, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                Log.d("返回的CHANGE======", responseInfo.result);
                String Ret=null;
                try {
                    Ret=new JSONObject(responseInfo.result).getString("Ret");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ("1".equals(Ret)){
                    // 把前后 无用的参数去掉 因为ping返回  当中就只有  两个花括号进行包围
                    String body = str.contains("{\"id\":") ? str.substring(str.indexOf("{\"id\":"),str.indexOf("}]}")) : null;
                    charge = body == null ? null : body+"}";

                    // charge is null only when the reply contains no "{"id":", and then an error
                    // dialog is shown instead.
                    if (charge == null) {
                        showMsg("请求出错", "请检查URL", "URL无法获取charge");
                        return;
                    }
                    Log.d("charge",charge);
                    Intent intent = new Intent();
                    String packageName =getActivity().getPackageName();
                    // The target activity is named from this app's package plus
                    // ".wxapi.WXPayEntryActivity", and the charge travels under a fixed extra key.
                    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);

                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                    // The payment outcome comes back through onActivityResult under
                    // REQUEST_CODE_PAYMENT.
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }else {
                    Log.d("请求错误","你看着办");
                }

    }


            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getActivity(), "请检查网络",Toast.LENGTH_SHORT).show();
            }
        });
    }

        //MARK: 显示支付请求的结果对话框
        public void showMsg(String title, String msg1, String msg2) {
            // Appends msg1 and msg2 on new lines only when they are non-null and non-empty, so
            // ("fail", "", "x") shows "fail\nx".
            String str = title;
            if (null !=msg1 && msg1.length() != 0) {
                str += "\n" + msg1;
            }
            if (null !=msg2 && msg2.length() != 0) {
                str += "\n" + msg2;
            }
            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity()).setMessage(str).setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Refreshes the list only after the user confirms the dialog.
                    order_adapter.notifyDataSetChanged();
                }
            });

            builder.create().show();
        }

        /**
         * onActivityResult 获得支付结果并显示。
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            //支付页面返回处理
            if (requestCode == REQUEST_CODE_PAYMENT) {
                // Only an OK result for the payment request shows a dialog; it reads pay_result,
                // error_msg and extra_msg from the returned extras, and other result codes show
                // nothing.
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getExtras().getString("pay_result");
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                    showMsg(result, errorMsg, extraMsg);
                }
            }
        }



    }
