/*
 * Shows a single product. onCreate takes a Car_bean from the launching intent and finds seven
 * views in the goods_details layout. It then has BitmapUtils load the product image into the
 * ImageView and writes the title, prices, standard, origin and description as text.
 */
package com.example.lfy.yixian.fragment_classify;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lfy.yixian.R;
import com.example.lfy.yixian.collocate.bean.Car_bean;
import com.lidroid.xutils.BitmapUtils;

/**
 * One product, from the Serializable "goods" extra.
 */
public class GoodsDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_details);
        // The cast needs the extra to be a Car_bean. If the launcher left it out, goods is null
        // and the first getter call below throws a NullPointerException.
        Car_bean goods = (Car_bean) getIntent().getSerializableExtra("goods");
        ImageView details_image = (ImageView) findViewById(R.id.details_image);
        TextView details_title = (TextView) findViewById(R.id.details_title);
        TextView details_price = (TextView) findViewById(R.id.details_price);
        TextView details_market = (TextView) findViewById(R.id.details_market);
        TextView details_standard = (TextView) findViewById(R.id.details_standard);
        TextView details_place = (TextView) findViewById(R.id.details_place);
        TextView details_content = (TextView) findViewById(R.id.details_content);

        new BitmapUtils(this).display(details_image, goods.getImage());
        details_title.setText(goods.getTitle());
        // Each value is joined to a currency sign or a label prefix (original price,
        // specification, origin), so a null getter result appears as the text "null".
        details_price.setText("￥" + goods.getPrice());
        details_market.setText("原价:￥" + goods.getMarketPrice());
        details_standard.setText("规格:" + goods.getStandard());
        details_place.setText("产地:" + goods.getPlace());
        details_content.setText(goods.getContent());
    }
}
