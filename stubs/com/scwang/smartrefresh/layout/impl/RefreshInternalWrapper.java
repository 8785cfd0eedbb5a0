// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served here: makes a plain
// view (wrappedView) a 2.x header/footer part; the 2.x kernel reaches the subclass as a 1.x RefreshKernel.
package com.scwang.smartrefresh.layout.impl;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshComponent;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

public abstract class RefreshInternalWrapper implements RefreshInternal, RefreshComponent {

    protected View wrappedView;

    protected RefreshInternalWrapper(View wrapper) {
        this.wrappedView = wrapper;
    }

    @NonNull
    @Override
    public View getView() {
        return wrappedView;
    }

    /**
     * A wrapped view that is not a RefreshComponent always gets Translate here; the library first
     * reads the spinner style from the view's SmartRefreshLayout layout params and picks a scaling
     * style for a MATCH_PARENT or zero height.
     */
    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return wrappedView instanceof RefreshComponent ? ((RefreshComponent) wrappedView).getSpinnerStyle() : SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (wrappedView instanceof RefreshComponent) {
            ((RefreshComponent) wrappedView).setPrimaryColors(colors);
        }
    }

    /**
     * Unlike the other callbacks, this one is not forwarded to a wrapped RefreshComponent; the
     * kernel reaches only the subclass's 1.x onInitialized through the adapter, whereas the
     * library hands it to the wrapped part or requests the background color set in its layout
     * params.
     */
    @Override
    public void onInitialized(@NonNull com.scwang.smart.refresh.layout.api.RefreshKernel kernel, int height, int maxDragHeight) {
        onInitialized(new KernelAdapter(kernel), height, maxDragHeight);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (wrappedView instanceof RefreshComponent) {
            ((RefreshComponent) wrappedView).onMoving(isDragging, percent, offset, height, maxDragHeight);
        }
    }

    @Override
    public void onReleased(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (wrappedView instanceof RefreshComponent) {
            ((RefreshComponent) wrappedView).onReleased(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public void onStartAnimator(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (wrappedView instanceof RefreshComponent) {
            ((RefreshComponent) wrappedView).onStartAnimator(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public int onFinish(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, boolean success) {
        return wrappedView instanceof RefreshComponent ? ((RefreshComponent) wrappedView).onFinish(refreshLayout, success) : 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        if (wrappedView instanceof RefreshComponent) {
            ((RefreshComponent) wrappedView).onHorizontalDrag(percentX, offsetX, offsetMax);
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return wrappedView instanceof RefreshComponent && ((RefreshComponent) wrappedView).isSupportHorizontalDrag();
    }

    @Override
    public void onStateChanged(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (wrappedView instanceof RefreshComponent) {
            ((RefreshComponent) wrappedView).onStateChanged(refreshLayout, oldState, newState);
        }
    }

    /** 1.x 内核请求转成 2.x 内核对布局当前头部/尾部的请求 */
    private static class KernelAdapter implements RefreshKernel {

        private final com.scwang.smart.refresh.layout.api.RefreshKernel kernel;

        KernelAdapter(com.scwang.smart.refresh.layout.api.RefreshKernel kernel) {
            this.kernel = kernel;
        }

        private RefreshComponent header() {
            return kernel.getRefreshLayout().getRefreshHeader();
        }

        private RefreshComponent footer() {
            return kernel.getRefreshLayout().getRefreshFooter();
        }

        @Override
        public RefreshKernel requestDrawBackgroundForHeader(int backgroundColor) {
            // header() and footer() are looked up again on each request, so every request goes to
            // whatever header or footer the layout holds at that moment, not necessarily to this
            // wrapper.
            kernel.requestDrawBackgroundFor(header(), backgroundColor);
            return this;
        }

        @Override
        public RefreshKernel requestDrawBackgroundForFooter(int backgroundColor) {
            kernel.requestDrawBackgroundFor(footer(), backgroundColor);
            return this;
        }

        @Override
        public RefreshKernel requestRemeasureHeightForHeader() {
            kernel.requestRemeasureHeightFor(header());
            return this;
        }

        @Override
        public RefreshKernel requestRemeasureHeightForFooter() {
            kernel.requestRemeasureHeightFor(footer());
            return this;
        }

        @Override
        public RefreshKernel requestNeedTouchEventWhenRefreshing(boolean request) {
            kernel.requestNeedTouchEventFor(header(), request);
            return this;
        }

        @Override
        public RefreshKernel requestNeedTouchEventWhenLoading(boolean request) {
            kernel.requestNeedTouchEventFor(footer(), request);
            return this;
        }
    }
}
