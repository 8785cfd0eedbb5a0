/*
 * Binds the six views of the receipt confirmation layout onto the fields of ReceiveEnsureActivity
 * and clears them again. Building the binding does every lookup at once, from the given root or
 * from the window's decor view. unbind may run only once, and it leaves those fields null.
 */
package com.store.jkdmanager.receive;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.view.MyMaxhightRecycleView;
import com.store.jkdmanager.R;

public class ReceiveEnsureActivity_ViewBinding implements Unbinder {
    public ReceiveEnsureActivity target;

    @UiThread
    public ReceiveEnsureActivity_ViewBinding(ReceiveEnsureActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReceiveEnsureActivity_ViewBinding(ReceiveEnsureActivity target, View source) {
        this.target = target;

        // recyclerView comes from the id re. Each lookup fails, naming the quoted field, if the
        // view is absent or has another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.re, "field 'recyclerView'", MyMaxhightRecycleView.class);
        target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
        target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", TextView.class);
        target.btn_continue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btn_continue'", TextView.class);
        target.tv_detail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tv_detail'", TextView.class);
        target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReceiveEnsureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields are cleared makes any second unbind throw the error
        // above.
        this.target = null;

        target.recyclerView = null;
        target.tv_number = null;
        target.btn_back = null;
        target.btn_continue = null;
        target.tv_detail = null;
        target.tv_total = null;
    }
}
