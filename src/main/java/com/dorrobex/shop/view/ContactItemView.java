/*
 * Builds, in code, a horizontal row holding one black label, vertically centred, with 12dp padding
 * on every side. The one-argument constructor delegates with null attributes, so both constructors
 * give the same row.
 */
package com.dorrobex.shop.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通讯录顶部的“新的朋友”一行。
 */
public class ContactItemView extends LinearLayout {

    public ContactItemView(Context context) {
        this(context, null);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // This converts 12dp to pixels: density 2.0 gives 24 px. The cast truncates, so density
        // 1.33 gives 15, not 16.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView label = new TextView(context);
        label.setText("新的朋友");
        label.setTextColor(Color.BLACK);
        // With one argument, the size is in sp units.
        label.setTextSize(16);
        addView(label);
    }
}
