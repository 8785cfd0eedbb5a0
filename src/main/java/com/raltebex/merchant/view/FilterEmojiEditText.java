/*
 * Adds an InputFilter after whatever filters the EditText already has, so typed or pasted text
 * loses every character the filter treats as emoji before it reaches the field. Each constructor
 * runs the same init.
 */
package com.raltebex.merchant.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 不能输入表情符号的输入框
 */
public class FilterEmojiEditText extends AppCompatEditText {

    public FilterEmojiEditText(Context context) {
        super(context);
        init();
    }

    public FilterEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Existing filters, such as a max length, are kept, and the emoji filter is placed last.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new EmojiFilter();
        setFilters(filters);
    }

    /** 去掉输入中的表情（代理对及常见符号区） */
    public static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // sb stays null while no emoji has been seen, and returning null tells the framework
            // to accept the source unchanged.
            StringBuilder sb = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isEmoji(c)) {
                    if (sb == null) {
                        // On the first emoji, the clean prefix before it is copied; after that
                        // only non-emoji characters are appended.
                        sb = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (sb != null) {
                    sb.append(c);
                }
            }
            return sb == null ? null : sb.toString();
        }

        private static boolean isEmoji(char c) {
            // Any surrogate half matches, so every character outside the Basic Multilingual Plane
            // is dropped, along with the two listed ranges, U+FE0F and U+200D.
            return Character.isSurrogate(c)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0xFE0F || c == 0x200D;
        }
    }
}
