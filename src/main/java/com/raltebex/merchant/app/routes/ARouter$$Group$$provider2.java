/*
 * Adds the provider route /provider2/userInfo, served by IUserInfoProviderImp. The group comes
 * from the first path segment, so this route sits apart from the provider group and needs its own
 * group class, registered in AppContext.
 */
package com.raltebex.merchant.app.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.raltebex.merchant.provider.IUserInfoProviderImp;

import java.util.Map;

/**
 * 路由表 group "provider2"，按 arouter-compiler 生成的格式手写 (AppContext 登记)
 */
public class ARouter$$Group$$provider2 implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/provider2/userInfo", RouteMeta.build(RouteType.PROVIDER, IUserInfoProviderImp.class, "/provider2/userInfo", "provider2", null, -1, -2147483648));
  }
}
