/*
 * Binds the three views of a WlmAdapter row holder from its row view by id, checking that each has
 * the expected type, and unbind clears them again so the holder stops referring to them.
 */
package com.store.jkdmanager.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.store.jkdmanager.R;

public class WlmAdapter$ViewHolder_ViewBinding implements Unbinder {
  public WlmAdapter.ViewHolder target;

  @UiThread
  public WlmAdapter$ViewHolder_ViewBinding(WlmAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ll_wly = Utils.findRequiredViewAsType(source, R.id.ll_wly, "field 'll_wly'", LinearLayout.class);
    target.ed_wly = Utils.findRequiredViewAsType(source, R.id.ed_wly, "field 'ed_wly'", EditText.class);
    target.iv_del = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'iv_del'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WlmAdapter.ViewHolder target = this.target;
    // A second unbind throws because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_wly = null;
    target.ed_wly = null;
    target.iv_del = null;
  }
}
