/*
 * Single-method callback that implementers run to trigger a refresh.
 */
package com.raltebex.merchant.myinterface;

/**
 * 描述:下拉刷新
 */
public interface Refresh {
    void refresh();
}
