/*
 * A HorizontalScrollView that passes each scroll position change to every registered listener, in
 * the order the listeners were added. The listeners are kept in a public list, and this class
 * never removes them.
 */
package com.raltebex.merchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可监听滚动位置的 HorizontalScrollView
 */
public class HorizontalScrollViewWithScrollListener extends HorizontalScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(HorizontalScrollViewWithScrollListener scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice per change.
     */
    public List<ScrollViewListener> scrollViewListeners = new ArrayList<>();

    public HorizontalScrollViewWithScrollListener(Context context) {
        super(context);
    }

    public HorizontalScrollViewWithScrollListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollViewWithScrollListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addScrollViewListener(ScrollViewListener listener) {
        scrollViewListeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Listeners are called only after the framework's own onScrollChanged handling.
        super.onScrollChanged(x, y, oldx, oldy);
        for (ScrollViewListener listener : scrollViewListeners) {
            listener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
