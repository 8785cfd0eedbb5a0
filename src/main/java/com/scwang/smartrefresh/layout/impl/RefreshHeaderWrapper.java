package com.scwang.smartrefresh.layout.impl;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * RefreshHeader 包装
 */

public class RefreshHeaderWrapper extends RefreshInternalWrapper implements RefreshHeader, InvocationHandler {

    /**
     * These stay empty until onInitialized; the three methods are filled only by the kernel calls made
     * through the proxy.
     */
    public RefreshKernel refreshKernel;//刷新 - 内核
    public Method drawBackgroundMethod;// 绘制背景方法
    public Method remeasureHeightMethod;// 重新测量方法
    public Method needTouchEventMethod;// 触摸事件方法

    public RefreshHeaderWrapper(View wrapper) {
        super(wrapper);
    }

    /**
     * Mirror of the footer wrapper: once refreshKernel is set, recorded footer calls go to the header methods
     * and all others pass to refreshKernel. Before that, calls only get recorded.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        if (refreshKernel != null) {
            if (method.equals(drawBackgroundMethod)) {
                // args[0] is cast, so drawBackgroundMethod must take exactly one int.
                refreshKernel.requestDrawBackgroundForHeader((int) args[0]);
            } else if (method.equals(remeasureHeightMethod)) {
                refreshKernel.requestRemeasureHeightForHeader();
            } else if (method.equals(needTouchEventMethod)) {
                refreshKernel.requestNeedTouchEventWhenRefreshing((boolean) args[0]);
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

    // <editor-fold desc="RefreshHeader">

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

        if (wrappedView instanceof RefreshInternal) {
            RefreshKernel proxy = (RefreshKernel) Proxy.newProxyInstance(
                    RefreshKernel.class.getClassLoader(),
                    new Class[]{RefreshKernel.class}, this);
            // These run before refreshKernel is set, so they are recorded as the three methods in field order.
            // Reordering them mismatches the redirects.
            proxy.requestDrawBackgroundForFooter(0);
            proxy.requestRemeasureHeightForFooter();
            proxy.requestNeedTouchEventWhenLoading(false);
            this.refreshKernel = kernel;
            ((RefreshInternal) wrappedView).onInitialized(proxy, height, maxDragHeight);
        } else {
            // A plain view only passes its background color, and only if it uses
            // SmartRefreshLayout.LayoutParams.
            ViewGroup.LayoutParams lpHeader = wrappedView.getLayoutParams();
            if (lpHeader instanceof SmartRefreshLayout.LayoutParams) {
                kernel.requestDrawBackgroundForHeader(((SmartRefreshLayout.LayoutParams) lpHeader).backgroundColor);
            }
        }
    }

    // </editor-fold>
}
