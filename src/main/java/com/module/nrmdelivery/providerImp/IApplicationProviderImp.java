/*
 * Registered with ARouter at /delivery/init_app as an application lifecycle provider. Its only
 * real work is initialising JPush through JPushManager when the host application calls onCreate.
 * init keeps the given context, and the other hooks are empty.
 */
package com.module.nrmdelivery.providerImp;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calnonia.provider.IApplicationProvider;
import com.module.nrmdelivery.center.manager.JPushManager;

@Route(path = "/delivery/init_app")
public class IApplicationProviderImp implements IApplicationProvider {
    public Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(@NonNull Application application) {
        JPushManager.init(application);
    }

    @Override
    public void attachBaseContext(@NonNull Context context) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTerminate(@NonNull Application application) {

    }


}
