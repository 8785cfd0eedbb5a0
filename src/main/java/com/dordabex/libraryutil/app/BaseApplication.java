/*
 * Saves the application context and a main-looper Handler in static fields in onCreate, after the
 * parent setup; both stay null until onCreate runs.
 */
package com.dordabex.libraryutil.app;

import android.content.Context;
import android.os.Handler;

public class BaseApplication extends com.calnonia.base.BaseApplication {
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }
    public static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        handler = new Handler(getMainLooper());
    }
}
