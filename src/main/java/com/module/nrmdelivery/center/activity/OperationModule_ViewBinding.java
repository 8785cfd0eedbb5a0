/*
 * Binds the OperationModule activity's WebView field to the view with id webview, found under the
 * window's decor view unless another root is passed in, and clears that field again on unbind.
 */
package com.module.nrmdelivery.center.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.module.nrmdelivery.R;

public class OperationModule_ViewBinding implements Unbinder {
  public OperationModule target;

  @UiThread
  public OperationModule_ViewBinding(OperationModule target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OperationModule_ViewBinding(OperationModule target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperationModule target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
