/*
 * Formats and shifts dates with SimpleDateFormat in the China locale; every formatter goes through
 * the private format helper, which makes a new SimpleDateFormat per call so no instance is shared
 * between threads.
 */
package com.dordabex.libraryutil.module_util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    private static String format(Date date, String pattern) {
        if (date == null) {
            // A null date yields null rather than a string, and the public wrappers pass that on.
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String dateToStrLong(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String dateToStrLong1(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * HH:mm
     */
    public static String dateToStrLong2(Date date) {
        return format(date, "HH:mm");
    }

    /**
     * yyyy-MM-dd
     */
    public static String dateToStr(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /**
     * 是否是今天
     */
    public static boolean IsToday(Date date) {
        // Compares day strings, so a null date gives null and the check is false.
        return format(new Date(), "yyyy-MM-dd").equals(format(date, "yyyy-MM-dd"));
    }

    /**
     * 两个时间相差的毫秒数 (date1 - date2)
     */
    public static long dateAddOneDay(Date date1, Date date2) {
        // Negative when date1 is earlier; a null argument throws.
        return date1.getTime() - date2.getTime();
    }

    /**
     * 毫秒数转 HH:mm:ss
     */
    public static String longToString(long millis) {
        long seconds = millis / 1000;
        // Hours are not wrapped at 24: 3723000 ms is 3723 s, giving 01:02:03, and 90000000 ms
        // gives 25:00:00.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * yyyy-MM-dd 格式的日期加 delay 天
     */
    public static String getNextDay(String nowdate, String delay) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(nowdate));
            // Calendar.add carries into month and year, and a negative delay goes back in time.
            calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(delay));
            return format.format(calendar.getTime());
        } catch (ParseException | NumberFormatException e) {
            // An unparsable date or a non-numeric delay both give an empty string.
            return "";
        }
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getStringDateShort() {
        return format(new Date(), "yyyy-MM-dd");
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss.SSS
     */
    public static String getNowDate1() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * 本月第一天
     */
    public static Calendar getOfMonthCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Only the day changes; the current time of day stays in the Calendar.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    /**
     * 今天
     */
    public static Calendar getNowDayOfMonthCalendar() {
        return Calendar.getInstance();
    }
}
