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
     * c, d, e and f stay empty until onInitialized; d, e and f are filled only by the kernel calls
     * made through the proxy.
     */
    public RefreshKernel c;//刷新 - 内核
    public Method d;// 绘制背景方法
    public Method e;// 重新测量方法
    public Method f;// 触摸事件方法

    public RefreshFooterWrapper(View wrapper) {
        super(wrapper);
    }

    /**
     * Before c is set, calls do nothing but may be recorded. After that, the recorded header calls
     * go to the footer methods and every other call passes to c.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        if (c != null) {
            if (method.equals(d)) {
                // args[0] is cast, so d must take exactly one int.
                c.requestDrawBackgroundForFooter((int) args[0]);
            } else if (method.equals(e)) {
                c.requestRemeasureHeightForFooter();
            } else if (method.equals(f)) {
                c.requestNeedTouchEventWhenLoading((boolean) args[0]);
            } else {
                result = method.invoke(c, args);
            }
        }
        // 解决链式调用
        if (method.getReturnType().equals(RefreshKernel.class)) {
            // 如果是RefreshKernel方法 && kernel还没准备好
            boolean custom = c == null && RefreshKernel.class.equals(method.getDeclaringClass());
            // Records the first three kernel calls, in call order, into d, e and f.
            if (custom) {
                if (d == null) {
                    d = method;
                } else if (e == null) {
                    e = method;
                } else if (f == null) {
                    f = method;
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

        if (a instanceof RefreshInternal) {
            RefreshKernel proxy = (RefreshKernel) Proxy.newProxyInstance(
                    RefreshKernel.class.getClassLoader(),
                    new Class[]{RefreshKernel.class}, this);
            // These run before c is set so they are recorded as d, e and f in this order.
            // Reordering them mismatches the redirects.
            proxy.requestDrawBackgroundForHeader(0);
            proxy.requestRemeasureHeightForHeader();
            proxy.requestNeedTouchEventWhenRefreshing(false);
            this.c = kernel;
            ((RefreshInternal) a).onInitialized(proxy, height, extendHeight);
        } else {
            // A plain view only passes its background color, and only if it uses
            // SmartRefreshLayout.LayoutParams.
            ViewGroup.LayoutParams lpFooter = a.getLayoutParams();
            if (lpFooter instanceof SmartRefreshLayout.LayoutParams) {
                kernel.requestDrawBackgroundForFooter(((SmartRefreshLayout.LayoutParams) lpFooter).backgroundColor);
            }
        }
    }

    /**
     * Forwards the flag only when a is a footer; returns false in every case.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (a instanceof com.scwang.smartrefresh.layout.api.RefreshFooter) {
            ((com.scwang.smartrefresh.layout.api.RefreshFooter) a).setNoMoreData(noMoreData);
        }
        return false;
    }

    // </editor-fold>
}
