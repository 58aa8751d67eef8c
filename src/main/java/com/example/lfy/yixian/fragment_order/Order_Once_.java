/*
 * Order confirmation screen for one order: it takes an Order_Bean and a list of Car_bean items
 * from the launching Intent, lists the items, and lets the user pick a payment channel, a coupon,
 * a delivery address and next-day pickup before submitting. onCreate builds the views and
 * listeners, then asks the server for a timestamp whose response drives the coupon query; the
 * coupon row and submit button stay disabled until that query succeeds. Each handler recomputes
 * the shown total as item sum, minus next-day saving when checked, minus CouponPrice, plus
 * DeliveryPrice, rounded to four decimals. Submitting posts the order, clears the local cart
 * table, requests a payment charge and starts the payment activity, whose result is shown in a
 * dialog that closes the screen.
 */
package com.example.lfy.yixian.fragment_order;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lfy.yixian.R;
import com.example.lfy.yixian.Variables;
import com.example.lfy.yixian.collocate.bean.Address_bean;
import com.example.lfy.yixian.collocate.bean.Car_bean;
import com.example.lfy.yixian.collocate.bean.Coupon_bean;
import com.example.lfy.yixian.collocate.bean.Order_Bean;
import com.example.lfy.yixian.collocate.dbutil.DatabaseManager;
import com.example.lfy.yixian.fragment_car.Order_adapter;
import com.example.lfy.yixian.fragment_car.Select_Address;
import com.example.lfy.yixian.fragment_mine.discount.Coupon;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_Once_ extends AppCompatActivity {
    TextView use_youhuiquan;
    TextView discount_price;
    ListView listView;
    TextView user_name, address_time;
    TextView order_num, order_time, order_address;
    TextView Type2, Type4;
    CheckBox order_tomorrow;
    RadioButton weixin, zhifubao;
    EditText CustomerSay;
    TextView order_all_price;
    ImageView return_all;
    /**
     * Request code for the payment activity started in charge_xUtil; onActivityResult reads
     * pay_result, error_msg and extra_msg only for this code.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    Button sure;
    /**
     * Stays null until one of the two payment radio buttons is clicked; the submit handler refuses
     * to send the order while it is null, and charge_xUtil sends it as paytype.
     */
    String pay = null;
    /**
     * Sent as isNextDay; "1" means the next-day discount applies, "0" means it does not.
     */
    String NextDay = "0";
    LinearLayout order_coupon, select_address;
    List<Coupon_bean> coupon_beans;
    Coupon_bean coupon_bean;
    DatabaseManager db;
    /**
     * Icon edge length in pixels, a sixteenth of the screen width, set in Interface.
     */
    int width;
    TextView Type1, Type3;
    String charge;
    Order_Bean orders;
    TextView dis_all_coupen;
    TextView dis_next_day;
    TextView dis_all_money;
    /**
     * Null until an address comes back from Select_Address; request_order then sends "0" as the
     * Delivery id.
     */
    Address_bean Delivery = null;
    List<Car_bean> order = null;
    /**
     * Empty until a coupon is returned from the Coupon screen, and sent as-is with the order.
     */
    String CouponID = "";
    double CouponPrice = 0.0;
    double DeliveryPrice = 0.0;
    /**
     * Generated once in initView, so the order request and the charge request carry the same
     * number.
     */
    String orderno;
    public static final int REQUEST_CODE_COUPON = 3;
    public static final int REQUEST_CODE_ADDRESS = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_communication);
        db = new DatabaseManager(getApplicationContext());
        Intent intent = getIntent();
        // Both extras must be read before initView runs, because initView calls AllPrice, which
        // reads orders and order.
        orders = (Order_Bean) intent.getSerializableExtra("orders");
        order = (List<Car_bean>) intent.getSerializableExtra("order");
        // initView must come before initDate and Interface, since both use the view fields it
        // assigns; TimeStamp goes last because its callback enables views that must already exist.
        initView();
        initDate();
        Interface();
        TimeStamp();
        Order_adapter adapter = new Order_adapter(order);
        listView.setAdapter(adapter);
        return_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initView() {
        order_address = (TextView) findViewById(R.id.order_address);
        // The screen opens in pickup mode, showing the first pickup point's name and opening time;
        // onActivityResult switches these labels when a delivery address is chosen.
        order_address.setText(Variables.point.get(0).getName());
        address_time = (TextView) findViewById(R.id.address_time);
        address_time.setText(Variables.point.get(0).getTime());
        select_address = (LinearLayout) findViewById(R.id.select_address);
        Type1 = (TextView) findViewById(R.id.Type1);
        Type2 = (TextView) findViewById(R.id.Type2);
        Type3 = (TextView) findViewById(R.id.Type3);
        Type4 = (TextView) findViewById(R.id.Type4);
        return_all = (ImageView) findViewById(R.id.return_all);
        zhifubao = (RadioButton) findViewById(R.id.zhifubao);
        weixin = (RadioButton) findViewById(R.id.weixin);
        discount_price = (TextView) findViewById(R.id.discount_price);
        use_youhuiquan = (TextView) findViewById(R.id.use_youhuiquan);
        order_tomorrow = (CheckBox) findViewById(R.id.order_tomorrow);
        CustomerSay = (EditText) findViewById(R.id.CustomerSay);
        order_all_price = (TextView) findViewById(R.id.all_price);
        // Initial total is the plain item sum, with no coupon, next-day or delivery adjustment
        // yet.
        order_all_price.setText("" + AllPrice());
        listView = (ListView) findViewById(R.id.order_listview);
        user_name = (TextView) findViewById(R.id.user_name);
        user_name.setText(Variables.my.get(0).getCustomerName());
        order_num = (TextView) findViewById(R.id.order_num);
        // order_time must be looked up before getOrderNO is called, because getOrderNO writes the
        // timestamp into it.
        order_time = (TextView) findViewById(R.id.order_time);
        orderno = getOrderNO();
        order_num.setText(orderno);
        order_coupon = (LinearLayout) findViewById(R.id.order_coupon);
        dis_all_coupen = (TextView) findViewById(R.id.dis_all_coupen);
        dis_next_day = (TextView) findViewById(R.id.dis_next_day);
        dis_all_money = (TextView) findViewById(R.id.dis_all_money);
        sure = (Button) findViewById(R.id.sure);
        // Submit and coupon selection stay disabled until coupon_xUtil gets a successful response,
        // so the user cannot submit before the coupon list is known.
        sure.setEnabled(false);
        order_coupon.setEnabled(false);
    }

    private void initDate() {
        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay = "alipay";
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay = "wx";
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pay == null) {
                    Toast.makeText(getApplication(), "选择付款方式", Toast.LENGTH_SHORT).show();
                } else {
                    final String say = CustomerSay.getText().toString();
                    // Total discount is the coupon plus the next-day saving, rounded to four
                    // decimals; for example CouponPrice 5 and AllNextDay 2.3 give 7.3.
                    final double discount = Math.round((CouponPrice + AllNextDay()) * 10000) / 10000.0;
                    // With next-day already checked the combined discount is sent straight away;
                    // submit is disabled so the order cannot be posted twice while the request
                    // runs, and request_order's failure callback turns it back on.
                    if (order_tomorrow.isChecked()) {
                        request_order(say, discount);
                        sure.setEnabled(false);
                    } else {
                        // When next-day is unchecked a dialog suggests it; confirming sets NextDay
                        // to "1" and sends the combined discount even though the checkbox stays
                        // unchecked, while cancelling sends only the coupon amount.
                        new AlertDialog.Builder(Order_Once_.this).setMessage("选择次日提可以更优惠哦！").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dis_next_day.setText(AllNextDay() + "");
                                NextDay = "1";
                                request_order(say, discount);
                                sure.setEnabled(false);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                NextDay = "0";
                                request_order(say, CouponPrice);
                                sure.setEnabled(false);
                            }
                        }).create().show();
                    }
                }
            }
        });
        order_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Order_Once_.this, Coupon.class);
                Bundle bundle = new Bundle();
                // Passes the list JSon built; it is still null if the coupon response did not
                // carry Ret "1". The current item sum goes along as "money".
                bundle.putSerializable("discount", (Serializable) coupon_beans);
                intent.putExtra("money", AllPrice());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_COUPON);

            }
        });
        order_tomorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputes the total from scratch on each toggle: with AllPrice 30, AllNextDay
                // 3, CouponPrice 5 and DeliveryPrice 2, checked gives 30 - 3 - 5 + 2 = 24.0 and
                // unchecked gives 27.0.
                if (order_tomorrow.isChecked()) {
                    dis_next_day.setText("" + AllNextDay());
                    double price = AllPrice() - AllNextDay() - CouponPrice + DeliveryPrice;
                    price = Math.round(price * 10000) / 10000.0;
                    order_all_price.setText(price + "");
                    NextDay = "1";
                } else {
                    dis_next_day.setText("0");
                    double price = AllPrice() - CouponPrice + DeliveryPrice;
                    price = Math.round(price * 10000) / 10000.0;
                    order_all_price.setText(price + "");
                    NextDay = "0";
                }

            }
        });
        select_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Order_Once_.this, Select_Address.class);
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
            }
        });

    }

    private void Interface() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Icon sizes scale with screen width: on a 1080-pixel-wide screen, width is 67 and width2
        // is 63.
        width = metric.widthPixels / 16;
        int width2 = metric.widthPixels / 17;

        Drawable drawable2 = getResources().getDrawable(R.drawable.select_nextday);
        Drawable drawable3 = getResources().getDrawable(R.drawable.select_zhifubao);
        Drawable drawable4 = getResources().getDrawable(R.drawable.select_weixin);
        Drawable drawable5 = getResources().getDrawable(R.drawable.feedback);
        Drawable drawable6 = getResources().getDrawable(R.drawable.feedback);
        Drawable drawable7 = getResources().getDrawable(R.drawable.feedback);

        // setCompoundDrawables draws a drawable only at the bounds it already has, so every bound
        // must be set before the drawables are attached below.
        drawable2.setBounds(0, 0, width, width);
        drawable3.setBounds(0, 0, width, width);
        drawable4.setBounds(0, 0, width, width);
        drawable5.setBounds(0, 0, width2, width2);
        drawable6.setBounds(0, 0, width2, width2);
        drawable7.setBounds(0, 0, width2, width2);

        Drawable drawable1 = getResources().getDrawable(R.mipmap.new_coupon_down);
        drawable1.setBounds(0, 0, width, width);
        use_youhuiquan.setCompoundDrawables(drawable1, null, null, null);

        // Each option shows its own icon on the left and a smaller copy of the feedback icon on
        // the right.
        order_tomorrow.setCompoundDrawables(drawable2, null, drawable7, null);
        zhifubao.setCompoundDrawables(drawable3, null, drawable5, null);
        weixin.setCompoundDrawables(drawable4, null, drawable6, null);
    }

    private String getOrderNO() {
        // The formatted time also fills order_time; removing every "-" and ":" leaves 14 digits in
        // yyyyMMddHHmmss order.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        String date = sDateFormat.format(new Date());
        order_time.setText(date);
        String str = date.replaceAll("-|:", "");
        // Math.random() * 900000 truncates to 0..899999, and adding 100000 gives 100000..999999,
        // so six digits are always appended, making a 20-digit number.
        int random = (int) (Math.random() * 900000);
        str = str + (random + 100000);
        Log.d("我是订单的号码", str + "");
        return str;
    }

    /**
     * Sums each item's Price string, parsed as a float, times its count, then rounds to four
     * decimals; two items at "3.5" with count 2 give 7.0. Returns 0 when orders is null, and a
     * non-numeric price throws NumberFormatException.
     */
    public double AllPrice() {
        double all = 0;
        if (orders != null) {
            for (int i = 0; i < order.size(); i++) {
                float p = Float.parseFloat(order.get(i).getPrice());
                all = all + p * order.get(i).getCount();
            }
            all = Math.round(all * 10000) / 10000.0;
        }
        return all;
    }

    /**
     * Next-day saving is (Price - PromotionPrice) * count summed over items; price 10, promotion 8
     * and count 3 give 6.0. It is subtracted from the total only when next-day applies.
     */
    public double AllNextDay() {
        double all = 0;
        if (orders != null) {
            for (int i = 0; i < order.size(); i++) {
                float p = Float.parseFloat(order.get(i).getPromotionPrice());
                float d = Float.parseFloat(order.get(i).getPrice());
                all = all + (d - p) * order.get(i).getCount();
            }
            all = Math.round(all * 10000) / 10000.0;
        }
        return all;
    }

    /**
     * Sums Cost times count in the same way; the result is sent as the Cost field of the order and
     * is never shown.
     */
    public double AllCost() {
        double all = 0;
        if (orders != null) {
            for (int i = 0; i < order.size(); i++) {
                float p = Float.parseFloat(order.get(i).getCost());
                all = all + p * order.get(i).getCount();
            }
            all = Math.round(all * 10000) / 10000.0;
        }
        return all;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_COUPON && resultCode == RESULT_OK) {
            //从优惠券界面返回到这个界面
            CouponID = data.getStringExtra("couponId");
            String couponPrice = data.getStringExtra("couponPrice");
            // A returned price of "0" means no coupon: only the summary line changes, and
            // discount_price keeps its coupon-count label. Any other amount replaces that label
            // with the amount.
            if (couponPrice.equals("0")) {
                dis_all_coupen.setText(couponPrice);
            } else {
                discount_price.setText(couponPrice);
                dis_all_coupen.setText(couponPrice);
            }
                CouponPrice = Double.parseDouble(couponPrice);
                if (order_tomorrow.isChecked()) {
                    double price = AllPrice() - AllNextDay() - CouponPrice + DeliveryPrice;
                    order_all_price.setText((Math.round(price * 10000) / 10000.0) + "");
                } else {
                    double price = AllPrice() - CouponPrice + DeliveryPrice;
                    order_all_price.setText((Math.round(price * 10000) / 10000.0) + "");
                }
        }

        // Result of the payment activity; the three extras are passed to showMsg, and the dialog's
        // button closes this screen.
        if (requestCode == REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg");
            String extraMsg = data.getExtras().getString("extra_msg");
            showMsg(result, errorMsg, extraMsg);
        }
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == RESULT_OK) {
            Delivery = (Address_bean) data.getSerializableExtra("address");
            // An address with an empty id means the user picked pickup instead of delivery; a
            // non-empty id applies the first point's delivery price and relabels the four rows for
            // delivery.
            if (!Delivery.getId().equals("")) {
                DeliveryPrice = Double.parseDouble(Variables.point.get(0).getDeliveryPrice());
                dis_all_money.setText(Variables.point.get(0).getDeliveryPrice());
                if (order_tomorrow.isChecked()) {
                    double price = AllPrice() - AllNextDay() - CouponPrice + DeliveryPrice;
                    order_all_price.setText((Math.round(price * 10000) / 10000.0) + "");
                } else {
                    double price = AllPrice() - CouponPrice + DeliveryPrice;
                    order_all_price.setText((Math.round(price * 10000) / 10000.0) + "");
                }
                //提货点变成送货到门
                Type1.setText("送货上门");
                Type2.setText("收货地址");
                order_address.setText(Delivery.getAddress());
                Type3.setText("联系电话");
                address_time.setText(Delivery.getPhone());
                Type4.setText("收货人");
                user_name.setText(Delivery.getName());
            } else {
                // Back to pickup: the delivery fee is dropped, the total is recomputed, and the
                // labels go back to the pickup point's hours and the customer's own name.
                DeliveryPrice = 0.00;
                dis_all_money.setText("0");
                if (order_tomorrow.isChecked()) {
                    double price = AllPrice() - AllNextDay() - CouponPrice + DeliveryPrice;
                    order_all_price.setText((Math.round(price * 10000) / 10000.0) + "");
                } else {
                    double price = AllPrice() - CouponPrice + DeliveryPrice;
                    order_all_price.setText((Math.round(price * 10000) / 10000.0) + "");
                }
                Type1.setText("自提点提货");
                Type2.setText("提货点");
                order_address.setText(Delivery.getAddress());
                Type3.setText("营业时间");
                address_time.setText(Variables.point.get(0).getTime());
                Type4.setText("提货人");
                user_name.setText(Variables.my.get(0).getCustomerName());
            }
        }
    }

    private void request_order(String customersay, double discount) {
        String addressID;
        if (Delivery == null) {
            addressID = "0";
        } else {
            addressID = Delivery.getId();
        }
        // Amount to pay is the item sum minus the given discount plus delivery; 30 - 7.3 + 2 gives
        // 24.7 after rounding.
        double PayedPrice = AllPrice() - discount + DeliveryPrice;
        Log.d("我是实际付款", AllPrice() + "//" + discount + "//" + DeliveryPrice);
        PayedPrice = Math.round(PayedPrice * 10000) / 10000.0;
        Log.d("OrderNo", orderno);
        Log.d("OrderPrice", AllPrice() + "");
        Log.d("Discount", discount + "");
        Log.d("PayedPrice", PayedPrice + "");
        Log.d("Distribution", Variables.point.get(0).getID());
        Log.d("ProductID", orders.getProductID());
        Log.d("CustomerID", Variables.my.get(0).getCustomerID());
        Log.d("CustomerSay", customersay);
        Log.d("CouponID", CouponID);
        Log.d("isNextDay", NextDay);
        Log.d("Cost", AllCost() + "");
        Log.d("productStr", orders.getProductStr());
        Log.d("Delivery", addressID);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("OrderNo", orderno);
        params.addBodyParameter("OrderPrice", AllPrice() + "");
        params.addBodyParameter("Discount", discount + "");
        params.addBodyParameter("PayedPrice", PayedPrice + "");
        params.addBodyParameter("Distribution", Variables.point.get(0).getID());
        params.addBodyParameter("ProductID", orders.getProductID());
        params.addBodyParameter("CustomerID", Variables.my.get(0).getCustomerID());
        params.addBodyParameter("CustomerSay", customersay);
        params.addBodyParameter("CouponID", CouponID);
        params.addBodyParameter("isNextDay", NextDay);
        params.addBodyParameter("Cost", AllCost() + "");
        params.addBodyParameter("productStr", orders.getProductStr());
        params.addBodyParameter("Delivery", addressID);
        // The charge amount is sent in hundredths: 24.7 * 100 can come out as 2470.0000000000005,
        // and the four-decimal rounding in onSuccess turns it back into 2470.0.
        final double finalPayedPrice = PayedPrice * 100;
        http.send(HttpRequest.HttpMethod.POST, Variables.submit_order, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // On any successful response the local cart table is emptied and the cart count
                // reset before payment starts; the response body is not checked here.
                db.delete_all();
                Variables.count = 0;
                sure.setEnabled(false);//订单已提交，不再重复提交
                //   把付款的金额也传过去
                charge_xUtil((Math.round(finalPayedPrice * 10000) / 10000.0) + "");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only a failed request re-enables submit, so the user can retry with the same
                // order number.
                sure.setEnabled(true);
                Toast.makeText(getApplication(), "提交失败" + s.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches a server timestamp and passes the raw response body to coupon_xUtil; if this request
     * fails the coupon query never runs and submit stays disabled.
     */
    private void TimeStamp() {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Variables.http_time, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(Order_Once_.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                coupon_xUtil(responseInfo.result);
            }
        });
    }

    private void coupon_xUtil(final String timestamp) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Variables.my.get(0).getCustomerID());
        params.addBodyParameter("timestamp", timestamp);
        Log.d("我是优惠券的 user_id", Variables.my.get(0).getCustomerID());
        http.send(HttpRequest.HttpMethod.POST, Variables.http_discount, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                Log.d("我是优惠券的json", json);
                // Both controls are enabled as soon as a response arrives, before and regardless
                // of whether JSon can parse it.
                order_coupon.setEnabled(true);
                sure.setEnabled(true);
                JSon(json);
            }
        });
    }

    public void JSon(String str) {
        try {
            JSONObject json = new JSONObject(str);
            // Data is read before Ret is checked, so a response without a Data array throws here
            // and leaves the coupon label unchanged.
            JSONArray data = json.getJSONArray("Data");
            // On any Ret other than "1" the label shows zero coupons and coupon_beans keeps its
            // previous value.
            if (!json.getString("Ret").equals("1")) {
                discount_price.setText("优惠券:0张");
            } else {
                coupon_beans = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject every = data.getJSONObject(i);
                    coupon_bean = new Coupon_bean();

                    // Each entry must carry all ten keys; a missing key throws, skips the
                    // remaining entries and the label update, and coupon_beans keeps only the
                    // entries already added.
                    coupon_bean.setCouponID(every.getString("CouponID"));
                    coupon_bean.setCouponStart(every.getString("CouponStart"));
                    coupon_bean.setCouponEnd(every.getString("CouponEnd"));
                    coupon_bean.setCouponPrice(every.getString("CouponPrice"));
                    coupon_bean.setCouponInfo(every.getString("CouponInfo"));
                    coupon_bean.setName(every.getString("name"));
                    coupon_bean.setCouponState(every.getString("CouponState"));
                    coupon_bean.setCouponMan(every.getString("CouponMan"));
                    coupon_bean.setCustomerid(every.getString("Customerid"));
                    coupon_bean.setCouponUsed(every.getString("CouponUsed"));
                    coupon_beans.add(coupon_bean);
                }
                discount_price.setText("优惠券:" + coupon_beans.size() + "张");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * PayPrice is the amount in hundredths built in request_order. The order number and the chosen
     * payment channel go with it to get a charge object for the payment activity.
     */
    private void charge_xUtil(String PayPrice) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderno", orderno);
        params.addBodyParameter("paytype", pay);
        params.addBodyParameter("amount", PayPrice + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, Variables.hava_change, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                Log.d("返回的CHANGE======", responseInfo.result);
                String Ret = null;
                try {
                    // If the body is not valid JSON, Ret stays null and the else branch below only
                    // logs.
                    Ret = new JSONObject(responseInfo.result).getString("Ret");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("1".equals(Ret)) {
                    // 从返回结果中截取 charge 对象
                    String body = str.contains("{\"id\":") ? str.substring(str.indexOf("{\"id\":"), str.indexOf("}]}")) : null;
                    charge = body == null ? null : body + "}";
                    if (charge == null) {
                        showMsg("请求出错", "请检查URL", "URL无法获取charge");
                        return;

                    }
                    Log.d("charge", charge);
                    Intent intent = new Intent();
                    String packageName = getPackageName();
                    // The payment screen is addressed by class name inside this app's own package,
                    // with the charge passed as an extra; its result comes back under
                    // REQUEST_CODE_PAYMENT.
                    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                } else {
                    Log.d("请求错误", "你看着办");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplication(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Builds the message by appending each non-empty extra message with a fixed suffix line; title
     * "x" and msg1 "y" give "xy" followed by a new line and the cancelled-payment text. Confirming
     * the dialog finishes this activity.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += msg1 + "\n取消支付";
            Log.d("我是取消支付", msg1);
        }
        if (null != msg2 && msg2.length() != 0) {
            str += msg2 + "\n支付失败";
            Log.d("我是支付失败", msg2);
        }
        new AlertDialog.Builder(this).setMessage(str).setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create().show();
    }

}
