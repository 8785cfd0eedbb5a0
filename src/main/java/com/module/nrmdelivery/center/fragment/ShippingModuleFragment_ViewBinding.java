/*
 * Binds ShippingModuleFragment's RecyclerView, SmartRefreshLayout and no-data TextView to views
 * found under source; unbind reverses this and may run only once.
 */
package com.module.nrmdelivery.center.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.module.nrmdelivery.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ShippingModuleFragment_ViewBinding implements Unbinder {
  public ShippingModuleFragment target;

  @UiThread
  public ShippingModuleFragment_ViewBinding(ShippingModuleFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the view is absent or of another
    // type, rather than leaving the field null.
    target.recy_module_order_re = Utils.findRequiredViewAsType(source, R.id.recy_module_order_re, "field 'recy_module_order_re'", RecyclerView.class);
    target.module_fragment_refreshLayout = Utils.findRequiredViewAsType(source, R.id.module_fragment_refreshLayout, "field 'module_fragment_refreshLayout'", SmartRefreshLayout.class);
    target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShippingModuleFragment target = this.target;
    // target doubles as the bound flag: null means unbind already ran, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so the fragment keeps no views after its view is torn down.
    target.recy_module_order_re = null;
    target.module_fragment_refreshLayout = null;
    target.tv_nodata = null;
  }
}
