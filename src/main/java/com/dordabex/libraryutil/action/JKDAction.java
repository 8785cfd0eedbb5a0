/*
 * Groups shared constants with no behaviour of its own: seven String values and two int values,
 * all public static final, so the compiler copies them into code that uses them, and changing one
 * needs that code rebuilt.
 */
package com.dordabex.libraryutil.action;

public class JKDAction {

    public final static String ACTION_REFRESH_TAKESTORE = "com.raltebex.merchant.ACTION_REFRESH_TAKESTORE";

    public final static String ACTION_REFRESH_RECEIVINGMANAGER = "com.raltebex.merchant.ACTION_REFRESH_RECEIVINGMANAGER";
    public final static String ACTION_REFRESH_SCANNUMBER = "com.raltebex.merchant.ACTION_REFRESH_SCANNUMBER";
    public final static String ACTION_REFRESH_ALLOTACTIVITY = "com.raltebex.merchant.ACTION_REFRESH_ALLOTACTIVITY";
    public final static String ACTION_TYPE_REFRESH_MY_FRAGMENT = "com.raltebex.merchant.ACTION_TYPE_REFRESH_WAIT_EVALUATE";
    public final static String SAVE_ALLOT_DATA = "com.raltebex.merchant.SAVE_ALLOT_DATA";

    //启动定位
    public static final String ACTION_LOCATION = "com.raltebex.merchant.ACTION_LOCATION";
    /**
     * These two codes hold different values, so code that switches on them can tell the two cases
     * apart.
     */
    public final static int ACTION_PICKUP = 11111;
    public final static int ACTION_NRM = 22222;
}
