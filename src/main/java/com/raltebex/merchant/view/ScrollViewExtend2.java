/*
 * A ScrollView that takes over a gesture once the finger has moved more than 10 pixels vertically
 * from where it went down, using raw screen coordinates. After that, children stop receiving the
 * gesture; smaller moves and other events fall back to ScrollView's own interception.
 */
package com.raltebex.merchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend2 extends ScrollView {
    public ScrollViewExtend2(Context context) {
        super(context);
    }
    public ScrollViewExtend2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ScrollViewExtend2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public int downX;
    public int downY;
    //Intercepts vertical slides
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical distance counts: a down at y 300 followed by a move at y 312
                // intercepts, however far x moved.
                int moveY = (int) ev.getRawY();
                // It is considered a click when swiping is not more than 10px
                if(Math.abs(moveY-downY)>10){

                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);

    }
}
