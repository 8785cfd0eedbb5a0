/*
 * Extends ViewPager so that, once a finger goes down on it, the parent stops intercepting the
 * gesture. A tap that stays within the touch slop is reported to the listener with the current
 * page index, while paging itself is still handled by ViewPager.
 */
package com.raltebex.merchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * 嵌在可滚动父布局中的 ViewPager：滑动时不让父布局拦截，单击时回调当前页位置
 */
public class ChildViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch(int position);
    }

    public OnSingleTouchListener onSingleTouchListener;
    private float downX, downY;
    /**
     * Distance in pixels a finger may move and still count as a tap, scaled for screen density by
     * ViewConfiguration.
     */
    private final int touchSlop;

    public ChildViewPager(Context context) {
        this(context, null);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        this.onSingleTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Asking the parent not to intercept keeps an enclosing scroll view from taking
                // the horizontal swipe for the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // Both axes must move less than touchSlop, so a swipe never fires the listener;
                // with a slop of 16 px, a 10 px drift still counts as a tap.
                if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
                        && onSingleTouchListener != null) {
                    onSingleTouchListener.onSingleTouch(getCurrentItem());
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so ViewPager still pages and a tap does not consume it.
        return super.onTouchEvent(ev);
    }
}
