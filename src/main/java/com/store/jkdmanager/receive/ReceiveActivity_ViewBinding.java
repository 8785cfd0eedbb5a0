/*
 * Binds the views of the receiving screen's layout onto the fields of ReceiveActivity and clears
 * them again. Building the binding does every lookup at once, using the window's decor view as the
 * root when none is given. unbind may run only once, and it leaves all seven view fields null.
 */
package com.store.jkdmanager.receive;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.view.MyMaxhightRecycleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.store.jkdmanager.R;

public class ReceiveActivity_ViewBinding implements Unbinder {
    public ReceiveActivity target;

    @UiThread
    public ReceiveActivity_ViewBinding(ReceiveActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReceiveActivity_ViewBinding(ReceiveActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error that names the quoted field if the id is absent from the
        // layout or the view has another type. A layout change therefore shows up when the screen
        // binds, not when the field is first used.
        target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
        // recyclerView is bound from the id re, not from an id that matches its name.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.re, "field 'recyclerView'", MyMaxhightRecycleView.class);
        target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", TextView.class);
        target.btn_continue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btn_continue'", TextView.class);
        target.ll_basic_information = Utils.findRequiredViewAsType(source, R.id.ll_basic_information, "field 'll_basic_information'", LinearLayout.class);
        target.ed_scan = Utils.findRequiredViewAsType(source, R.id.ed_scan, "field 'ed_scan'", EditText.class);
        target.tv_set = Utils.findRequiredViewAsType(source, R.id.tv_set, "field 'tv_set'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReceiveActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Because target is cleared first, a second unbind call hits the check above and throws.
        this.target = null;

        target.refresh_layout = null;
        target.recyclerView = null;
        target.btn_back = null;
        target.btn_continue = null;
        target.ll_basic_information = null;
        target.ed_scan = null;
        target.tv_set = null;
    }
}
