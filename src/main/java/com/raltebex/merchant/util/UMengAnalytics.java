/*
 * Sends a stay event to the analytics service with one attribute, either brand spec or category,
 * and a fixed count of 1. Both senders return at once while JXLog.debug is true, so nothing is
 * reported in debug builds.
 */
package com.raltebex.merchant.util;

import android.content.Context;
import android.text.TextUtils;

import com.dordabex.libraryutil.module_util.JXLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMengAnalytics {
    /**
     * 停留统计事件id
     */
    public static final String visiteEventId = "visite";
    /**
     * 统计大类关键字
     */
    public static final String categoryKey = "大类";
    /**
     * 品牌规格
     */
    public static final String brandSpecKey = "品牌规格";
    /**
     * 停留统计事件值
     */
    public static final int eventValue = 1;

    /**
     * 停留发送事件 品牌规格
     */
    public static void UMengCountEventVisiteBrandSize(Context context, String value) {
        if (JXLog.debug) {
            return;
        }
        // Unlike the category sender, this one makes no null or empty check, so value goes into
        // the map as given.
        Map<String, String> map = new HashMap<>();
        map.put(brandSpecKey, value);
        MobclickAgent.onEventValue(context, visiteEventId, map, eventValue);
    }

    /**
     * 停留发送事件 大类
     */
    public static void UMengCountEventVisiteCategory(Context context, String value) {
        if (JXLog.debug) {
            return;
        }
        if (context == null || TextUtils.isEmpty(value)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(categoryKey, value);
        MobclickAgent.onEventValue(context, visiteEventId, map, eventValue);
    }
}
