/*
 * Butter Knife view binding for AllocationDetailActivity. It finds each bound view by id under a
 * root view, casts it to the field's type and assigns it to the activity. unbind clears those
 * fields and may run only once per binding.
 */
package com.store.jkdmanager.allotion;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.store.jkdmanager.R;

public class AllocationDetailActivity_ViewBinding implements Unbinder {
  public AllocationDetailActivity target;

  @UiThread
  public AllocationDetailActivity_ViewBinding(AllocationDetailActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllocationDetailActivity_ViewBinding(AllocationDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and its
    // message names the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", TextView.class);
    target.btnCancelAllocationDetail = Utils.findRequiredViewAsType(source, R.id.btn_cancel_allocation_detail, "field 'btnCancelAllocationDetail'", Button.class);
    target.llActionAllocationDetail = Utils.findRequiredViewAsType(source, R.id.ll_action_allocation_detail, "field 'llActionAllocationDetail'", LinearLayout.class);
    target.rcyAllocationDetail = Utils.findRequiredViewAsType(source, R.id.rcy_allocation, "field 'rcyAllocationDetail'", RecyclerView.class);
    target.refresh_layout_allocation = Utils.findRequiredViewAsType(source, R.id.refresh_layout_allocation, "field 'refresh_layout_allocation'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllocationDetailActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.btnCancelAllocationDetail = null;
    target.llActionAllocationDetail = null;
    target.rcyAllocationDetail = null;
    target.refresh_layout_allocation = null;
  }
}
