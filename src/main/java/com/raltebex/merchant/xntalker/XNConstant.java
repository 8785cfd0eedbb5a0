/*
 * Holds three string constants; settingid is XNHttpTool's fallback when a response lacks
 * settingId.
 */
package com.raltebex.merchant.xntalker;

public class XNConstant {

    public static final String SITEID = "YOUR_XN_SITE_ID";
    public static final String SDKKEY = "YOUR_XN_SDK_KEY";
    public static final String settingid = "YOUR_XN_SETTING_ID";
}
