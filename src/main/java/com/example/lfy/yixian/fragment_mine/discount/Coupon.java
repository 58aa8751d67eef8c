/*
 * Lets the user choose a coupon for an order total. Rows come from the "discount" Coupon_bean list
 * extra, after a first row for using no coupon, and "money" is the amount being paid. The pick
 * goes back through setResult(RESULT_OK) as "couponId" and "couponPrice"; row 0 returns an empty
 * id and the price "0".
 */
package com.example.lfy.yixian.fragment_mine.discount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lfy.yixian.R;
import com.example.lfy.yixian.collocate.bean.Coupon_bean;

import java.util.ArrayList;
import java.util.List;

public class Coupon extends AppCompatActivity {
    ListView list;
    List<Coupon_bean> coupons;
    double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        list = (ListView) findViewById(R.id.list);
        coupons = (List<Coupon_bean>) getIntent().getSerializableExtra("discount");
        // A missing list is replaced by an empty one, so only the no-coupon row is shown.
        if (coupons == null) {
            coupons = new ArrayList<>();
        }
        // Defaults to 0 when the extra is absent, so any coupon with a positive threshold is
        // refused.
        money = getIntent().getDoubleExtra("money", 0);
        List<String> rows = new ArrayList<>();
        rows.add("不使用优惠券");
        for (int i = 0; i < coupons.size(); i++) {
            Coupon_bean c = coupons.get(i);
            rows.add(c.getName() + " ￥" + c.getCouponPrice() + " 满" + c.getCouponMan() + "可用");
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (position == 0) {
                    intent.putExtra("couponId", "");
                    intent.putExtra("couponPrice", "0");
                } else {
                    // Row 0 is the no-coupon entry, so row 3 maps to coupons index 2.
                    Coupon_bean c = coupons.get(position - 1);
                    // A coupon is refused only when money is below CouponMan. With money 40 and
                    // CouponMan "50" a toast appears and the screen stays open; money 50 is
                    // accepted. CouponMan must parse as a number, or parseDouble throws.
                    if (money < Double.parseDouble(c.getCouponMan())) {
                        Toast.makeText(Coupon.this, "未满足使用条件", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent.putExtra("couponId", c.getCouponID());
                    intent.putExtra("couponPrice", c.getCouponPrice());
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
