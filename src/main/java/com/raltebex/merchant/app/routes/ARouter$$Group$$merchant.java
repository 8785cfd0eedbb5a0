/*
 * Adds three activity routes in group merchant, for the scanning, login and main screens of the
 * merchant package.
 */
package com.raltebex.merchant.app.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.raltebex.merchant.activity.LoginActivity;
import com.raltebex.merchant.activity.MainActivity;
import com.raltebex.merchant.activity.ScanCodeActivity;

import java.util.Map;

/**
 * 路由表 group "merchant"，按 arouter-compiler 生成的格式手写 (AppContext 登记)
 */
public class ARouter$$Group$$merchant implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path says CaptureActivity but opens ScanCodeActivity, so callers must use this exact
    // string; renaming the class does not change the route.
    atlas.put("/merchant/CaptureActivity", RouteMeta.build(RouteType.ACTIVITY, ScanCodeActivity.class, "/merchant/CaptureActivity", "merchant", null, -1, -2147483648));
    atlas.put("/merchant/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/merchant/LoginActivity", "merchant", null, -1, -2147483648));
    atlas.put("/merchant/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/merchant/MainActivity", "merchant", null, -1, -2147483648));
  }
}
