/*
 * Connects RebateQrCodeActivity's view fields to the views in its layout, and clears them again on
 * unbind. The one-argument constructor searches the activity's window decor view. The two-argument
 * constructor fills tv_title, iv_back, tv_save and iv_rebate_code from the given root.
 * findRequiredViewAsType throws if a view is missing or has a different type.
 */
package com.raltebex.merchant.activity.rebate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnonia.test.R;

public class RebateQrCodeActivity_ViewBinding implements Unbinder {
  public RebateQrCodeActivity target;

  @UiThread
  public RebateQrCodeActivity_ViewBinding(RebateQrCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RebateQrCodeActivity_ViewBinding(RebateQrCodeActivity target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", TextView.class);
    target.tv_save = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.tv_save, "field 'tv_save'", TextView.class);
    target.iv_rebate_code = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.iv_rebate_code, "field 'iv_rebate_code'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RebateQrCodeActivity target = this.target;
    // unbind works only once. It sets target to null before clearing the four fields, so a second
    // call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_back = null;
    target.tv_save = null;
    target.iv_rebate_code = null;
  }
}
