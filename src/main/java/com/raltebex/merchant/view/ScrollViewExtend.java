/*
 * A ScrollView that lets mostly horizontal gestures reach its children. It sums absolute x and y
 * travel since ACTION_DOWN and declines to intercept while x travel is larger; otherwise
 * ScrollView decides.
 */
package com.raltebex.merchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {
 
    public float xDistance, yDistance, xLast, yLast;
 
    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
 
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
 
            case MotionEvent.ACTION_MOVE:
 
                final float curX = ev.getX();
                final float curY = ev.getY();
 
                // Travel accumulates along the whole path: moves of (+10, +3) then (-10, +3) give
                // xDistance 20 and yDistance 6, so no intercept.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
 
                if(xDistance > yDistance){
                    return false;
                }else{
                    return super.onInterceptTouchEvent(ev);
                }
 
        }
        return super.onInterceptTouchEvent(ev);
    }
 
}
