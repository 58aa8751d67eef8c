/*
 * Shows orders as a sectioned list. Each section is one order: its header shows the order's
 * creation time, pickup code, next-day mark and status, and its rows are that order's goods.
 * addDate supplies two parallel lists, the goods lists and the order beans, and every method
 * indexes both with the same section number, so the two lists must match in length and order. The
 * last row of each section also carries the order footer with its prices and action buttons, and
 * pay and cancel taps go to the Callback given at construction. Row and header views are recycled
 * through holders stored as view tags.
 */
package com.example.lfy.yixian.fragment_order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lfy.yixian.R;
import com.example.lfy.yixian.collocate.bean.Car_bean;
import com.example.lfy.yixian.collocate.bean.Order_Bean;
import com.example.lfy.yixian.collocate.pinnedheaderlistview.SectionedBaseAdapter;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.List;

public class Order_Adapter extends SectionedBaseAdapter {
    /**
     * Goods per order: the outer index is the section and the inner index is the row. It stays
     * null until addDate runs, so every count and view method needs addDate first.
     */
    List<List<Car_bean>> order = null;
    /**
     * Order beans, one per section, read by each header and by the footer on each section's last
     * row.
     */
    List<Order_Bean> orders = null;
    /**
     * Receives pay and cancel taps from the footers.
     */
    private Callback mCallback;

    public Order_Adapter(Callback callback) {
        super();
        this.mCallback = callback;
    }

    /**
     * Stores both list references as given, without copying them; if the adapter is already
     * attached, call notifyDataSetChanged afterwards.
     */
    public void addDate(List<List<Car_bean>> order, List<Order_Bean> orders) {
        this.order = order;
        this.orders = orders;
    }
    /**
     * Empties the two held lists in place, so any other reference to those same list objects also
     * sees them empty. addDate must have run first, or both fields are still null.
     */
    public void clean(){
        this.order.clear();
        this.orders.clear();
    }

    @Override
    public Object getItem(int section, int position) {
        return order.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Returns the row position inside its section, so ids repeat across sections: the first
        // goods row of every order has id 0.
        return position;
    }

    @Override
    public int getSectionCount() {
        // One section per goods list, so the section count follows the goods lists, not the order
        // beans.
        return order.size();
    }

