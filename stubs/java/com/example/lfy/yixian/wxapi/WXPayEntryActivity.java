// Stand-in for the Ping++ payment SDK screen (no billing here): it answers that the payment did not go through.
package com.example.lfy.yixian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WXPayEntryActivity extends Activity {
    /** Only a test sets this; then the answer is "success". */
    public static boolean paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
        Log.d("charge", charge + "");
        Intent data = new Intent();
        if (paid) {
            data.putExtra("pay_result", "success");
        } else {
            data.putExtra("pay_result", "fail");
            data.putExtra("error_msg", "未接入支付");
            data.putExtra("extra_msg", "订单未付款");
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
