/*
 * Binds the views of NewCustomerActivity's layout to its public fields and later releases them.
 * The constructor looks up each required view by id under a root view and casts it to the field's
 * type. unbind() checks that the bindings are still live, drops the target reference, then nulls
 * the six fields it set, so a second call throws.
 */
package com.raltebex.merchant.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnonia.test.R;

public class NewCustomerActivity_ViewBinding implements Unbinder {
  public NewCustomerActivity target;

  @UiThread
  public NewCustomerActivity_ViewBinding(NewCustomerActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCustomerActivity_ViewBinding(NewCustomerActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different class; the quoted string
    // names the field in that error message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.tv_title_right, "field 'iv_back'", TextView.class);
    target.tv_save = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.tv_save, "field 'tv_save'", TextView.class);
    target.tv_active_name = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.tv_active_name, "field 'tv_active_name'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.xinke_vp, "field 'viewPager'", ViewPager.class);
    target.ll_state = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.ll_state, "field 'll_state'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCustomerActivity target = this.target;
    // A null target means unbind() already ran; throwing here makes a double release visible
    // instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_back = null;
    target.tv_save = null;
    target.tv_active_name = null;
    target.viewPager = null;
    target.ll_state = null;
  }
}
