/*
 * Connects AllotSearchActivity's four view fields to the views in its layout by id, and clears
 * them again on unbind.
 */
package com.store.jkdmanager.allotion;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.store.jkdmanager.R;

public class AllotSearchActivity_ViewBinding implements Unbinder {

    public AllotSearchActivity target;
    @UiThread
    public AllotSearchActivity_ViewBinding(AllotSearchActivity target) {
        // Uses the window's decor view as the root for the id lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AllotSearchActivity_ViewBinding(AllotSearchActivity target, View source) {
        this.target = target;
        // Each lookup fails with an exception naming the field when the id is missing or the view
        // has a different type, so the layout must contain all four views.
        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
        target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
        target.recy_allot = Utils.findRequiredViewAsType(source, R.id.recy_allot, "field 'recy_allot'", RecyclerView.class);
        target.refresh_layout_allot = Utils.findRequiredViewAsType(source, R.id.refresh_layout_allot, "field 'refresh_layout_allot'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AllotSearchActivity target = this.target;
        // A second unbind throws; target is cleared before the fields so this binding cannot be
        // reused.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_search = null;
        target.ll_no_data = null;
        target.recy_allot = null;
        target.refresh_layout_allot = null;
    }
}
