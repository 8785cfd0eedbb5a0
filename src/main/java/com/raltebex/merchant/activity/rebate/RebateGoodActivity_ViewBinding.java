/*
 * Connects the rebate goods screen's fields to its title, back button, refresh layout and list
 * view, and clears them again. Each view is looked up by id under a root view and cast to the
 * field's type. unbind may run only once; after that the target and every field are null.
 */
package com.raltebex.merchant.activity.rebate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnonia.test.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RebateGoodActivity_ViewBinding implements Unbinder {
  public RebateGoodActivity target;

  @UiThread
  public RebateGoodActivity_ViewBinding(RebateGoodActivity target) {
    // Searches the whole activity layout by using the window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RebateGoodActivity_ViewBinding(RebateGoodActivity target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", TextView.class);
    // The refresh layout and the list are looked up under the merchant app's R ids. A missing id
    // or a wrong view type fails here with the field's name in the message.
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.rebate_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.rebate_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RebateGoodActivity target = this.target;
    // Guards against a second unbind, since target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_back = null;
    target.mSmartRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
