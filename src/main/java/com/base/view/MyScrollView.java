/*
 * A ScrollView that reports its scroll offset to one OnScrollListener. It reports directly on
 * every touch event. After the finger lifts, scrollHandler polls getScrollY until a read matches
 * lastScrollY, which covers movement that continues after the touch ends.
 */
package com.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public OnScrollListener scrollListener;

    public interface OnScrollListener {
        // 向 Scroll 传递信息
        void onScroll(int scrollY);
    }

    /**
     * The last offset seen, shared by onTouchEvent and the handler to detect when scrolling has
     * stopped.
     */
    public int lastScrollY;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("HandlerLeak")
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = MyScrollView.this.getScrollY();
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
            if (null != scrollListener) {
                scrollListener.onScroll(scrollY);
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            scrollListener.onScroll(lastScrollY = this.getScrollY());
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Polling starts 20 ms after lift. lastScrollY was refreshed above only if a listener
            // is set; otherwise the first comparison uses whatever value was stored last.
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
        }
        return super.onTouchEvent(ev);
    }
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

}
