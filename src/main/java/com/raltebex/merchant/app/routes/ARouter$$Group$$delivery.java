/*
 * Registers the delivery group's single route: a provider at /delivery/init_app implemented by
 * IApplicationProviderImp, which AppContext fetches and casts to IApplicationProvider during
 * startup.
 */
package com.raltebex.merchant.app.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.module.nrmdelivery.providerImp.IApplicationProviderImp;

import java.util.Map;

/**
 * 路由表 group "delivery"，按 arouter-compiler 生成的格式手写 (AppContext 登记)
 */
public class ARouter$$Group$$delivery implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/delivery/init_app", RouteMeta.build(RouteType.PROVIDER, IApplicationProviderImp.class, "/delivery/init_app", "delivery", null, -1, -2147483648));
  }
}
