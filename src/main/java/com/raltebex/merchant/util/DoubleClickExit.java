/*
 * Handles the back key for one activity. The first press shows a hint; a second press within 2000
 * ms exits the app through AppManager and finishes the activity.
 */
package com.raltebex.merchant.util;

import android.app.Activity;
import android.view.KeyEvent;

import com.dordabex.libraryutil.app.AppManager;
import com.hjq.toast.ToastUtils;

/**
 * 两秒内连按两次返回键退出程序
 */
public class DoubleClickExit {

    private static final long INTERVAL = 2000;

    public Activity activity;
    public long lastBackTime;

    public DoubleClickExit(Activity activity) {
        this.activity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = System.currentTimeMillis();
        // lastBackTime starts at 0, so the first press always takes this branch. Any press more
        // than 2000 ms after the last recorded one starts the wait again.
        if (now - lastBackTime > INTERVAL) {
            lastBackTime = now;
            ToastUtils.show("再按一次退出程序");
        } else {
            AppManager.getAppManager().AppExit(activity);
            activity.finish();
        }
        // Back presses are always consumed; other keys return false so the caller handles them.
        return true;
    }
}
