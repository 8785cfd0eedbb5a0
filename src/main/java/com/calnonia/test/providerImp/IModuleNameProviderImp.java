/*
 * Provider registered at "/provider/moduleName"; init does nothing and getModuleName returns a
 * fixed message saying the test module's method was called.
 */
package com.calnonia.test.providerImp;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calnonia.provider.IModuleNameProvider;

@Route(path = "/provider/moduleName")
public class IModuleNameProviderImp implements IModuleNameProvider {


    @Override
    public void init(Context context) {

    }

    @Override
    public String getModuleName() {
        return "test 模块的 getModuleName  方法被调用 ";
    }
}
