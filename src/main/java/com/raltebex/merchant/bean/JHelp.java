/*
 * Groups the key names for JSON replies and the error_code values used with them as constants. It
 * has no methods or state.
 */
package com.raltebex.merchant.bean;

/**
 * 解析JSON需要的一些帮助方法
 * 
 */
public class JHelp {
    
    public static final int ERR_CODE_RE_LOGIN   = 99;                   //此错误代码表示需要重新登录
    
    public static final int ERR_CODE_SUCCESS    = 1;
    
    public static final int ERR_CODE_FAIL       = 0;
    //jsonStr的数据名称
    public final static String ERR_CODE = "error_code";
    public final static String MSG = "msg";
    public final static String DATA = "data";
    public final static String CODE = "code";
    public static final int   ERR_CODE_MIXORDER = 3;                    //标示订单成功但支付连接获取失败
    
}
