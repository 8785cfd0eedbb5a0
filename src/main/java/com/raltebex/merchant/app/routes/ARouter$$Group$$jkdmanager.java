/*
 * Adds the seven store-management activity routes to the router, each keyed by "/jkdmanager/" plus
 * the activity's simple class name and placed in group jkdmanager. The router takes the group from
 * the first path segment. A new route here must therefore keep that prefix equal to the group
 * argument, and its key identical to the third argument.
 */
package com.raltebex.merchant.app.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.store.jkdmanager.allotion.AllocationInquireActivity;
import com.store.jkdmanager.allotion.AllotActivity;
import com.store.jkdmanager.allotion.AllotSearchActivity;
import com.store.jkdmanager.check.CheckingActivity;
import com.store.jkdmanager.group.GroupActivity;
import com.store.jkdmanager.move.MovingActivity;
import com.store.jkdmanager.receive.ReceiveActivity;

import java.util.Map;

/**
 * 路由表 group "jkdmanager"（门店管理模块），按 arouter-compiler 生成的格式手写 (AppContext 登记)
 */
public class ARouter$$Group$$jkdmanager implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // None of these routes declares parameters, so the params map is null; the last two numbers
    // are the same on every route in these tables.
    atlas.put("/jkdmanager/AllocationInquireActivity", RouteMeta.build(RouteType.ACTIVITY, AllocationInquireActivity.class, "/jkdmanager/AllocationInquireActivity", "jkdmanager", null, -1, -2147483648));
    atlas.put("/jkdmanager/AllotActivity", RouteMeta.build(RouteType.ACTIVITY, AllotActivity.class, "/jkdmanager/AllotActivity", "jkdmanager", null, -1, -2147483648));
    atlas.put("/jkdmanager/AllotSearchActivity", RouteMeta.build(RouteType.ACTIVITY, AllotSearchActivity.class, "/jkdmanager/AllotSearchActivity", "jkdmanager", null, -1, -2147483648));
    atlas.put("/jkdmanager/CheckingActivity", RouteMeta.build(RouteType.ACTIVITY, CheckingActivity.class, "/jkdmanager/CheckingActivity", "jkdmanager", null, -1, -2147483648));
    atlas.put("/jkdmanager/GroupActivity", RouteMeta.build(RouteType.ACTIVITY, GroupActivity.class, "/jkdmanager/GroupActivity", "jkdmanager", null, -1, -2147483648));
    atlas.put("/jkdmanager/MovingActivity", RouteMeta.build(RouteType.ACTIVITY, MovingActivity.class, "/jkdmanager/MovingActivity", "jkdmanager", null, -1, -2147483648));
    atlas.put("/jkdmanager/ReceiveActivity", RouteMeta.build(RouteType.ACTIVITY, ReceiveActivity.class, "/jkdmanager/ReceiveActivity", "jkdmanager", null, -1, -2147483648));
  }
}
