/*
 * Binds OrderModule's pager and tab layout by view id, and clears both fields on unbind. The
 * one-argument constructor searches the activity's decor view. findRequiredViewAsType throws if a
 * view is missing or has the wrong type.
 */
package com.module.nrmdelivery.center.order;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.module.nrmdelivery.R;

public class OrderModule_ViewBinding implements Unbinder {
  public OrderModule target;

  @UiThread
  public OrderModule_ViewBinding(OrderModule target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderModule_ViewBinding(OrderModule target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.module_vp_dd_state_content, "field 'viewPager'", ViewPager.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.module_tab_layout, "field 'tab_layout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderModule target = this.target;
    // Unbinding works once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tab_layout = null;
  }
}
