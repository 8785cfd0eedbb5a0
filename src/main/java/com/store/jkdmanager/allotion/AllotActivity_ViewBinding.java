/*
 * Binds seven views of an AllotActivity to its fields and later clears them. The constructors find
 * each view by id under a root view and assign it to the matching field. ButterKnife's
 * findRequiredViewAsType throws if a view is missing or has a different type. unbind nulls every
 * field and the stored target, so each binding can be unbound only once.
 */
package com.store.jkdmanager.allotion;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.store.jkdmanager.R;

public class AllotActivity_ViewBinding implements Unbinder {
  public AllotActivity target;

  @UiThread
  public AllotActivity_ViewBinding(AllotActivity target) {
    // The default root is the window's decor view, so the activity's content view must be set
    // before this constructor runs; otherwise no view is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllotActivity_ViewBinding(AllotActivity target, View source) {
    this.target = target;

    // Each lookup names its field so that a missing or wrongly typed view produces an error that
    // points at that field.
    target.ed_beizhu = Utils.findRequiredViewAsType(source, R.id.ed_beizhu, "field 'ed_beizhu'", EditText.class);
    target.cb_product_select = Utils.findRequiredViewAsType(source, R.id.cb_product_select, "field 'cb_product_select'", CheckBox.class);
    target.tv_product_total = Utils.findRequiredViewAsType(source, R.id.tv_product_total, "field 'tv_product_total'", TextView.class);
    target.tv_product_type = Utils.findRequiredViewAsType(source, R.id.tv_product_type, "field 'tv_product_type'", TextView.class);
    target.tv_commit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tv_commit'", TextView.class);
    target.spinner_department = Utils.findRequiredViewAsType(source, R.id.spinner_department, "field 'spinner_department'", Spinner.class);
    target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllotActivity target = this.target;
    // After the first unbind the stored target is null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views once they are no longer in
    // use.
    target.ed_beizhu = null;
    target.cb_product_select = null;
    target.tv_product_total = null;
    target.tv_product_type = null;
    target.tv_commit = null;
    target.spinner_department = null;
    target.iv_scan = null;
  }
}
