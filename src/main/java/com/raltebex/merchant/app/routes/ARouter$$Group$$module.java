/*
 * Adds the delivery center's nine activity routes in group module, mapping each path to its
 * activity class. The path spelling differs from the class names (CALLModule to CallModule,
 * PICKModule to PickScanActivity, SIGNKModule to SignModule). The map lookup is exact, so callers
 * must use the keys as written here.
 */
package com.raltebex.merchant.app.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.module.nrmdelivery.center.DeliverCenter;
import com.module.nrmdelivery.center.activity.CallModule;
import com.module.nrmdelivery.center.activity.DistributionModule;
import com.module.nrmdelivery.center.activity.GpsModule;
import com.module.nrmdelivery.center.activity.OperationModule;
import com.module.nrmdelivery.center.activity.PickScanActivity;
import com.module.nrmdelivery.center.activity.SignModule;
import com.module.nrmdelivery.center.activity.StatisticModule;
import com.module.nrmdelivery.center.order.OrderModule;

import java.util.Map;

/**
 * 路由表 group "module"（配送中心），按 arouter-compiler 生成的格式手写 (AppContext 登记)
 */
public class ARouter$$Group$$module implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/module/CALLModule", RouteMeta.build(RouteType.ACTIVITY, CallModule.class, "/module/CALLModule", "module", null, -1, -2147483648));
    atlas.put("/module/DistributionModule", RouteMeta.build(RouteType.ACTIVITY, DistributionModule.class, "/module/DistributionModule", "module", null, -1, -2147483648));
    atlas.put("/module/GPSModule", RouteMeta.build(RouteType.ACTIVITY, GpsModule.class, "/module/GPSModule", "module", null, -1, -2147483648));
    atlas.put("/module/OperationModule", RouteMeta.build(RouteType.ACTIVITY, OperationModule.class, "/module/OperationModule", "module", null, -1, -2147483648));
    atlas.put("/module/PICKModule", RouteMeta.build(RouteType.ACTIVITY, PickScanActivity.class, "/module/PICKModule", "module", null, -1, -2147483648));
    // A route with a params map declares named extras, here signTag and ordercode; a route without
    // extras passes null instead.
    atlas.put("/module/SIGNKModule", RouteMeta.build(RouteType.ACTIVITY, SignModule.class, "/module/SIGNKModule", "module", new java.util.HashMap<String, Integer>(){{put("signTag", 3); put("ordercode", 8); }}, -1, -2147483648));
    atlas.put("/module/StatisticModule", RouteMeta.build(RouteType.ACTIVITY, StatisticModule.class, "/module/StatisticModule", "module", null, -1, -2147483648));
    // deliverCenter declares one extra, action, and orderModule below declares STATUS and id;
    // these names are case-sensitive and must match the ones the caller supplies.
    atlas.put("/module/deliverCenter", RouteMeta.build(RouteType.ACTIVITY, DeliverCenter.class, "/module/deliverCenter", "module", new java.util.HashMap<String, Integer>(){{put("action", 3); }}, -1, -2147483648));
    atlas.put("/module/orderModule", RouteMeta.build(RouteType.ACTIVITY, OrderModule.class, "/module/orderModule", "module", new java.util.HashMap<String, Integer>(){{put("STATUS", 3); put("id", 3); }}, -1, -2147483648));
  }
}
