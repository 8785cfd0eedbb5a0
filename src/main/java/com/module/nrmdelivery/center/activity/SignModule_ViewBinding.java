/*
 * Connects a SignModule screen to its layout: the constructor looks up each view by resource id in
 * a source view and stores it in the matching field of the target, and unbind clears those fields
 * again. The one-argument constructor uses the activity window's decor view as the source, so the
 * layout must already be set. Construction must come before unbind, and unbind can run only once
 * per instance.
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

public class SignModule_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind; a null value is how unbind detects a second
     * call.
     */
    public SignModule target;

    @UiThread
    public SignModule_ViewBinding(SignModule target) {
        // Calls the two-argument constructor with the window's decor view, which holds the whole
        // content layout, so this form finds views only after the activity's content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignModule_ViewBinding(SignModule target, View source) {
        this.target = target;

        // Each lookup throws an IllegalStateException naming the field when the id is missing from
        // source or the view is not of the given class, so a layout lacking any of these views
        // stops binding at that line.
        target.module_sign_success = Utils.findRequiredViewAsType(source, R.id.module_sign_success, "field 'module_sign_success'", TextView.class);
        target.module_sign_fail = Utils.findRequiredViewAsType(source, R.id.module_sign_fail, "field 'module_sign_fail'", TextView.class);
        target.btn_sign = Utils.findRequiredViewAsType(source, R.id.btn_sign, "field 'btn_sign'", Button.class);
        target.module_ll_time = Utils.findRequiredViewAsType(source, R.id.module_ll_time, "field 'module_ll_time'", LinearLayout.class);
        // The field module_ll_reject_reason is filled from the view with id module_ll_isReason,
        // not from an id of the same name; renaming either side must keep this pairing.
        target.module_ll_reject_reason = Utils.findRequiredViewAsType(source, R.id.module_ll_isReason, "field 'module_ll_reject_reason'", LinearLayout.class);
        target.module_ed_scan = Utils.findRequiredViewAsType(source, R.id.module_ed_scan, "field 'module_ed_scan'", EditText.class);
        target.module_iv_scan = Utils.findRequiredViewAsType(source, R.id.module_iv_scan, "field 'module_iv_scan'", ImageView.class);
        // These payment option views and the order detail views below are bound only by id and
        // type; this class sets no text or listeners on them.
        target.module_sign_payment_wechat = Utils.findRequiredViewAsType(source, R.id.module_sign_payment_wechat, "field 'module_sign_payment_wechat'", TextView.class);
        target.module_sign_payment_cash = Utils.findRequiredViewAsType(source, R.id.module_sign_payment_cash, "field 'module_sign_payment_cash'", TextView.class);
        target.module_sign_payment_alipay = Utils.findRequiredViewAsType(source, R.id.module_sign_payment_alipay, "field 'module_sign_payment_alipay'", TextView.class);
        target.module_sign_payment_IDCard = Utils.findRequiredViewAsType(source, R.id.module_sign_payment_IDCard, "field 'module_sign_payment_IDCard'", TextView.class);
        target.module_ll_orderinfo = Utils.findRequiredViewAsType(source, R.id.module_ll_orderinfo, "field 'module_ll_orderinfo'", LinearLayout.class);
        target.module_order_item_ordertime = Utils.findRequiredViewAsType(source, R.id.module_order_item_ordertime, "field 'module_order_item_ordertime'", TextView.class);
        target.module_order_item_ordernum = Utils.findRequiredViewAsType(source, R.id.module_order_item_ordernum, "field 'module_order_item_ordernum'", TextView.class);
        target.module_order_item_orderperson = Utils.findRequiredViewAsType(source, R.id.module_order_item_orderperson, "field 'module_order_item_orderperson'", TextView.class);
        target.module_order_item_orderaddress = Utils.findRequiredViewAsType(source, R.id.module_order_item_orderaddress, "field 'module_order_item_orderaddress'", TextView.class);
        target.module_order_item_order_ordertime = Utils.findRequiredViewAsType(source, R.id.module_order_item_order_ordertime, "field 'module_order_item_order_ordertime'", TextView.class);
        target.module_order_item_order_total = Utils.findRequiredViewAsType(source, R.id.module_order_item_order_total, "field 'module_order_item_order_total'", TextView.class);
        target.module_order_item_order_payment = Utils.findRequiredViewAsType(source, R.id.module_order_item_order_payment, "field 'module_order_item_order_payment'", TextView.class);
        target.delivery_ll_payment_choose = Utils.findRequiredViewAsType(source, R.id.delivery_ll_payment_choose, "field 'delivery_ll_payment_choose'", LinearLayout.class);
        target.delivery_ll_payment_detail = Utils.findRequiredViewAsType(source, R.id.delivery_ll_payment_detail, "field 'delivery_ll_payment_detail'", LinearLayout.class);
        target.module_order_item_order_payment_detail = Utils.findRequiredViewAsType(source, R.id.module_order_item_order_payment_detail, "field 'module_order_item_order_payment_detail'", TextView.class);
        // moudle_tool is bound to the id with the same spelling, so the field name and the id must
        // change together.
        target.moudle_tool = Utils.findRequiredViewAsType(source, R.id.moudle_tool, "field 'moudle_tool'", LinearLayout.class);
        target.delivery_tv_reject = Utils.findRequiredViewAsType(source, R.id.delivery_tv_reject, "field 'delivery_tv_reject'", TextView.class);
        target.module_order_item_order_real_total = Utils.findRequiredViewAsType(source, R.id.module_order_item_order_real_total, "field 'module_order_item_order_real_total'", TextView.class);
        target.module_order_ll_order_real_total = Utils.findRequiredViewAsType(source, R.id.module_order_ll_order_real_total, "field 'module_order_ll_order_real_total'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SignModule target = this.target;
        // Reading target into a local and clearing the field before nulling the views makes a
        // repeated call fail fast with this exception instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor set, so the activity keeps no view references after
        // unbind; a field added to the constructor also needs a line here.
        target.module_sign_success = null;
        target.module_sign_fail = null;
        target.btn_sign = null;
        target.module_ll_time = null;
        target.module_ll_reject_reason = null;
        target.module_ed_scan = null;
        target.module_iv_scan = null;
        target.module_sign_payment_wechat = null;
        target.module_sign_payment_cash = null;
        target.module_sign_payment_alipay = null;
        target.module_sign_payment_IDCard = null;
        target.module_ll_orderinfo = null;
        target.module_order_item_ordertime = null;
        target.module_order_item_ordernum = null;
        target.module_order_item_orderperson = null;
        target.module_order_item_orderaddress = null;
        target.module_order_item_order_ordertime = null;
        target.module_order_item_order_total = null;
        target.module_order_item_order_payment = null;
        target.delivery_ll_payment_choose = null;
        target.delivery_ll_payment_detail = null;
        target.module_order_item_order_payment_detail = null;
        target.moudle_tool = null;
        target.delivery_tv_reject = null;
        target.module_order_item_order_real_total = null;
        target.module_order_ll_order_real_total = null;
    }
}
