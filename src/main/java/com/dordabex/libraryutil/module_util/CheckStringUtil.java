/*
 * Masks phone numbers: only 11 digits starting with 1 pass, so 13812345678 becomes 138****5678.
 */
package com.dordabex.libraryutil.module_util;

/**
 * 字符串校验
 */
public class CheckStringUtil {

    /**
     * 手机号中间四位打码 138****1234; 不是手机号返回 ""
     */
    public static String maskPhone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return "";
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
