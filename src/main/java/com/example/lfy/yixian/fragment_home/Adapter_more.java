/*
 * RecyclerView adapter that lists header views first and goods after them, in one position space.
 * Positions below the header count map to headers, and later positions map into mList shifted by
 * that count. Each header gets its own view type from its identity hash, and onCreateViewHolder
 * matches that type back to the view. A GridLayoutManager span lookup stretches headers across the
 * row. Goods rows bind image, title and price, and report taps through an optional
 * OnItemClickListener.
 */
package com.example.lfy.yixian.fragment_home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lfy.yixian.R;
import com.example.lfy.yixian.Variables;
import com.example.lfy.yixian.collocate.bean.Car_bean;
import com.example.lfy.yixian.collocate.dbutil.DatabaseManager;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Header views (each spanning the row) followed by a grid of goods.
 */
public class Adapter_more extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every goods row uses this one type; any other value returned by getItemViewType means a
     * header.
     */
    public static final int TYPE_ITEM = 0;

    /**
     * Goods shown after the headers. getmList returns this same list instance, not a copy.
     */
    public List<Car_bean> mList = new ArrayList<>();
    private List<View> mHeaderViews = new ArrayList<>();
    private OnItemClickListener mListener;

    /**
     * onItemClick receives the index into mList, not the adapter position. onClick runs after the
     * add button has already stored the item and raised Variables.count.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Car_bean data);

        void onClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public List<Car_bean> getmList() {
        return mList;
    }

    public void addDatas(List<Car_bean> datas) {
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Empties the goods list without notifying the adapter. Search calls this just before
     * addDatas, whose single notify redraws everything.
     */
    public void clean() {
        mList.clear();
    }

    public void setHeaderView(View headerView) {
        mHeaderViews.add(headerView);
        notifyDataSetChanged();
    }

    public List<View> getHeaderView() {
        return mHeaderViews;
    }

    /**
     * Drops all headers without notifying, like clean() does for goods.
     */
    public void CLEAN() {
        mHeaderViews.clear();
    }

    /**
     * Uses the header's identity hash as its view type. A hash of 0 would collide with TYPE_ITEM,
     * so it is remapped to 1: hash 0 gives type 1, and hash 12345 stays 12345.
     */
    private int headerType(View view) {
        int type = System.identityHashCode(view);
        return type == TYPE_ITEM ? 1 : type;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            return headerType(mHeaderViews.get(position));
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverse lookup: scans the headers for the one whose computed type equals the requested
        // viewType.
        if (viewType != TYPE_ITEM) {
            for (View header : mHeaderViews) {
                if (headerType(header) == viewType) {
                    // A View can have only one parent, and adding a view that already has a parent
                    // throws. Detaching it here lets the same header be wrapped again when
                    // RecyclerView asks for a new holder.
                    if (header.getParent() instanceof ViewGroup) {
                        ((ViewGroup) header.getParent()).removeView(header);
                    }
                    // ViewHolder is abstract, so headers get an empty anonymous subclass;
                    // onBindViewHolder has nothing to bind for them.
                    return new RecyclerView.ViewHolder(header) {
                    };
                }
            }
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        // Converts an adapter position to a goods index. With two headers, position 5 binds mList
        // index 3.
        final int pos = position - mHeaderViews.size();
        final Car_bean data = mList.get(pos);
        final Holder holder = (Holder) viewHolder;
        new BitmapUtils(holder.itemView.getContext()).display(holder.image, data.getImage());
        holder.title.setText(data.getTitle());
        holder.price.setText("￥" + data.getPrice());
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is stored and the global count raised before the listener runs, so a
                // listener that reads Variables.count sees the new total.
                new DatabaseManager(v.getContext()).add(data);
                Variables.count++;
                if (mListener != null) {
                    mListener.onClick(v, pos);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(pos, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Headers and goods together make up the adapter's positions.
        return mHeaderViews.size() + mList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is only installed for grid layouts. A goods cell takes one span and a
        // header takes the whole row; in Search's two-column grid a header covers both columns.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_ITEM ? 1 : gridManager.getSpanCount();
                }
            });
        }
    }

    /**
     * Caches the four child views of goods_item, found once per holder.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView price;
        Button add;

        public Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.goods_image);
            title = (TextView) itemView.findViewById(R.id.goods_title);
            price = (TextView) itemView.findViewById(R.id.goods_price);
            add = (Button) itemView.findViewById(R.id.goods_add);
        }
    }
}
