/*
 * Finds PickScanActivity's scan field, its pick count text and its frame layout by id under the
 * window's decor view or a given root. The lookup fails if any view is missing or has the wrong
 * type, and unbind sets all three fields to null.
 */
package com.module.nrmdelivery.center.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.module.nrmdelivery.R;

public class PickScanActivity_ViewBinding implements Unbinder {
  public PickScanActivity target;

  @UiThread
  public PickScanActivity_ViewBinding(PickScanActivity target) {
    // The search starts at the activity window's decor view, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PickScanActivity_ViewBinding(PickScanActivity target, View source) {
    this.target = target;

    target.module_ed_scan = Utils.findRequiredViewAsType(source, R.id.delivery_ed_scan, "field 'module_ed_scan'", EditText.class);
    target.delivery_today_pick = Utils.findRequiredViewAsType(source, R.id.delivery_today_pick, "field 'delivery_today_pick'", TextView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_layout, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickScanActivity target = this.target;
    // Calling unbind a second time throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.module_ed_scan = null;
    target.delivery_today_pick = null;
    target.mFrameLayout = null;
  }
}