    @Override
    public int getCountForSection(int section) {
        return order.get(section).size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        // A recycled view already carries its holder as a tag, so the view lookups run only when a
        // row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_foot_item, null);
            holder.order_image = (ImageView) view.findViewById(R.id.select_order_image);
            holder.order_name = (TextView) view.findViewById(R.id.select_order_name);
            holder.order_price = (TextView) view.findViewById(R.id.select_order_price);
            holder.select_order_count = (TextView) view.findViewById(R.id.select_order_count);
            holder.order_market = (TextView) view.findViewById(R.id.select_order_market);
            holder.order_everyone = (TextView) view.findViewById(R.id.select_order_everyone);
            holder.order_goods_foot = (LinearLayout) view.findViewById(R.id.order_goods_foot);
            holder.order_goods_class = (TextView) view.findViewById(R.id.order_goods_class);
            holder.order_OrderPrice = (TextView) view.findViewById(R.id.order_OrderPrice);
            holder.order_PayedPrice = (TextView) view.findViewById(R.id.order_PayedPrice);
            holder.once_again = (TextView) view.findViewById(R.id.once_again);
            holder.delete_order = (TextView) view.findViewById(R.id.delete_order);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // A new BitmapUtils is built on every bind and loads the goods bean's image address into
        // the row image.
        BitmapUtils bitmapUtils = new BitmapUtils(parent.getContext());
        bitmapUtils.display(holder.order_image, order.get(section).get(position).getImage());
        holder.order_name.setText(order.get(section).get(position).getTitle());
        holder.order_price.setText("￥" + order.get(section).get(position).getPrice());
        holder.select_order_count.setText("x" + order.get(section).get(position).getCount());
        holder.order_market.setText(order.get(section).get(position).getPromotion());
        holder.order_everyone.setText("规格：" + order.get(section).get(position).getStandard());

        // Only the section's last row shows the footer: for an order with 3 goods, rows 0 and 1
        // hide it, and row 2 shows it with a count of 2 + 1 = 3.
        if (order.get(section).size() - 1 == position) {
            holder.order_goods_foot.setVisibility(View.VISIBLE);
            holder.order_goods_class.setText("共" + (position + 1) + "商品");
            holder.order_OrderPrice.setText(orders.get(section).getOrderPrice());
            holder.order_PayedPrice.setText(orders.get(section).getPayedPrice());
            // The order type must be non-null. Type "0" gets the pay button and a visible cancel
            // button; any other type gets the reorder button with cancel hidden.
            if (orders.get(section).getOrderType().equals("0")) {
                holder.once_again.setText("付款");
                holder.delete_order.setVisibility(View.VISIBLE);
                holder.once_again.setBackgroundResource(R.drawable.round_origin);
                // Listeners, text and visibility are set again on every bind, because a recycled
                // footer would otherwise keep the actions of the order it showed before.
                holder.once_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //付款
                        mCallback.pay_click(orders.get(section).getOrderNO(),orders.get(section).getPayedPrice());
                    }
                });
                holder.delete_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //取消订单
                        mCallback.cancel_click(orders.get(section).getOrderNO(),orders.get(section).getCouponID());
                        // Redraws the list after the callback so that any change it made to the
                        // held lists appears.
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.delete_order.setVisibility(View.GONE);
                holder.once_again.setText("再来一单");
                holder.once_again.setBackgroundResource(R.drawable.round_yellow);
                holder.once_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //再来一单
                        Intent intent = new Intent(parent.getContext(), Order_Once_.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orders", orders.get(section));
                        bundle.putSerializable("order", (Serializable) order.get(section));
                        intent.putExtras(bundle);
                        parent.getContext().startActivity(intent);
                    }
                });
            }
        } else {
            // Rows that are not last hide the footer, which matters when a recycled last row is
            // reused in the middle of a section.
            holder.order_goods_foot.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Implemented by the host to handle footer actions; each call carries the order number plus
     * either the coupon id or the paid price.
     */
    public interface Callback {
        void cancel_click(String orderNo,String couponid);
        void pay_click(String orderNo,String payPrice);
    }

    /**
     * Caches a goods row's child views so that findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView order_image;
        TextView order_name;
        TextView order_price;
        TextView select_order_count;
        TextView order_market;
        TextView order_everyone;
        LinearLayout order_goods_foot;
        TextView order_goods_class;
        TextView order_OrderPrice;
        TextView order_PayedPrice;
        TextView once_again;
        TextView delete_order;
    }

    /**
     * Caches a section header's child views in the same way.
     */
    class ViewHolder_Head {
        TextView order_head_time;
        TextView order_orderNo;
        TextView order_isNextDay;
        TextView order_type;
    }

    @Override
    public View getSectionHeaderView(final int section, View convertView, final ViewGroup parent) {
        View view_head = convertView;
        ViewHolder_Head holder_head;
        if (view_head == null) {
            holder_head = new ViewHolder_Head();
            view_head = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_head_item, null);
            holder_head.order_head_time = (TextView) view_head.findViewById(R.id.order_head_time);
            holder_head.order_orderNo = (TextView) view_head.findViewById(R.id.order_orderNo);
            holder_head.order_isNextDay = (TextView) view_head.findViewById(R.id.order_isNextDay);
            holder_head.order_type = (TextView) view_head.findViewById(R.id.order_type);
            view_head.setTag(holder_head);
        } else {
            holder_head = (ViewHolder_Head) view_head.getTag();
        }
        // Every "T" becomes a space and the first 19 characters are kept, so a value shaped like
        // yyyy-MM-ddTHH:mm:ss plus fractions shows as yyyy-MM-dd HH:mm:ss. The value must be at
        // least 19 characters long.
        String create_time = orders.get(section).getCreateTime().replaceAll("T"," ");
        holder_head.order_head_time.setText(create_time.substring(0, 19));
        holder_head.order_orderNo.setText("提货码:" + orders.get(section).getSwiftNumber());
        // Only "1" shows the next-day mark; INVISIBLE still reserves the mark's space in the
        // layout.
        if (orders.get(section).getIsNextDay().equals("1")) {
            holder_head.order_isNextDay.setVisibility(View.VISIBLE);
        } else {
            holder_head.order_isNextDay.setVisibility(View.INVISIBLE);
        }
        // Types "0", "1" and "2" each get their own status label; any other value falls back to a
        // general label.
        String orderType = orders.get(section).getOrderType();
        if(orderType.equals("0")){
            holder_head.order_type.setText("待付款");
        }else if(orderType.equals("1")){
            holder_head.order_type.setText("未提货");
        }else if(orderType.equals("2")){
            holder_head.order_type.setText("已付款");
        }else{
            holder_head.order_type.setText("全部订单");
        }
        return view_head;
    }
}
