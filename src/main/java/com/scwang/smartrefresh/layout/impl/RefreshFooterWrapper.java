package com.scwang.smartrefresh.layout.impl;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * RefreshFooter 包装
 */

public class RefreshFooterWrapper extends RefreshInternalWrapper implements RefreshFooter, InvocationHandler {

    /**
     * refreshKernel and the three methods stay empty until onInitialized; the methods are filled only by
     * the kernel calls made through the proxy.
     */
    public RefreshKernel refreshKernel;//刷新 - 内核
    public Method drawBackgroundMethod;// 绘制背景方法
    public Method remeasureHeightMethod;// 重新测量方法
    public Method needTouchEventMethod;// 触摸事件方法

    public RefreshFooterWrapper(View wrapper) {
        super(wrapper);
    }

    /**
     * Before refreshKernel is set, calls do nothing but may be recorded. After that, the recorded header calls
     * go to the footer methods and every other call passes to refreshKernel.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        if (refreshKernel != null) {
            if (method.equals(drawBackgroundMethod)) {
                // args[0] is cast, so drawBackgroundMethod must take exactly one int.
                refreshKernel.requestDrawBackgroundForFooter((int) args[0]);
            } else if (method.equals(remeasureHeightMethod)) {
                refreshKernel.requestRemeasureHeightForFooter();
            } else if (method.equals(needTouchEventMethod)) {
                refreshKernel.requestNeedTouchEventWhenLoading((boolean) args[0]);
            } else {
                result = method.invoke(refreshKernel, args);
            }
        }
        // 解决链式调用
        if (method.getReturnType().equals(RefreshKernel.class)) {
            // 如果是RefreshKernel方法 && kernel还没准备好
            boolean custom = refreshKernel == null && RefreshKernel.class.equals(method.getDeclaringClass());
            // Records the first three kernel calls, in call order, into the three methods, in field order.
            if (custom) {
                if (drawBackgroundMethod == null) {
                    drawBackgroundMethod = method;
                } else if (remeasureHeightMethod == null) {
                    remeasureHeightMethod = method;
                } else if (needTouchEventMethod == null) {
                    needTouchEventMethod = method;
                }
            }
            // 返回代理对象解决链式调用
            return proxy;
        }
        return result;
    }

    // <editor-fold desc="RefreshFooter">

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

        if (wrappedView instanceof RefreshInternal) {
            RefreshKernel proxy = (RefreshKernel) Proxy.newProxyInstance(
                    RefreshKernel.class.getClassLoader(),
                    new Class[]{RefreshKernel.class}, this);
            // These run before refreshKernel is set, so they are recorded as the three methods in field order.
            // Reordering them mismatches the redirects.
            proxy.requestDrawBackgroundForHeader(0);
            proxy.requestRemeasureHeightForHeader();
            proxy.requestNeedTouchEventWhenRefreshing(false);
            this.refreshKernel = kernel;
            ((RefreshInternal) wrappedView).onInitialized(proxy, height, extendHeight);
        } else {
            // A plain view only passes its background color, and only if it uses
            // SmartRefreshLayout.LayoutParams.
            ViewGroup.LayoutParams lpFooter = wrappedView.getLayoutParams();
            if (lpFooter instanceof SmartRefreshLayout.LayoutParams) {
                kernel.requestDrawBackgroundForFooter(((SmartRefreshLayout.LayoutParams) lpFooter).backgroundColor);
            }
        }
    }

    /**
     * Forwards the flag only when wrappedView is a footer; returns false in every case.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (wrappedView instanceof com.scwang.smartrefresh.layout.api.RefreshFooter) {
            ((com.scwang.smartrefresh.layout.api.RefreshFooter) wrappedView).setNoMoreData(noMoreData);
        }
        return false;
    }

    // </editor-fold>
}
