/*
 * Adds an empty onClick, so subclasses can pass this as a listener and override it only when
 * needed.
 */
package com.raltebex.merchant.fragment;

import android.view.View;

/**
 * 商户端 Fragment 基类：加载框与请求标签取自 com.base.BaseFragment，点击事件由子类按需处理
 */
public abstract class BaseFragment extends com.base.BaseFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {

    }
}
