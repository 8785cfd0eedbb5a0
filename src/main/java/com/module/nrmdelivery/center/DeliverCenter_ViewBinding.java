/*
 * Butter Knife view binder for DeliverCenter. The constructors look up fifteen views by id and
 * store each in the matching public field, and unbind clears them again. The one-argument
 * constructor searches the window's decor view, so the content view must already be set. unbind
 * may run only once; a second call throws.
 */
package com.module.nrmdelivery.center;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.module.nrmdelivery.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DeliverCenter_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  public DeliverCenter target;

  @UiThread
  public DeliverCenter_ViewBinding(DeliverCenter target) {
    // Delegates with the decor view as the search root, so setContentView must have run first for
    // the ids to resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeliverCenter_ViewBinding(DeliverCenter target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the given field when the id isn't
    // found or the view isn't the requested class.
    target.module_ll_orderAll = Utils.findRequiredViewAsType(source, R.id.module_ll_orderAll, "field 'module_ll_orderAll'", LinearLayout.class);
    target.module_delever_menu = Utils.findRequiredViewAsType(source, R.id.module_delever_menu, "field 'module_delever_menu'", LinearLayout.class);
    target.module_iv_back = Utils.findRequiredViewAsType(source, R.id.module_iv_back, "field 'module_iv_back'", ImageView.class);
    // Cast to SmartRefreshLayout, which DeliverCenter needs for its refresh header and refresh
    // listener.
    target.module_refresh_center = Utils.findRequiredViewAsType(source, R.id.module_refresh_center, "field 'module_refresh_center'", SmartRefreshLayout.class);
    target.module_ll_noSkip = Utils.findRequiredViewAsType(source, R.id.module_ll_noSkip, "field 'module_ll_noSkip'", LinearLayout.class);
    target.module_ll_skipfinish = Utils.findRequiredViewAsType(source, R.id.module_ll_skipfinish, "field 'module_ll_skipfinish'", LinearLayout.class);
    target.module_ll_order = Utils.findRequiredViewAsType(source, R.id.module_ll_order, "field 'module_ll_order'", LinearLayout.class);
    target.module_ll_cancel = Utils.findRequiredViewAsType(source, R.id.module_ll_cancel, "field 'module_ll_cancel'", LinearLayout.class);
    target.delivery_center_canceledtotal = Utils.findRequiredViewAsType(source, R.id.delivery_center_canceledtotal, "field 'delivery_center_canceledtotal'", TextView.class);
    target.delivery_center_deliveredtotal = Utils.findRequiredViewAsType(source, R.id.delivery_center_deliveredtotal, "field 'delivery_center_deliveredtotal'", TextView.class);
    target.delivery_center_deliveryonthewaytotal = Utils.findRequiredViewAsType(source, R.id.delivery_center_deliveryonthewaytotal, "field 'delivery_center_deliveryonthewaytotal'", TextView.class);
    target.delivery_center_appointmenttotal = Utils.findRequiredViewAsType(source, R.id.delivery_center_appointmenttotal, "field 'delivery_center_appointmenttotal'", TextView.class);
    // The field named back is bound to id delivery_entxit, not to an id of its own name.
    target.back = Utils.findRequiredViewAsType(source, R.id.delivery_entxit, "field 'back'", TextView.class);
    target.moudle_dis_center_name = Utils.findRequiredViewAsType(source, R.id.moudle_dis_center_name, "field 'moudle_dis_center_name'", TextView.class);
    target.moudle_dis_center_dress = Utils.findRequiredViewAsType(source, R.id.moudle_dis_center_dress, "field 'moudle_dis_center_dress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliverCenter target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binder no longer holds the activity.
    this.target = null;

    // Nulling each field drops the activity's references to its views; any use of them after
    // unbind sees null.
    target.module_ll_orderAll = null;
    target.module_delever_menu = null;
    target.module_iv_back = null;
    target.module_refresh_center = null;
    target.module_ll_noSkip = null;
    target.module_ll_skipfinish = null;
    target.module_ll_order = null;
    target.module_ll_cancel = null;
    target.delivery_center_canceledtotal = null;
    target.delivery_center_deliveredtotal = null;
    target.delivery_center_deliveryonthewaytotal = null;
    target.delivery_center_appointmenttotal = null;
    target.back = null;
    target.moudle_dis_center_name = null;
    target.moudle_dis_center_dress = null;
  }
}
