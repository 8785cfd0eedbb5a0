/*
 * Binds and releases AfterSalesActivity's two annotated views. The one-argument constructor
 * searches from the window's decor view. The two-argument one looks up the list view and commit
 * button by id and casts them. unbind nulls both fields and its target.
 */
package com.raltebex.merchant.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltebex.merchant.R;

public class AfterSalesActivity_ViewBinding implements Unbinder {
    public AfterSalesActivity target;

    @UiThread
    public AfterSalesActivity_ViewBinding(AfterSalesActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AfterSalesActivity_ViewBinding(AfterSalesActivity target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
        target.tv_after_sale_commit = Utils.findRequiredViewAsType(source, R.id.tv_after_sale_commit, "field 'tv_after_sale_commit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AfterSalesActivity target = this.target;
        // Clearing target first makes any second call to unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.tv_after_sale_commit = null;
    }
}
