/*
 * Assigns DistributionModule's five view fields from the views with matching ids and clears them
 * in unbind.
 */
package com.module.nrmdelivery.center.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.module.nrmdelivery.R;

public class DistributionModule_ViewBinding implements Unbinder {
    public DistributionModule target;

    @UiThread
    public DistributionModule_ViewBinding(DistributionModule target) {
        // The decor view is the lookup root, so the activity's content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DistributionModule_ViewBinding(DistributionModule target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not the stated type;
        // module_iv_back is typed as a TextView, so the layout view must be one.
        target.module_iv_back = Utils.findRequiredViewAsType(source, R.id.module_iv_back, "field 'module_iv_back'", TextView.class);
        target.module_tv_title = Utils.findRequiredViewAsType(source, R.id.module_tv_title, "field 'module_tv_title'", TextView.class);
        target.module_btn_right = Utils.findRequiredViewAsType(source, R.id.module_btn_right, "field 'module_btn_right'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.module_vp_dd_state_content, "field 'viewPager'", ViewPager.class);
        target.tab_layout = Utils.findRequiredViewAsType(source, R.id.module_tab_layout, "field 'tab_layout'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DistributionModule target = this.target;
        // Unbinding twice throws, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.module_iv_back = null;
        target.module_tv_title = null;
        target.module_btn_right = null;
        target.viewPager = null;
        target.tab_layout = null;
    }
}
