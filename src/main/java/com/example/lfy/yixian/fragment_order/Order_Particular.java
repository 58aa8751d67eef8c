/*
 * Shows one order's details. The Order_Bean "orders" extra fills a multi-line summary, and the
 * Car_bean list "order" extra fills the list through Order_adapter.
 */
package com.example.lfy.yixian.fragment_order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lfy.yixian.R;
import com.example.lfy.yixian.collocate.bean.Car_bean;
import com.example.lfy.yixian.collocate.bean.Order_Bean;
import com.example.lfy.yixian.fragment_car.Order_adapter;

import java.util.List;

public class Order_Particular extends AppCompatActivity {
    TextView particular_info;
    ListView particular_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_particular);
        Intent intent = getIntent();
        Order_Bean orders = (Order_Bean) intent.getSerializableExtra("orders");
        // The list is cast without checking its element type and passed to Order_adapter as given.
        List<Car_bean> order = (List<Car_bean>) intent.getSerializableExtra("order");
        particular_info = (TextView) findViewById(R.id.particular_info);
        particular_list = (ListView) findViewById(R.id.particular_list);
        // OrderType "0", "1" and "2" map to awaiting payment, not picked up and paid, the same
        // codes Order_Main uses to split its tabs. Any other code is shown as it is.
        String type = orders.getOrderType();
        String state;
        if (type.equals("0")) {
            state = "待付款";
        } else if (type.equals("1")) {
            state = "未提货";
        } else if (type.equals("2")) {
            state = "已付款";
        } else {
            state = type;
        }
        // Every "T" in CreateTime becomes a space and only the first 19 characters are kept, so
        // yyyy-MM-ddTHH:mm:ss.fff shows as yyyy-MM-dd HH:mm:ss. A shorter value makes substring
        // throw.
        particular_info.setText("订单号：" + orders.getOrderNO()
                + "\n下单时间：" + orders.getCreateTime().replaceAll("T", " ").substring(0, 19)
                + "\n提货码：" + orders.getSwiftNumber()
                + "\n订单金额：" + orders.getOrderPrice()
                + "\n实付：" + orders.getPayedPrice()
                + "\n状态：" + state);
        particular_list.setAdapter(new Order_adapter(order));
    }
}
