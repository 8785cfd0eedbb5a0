/*
 * Groups unrelated helpers: Java serialization round trips for deep copies, an input filter that
 * rejects emoji, color parsing with a resource fallback, a global click throttle, an ID-number
 * format check, date reformatting and immersive system UI flags. deepClone rests on the serialize
 * and deserialize pair. Errors in either are printed and turned into null rather than thrown.
 */
package com.raltebex.merchant.util;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;

import com.raltebex.merchant.app.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Utils {

    /**
     * Shared by every caller of isValidClick, so one throttle window covers all views that use it.
     */
    public static long lastClickTime;

    public static byte[] serialize(Serializable obj) {
        if (obj == null)
            return null;

        ObjectOutputStream oos = null;
        byte[] buffer = null;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // If writeObject fails, for example on a field that isn't serializable, buffer stays
            // null and null is returned.
            buffer = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buffer;
    }

    /**
     * 对象克隆
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepClone(Serializable obj) {
        if (obj == null)
            return null;

        // A null from serialize passes to deserialize, which returns null, so a failed copy yields
        // null. The cast is unchecked, so a wrong T fails only where the result is used.
        byte[] buffer = Utils.serialize(obj);
        return (T) Utils.deserialize(buffer);
    }

    public static InputFilter emojiFilter() {
        return new InputFilter() {
            public Pattern emojiPattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emojiPattern.matcher(source);
                // Any match in the inserted text rejects the whole insertion by returning an empty
                // string, while null keeps the input unchanged. The matcher scans all of source,
                // not only the range from start to end.
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
    }

    public static int getParseColor(String color, int defaultInt) {
        int result;
        try {
            result = Color.parseColor(color);
        } catch (Exception e) {
            // defaultInt is a color resource id. It is resolved through the app context only when
            // color is null or can't be parsed.
            result = AppContext.getInstance().getResources().getColor(defaultInt);
        }
        return result;
    }

    public static String getUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    public static boolean isValidClick(long interval) {
        // The timestamp is updated even on a rejected click, so steady rapid clicks keep being
        // rejected. Example with interval 500: clicks at 0, 300 and 700 ms give true, false,
        // false, because 700 - 300 is under 500.
        if (System.currentTimeMillis() - lastClickTime < interval) {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    public static boolean isValidID(String idString) {
        boolean sfzFlag = false;
        // matches() must cover the whole string: 17 digits plus one letter or digit, or 14 digits
        // plus one, so only 18 or 15 characters pass. A null idString throws.
        Pattern p = Pattern.compile("(\\d{17}[0-9a-zA-Z]|\\d{14}[0-9a-zA-Z])");
        Matcher m = p.matcher(idString);
        sfzFlag = m.matches();
        return sfzFlag;
    }

    public static String parseDate(String date) throws ParseException {
        // The input must carry milliseconds and a numeric offset such as +0800. It is shifted to
        // GMT for output, so that input prints eight hours earlier, without milliseconds or
        // offset.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Date dateFormat = formatter.parse(date);
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        targetFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return targetFormat.format(dateFormat);
    }

    /**
     * 设置状态栏为沉浸式状态栏
     */
    public static void setStickFullScreen(View rootView) {
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // ORs into the current flags so existing ones are kept. The layout flags let content draw
        // behind the bars, and the sticky flag lets the bars reappear briefly on a swipe.
        rootView.setSystemUiVisibility(rootView.getSystemUiVisibility() | option);

    }

    public static Object deserialize(byte[] obj) {
        if (obj == null)
            return null;

        ObjectInputStream ois = null;
        Object result = null;

        try {
            // Returns null if the bytes are not a valid serialized stream or the class can't be
            // found; the exception is only printed.
            ois = new ObjectInputStream(new ByteArrayInputStream(obj));
            result = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
