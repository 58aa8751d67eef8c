// Small stand-in for the xUtils library: only the members the app calls.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void display(ImageView imageView, String url) {
        Picasso.with(context).load(url).into(imageView);
    }
}
