/*
 * Null-tolerant wrappers that show a dialog only when it is hidden and dismiss it only when it is
 * showing, plus a check that an Activity is gone before a dialog is attached to it.
 */
package com.dordabex.libraryutil.module_util;

import android.app.Activity;
import android.app.Dialog;

/**
 * 弹框显示/关闭
 */
public class DialogUtil {

    public static void show(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Activity 为空、正在关闭或已销毁
     */
    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
