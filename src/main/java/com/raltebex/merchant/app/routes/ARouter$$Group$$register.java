/*
 * Adds the route /register/register in group register, pointing to RegisterActivity of
 * com.calnonia.test and declaring two named extras, name and age, that a caller can pass.
 */
package com.raltebex.merchant.app.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calnonia.test.activity.RegisterActivity;

import java.util.Map;

/**
 * 路由表 group "register"，按 arouter-compiler 生成的格式手写 (AppContext 登记)
 */
public class ARouter$$Group$$register implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/register/register", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/register/register", "register", new java.util.HashMap<String, Integer>(){{put("name", 8); put("age", 3); }}, -1, -2147483648));
  }
}
