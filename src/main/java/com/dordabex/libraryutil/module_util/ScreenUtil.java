/*
 * Converts between dp and px and reads the screen size, all from the system display metrics rather
 * than an app Context.
 */
package com.dordabex.libraryutil.module_util;

import android.content.res.Resources;

/**
 * 屏幕尺寸、单位换算
 */
public class ScreenUtil {

    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 is 27.5, giving 28
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getSceneWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getSceneHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
