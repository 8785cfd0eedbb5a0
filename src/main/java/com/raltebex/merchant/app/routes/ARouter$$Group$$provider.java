/*
 * Adds the route /provider/moduleName in group provider, a provider served by
 * IModuleNameProviderImp, which the provider index also lists under IModuleNameProvider.
 */
package com.raltebex.merchant.app.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calnonia.test.providerImp.IModuleNameProviderImp;

import java.util.Map;

/**
 * 路由表 group "provider"，按 arouter-compiler 生成的格式手写 (AppContext 登记)
 */
public class ARouter$$Group$$provider implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/provider/moduleName", RouteMeta.build(RouteType.PROVIDER, IModuleNameProviderImp.class, "/provider/moduleName", "provider", null, -1, -2147483648));
  }
}
