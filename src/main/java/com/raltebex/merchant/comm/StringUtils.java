/*
 * Static helpers for blank checks, lenient integer parsing, an input filter for emoji and other
 * symbols, and date text with minute precision in the "yyyy-M-d H:m" form.
 */
package com.raltebex.merchant.comm;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 旧版字符串工具
 */
public class StringUtils {

	/** null、空串、全空白或 "null" 都算空 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	/** 空值显示为空串 */
	public static String isString(String s) {
		return isEmpty(s) ? "" : s;
	}

	public static int toInt(String s) {
		try {
			// Null, blank or non-numeric text and values outside int range all give 0; " 12" gives
			// 12 because of trim.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 输入框滤掉表情等四字节字符 */
	public static InputFilter emojiFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					// Drops both halves of any surrogate pair, and BMP characters of type
					// OTHER_SYMBOL.
					if (!Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL) {
						sb.append(c);
					}
				}
				// Returning null keeps the source as typed; otherwise the filtered text replaces
				// it.
				return sb.length() == end - start ? null : sb.toString();
			}
		};
	}

	private static Date parse(String time) {
		try {
			// Single-letter fields still accept zero-padded input, so "2015-03-08 09:05" parses as
			// well.
			return new SimpleDateFormat("yyyy-M-d H:m", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** "2015-3-8 9:5" 补零成 "2015-03-08 09:05" */
	public static String formatMinutes(String time) {
		Date d = parse(time);
		return d == null ? time : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(d);
	}

	/** time 早于 other（other 为空时与当前时间比，精确到分钟）返回 true */
	public static boolean comareTime(String time, String other) {
		Date d = parse(time);
		// The current time is formatted and parsed again, so both sides drop their seconds; a time
		// that cannot be parsed gives false.
		Date o = parse(TextUtils.isEmpty(other) ? new SimpleDateFormat("yyyy-M-d H:m", Locale.CHINA).format(new Date()) : other);
		return d != null && o != null && d.before(o);
	}
}
