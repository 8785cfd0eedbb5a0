/*
 * Connects StoreWebActivity's title, back button, refresh button and WebView fields to its layout
 * views. It looks them up from the window decor view unless a root view is supplied.
 * findRequiredViewAsType throws when a view is missing or has a different type.
 */
package com.raltebex.merchant.activity.store_web;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnonia.test.R;

public class StoreWebActivity_ViewBinding implements Unbinder {
  public StoreWebActivity target;

  @UiThread
  public StoreWebActivity_ViewBinding(StoreWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreWebActivity_ViewBinding(StoreWebActivity target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", TextView.class);
    target.btn_right = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.btn_right, "field 'btn_right'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreWebActivity target = this.target;
    // A second unbind call throws here, because the first call sets target to null before clearing
    // the four fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_back = null;
    target.btn_right = null;
    target.webView = null;
  }
}
