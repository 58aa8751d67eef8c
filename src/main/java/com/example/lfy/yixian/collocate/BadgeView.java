/*
 * Cart badge view inflated from layout XML; only the attribute-set constructor exists.
 */
package com.example.lfy.yixian.collocate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows the cart count; hidden when it is 0. */
public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // GONE, so a zero count frees its layout space; negative values are still shown.
        setVisibility(count == 0 ? GONE : VISIBLE);
    }
}
