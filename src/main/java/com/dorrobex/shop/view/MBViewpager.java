/*
 * ViewPager that keeps its parent container from stealing touch gestures, so the pager gets to
 * handle horizontal swipes inside scrolling parents. Every dispatched touch event asks the parent
 * not to intercept, and drag-and-drop events are swallowed before they reach the pager's children.
 */
package com.dorrobex.shop.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;

import com.dorrobex.shop.adapter.MBPagerAdapter;

public class MBViewpager extends ViewPager {
    /**
     * 是否可以进行滑动
     */
    private boolean enabled;

    public MBViewpager(Context context) {
        super(context);
    }

    public MBViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.enabled = false;
    }

    /**
     * Releases the parent's interception on up or cancel and blocks it while moving; returning
     * false leaves the event unconsumed.
     */
    public boolean onTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
            default:
                break;
        }
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Repeated for every event, not just the first down, so each new gesture also keeps the
        // parent from intercepting.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAdapter(MBPagerAdapter mbPagerAdapter) {
        super.setAdapter(mbPagerAdapter);
    }

    /**
     * Returning true without calling super reports the drag as handled and never passes it to
     * child views.
     */
    @Override
    public boolean dispatchDragEvent(DragEvent ev) {
        return true;
    }
}
