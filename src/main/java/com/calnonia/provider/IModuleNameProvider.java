/*
 * ARouter service that reports a module's name as a string.
 */
package com.calnonia.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 模块名提供者，路由 "/provider/moduleName"
 */
public interface IModuleNameProvider extends IProvider {

    String getModuleName();
}
