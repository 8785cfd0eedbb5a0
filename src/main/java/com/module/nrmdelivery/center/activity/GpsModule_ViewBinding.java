/*
 * Fills GpsModule's ten view fields from the views with matching ids under a root view, and sets
 * them back to null in unbind.
 */
package com.module.nrmdelivery.center.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.module.nrmdelivery.R;

public class GpsModule_ViewBinding implements Unbinder {
    public GpsModule target;

    @UiThread
    public GpsModule_ViewBinding(GpsModule target) {
        // Uses the decor view as the root, so GpsModule must set its content view before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GpsModule_ViewBinding(GpsModule target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or the view has a different type,
        // and puts the quoted field name in that message.
        target.module_iv_scan = Utils.findRequiredViewAsType(source, R.id.module_iv_scan, "field 'module_iv_scan'", ImageView.class);
        target.module_ed_scan = Utils.findRequiredViewAsType(source, R.id.module_ed_scan, "field 'module_ed_scan'", EditText.class);
        // btn_gps must be a Button in the layout; each other view must match its declared field
        // type, whether ImageView, EditText, TextView or LinearLayout.
        target.btn_gps = Utils.findRequiredViewAsType(source, R.id.btn_gps, "field 'btn_gps'", Button.class);
        target.module_order_item_ordertime = Utils.findRequiredViewAsType(source, R.id.module_order_item_ordertime, "field 'module_order_item_ordertime'", TextView.class);
        target.module_order_item_ordernum = Utils.findRequiredViewAsType(source, R.id.module_order_item_ordernum, "field 'module_order_item_ordernum'", TextView.class);
        target.module_order_item_orderperson = Utils.findRequiredViewAsType(source, R.id.module_order_item_orderperson, "field 'module_order_item_orderperson'", TextView.class);
        target.module_order_item_orderaddress = Utils.findRequiredViewAsType(source, R.id.module_order_item_orderaddress, "field 'module_order_item_orderaddress'", TextView.class);
        // module_order_item_order_ordertime and module_order_item_ordertime are separate views:
        // setdata writes the delivery date into the first and the created date into the second.
        target.module_order_item_order_ordertime = Utils.findRequiredViewAsType(source, R.id.module_order_item_order_ordertime, "field 'module_order_item_order_ordertime'", TextView.class);
        // These two LinearLayout panels are the ones setdata shows or hides together.
        target.delivery_ll_go_gps = Utils.findRequiredViewAsType(source, R.id.delivery_ll_go_gps, "field 'delivery_ll_go_gps'", LinearLayout.class);
        target.delivery_gps_order = Utils.findRequiredViewAsType(source, R.id.delivery_gps_order, "field 'delivery_gps_order'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GpsModule target = this.target;
        // Checked before clearing, so a second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views once unbind runs.
        target.module_iv_scan = null;
        target.module_ed_scan = null;
        target.btn_gps = null;
        target.module_order_item_ordertime = null;
        target.module_order_item_ordernum = null;
        target.module_order_item_orderperson = null;
        target.module_order_item_orderaddress = null;
        target.module_order_item_order_ordertime = null;
        target.delivery_ll_go_gps = null;
        target.delivery_gps_order = null;
    }
}
