/*
 * ARouter service that mirrors the Application lifecycle callbacks, so the host can forward its
 * own callbacks to each module.
 */
package com.calnonia.provider;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 模块跟随宿主 Application 生命周期初始化
 */
public interface IApplicationProvider extends IProvider {

    void onCreate(Application application);

    void attachBaseContext(Context context);

    void onLowMemory();

    void onTerminate(Application application);
}
