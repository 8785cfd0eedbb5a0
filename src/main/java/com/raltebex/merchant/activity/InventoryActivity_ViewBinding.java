/*
 * Connects the three ButterKnife-annotated fields of InventoryActivity to views found by id under
 * a root view, and clears them again on unbind. Binding runs in the constructor, and unbind may be
 * called only once per instance.
 */
package com.raltebex.merchant.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnonia.test.R;

public class InventoryActivity_ViewBinding implements Unbinder {
    public InventoryActivity target;

    @UiThread
    public InventoryActivity_ViewBinding(InventoryActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InventoryActivity_ViewBinding(InventoryActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception that names the field if the id is missing
        // or the view has another type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", TextView.class);
        target.recyclerInventory = Utils.findRequiredViewAsType(source, com.raltebex.merchant.R.id.recycler_inventory, "field 'recyclerInventory'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InventoryActivity target = this.target;
        // A second unbind throws instead of silently clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.ivBack = null;
        target.recyclerInventory = null;
    }
}
