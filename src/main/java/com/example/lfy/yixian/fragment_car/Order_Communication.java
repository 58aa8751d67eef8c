/*
 * Checkout screen that turns the cart rows stored in the local database into a paid order. On
 * creation it totals the cart and sends one product lookup per row. It also fetches the server
 * time and then the user's coupons. The submit button unlocks only after every product reply is
 * in, and the coupon entry only after the coupon reply. The chosen payment channel, coupon,
 * next-day option and delivery address are kept in fields, and each change recomputes the shown
 * total. Submitting posts the order, clears the cart, requests a payment charge, and opens the
 * payment activity, whose result is shown in a dialog.
 */
package com.example.lfy.yixian.fragment_car;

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
import com.example.lfy.yixian.collocate.dbutil.DatabaseManager;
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

/**
 * Much of its state is held in fields shared between click handlers and network callbacks. All of
 * these callbacks are expected to run on the main thread.
 */
public class Order_Communication extends AppCompatActivity {

    LinearLayout select_address;
    ImageView return_all;
    TextView order_address,address_time;// 地址
    /**
     * Stays null until a payment radio button is tapped. The submit handler refuses to continue
     * while it is null. Otherwise it holds "alipay" or "wx" and is posted as paytype in the charge
     * request.
     */
    String pay = null;
    /**
     * Passed to startActivityForResult when the payment activity opens, so that onActivityResult
     * can tell the payment result apart from the coupon (3) and address (5) results.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    RadioButton zhifubao;//支付宝
    RadioButton weixin;//微信
    TextView use_youhuiquan;// 可用优惠券
    /**
     * Icon edge length in pixels: screen width divided by 16, set in Interface.
     */
    int width;
    CheckBox order_tomorrow;//是否勾选次日
    EditText CustomerSay;//客户留言
    ListView listView;
    TextView order_all_price,user_name,order_num,order_time,discount_price;//总价，用户名，订单编号，订单时间
    DatabaseManager db;
    /**
     * Loaded once in onCreate and never reloaded. AllPrice, AllNextDay, AllCost, ProductID and the
     * product-reply counter all walk this same list, so their results always describe the same
     * rows.
     */
    List<Car_bean> orders = null;
    LinearLayout order_coupon;
    /**
     * Scratch object reused by JSon for each coupon it parses. The list below keeps the parsed
     * coupons.
     */
    Coupon_bean coupon_bean;
    /**
     * Null until a coupon reply with Ret "1" has been parsed. It is handed to the coupon activity
     * as the "discount" extra.
     */
    List<Coupon_bean> coupon_beans;
    public static final int REQUEST_CODE_COUPON = 3;//优惠券结果
    public static final int REQUEST_CODE_ADDRESS = 5;//地址结果
    TextView dis_all_coupen;
    TextView dis_next_day;
    TextView dis_all_money;
    /**
     * "1" when the next-day discount applies, "0" otherwise. It is posted as isNextDay.
     */
    String NextDay = "0";//不选次日 0
    Button sure;//去付款，开启购买链
    /**
     * Null until an address comes back from Select_Address. request_order then sends "0" as the
     * Delivery id.
     */
    Address_bean Delivery = null;
    /**
     * Empty until a coupon result sets it. It is posted unchanged as CouponID.
     */
    String CouponID = "";
    String  charge; // 支付凭据
    /**
     * Subtracted in every total recomputation and in the submitted discount. It stays 0 until a
     * coupon result is parsed.
     */
    double CouponPrice=0;//优惠券的价格
    /**
     * Added to every total. It stays 0 for store pickup and until a delivery address is chosen.
     */
    double DeliveryPrice =0;
    /**
     * Generated once in initView, so the submitted order and the later charge request carry the
     * same number.
     */
    String orderno;
    TextView Type1,Type2,Type3,Type4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_communication);
        // The cart must be loaded before initView, because initView calls AllPrice, which reads
        // orders.
        db = new DatabaseManager(getApplicationContext());
        orders = db.selectall();
        initView();
        initDate();
        Interface();
        // Starts the chain server time → coupon list. The coupon entry stays disabled until that
        // chain succeeds.
        TimeStamp();
        // The counter is reset before one lookup per cart row is fired. Str_xUtil compares it with
        // orders.size(). With an empty cart no lookup runs, and the submit button stays disabled.
        product_replies=0;
        for(int i=0;i<orders.size();i++){
            Str_xUtil(orders.get(i).getProductID(),orders.get(i).getCount());
        }
        Order_adapter adapter = new Order_adapter(orders);
        listView.setAdapter(adapter);
        //返回上一页
        return_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();// 返回到购物车界面
            }
        });
    }

    private void initView() {
        order_address =(TextView)findViewById(R.id.order_address);
        order_address.setText(Variables.point.get(0).getName());
        address_time = (TextView)findViewById(R.id.address_time);
        address_time.setText(Variables.point.get(0).getTime());
        select_address = (LinearLayout)findViewById(R.id.select_address);
        Type1 = (TextView)findViewById(R.id.Type1);//这个显示是上门还是自提
        Type2 = (TextView)findViewById(R.id.Type2);//这个显示是地址还是点名称
        Type3 = (TextView)findViewById(R.id.Type3);//这个显示是电话还是营业时间
        Type4 = (TextView)findViewById(R.id.Type4);//这个显示是收货人还是提货人
        return_all = (ImageView) findViewById(R.id.return_all);//右上角返回
        zhifubao = (RadioButton)findViewById(R.id.zhifubao);//利用返回的调起支付
        weixin = (RadioButton)findViewById(R.id.weixin);//调起微信
        discount_price =(TextView)findViewById(R.id.discount_price);//初始化优惠券的数量
        use_youhuiquan =(TextView)findViewById(R.id.use_youhuiquan);//使用优惠卷的图标
        order_tomorrow = (CheckBox)findViewById(R.id.order_tomorrow);//次日选择
        CustomerSay = (EditText)findViewById(R.id.CustomerSay);//客户留言
        order_all_price =(TextView)findViewById(R.id.all_price);//总共价格
        // This is the undiscounted item total. Coupon, next-day and delivery changes rewrite it
        // later.
        order_all_price.setText(""+AllPrice());//得到总价
        listView=(ListView)findViewById(R.id.order_listview);
        user_name=(TextView)findViewById(R.id.user_name);//用户名字
        user_name.setText(Variables.my.get(0).getCustomerName());
        order_num=(TextView)findViewById(R.id.order_num);//订单号
        order_time=(TextView)findViewById(R.id.order_time);//订单时间
        // order_time must already be found at this point, because getOrderNO writes the timestamp
        // into it.
        orderno = getOrderNO();//生成得到订单号
        order_num.setText(orderno);
        order_coupon = (LinearLayout)findViewById(R.id.order_coupon);//优惠券
        dis_all_coupen = (TextView)findViewById(R.id.dis_all_coupen);//设置优惠券的数字----数字
        dis_next_day = (TextView)findViewById(R.id.dis_next_day);//继日优惠
        dis_all_money =(TextView)findViewById(R.id.dis_all_money);//配送费
        sure = (Button)findViewById(R.id.sure);//提交发起购买支付
        // Stays disabled until Str_xUtil has collected a reply for every cart row and built
        // productstr.
        sure.setEnabled(false);
        order_coupon.setEnabled(false);//优惠券加载完成前不让人点击优惠券的图标
    }

    private void initDate() {
        //支付宝结账
        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay = "alipay";
            }
        });
        //微信
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay = "wx";
            }
        });
        //如果点击了去付款就创建订单
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pay == null){
                    Toast.makeText(getApplication(), "选择付款方式", Toast.LENGTH_SHORT).show();
                }else {
                //传购买数据
                final String say = CustomerSay.getText().toString();
                // The combined discount is computed before the next-day question is asked.
                // Example: a next-day saving of 3.5 plus a 5 coupon gives 8.5, rounded to four
                // decimals.
                final double discount =Math.round( (AllNextDay()+CouponPrice)*10000)/10000.0;
                // With next-day already ticked, the order goes out at once with the combined
                // discount. The button is disabled to block a second submission, and request_order
                // re-enables it only on failure.
                if (order_tomorrow.isChecked()){
                    request_order(say,discount);
                    sure.setEnabled(false);
                }else{
                    // Without next-day, a prompt offers it. Confirm marks the order as next-day
                    // and sends the combined discount. Cancel keeps NextDay "0" and sends only the
                    // coupon amount.
                    new AlertDialog.Builder(Order_Communication.this).setMessage("选择次日提可以更优惠哦！")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dis_next_day.setText(""+AllNextDay());
                                    NextDay = "1";//选定继日
                                    request_order(say,discount);
                                    sure.setEnabled(false);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NextDay = "0";//不选继日
                            //去下单
                            request_order(say,CouponPrice);
                            sure.setEnabled(false);
                        }
                    }).create().show();
                }
                }
            }
        });
        // This entry is clickable only after the coupon request succeeds. It sends the parsed
        // coupon list and the cart total ("money") to the coupon activity, which answers with
        // REQUEST_CODE_COUPON.
        order_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Order_Communication.this,Coupon.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("discount",(Serializable)coupon_beans);
                intent.putExtra("money",AllPrice());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_COUPON);
            }
        });
        //次日
        order_tomorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown total is price minus next-day saving minus coupon plus delivery.
                // Example: 50 − 6 − 5 + 3 = 42. Unticking drops the saving: 50 − 5 + 3 = 48. Both
                // are rounded to four decimals.
                if (order_tomorrow.isChecked()){
                    dis_next_day.setText(""+AllNextDay());
                    double price = AllPrice()-AllNextDay()-CouponPrice+DeliveryPrice;
                    order_all_price.setText(""+ Math.round(price*10000)/10000.0);
                    NextDay = "1";//选定继日
                }else{
                    dis_next_day.setText("0");
                    double price = AllPrice()-CouponPrice+DeliveryPrice;
                    order_all_price.setText(""+ Math.round(price*10000)/10000.0);
                    NextDay = "0";//不选继日
                }
            }
        });
		select_address.setOnClickListener(new View.OnClickListener() {//地址
            @Override
            public void onClick(View v) {
                // The address activity answers with REQUEST_CODE_ADDRESS. onActivityResult then
                // switches the screen between home delivery and pickup.
                Intent intent = new Intent(Order_Communication.this, Select_Address.class);
                startActivityForResult(intent,REQUEST_CODE_ADDRESS);
            }
        });
    }

    private void Interface() {
        //按屏幕宽度设置图标大小
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Integer division sets the icon sizes. Example: a 1080-pixel-wide screen gives 67 for the
        // left icons and 63 (1080/17) for the right ones.
        width = metric.widthPixels/16;
        int width2 = metric.widthPixels/17;


        Drawable drawable2 = this.getResources().getDrawable(R.drawable.select_nextday);
        Drawable drawable3 = this.getResources().getDrawable(R.drawable.select_zhifubao);
        Drawable drawable4 = this.getResources().getDrawable(R.drawable.select_weixin);
        Drawable drawable5 = this.getResources().getDrawable(R.drawable.feedback);
        Drawable drawable6 = this.getResources().getDrawable(R.drawable.feedback);
        Drawable drawable7 = this.getResources().getDrawable(R.drawable.feedback);
        drawable2.setBounds(0, 0, width,width);
        drawable3.setBounds(0, 0, width,width);
        drawable4.setBounds(0, 0, width,width);
        drawable5.setBounds(0, 0, width2,width2);
        drawable6.setBounds(0, 0, width2,width2);
        drawable7.setBounds(0, 0, width2,width2);

        Drawable down = this.getResources().getDrawable(R.mipmap.new_coupon_down);
        down.setBounds(0,0,width,width);
        use_youhuiquan.setCompoundDrawables(down,null,null,null);
        // The left drawable is the option icon and the right one is the smaller feedback icon.
        // Drawables need bounds before setCompoundDrawables can draw them.
        order_tomorrow.setCompoundDrawables(drawable2,null,drawable7,null);

        zhifubao.setCompoundDrawables(drawable3, null, drawable5, null);
        weixin.setCompoundDrawables(drawable4,null,drawable6,null);
    }

    private String  getOrderNO() {
        SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        // The displayed order time and the order number come from the same Date, so they always
        // match.
        String date = sDateFormat.format(new Date());
        order_time.setText(date);
        // Removing every dash and colon leaves 14 digits, e.g. "2024-05-01-13:45:09" becomes
        // "20240501134509".
        String time = date.replaceAll("-|:","");
        double random = Math.random()*900000;
        // The cast applies before the addition. Math.random() × 900000 truncates to 0..899999, and
        // adding 100000 gives a six-digit suffix of 100000..999999. The order number is therefore
        // 20 digits.
        int suffix = (int) random+100000;
        String number =time+suffix;
        Log.d("我是订单的号码",number+"");
        return number;
    }

    //计算出所有商品价格
    public double AllPrice(){
        double all = 0;
        float one=0.0f;
        if (orders!=null){
            for(int i=0;i<orders.size();i++){
                float p = Float.parseFloat(orders.get(i).getPrice());
                one =  p*orders.get(i).getCount();
                all+=one;
            }
            all = Math.round(all*10000)/10000.0;
        }
        return  all;
    }
    //计算出所有次日优惠商品价格
    public double AllNextDay(){
        double all = 0.0;
        float one = 0.0f;
        if (orders!=null){
            for(int i=0;i<orders.size();i++){
                float p = Float.parseFloat(orders.get(i).getPromotionPrice());
                float d =Float.parseFloat(orders.get(i).getPrice());
                one =  orders.get(i).getCount() *(d-p);
                all+=one;
            }
            all = Math.round(all*10000)/10000.0;
        }
        return  all;
    }
    //毛价格
    public double AllCost(){
        double all = 0;
        float one=0.0f;
        if (orders!=null){
            for(int i=0;i<orders.size();i++){
                float p = Float.parseFloat(orders.get(i).getCost());
                one =  p*orders.get(i).getCount();
                all+=one;
            }
            all = Math.round(all*10000)/10000.0;
        }
        return  all;
    }

    //优惠券与返回的结果，以及支付宝的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A "0" coupon only zeroes the summary line and leaves the coupon-count label alone. Any
        // other amount is written to both. The total is then recomputed with the same formula as
        // the next-day handler.
        if (requestCode == REQUEST_CODE_COUPON && resultCode == RESULT_OK) {
            CouponID = data.getStringExtra("couponId");
            String couponPrice = data.getStringExtra("couponPrice");
            if (couponPrice.equals("0")){
                dis_all_coupen.setText(couponPrice);
            }else {
                discount_price.setText(couponPrice);
                dis_all_coupen.setText(couponPrice);
            }
                CouponPrice=(Double.parseDouble(couponPrice));
                if (order_tomorrow.isChecked()){//选定继日
                    double price = AllPrice()-AllNextDay()-CouponPrice+DeliveryPrice;
                    order_all_price.setText(""+ Math.round(price*10000)/10000.0);
                }else {//没选继日
                    double price = AllPrice()-CouponPrice+DeliveryPrice;
                    order_all_price.setText(""+ Math.round(price*10000)/10000.0);
                }
        }
        // 支付页面返回处理
        else if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                showMsg(result, errorMsg, extraMsg);
            }
        }
        //地址
        else  if (requestCode == REQUEST_CODE_ADDRESS) {
            if (resultCode == RESULT_OK) {
                Delivery =(Address_bean)data.getSerializableExtra("address");
                // An empty address id means store pickup. Any other id means home delivery,
                // charged at the delivery price of the first pickup point record rather than a
                // price from the address.
                if (!Delivery.getId().equals("")){
                    DeliveryPrice = Double.parseDouble(Variables.point.get(0).getDeliveryPrice());
                    dis_all_money.setText(Variables.point.get(0).getDeliveryPrice());
                    //动态改变总价
                    if (order_tomorrow.isChecked()){//选定继日
                        double price = AllPrice()-AllNextDay()-CouponPrice+DeliveryPrice;
                        order_all_price.setText(""+ Math.round(price*10000)/10000.0);
                    }else {//没选继日
                        double price = AllPrice()-CouponPrice+DeliveryPrice;
                        order_all_price.setText(""+ Math.round(price*10000)/10000.0);
                    }
                    //打印信息改动
                    Type1.setText("送货上门");
                    Type2.setText("收货地址:");
                    order_address.setText(Delivery.getDistrict()+Delivery.getAddress());
                    Type3.setText("联系电话:");
                    address_time.setText(Delivery.getPhone());
                    Type4.setText("收货人:");
                    user_name.setText(Delivery.getName());
                } else{// 用户选择到点自提
                    // Pickup removes the delivery fee. The labels revert to the pickup point's
                    // hours and the customer's own name.
                    DeliveryPrice = 0;
                    dis_all_money.setText("0");
                    if (order_tomorrow.isChecked()){//选定继日
                        double price = AllPrice()-AllNextDay()-CouponPrice+DeliveryPrice;
                        order_all_price.setText(""+ Math.round(price*10000)/10000.0);
                    }else {//没选继日
                        double price = AllPrice()-CouponPrice+DeliveryPrice;
                        order_all_price.setText(""+ Math.round(price*10000)/10000.0);
                    }

                    Type1.setText("自提点提货");
                    Type2.setText("提货点:");
                    order_address.setText(Delivery.getAddress());
                    Type3.setText("营业时间:");
                    address_time.setText(Variables.point.get(0).getTime());
                    Type4.setText("提货人:");
                    user_name.setText(Variables.my.get(0).getCustomerName());
                }
            }
        }
    }

    //拼接产品ID
    private String ProductID(){
        StringBuilder goods_ids = new StringBuilder();
        for(int i=0;i<orders.size();i++){
            if (i==0){
                goods_ids.append(orders.get(i).getProductID());
            }else {
                goods_ids.append("," + orders.get(i).getProductID());
            }
        }
       return goods_ids.toString();
    }

    /**
     * Counts product lookups answered with usable data. Str_xUtil compares it with the cart size.
     */
    int product_replies;//标记product动态请求
    /**
     * Collects one JSON object per answered lookup, each followed by a comma.
     */
    StringBuilder product_str = new StringBuilder();//商品信息及数量
    /**
     * The finished JSON array text, posted as productStr. It stays null until every lookup has
     * been answered.
     */
    String productstr;//最终要上传的字符串
    //xUtil查询商品信息，全部返回后才放开提交按钮
    private void Str_xUtil(String productid,final int count) {
        Log.d("我是商品的productid",productid);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("productid",productid);
        http.send(HttpRequest.HttpMethod.POST,Variables.goods_pa, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                // A failed lookup is never counted. The counter cannot reach the cart size, so the
                // submit button stays disabled for this screen.
                Toast.makeText(getApplication(),"请检查网络",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                Log.d("我是product",str);
                // A reply without the ProductID marker is likewise not counted.
                if (!str.contains("{\"ProductID\":\"")){
                    Toast.makeText(getApplication(),"商品信息获取失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The slice runs from the first ProductID object up to the first "}]}", which
                // drops that object's closing brace. A count field and a new brace are appended.
                // Example: ...[{"ProductID":"12","Name":"x"}]} with count 3 becomes
                // {"ProductID":"12","Name":"x","ProductCount":3}.
                String product = str.substring(str.indexOf("{\"ProductID\":\""), str.indexOf("}]}"));
                String counted = product+",\"ProductCount\":"+count+"}";
                product_str.append(counted+",");
                product_replies++;
                // After the last reply, the trailing comma is removed and the objects are wrapped
                // in brackets to form a JSON array, e.g. [{...},{...}]. This is the only place the
                // submit button is enabled.
                if (product_replies==orders.size()){
                    product_replies=0;
                    product_str.deleteCharAt(product_str.length()-1);
                    productstr = "["+ product_str+"]";
                    sure.setEnabled(true);//查到数据读取完才放开请求权限
                    Log.d("截取的字符串--对象",productstr);
                }
            }
        });
    }
    //xUtil-提交订单
    private void request_order(String customersay,double discount){
        String addressID;
        if (Delivery!=null){
            addressID = Delivery.getId();
            Log.d("我是addressID","Delivery!=null"+addressID);
        }else {
            addressID="0";
            Log.d("我是addressID","Delivery==null"+addressID);
        }
        double PayedPrice = AllPrice()-discount+DeliveryPrice;
        Log.d("我是实际付款",AllPrice()+"//"+discount+"//"+DeliveryPrice);
        PayedPrice = Math.round(PayedPrice*10000)/10000.0;
        Log.d("OrderNo",orderno+"");
        Log.d("OrderPrice",AllPrice()+"");
        Log.d("Discount",discount+"");
        Log.d("PayedPrice",PayedPrice+"");
        Log.d("Distribution",Variables.point.get(0).getID());
        Log.d("ProductID",ProductID());
        Log.d("CustomerID",Variables.my.get(0).getCustomerID());
        Log.d("CustomerSay",customersay);
        Log.d("CouponID", CouponID);
        Log.d("isNextDay", NextDay);
        Log.d("Cost", AllCost()+"");
        Log.d("productStr", productstr);
        Log.d("Delivery",addressID);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("OrderNo",orderno);
        params.addBodyParameter("OrderPrice",AllPrice()+"");
        params.addBodyParameter("Discount",discount+"");
        params.addBodyParameter("PayedPrice",PayedPrice+"");
        params.addBodyParameter("Distribution",Variables.point.get(0).getID());
        params.addBodyParameter("ProductID",ProductID());
        params.addBodyParameter("CustomerID",Variables.my.get(0).getCustomerID());
        params.addBodyParameter("CustomerSay",customersay);
        params.addBodyParameter("CouponID", CouponID);
        params.addBodyParameter("isNextDay", NextDay);
        params.addBodyParameter("Cost", AllCost()+"");
        params.addBodyParameter("productStr", productstr);
        params.addBodyParameter("Delivery",addressID);
        // The charge amount is the paid amount times 100, so 42.5 becomes "4250.0" after rounding
        // and string conversion.
        final double finalPayedPrice = PayedPrice*100;
        http.send(HttpRequest.HttpMethod.POST, Variables.submit_order, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only after the server accepts the order is the local cart emptied and the global
                // cart counter zeroed. The charge request follows next.
                db.delete_all();
                Variables.count=0;
                sure.setEnabled(false);//订单已提交，不再重复提交
                charge_xUtil(Math.round(finalPayedPrice*10000)/10000.0+"");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the button is re-enabled so the same order number can be resubmitted.
                sure.setEnabled(true);
                Toast.makeText(getApplication(), "提交失败" + s.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The raw response body from the time endpoint is passed on as the timestamp for the coupon
     * request. A network failure stops the chain, and the coupon entry stays disabled.
     */
    private void TimeStamp(){
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Variables.http_time, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                Toast.makeText(Order_Communication.this,"请检查网络", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                coupon_xUtil(responseInfo.result);
            }
        });

    }
    //xUtil-优惠券
    private void coupon_xUtil(final String timestamp){
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid",Variables.my.get(0).getCustomerID());
        params.addBodyParameter("timestamp",timestamp);
        Log.d("我是优惠券的 user_id",Variables.my.get(0).getCustomerID());
        http.send(HttpRequest.HttpMethod.POST,Variables.http_discount, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                Log.d("我是优惠券的json",str);
                order_coupon.setEnabled(true);
                JSon(str);
            }
        });
    }

    /**
     * Data is read before Ret is checked, so a reply without a Data array throws JSONException.
     * That exception is only logged, and the coupon label keeps its layout text. With Ret "1",
     * each array element becomes a Coupon_bean and the label shows the count. Any other Ret shows
     * zero coupons.
     */
    public void JSon(String str){
        try {
            JSONObject json = new JSONObject(str);
            JSONArray data = json.getJSONArray("Data");
            if (json.getString("Ret").equals("1")){
                coupon_beans=new ArrayList<Coupon_bean>();
                for(int i =0;i<data.length();i++){
                    JSONObject every = data.getJSONObject(i);//每一张优惠券
                    coupon_bean = new Coupon_bean();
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
                discount_price.setText("优惠券:"+coupon_beans.size()+"张");//设置优惠券的个数
            }else {
                discount_price.setText("优惠券:0张");//设置优惠券的个数
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the order number, payment channel and scaled amount. If the reply's Ret is "1", the
     * charge object is cut out and handed to the payment activity. A Ret that is not "1", or a
     * body that fails to parse, leaves Ret null or different and is only logged.
     */
    private void charge_xUtil(String PayPrice){
        HttpUtils httpUtils= new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderno",orderno);
        params.addBodyParameter("paytype",pay);
        params.addBodyParameter("amount",PayPrice+"");
        httpUtils.send(HttpRequest.HttpMethod.POST,Variables.hava_change, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                Log.d("返回的CHANGE======",responseInfo.result);
                String Ret=null;
                try {
                    Ret = new JSONObject(responseInfo.result).getString("Ret");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if("1".equals(Ret)){
                    // The slice runs from the first {"id": to the first "}]}". Adding back one
                    // brace rebuilds the charge object as JSON text. A reply without that marker
                    // gives null and an error dialog.
                    String body = str.contains("{\"id\":") ? str.substring(str.indexOf("{\"id\":"), str.indexOf("}]}")) : null;
                    charge = body == null ? null : body + "}";
                    if (charge == null) {
                        showMsg("请求出错", "请检查URL", "URL无法获取charge");
                        return;
                    }
                    Log.d("charge", charge);
                    Intent intent = new Intent();
                    String packageName = getPackageName();
                    ComponentName componentName = new ComponentName(
                            packageName,packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    intent.putExtra( "com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                }else {
                    Log.d("请求错误","你看着办");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplication(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 支付结束后调用
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += msg1+ "\n取消支付";
            Log.d("我是取消支付", msg1+"");
        }
        if (null != msg2 && msg2.length() != 0) {
            str += msg2 + "\n支付失败";
            Log.d("我是支付失败", msg2+"");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str).setTitle("提示")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //返回上一页
                        finish();
                    }
                });
        // Confirming the dialog finishes this screen whatever the payment outcome. The cart was
        // already cleared when the order was accepted.
        builder.create().show();
    }
}
