/*
 * Makes a text field display lowercase ASCII letters as uppercase, while the stored text keeps
 * exactly what was typed.
 */
package com.raltebex.merchant.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框中小写字母显示为大写（如纳税人识别号）
 */
public class CapTransformationMethod extends ReplacementTransformationMethod {

    /**
     * Letters are matched by index with UPPER, so both arrays must keep the same length and order.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
