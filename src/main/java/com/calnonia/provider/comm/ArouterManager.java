/*
 * Static wrappers over the ARouter singleton. Each navigation builds a Postcard for a path, adds
 * at most two extras, skips interceptors with greenChannel and navigates. getClass only resolves
 * the route table to find the target class and starts nothing.
 */
package com.calnonia.provider.comm;

import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter 调用封装。项目没有拦截器，跳转都走 greenChannel()。
 */
public class ArouterManager {

    /**
     * 注入 @Autowired 字段
     */
    public static void inject(Object object) {
        ARouter.getInstance().inject(object);
    }

    /**
     * 打开页面，或取得路径上的服务
     */
    public static Object navigation(String path) {
        // Returns Object because the same call may start a page or yield a service instance,
        // depending on the route type; callers cast the result.
        return ARouter.getInstance().build(path).greenChannel().navigation();
    }

    /**
     * 按接口取服务
     */
    public static <T> T navigation(Class<T> service) {
        // Finds the service by its interface type, not by a path.
        return ARouter.getInstance().navigation(service);
    }

    public static void navigationWithInt(String path, String key, int value) {
        ARouter.getInstance().build(path).withInt(key, value).greenChannel().navigation();
    }

    public static void navigationWithString(String path, String key, String value) {
        ARouter.getInstance().build(path).withString(key, value).greenChannel().navigation();
    }

    /**
     * startActivityForResult，context 须是 Activity
     */
    public static void navigationWithIntForResult(Context context, String path, String key, int value, int requestCode) {
        Postcard postcard = ARouter.getInstance().build(path).withInt(key, value).greenChannel();
        // requestCode comes back to that activity's onActivityResult; with a null callback, route
        // events are not reported to the caller.
        ARouter.getInstance().navigation(context, postcard, requestCode, null);
    }

    public static void navigationWithStringIntNavCallback(String path, String key1, String value1, String key2, int value2, NavigationCallback callback) {
        // A null context means no activity receives a result here; the callback hears whether the
        // route was found, lost or reached.
        ARouter.getInstance().build(path).withString(key1, value1).withInt(key2, value2).greenChannel().navigation(null, callback);
    }

    /**
     * 路径对应的页面类
     */
    public static Class<?> getClass(String path) {
        Postcard postcard = ARouter.getInstance().build(path);
        // completion fills the route data, including the destination, and throws when the path has
        // no route.
        LogisticsCenter.completion(postcard);
        return postcard.getDestination();
    }

    /**
     * 空实现，按需覆写
     */
    public static class SimpleNavigationCallback implements NavigationCallback {
        @Override
        public void onFound(Postcard postcard) {
        }

        /**
         * Left empty, so a path with no route fails silently unless a subclass overrides this.
         */
        @Override
        public void onLost(Postcard postcard) {
        }

        @Override
        public void onArrival(Postcard postcard) {
        }

        @Override
        public void onInterrupt(Postcard postcard) {
        }
    }
}
