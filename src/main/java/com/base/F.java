package com.base;

import android.app.Application;

/**
 * 全局入口：取应用的 Application
 */
public class F {

    /**
     * The Application set in com.calnonia.base.BaseApplication.onCreate; null before that.
     */
    public static Application getApplication() {
        return com.calnonia.base.BaseApplication.getApplication();
    }
}
