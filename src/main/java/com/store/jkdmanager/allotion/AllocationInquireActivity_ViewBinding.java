/*
 * Connects each @BindView field of AllocationInquireActivity to its view by id, and clears the
 * fields again. The two-argument constructor looks every id up under the given source view through
 * Utils.findRequiredViewAsType, which throws while binding if a view is missing or of another type
 * and names the field in its message. The one-argument form uses the activity window's decor view
 * as the source, so it has to run after setContentView, as onCreate does. unbind sets every bound
 * field back to null and drops the target, so a second call throws IllegalStateException.
 */
package com.store.jkdmanager.allotion;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.store.jkdmanager.R;

public class AllocationInquireActivity_ViewBinding implements Unbinder {
  private AllocationInquireActivity target;

  @UiThread
  public AllocationInquireActivity_ViewBinding(AllocationInquireActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllocationInquireActivity_ViewBinding(AllocationInquireActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", TextView.class);
    target.tabAllocation = Utils.findRequiredViewAsType(source, R.id.tab_allocation, "field 'tabAllocation'", TabLayout.class);
    target.refreshLayoutAllocation = Utils.findRequiredViewAsType(source, R.id.refresh_layout_allocation, "field 'refreshLayoutAllocation'", SmartRefreshLayout.class);
    target.rcyAllocation = Utils.findRequiredViewAsType(source, R.id.rcy_allocation, "field 'rcyAllocation'", RecyclerView.class);
    target.start_date = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'start_date'", TextView.class);
    target.end_date = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'end_date'", TextView.class);
    target.ll_time = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'll_time'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllocationInquireActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.tabAllocation = null;
    target.refreshLayoutAllocation = null;
    target.rcyAllocation = null;
    target.start_date = null;
    target.end_date = null;
    target.ll_time = null;
  }
}
