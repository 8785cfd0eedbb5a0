/*
 * Connects CallModule's two view fields to the views found by id under a root view, and clears
 * them again in unbind.
 */
package com.module.nrmdelivery.center.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.module.nrmdelivery.R;

public class CallModule_ViewBinding implements Unbinder {
    public CallModule target;

    @UiThread
    public CallModule_ViewBinding(CallModule target) {
        // The window's decor view is the root, so the content view must be set before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CallModule_ViewBinding(CallModule target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type, and
        // names the field in the message.
        target.module_iv_scan = Utils.findRequiredViewAsType(source, R.id.module_iv_scan, "field 'module_iv_scan'", ImageView.class);
        target.module_ed_scan = Utils.findRequiredViewAsType(source, R.id.module_ed_scan, "field 'module_ed_scan'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CallModule target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.module_iv_scan = null;
        target.module_ed_scan = null;
    }
}
