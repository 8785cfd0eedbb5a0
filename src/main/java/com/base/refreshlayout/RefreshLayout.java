package com.base.refreshlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.base.function.BaseAction;
import com.base.refreshlayout.magnet.RefreshViewMagnet;

/**
 * Pull-down refresh around one scrolling child. Set up with
 * setHeadRefreshViewMagnet(..).setBackRefresh(..).init(); the header sits behind the child and is
 * uncovered as the child is pulled down. Releasing past the header height calls the back refresh,
 * and endRefresh puts the child back.
 */
public class RefreshLayout extends FrameLayout {
    public static final int STATUS_END = 1;//结束
    public static final int STATUS_PULL = 3;//下拉
    public static final int STATUS_RELEASE = 5;//松开刷新
    public static final int STATUS_REFRESHING = 7;//刷新中

    /**
     * The child moves half as far as the finger.
     */
    public static final float DRAG_RATE = 0.5f;

    public RefreshViewMagnet headMagnet;
    public BaseAction.Action backRefresh;
    public View contentView;
    public int status = STATUS_END;
    public boolean hasMore = true;
    public float downY;
    public int touchSlop;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RefreshLayout setHeadRefreshViewMagnet(RefreshViewMagnet headMagnet) {
        this.headMagnet = headMagnet;
        return this;
    }

    public RefreshLayout setBackRefresh(BaseAction.Action backRefresh) {
        this.backRefresh = backRefresh;
        return this;
    }

    /**
     * Takes the child from the layout as the content and puts the header behind it.
     */
    public void init() {
        contentView = getChildAt(getChildCount() - 1);
        addView(headMagnet.getView(), 0);
        headMagnet.onChangStatus(STATUS_END, 0);
    }

    public int getHeadHeight() {
        return headMagnet.getView().getMeasuredHeight();
    }

    /**
     * Shows the header as refreshing and calls the back refresh, as a release does.
     */
    public void refresh() {
        status = STATUS_REFRESHING;
        moveTo(getHeadHeight());
        headMagnet.onChangStatus(STATUS_REFRESHING, 1);
        if (backRefresh != null) {
            backRefresh.action();
        }
    }

    public void endRefresh() {
        status = STATUS_END;
        moveTo(0);
        headMagnet.onChangStatus(STATUS_END, 0);
    }

    /**
     * There is no footer here: paging is left to the list, so this only records whether more can
     * follow.
     */
    public void endLoadMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    private void moveTo(float offset) {
        contentView.setTranslationY(offset);
        headMagnet.getView().setTranslationY(offset - getHeadHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (headMagnet == null || status == STATUS_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Taken over only for a downward drag while the child is at its top.
                if (ev.getY() - downY > touchSlop && !contentView.canScrollVertically(-1)) {
                    downY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headMagnet == null || status == STATUS_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float offset = Math.max(0, (ev.getY() - downY) * DRAG_RATE);
                int headHeight = getHeadHeight();
                float rate = headHeight == 0 ? 0 : offset / headHeight;
                moveTo(offset);
                status = offset > headHeight ? STATUS_RELEASE : STATUS_PULL;
                headMagnet.onChangStatus(status, rate);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (status == STATUS_RELEASE) {
                    refresh();
                } else {
                    endRefresh();
                }
                return true;
        }
        return false;
    }
}
