/*
 * Thin static front for Utils.isValidClick and Utils.emojiFilter, returning their results
 * unchanged.
 */
package com.dordabex.libraryutil.module_util;

import android.text.InputFilter;

import com.raltebex.merchant.util.Utils;

/**
 * 防重复点击、表情过滤
 */
public class ToolsComment {

    /**
     * 距上次点击超过 interval 毫秒才算有效点击
     */
    public static boolean isValidClick(long interval) {
        return Utils.isValidClick(interval);
    }

    /**
     * 禁止输入表情
     */
    public static InputFilter emojiFilter() {
        return Utils.emojiFilter();
    }
}
