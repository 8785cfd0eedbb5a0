package com.dordabex.libraryutil.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Full-width dialog whose layout and position come from the subclass. The layout is set in the
 * constructor, so subclasses can find their views in mDialog right after super(context).
 */
public abstract class BaseEnsureDialog {
    public Context mContext;
    public Dialog mDialog;

    public BaseEnsureDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(getLayoutId());
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(getGravity());
    }

    public abstract int getLayoutId();

    /**
     * A Gravity value, e.g. Gravity.BOTTOM.
     */
    public abstract int getGravity();

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
