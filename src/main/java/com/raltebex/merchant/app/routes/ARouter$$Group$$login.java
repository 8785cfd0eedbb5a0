/*
 * Adds one route, /login/login in group login, pointing to the LoginActivity of com.calnonia.test,
 * not to the merchant package's LoginActivity used by the merchant group.
 */
package com.raltebex.merchant.app.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calnonia.test.activity.LoginActivity;

import java.util.Map;

/**
 * 路由表 group "login"，按 arouter-compiler 生成的格式手写 (AppContext 登记)
 */
public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/login/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/login", "login", null, -1, -2147483648));
  }
}
