/*
 * Wraps android.util.Log behind the static debug switch, so every method does nothing unless debug
 * is true; the forms without a tag use the JXLog tag.
 */
package com.dordabex.libraryutil.module_util;

import android.util.Log;

/**
 * 日志; debug 为 true 时打印日志, 同时 HttpTool 把请求地址换成当前选择的服务器 (登录页可切换环境)
 */
public class JXLog {

    /**
     * 上线版本为 false
     */
    public static boolean debug = false;

    private static final String TAG = "JXLog";

    /**
     * logcat 单条日志长度上限
     */
    private static final int MAX_LENGTH = 3000;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into "null" instead of handing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * Passing only a Throwable logs its stack trace with no message.
     */
    public static void w(String tag, Throwable tr) {
        if (debug) {
            Log.w(tag, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.w(tag, msg, tr);
        }
    }

    /**
     * 长日志分段打印
     */
    public static void longString(String tag, String msg) {
        // A null message prints nothing.
        if (debug && msg != null) {
            // Splits into MAX_LENGTH slices: a 7000-character message prints as three entries of
            // 3000, 3000 and 1000 characters.
            for (int i = 0; i < msg.length(); i += MAX_LENGTH) {
                Log.d(tag, msg.substring(i, Math.min(msg.length(), i + MAX_LENGTH)));
            }
        }
    }
}
