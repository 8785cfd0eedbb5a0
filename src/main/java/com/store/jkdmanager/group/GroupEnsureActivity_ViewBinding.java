/*
 * Connects five views of the shelving confirmation layout to the matching GroupEnsureActivity
 * fields and later releases them, under ButterKnife's Unbinder contract. Lookup starts from the
 * given source view, or from the window's decor view. Any missing or mistyped view fails at bind
 * time, and unbind clears the fields but throws if called twice.
 */
package com.store.jkdmanager.group;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.view.MyMaxhightRecycleView;
import com.store.jkdmanager.R;

public class GroupEnsureActivity_ViewBinding implements Unbinder {
  public GroupEnsureActivity target;

  @UiThread
  public GroupEnsureActivity_ViewBinding(GroupEnsureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupEnsureActivity_ViewBinding(GroupEnsureActivity target, View source) {
    this.target = target;

    // The id re maps to the recyclerView field, so layout and lookup must be renamed together.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.re, "field 'recyclerView'", MyMaxhightRecycleView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", TextView.class);
    target.btn_continue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btn_continue'", TextView.class);
    target.tv_detail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tv_detail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupEnsureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind hits the check above.
    this.target = null;

    target.recyclerView = null;
    target.tv_number = null;
    target.btn_back = null;
    target.btn_continue = null;
    target.tv_detail = null;
  }
}
