/*
 * Indexes the three services by the fully qualified name of their interface, so a lookup by
 * interface class finds the route without knowing the path. Each entry repeats the path, group and
 * implementation of the matching group table; for example, IApplicationProvider maps to
 * /delivery/init_app in group delivery. The keys are plain strings, so renaming an interface means
 * editing them here too.
 */
package com.raltebex.merchant.app.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.calnonia.test.providerImp.IModuleNameProviderImp;
import com.module.nrmdelivery.providerImp.IApplicationProviderImp;
import com.raltebex.merchant.provider.IUserInfoProviderImp;

import java.util.Map;

/**
 * 服务接口到路由的索引，供 navigation(Class) 使用，按 arouter-compiler 生成的格式手写 (AppContext 登记)
 */
public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.calnonia.provider.IUserInfoProvider", RouteMeta.build(RouteType.PROVIDER, IUserInfoProviderImp.class, "/provider2/userInfo", "provider2", null, -1, -2147483648));
    providers.put("com.calnonia.provider.IModuleNameProvider", RouteMeta.build(RouteType.PROVIDER, IModuleNameProviderImp.class, "/provider/moduleName", "provider", null, -1, -2147483648));
    providers.put("com.calnonia.provider.IApplicationProvider", RouteMeta.build(RouteType.PROVIDER, IApplicationProviderImp.class, "/delivery/init_app", "delivery", null, -1, -2147483648));
  }
}
