/*
 * Binds ten views of an AllotProductDetailActivity to its fields and later clears them. The
 * constructors find each view by id under a root view and cast it to the field's declared type.
 * ButterKnife throws if a view is missing or has a different type. The activity's code relies on
 * these fields, including the quantity field, its plus and minus buttons and the save button.
 * unbind nulls every field and the stored target, so each binding can be unbound only once.
 */
package com.store.jkdmanager.allotion;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.view.TagTextView;
import com.store.jkdmanager.R;

public class AllotProductDetailActivity_ViewBinding implements Unbinder {
  public AllotProductDetailActivity target;

  @UiThread
  public AllotProductDetailActivity_ViewBinding(AllotProductDetailActivity target) {
    // The default root is the window's decor view, so setContentView must run before this;
    // onCreate calls it first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllotProductDetailActivity_ViewBinding(AllotProductDetailActivity target, View source) {
    this.target = target;

    // Each requested class must match the view declared in the layout for that id, or the lookup
    // fails at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", TextView.class);
    target.img_pic = Utils.findRequiredViewAsType(source, R.id.img_pic, "field 'img_pic'", ImageView.class);
    target.tv_name_item = Utils.findRequiredViewAsType(source, R.id.tv_name_item, "field 'tv_name_item'", TagTextView.class);
    target.tv_skquty_tips = Utils.findRequiredViewAsType(source, R.id.tv_skquty_tips, "field 'tv_skquty_tips'", TextView.class);
    target.ll_add_minus = Utils.findRequiredViewAsType(source, R.id.ll_add_minus, "field 'll_add_minus'", LinearLayout.class);
    target.et_number = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'et_number'", EditText.class);
    target.add_to_allot = Utils.findRequiredViewAsType(source, R.id.add_to_allot, "field 'add_to_allot'", TextView.class);
    target.deleted_to_allot = Utils.findRequiredViewAsType(source, R.id.deleted_to_allot, "field 'deleted_to_allot'", TextView.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllotProductDetailActivity target = this.target;
    // After the first unbind the stored target is null, so a repeated call throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.tvTitle = null;
    target.ivBack = null;
    target.img_pic = null;
    target.tv_name_item = null;
    target.tv_skquty_tips = null;
    target.ll_add_minus = null;
    target.et_number = null;
    target.add_to_allot = null;
    target.deleted_to_allot = null;
    target.tv_save = null;
  }
}
