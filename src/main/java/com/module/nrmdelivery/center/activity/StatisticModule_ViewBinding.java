/*
 * Connects a StatisticModule screen to its layout: the constructor finds nine views by id in the
 * source view and stores them in the activity's fields, and unbind clears the same nine. The
 * one-argument form searches the window's decor view, so the content view must be set first.
 */
package com.module.nrmdelivery.center.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.module.nrmdelivery.R;

public class StatisticModule_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind uses null to reject a second call.
     */
    public StatisticModule target;

    @UiThread
    public StatisticModule_ViewBinding(StatisticModule target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StatisticModule_ViewBinding(StatisticModule target, View source) {
        this.target = target;

        // Each lookup throws an IllegalStateException naming the field when the id is absent or
        // the view has another type, so every view here must exist in the layout StatisticModule
        // sets.
        target.module_ll_person = Utils.findRequiredViewAsType(source, R.id.module_ll_person, "field 'module_ll_person'", LinearLayout.class);
        target.module_statistic_sign_success_number = Utils.findRequiredViewAsType(source, R.id.module_statistic_sign_success_number, "field 'module_statistic_sign_success_number'", TextView.class);
        target.module_statistic_reject_number = Utils.findRequiredViewAsType(source, R.id.module_statistic_reject_number, "field 'module_statistic_reject_number'", TextView.class);
        target.module_statistic_cacle_number = Utils.findRequiredViewAsType(source, R.id.module_statistic_cacle_number, "field 'module_statistic_cacle_number'", TextView.class);
        target.delivery_starttime = Utils.findRequiredViewAsType(source, R.id.delivery_starttime, "field 'delivery_starttime'", TextView.class);
        target.delivery_endtime = Utils.findRequiredViewAsType(source, R.id.delivery_endtime, "field 'delivery_endtime'", TextView.class);
        target.delivery_men = Utils.findRequiredViewAsType(source, R.id.delivery_men, "field 'delivery_men'", TextView.class);
        target.module_tv_search = Utils.findRequiredViewAsType(source, R.id.module_tv_search, "field 'module_tv_search'", TextView.class);
        target.module_iv_to = Utils.findRequiredViewAsType(source, R.id.module_iv_to, "field 'module_iv_to'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StatisticModule target = this.target;
        // Clearing target before the views makes a repeated unbind throw instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Leaves no view references in the activity; a field bound above needs a matching null
        // here.
        target.module_ll_person = null;
        target.module_statistic_sign_success_number = null;
        target.module_statistic_reject_number = null;
        target.module_statistic_cacle_number = null;
        target.delivery_starttime = null;
        target.delivery_endtime = null;
        target.delivery_men = null;
        target.module_tv_search = null;
        target.module_iv_to = null;
    }
}
