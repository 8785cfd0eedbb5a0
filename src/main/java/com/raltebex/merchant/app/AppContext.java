/*
 * Application subclass that prepares shared services at process start: MMKV storage, toasts, the
 * router tables and then the delivery module's startup hook. The delivery hook is looked up by
 * route path, so it must run after initArouter has registered the route groups. The static
 * instance is set in onCreate, so getInstance returns null until the application has been created.
 */
package com.raltebex.merchant.app;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.baidu.location.BDLocation;
import com.calnonia.provider.IApplicationProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.app.routes.ARouter$$Group$$delivery;
import com.raltebex.merchant.app.routes.ARouter$$Group$$jkdmanager;
import com.raltebex.merchant.app.routes.ARouter$$Group$$login;
import com.raltebex.merchant.app.routes.ARouter$$Group$$merchant;
import com.raltebex.merchant.app.routes.ARouter$$Group$$module;
import com.raltebex.merchant.app.routes.ARouter$$Group$$provider;
import com.raltebex.merchant.app.routes.ARouter$$Group$$provider2;
import com.raltebex.merchant.app.routes.ARouter$$Group$$register;
import com.raltebex.merchant.app.routes.ARouter$$Providers$$app;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Method;

/**
 * 应用入口：初始化 MMKV、Toast、ARouter 路由表和配送模块
 */
public class AppContext extends com.raltebex.merchant.comm.AppContext {
    private static AppContext instance;
    // 定位得到的地址
    private BDLocation address;

    public static AppContext getInstance() {
        return instance;
    }

    public BDLocation getAddress() {
        return address;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        ToastUtils.init(this);
        // Must come before the delivery lookup below, which resolves /delivery/init_app from the
        // tables registered here and casts the result to IApplicationProvider.
        initArouter();
        // 配送模块初始化(极光推送)
        ((IApplicationProvider) ArouterManager.navigation("/delivery/init_app")).onCreate(this);
    }

    /**
     * ARouter 扫描 dex 找生成的路由表，在 JVM 上找不到，这里逐组登记。
     * 新的 @Route 类编进来时，加进 routes 包对应的 group 类(或新建一组)并在这里登记。
     */
    private void initArouter() {
        // The router is initialised first, then each group below adds its path table; a route
        // whose group is not added here cannot be found.
        ARouter.init(this);
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$merchant());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$provider2());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$provider());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$delivery());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$login());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$register());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$module());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$jkdmanager());
        // 按接口取服务只查服务索引，公开 API 无法添加；
        // 用 arouter-register 插件登记生成表的入口 LogisticsCenter.register(类名)
        try {
            // register is reached by reflection and invoked with a null target, so it must be
            // static. If it is missing or fails, the error is only printed, startup goes on, and
            // lookups by interface find no services.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            register.invoke(null, ARouter$$Providers$$app.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
