package com.dorrobex.shop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrobex.shop.dao.InviteMessgeDao;

/**
 * 通讯录顶部的“新的朋友”一行，有未读好友通知时显示红点。
 */
public class ContactItemView extends LinearLayout {

    private final View unreadDot;

    public ContactItemView(Context context) {
        this(context, null);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView label = new TextView(context);
        label.setText("新的朋友");
        label.setTextColor(Color.BLACK);
        label.setTextSize(16);
        addView(label);
        unreadDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        unreadDot.setBackground(dot);
        LayoutParams params = new LayoutParams(pad * 2 / 3, pad * 2 / 3);
        params.leftMargin = pad / 2;
        addView(unreadDot, params);
        unreadDot.setVisibility(GONE);
    }

    /** 页面回到前台时按未读好友通知数刷新红点 */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && !isInEditMode()) {
            int unread = new InviteMessgeDao(getContext()).getUnreadMessagesCount();
            unreadDot.setVisibility(unread > 0 ? VISIBLE : GONE);
        }
    }
}
