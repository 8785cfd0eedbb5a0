/*
 * Binds the views of the GroupActivity layout to that activity's fields, and clears them again,
 * under ButterKnife's Unbinder contract. The constructor looks up five views by id inside a source
 * view. Any missing view, or one of the wrong type, fails at bind time. unbind nulls the same
 * fields once and refuses a second call.
 */
package com.store.jkdmanager.group;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.view.MyMaxhightRecycleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.store.jkdmanager.R;

public class GroupActivity_ViewBinding implements Unbinder {
  public GroupActivity target;

  @UiThread
  public GroupActivity_ViewBinding(GroupActivity target) {
    // The lookup starts from the window's decor view, so the activity's content view must already
    // be set before this binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupActivity_ViewBinding(GroupActivity target, View source) {
    this.target = target;

    target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
    // The recycler view sits under the id re, not recyclerView, so the layout id and this lookup
    // must change together.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.re, "field 'recyclerView'", MyMaxhightRecycleView.class);
    target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", TextView.class);
    target.btn_continue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btn_continue'", TextView.class);
    target.grouping_spinner_ordernum = Utils.findRequiredViewAsType(source, R.id.grouping_spinner_ordernum, "field 'grouping_spinner_ordernum'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupActivity target = this.target;
    // target is cleared just below, so a second unbind lands here and throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_layout = null;
    target.recyclerView = null;
    target.btn_back = null;
    target.btn_continue = null;
    target.grouping_spinner_ordernum = null;
  }
}
