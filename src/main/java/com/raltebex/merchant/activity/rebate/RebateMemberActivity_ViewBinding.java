/*
 * Connects the bound-members screen's fields to its title, back button, refresh layout and member
 * list, and releases them. Views are found by id under a root view and cast to each field's type.
 * unbind clears the target and every field, and it may be called only once.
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

public class RebateMemberActivity_ViewBinding implements Unbinder {
  public RebateMemberActivity target;

  @UiThread
  public RebateMemberActivity_ViewBinding(RebateMemberActivity target) {
    // The decor view serves as the root, so ids are searched for across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RebateMemberActivity_ViewBinding(RebateMemberActivity target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", TextView.class);
    // The refresh layout and the list use the member screen's own ids. A missing id or a
    // mismatched view type fails here with the field named in the message.
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.rebate_member_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.rebate_member_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RebateMemberActivity target = this.target;
    // A repeated unbind throws here, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_back = null;
    target.mSmartRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
