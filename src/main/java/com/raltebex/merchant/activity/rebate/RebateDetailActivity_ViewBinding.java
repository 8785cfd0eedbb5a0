/*
 * Connects the rebate detail screen's fields to its views and releases them again. The constructor
 * looks up each required view by id under a root view and casts it to the field's type. unbind
 * nulls every field and the target so the activity is not kept reachable, and it may run only
 * once.
 */
package com.raltebex.merchant.activity.rebate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnonia.test.R;

public class RebateDetailActivity_ViewBinding implements Unbinder {
  public RebateDetailActivity target;

  @UiThread
  public RebateDetailActivity_ViewBinding(RebateDetailActivity target) {
    // Uses the window's decor view as the root, so every id is searched for across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RebateDetailActivity_ViewBinding(RebateDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is missing or the
    // view has another type. iv_back is cast to TextView here, matching the field.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.rebate_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.iv_rebate_bac = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.iv_rebate_bac, "field 'iv_rebate_bac'", ImageView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.tv3, "field 'tv3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RebateDetailActivity target = this.target;
    // A second unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_back = null;
    target.mRecyclerView = null;
    target.iv_rebate_bac = null;
    target.tv3 = null;
  }
}
