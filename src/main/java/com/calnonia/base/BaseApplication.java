/*
 * Publishes the running Application and a main-thread Handler as statics for code that has no
 * Context.
 */
package com.calnonia.base;

import android.app.Application;
import android.os.Handler;

/**
 * 各模块共用的 Application 基类；静态字段在 onCreate 之后才有值。
 */
public class BaseApplication extends Application {
    private static Application application;
    // 投递到主线程
    public static Handler handler;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Built on the main looper, so posted work runs on the UI thread whichever thread posts
        // it.
        handler = new Handler(getMainLooper());
    }
}
