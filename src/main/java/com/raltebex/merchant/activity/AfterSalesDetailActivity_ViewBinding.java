/*
 * Fills the two @BindView fields of AfterSalesDetailActivity and clears them again on unbind. The
 * one-argument constructor looks the views up in the window's decor view. unbind nulls both fields
 * and throws IllegalStateException if called a second time.
 */
package com.raltebex.merchant.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltebex.merchant.R;

public class AfterSalesDetailActivity_ViewBinding implements Unbinder {
  public AfterSalesDetailActivity target;

  @UiThread
  public AfterSalesDetailActivity_ViewBinding(AfterSalesDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AfterSalesDetailActivity_ViewBinding(AfterSalesDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of another type, quoting the field
    // description in the message.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.tv_after_sale_commit = Utils.findRequiredViewAsType(source, R.id.tv_after_sale_commit, "field 'tv_after_sale_commit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AfterSalesDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.tv_after_sale_commit = null;
  }
}
