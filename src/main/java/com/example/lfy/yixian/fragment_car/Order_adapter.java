/*
 * List adapter showing cart products, one row each with picture, title, price, quantity and
 * specification. It keeps the list reference it is given, so the caller's changes to that list
 * appear once the adapter is told the data changed. Rows reuse recycled views through a holder
 * stored in each view's tag.
 */
package com.example.lfy.yixian.fragment_car;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lfy.yixian.R;
import com.example.lfy.yixian.collocate.bean.Car_bean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class Order_adapter extends BaseAdapter {
    List<Car_bean> orders;

    public Order_adapter(List<Car_bean> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so layout parameters on the row layout's root are not
            // applied.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_foot_item, null);
            holder.order_image = (ImageView) view.findViewById(R.id.select_order_image);
            holder.order_name = (TextView) view.findViewById(R.id.select_order_name);
            holder.order_price = (TextView) view.findViewById(R.id.select_order_price);
            holder.order_count = (TextView) view.findViewById(R.id.select_order_count);
            holder.order_everyone = (TextView) view.findViewById(R.id.select_order_everyone);
            // The holder saves the findViewById lookups when this view is recycled for another
            // row.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Car_bean bean = orders.get(position);
        BitmapUtils bitmapUtils = new BitmapUtils(parent.getContext());
        bitmapUtils.display(holder.order_image, bean.getImage());
        holder.order_name.setText(bean.getTitle());
        holder.order_price.setText("￥" + bean.getPrice());
        // Quantity shown as x followed by the count, e.g. Count 3 shows x3.
        holder.order_count.setText("x" + bean.getCount());
        holder.order_everyone.setText("规格：" + bean.getStandard());
        return view;
    }

    class ViewHolder {
        ImageView order_image;
        TextView order_name;
        TextView order_price;
        TextView order_count;
        TextView order_everyone;
    }
}
