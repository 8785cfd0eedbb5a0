/*
 * Binds six views of a CheckingDetailActivity to its fields by resource id and releases them
 * again. The one-argument constructor searches the activity's window decor view, while the
 * two-argument one searches any given root, and each lookup fails at once if the view is missing
 * or has the wrong type. unbind clears the stored target before nulling the fields, so a second
 * call throws instead of running twice.
 */
package com.store.jkdmanager.check;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.store.jkdmanager.R;

public class CheckingDetailActivity_ViewBinding implements Unbinder {
  public CheckingDetailActivity target;

  @UiThread
  public CheckingDetailActivity_ViewBinding(CheckingDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckingDetailActivity_ViewBinding(CheckingDetailActivity target, View source) {
    this.target = target;

    target.tv_ttsn = Utils.findRequiredViewAsType(source, R.id.tv_ttsn, "field 'tv_ttsn'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_categoryname = Utils.findRequiredViewAsType(source, R.id.tv_categoryname, "field 'tv_categoryname'", TextView.class);
    target.ll_checkdetail = Utils.findRequiredViewAsType(source, R.id.ll_checkdetail, "field 'll_checkdetail'", LinearLayout.class);
    // This view is looked up as an ImageView, so the activity field must be declared with that
    // type for the assignment to compile.
    target.tv_receiving_rate = Utils.findRequiredViewAsType(source, R.id.tv_receiving_rate, "field 'tv_receiving_rate'", ImageView.class);
    target.iv_scan_goods = Utils.findRequiredViewAsType(source, R.id.iv_scan_goods, "field 'iv_scan_goods'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckingDetailActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_ttsn = null;
    target.tv_name = null;
    target.tv_categoryname = null;
    target.ll_checkdetail = null;
    target.tv_receiving_rate = null;
    target.iv_scan_goods = null;
  }
}
