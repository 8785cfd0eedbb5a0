/*
 * Static string helpers: regex checks for e-mail, URL, passwords, codes, addresses, names, search
 * text, postcodes, tax and store numbers; bank-card grouping; date parsing and relative-time text;
 * and spans that turn one word of a SpannableString into a colored link without underline. Most
 * checks return false on empty input.
 */
package com.raltebex.merchant.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.DeliveryBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 *
 *
 */
public class StringUtils {
    // 邮箱的正则表达式匹配
    public static final Pattern EMAIL_PATTERN = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    //检测是否为图片类型的格式
    public static final Pattern IMAGE_PATTERN = Pattern
            .compile(".*?(gif|jpeg|png|jpg|bmp)");
    //检测是否为URL类型的格式
    public static final Pattern URL_PATTERN = Pattern
            .compile("^(https|http)://.*?$(net|com|.com.cn|org|me|)");
    public static Map<String, Long> map;

    /**
     * Null or empty input is false before the pattern runs; matches() requires the whole string to
     * fit URL_PATTERN.
     */
    public static boolean isUrl(String str) {
        return !TextUtils.isEmpty(str) && URL_PATTERN.matcher(str).matches();
    }

    /**
     * Turns the underline off in whatever text range it covers.
     */
    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Tap handling goes to the given click listener instead of URLSpan's own handling; with no
     * listener a tap does nothing.
     */
    public static class URLLinkSpan extends URLSpan {
        public View.OnClickListener listener;

        public URLLinkSpan(String url, View.OnClickListener listener) {
            super(url);
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                // The URL is stored as the clicked view's tag so the listener can read it with
                // getTag(); the tag stays set after the call.
                widget.setTag(getURL());
                listener.onClick(widget);
            }
        }
    }

    /**
     * @param str
     * @return boolean
     * @Description: 判断是否为邮箱
     */

    public static boolean isEmail(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return EMAIL_PATTERN.matcher(str).matches();
    }


    /**
     * 是zn
     *
     * @return
     */
    public static boolean isZN(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Finds ZN_ anywhere in the string, not only as a prefix, and is case-sensitive.
        return str.contains("ZN_");
    }

    public static boolean setForegroundColorWithLinkSpannable(SpannableString spannableString, DeliveryBean.LinkBean linkBean, View.OnClickListener listener) {
        // Returns false only for a null string or link; when the name is absent it still returns
        // true with no spans added.
        if (linkBean == null || spannableString == null) {
            return false;
        }
        String s = spannableString.toString();
        if (s.contains(linkBean.mName)) {
            // Only the first occurrence of the name gets the spans; later repeats stay plain.
            int index = s.indexOf(linkBean.mName);
            if (index > -1) {
                int end = index + linkBean.mName.length();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Utils.getParseColor(linkBean.mColor, R.color.red));
                URLLinkSpan URLLinkSpan = new URLLinkSpan(linkBean.mHref, listener);
                //设置 文字链接
                spannableString.setSpan(URLLinkSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(foregroundColorSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //去掉下划线
                spannableString.setSpan(new StringUtils.NoUnderlineSpan(), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return true;
    }

    /**
     * @param input
     * @return boolean
     * @Description:判断字符串是null或全为空格
     */
    public static boolean isEmpty(String input) {
        // Only space, tab, CR and LF count as blank; a string of other whitespace, such as a
        // non-breaking space, is not empty.
        if (input == null || "".equals(input))
            return true;

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }


    /**
     * 转换为int
     *
     * @param str
     * @param def
     * @return
     */
    public static int toInt(String str, int def) {
        int result = def;
        try {
            // Null, padded text like ' 12', non-numbers and values beyond int range all throw
            // here, so def is returned after the stack trace is printed.
            result = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 检测密码长度是否在8到20之间（8<=length<=20）
     */
    public static boolean checkPassword1(String password) {
        // Length is taken after trim, so ' abcdefgh ' counts as 8 and passes.
        if (password.trim().length() < 8 || password.trim().length() > 20)
            return false;
        else
            return true;
    }

    /**
     * Rejects strings made only of digits, only of letters or only of the listed symbols; because
     * the digit pattern uses *, an empty string fails too. 'abc123' passes; the allowed character
     * set is checked by checkPassword3.
     */
    public static boolean checkPassword2(String password) {
        String eL = "^[0-9]*$";
        String fL = "^[A-Za-z]+$";
        String sL = "^[!,@#$%^&*?_~]+$";

        Pattern digitPattern = Pattern.compile(eL);
        Pattern letterPattern = Pattern.compile(fL);
        Pattern symbolPattern = Pattern.compile(sL);

        Matcher m1 = digitPattern.matcher(password);
        Matcher m2 = letterPattern.matcher(password);
        Matcher m3 = symbolPattern.matcher(password);

        // 纯数字、纯字母或纯符号都不通过
        if (m1.matches() || m2.matches() || m3.matches())
            return false;
        else
            return true;
    }

    public static boolean checkPassword3(String p) {
        // ASCII letters, digits and the listed symbols only; with * an empty string passes, so
        // length is left to checkPassword1.
        String eL = "[a-zA-Z0-9!,@#$%^&*?_~]*";

        Pattern pattern = Pattern.compile(eL);
        Matcher m = pattern.matcher(p);

        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as checkPassword2 without the symbol case: 'a1b2c3' passes, '123456' and 'abcdef'
     * fail, and an empty code fails through the * digit pattern.
     */
    public static boolean checkActivateCode(String code) {
        String eL = "^[0-9]*$";
        String fL = "^[A-Za-z]+$";

        Pattern digitPattern = Pattern.compile(eL);
        Pattern letterPattern = Pattern.compile(fL);

        Matcher m1 = digitPattern.matcher(code);
        Matcher m2 = letterPattern.matcher(code);

        // 验证激活码/验证码，是否可用
        if (m1.matches() || m2.matches()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检测地址是否只包含汉字、字母、数字、横线和括号
     */
    public static boolean checkAddress(String address) {
        // Allows CJK characters from U+2E80 to U+9FFF, ASCII letters and digits, hyphen, and both
        // ASCII and full-width parentheses; spaces and other punctuation fail, and + makes empty
        // input fail.
        String eL = "^[\u2e80-\u9fffa-zA-Z0-9-\uff08\uff09()]+$";

        Pattern pattern = Pattern.compile(eL);
        Matcher m1 = pattern.matcher(address);

        return m1.matches();
    }

    /**
     * 检测字符串中是否有超出Unicode范围的码点
     */
    public static boolean checkIsUnLawful(String input) {
        int codePoint;
        // Steps by Character.charCount so a surrogate pair is read as one code point, not two
        // halves.
        for (int i = 0; i < input.length(); i += Character.charCount(codePoint)) {
            codePoint = input.codePointAt(i);
            if (codePoint > 1114111) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkUserName(String name) {
        // Letters, digits and the CJK range U+4E00 to U+9FA5 only; spaces, underscores and empty
        // names fail.
        String eL = "^[A-Za-z0-9\\u4e00-\\u9fa5]+$";

        Pattern pattern = Pattern.compile(eL);
        Matcher m1 = pattern.matcher(name);

        // 只允许字母、数字和汉字
        if (m1.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkUserName_info(String name) {
        // Same character set as checkUserName plus the middle dot.
        String eL = "^[A-Za-z0-9\\u4e00-\\u9fa5·]+$";

        Pattern pattern = Pattern.compile(eL);
        Matcher m1 = pattern.matcher(name);

        // 只允许字母、数字、汉字和·
        if (m1.matches()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 检测输入搜索内容有效性
     */
    public static boolean checkSearchString(String input) {

        // matches() needs the entire input to be listed symbols, so '!!' is true, 'a!' is false,
        // and an empty string is false because of the +.
        Pattern ef = Pattern.compile("[`~!@#$%^&={}':;,\"\\[\\]<>！¥…—【】‘；：”“’。，、？?]+");

        Matcher m1 = ef.matcher(input);

        // 必须全匹配才行（全部由特殊字符组成）
        if (m1.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /* 0-9纯数字 */
    public static boolean checkPost(String input) {
        // Exactly six digits under String.matches: 100080 passes, while 10008 and 1000801 fail.
        String eL = "[0-9]\\d{5}(?!\\d)";

        if (input.matches(eL)) {
            return true;
        } else {
            return false;
        }

    }

    /* 0-9数字和大写字母 */
    public static boolean checkTaxNo(String input) {
        // Uppercase letters and digits only, so lowercase letters, spaces or an empty string fail.
        String eL = "[0-9A-Z]+";

        if (input.matches(eL)) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean check_store_num(String input) {
        // 15位数字或18位数字和字母
        String CAPTCHA = "^\\d{15}|[0-9a-zA-Z]{18}$";

        // Because matches() spans the whole input, the two alternatives mean exactly 15 digits or
        // exactly 18 letters and digits.
        Pattern captcha_pattern = Pattern.compile(CAPTCHA);

        Matcher captcha_m1 = captcha_pattern.matcher(input);

        return captcha_m1.matches();
    }

    public static String formatBankCardNO(String cardNO) {
        if (cardNO == null) {
            return "";
        }
        int group = 4;
        // Only spaces are removed before regrouping, so already grouped text formats the same:
        // '6222021234567' becomes '6222 0212 3456 7'.
        String newString = cardNO.replace(" ", "");
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < newString.length(); ++i) {
            if (i > 0 && i % group == 0) {
                buf.append(" ");
            }

            buf.append(newString.charAt(i));
        }

        return buf.toString();
    }

    public static boolean isCardNOFormated(String cardNO) {
        if (cardNO == null) {
            return false;
        }
        int group = 4;
        // space counts the spaces found so far, so the checked positions are 4, 9, 14 and so on;
        // '1234 5678' passes, '12345678' fails at index 4, and characters between those positions
        // are not checked.
        int space = 0;
        for (int i = 0; i < cardNO.length(); ++i) {
            // 第n个空格应在 (n+1)*4+n 的位置
            if (i > 0 && i % ((space + 1) * group + space) == 0) {
                String str = cardNO.substring(i, i + 1);
                if (!str.equals(" "))
                    return false;
                space++;
            }

        }
        return true;
    }


    /**
     * 是否是今天
     *
     * @param date
     * @return
     */
    public static boolean isToday(String date) {
        // The string must parse as a full date and time; both dates are reduced to yyyy-MM-dd in
        // the default time zone and compared, so unparsable input gives false.
        boolean b = false;
        String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        Date time = toDate(date);
        Date now = new Date();
        if (time != null) {
            String nowDate = sf.format(now);
            String timeDate = sf.format(time);
            b = nowDate.equals(timeDate);
        }
        return b;
    }


    /*根据时间差返回是几小时以前或多久以前*/
    public static String friendly_time(String sdate) {
        String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        String ftime = "";

        // 获得当前时间
        Calendar cal = Calendar.getInstance();

        // 获取目标时间, intval是今天减去目标时间的时间差
        Date time = toDate(sdate);
        // Unparsable input, such as a date without a time part, gives the literal Unknown.
        if (time == null) {
            return "Unknown";
        }

        String curDate = sf.format(cal.getTime());
        String paramDate = sf.format(time);
        if (curDate.equals(paramDate)) {
            // On the same calendar day the text is the whole hours elapsed, or the minutes clamped
            // to at least 1 when under an hour: 15:30 against 13:10 gives 2小时前, against 15:29:30
            // gives 1分钟前.
            int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
            if (hour == 0)
                ftime = Math.max(
                        (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                        + "分钟前";
            else
                ftime = hour + "小时前";
            return ftime;
        }

        // Dividing epoch milliseconds by a day counts UTC days, so near local midnight intval can
        // be 0 for two different local dates; the hour branch below covers that case.
        long lt = time.getTime() / 86400000;
        long ct = cal.getTimeInMillis() / 86400000;
        int intval = (int) (ct - lt);


        if (intval == 0) {
            int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
            if (hour == 0)
                ftime = Math.max(
                        (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                        + "分钟前";
            else
                ftime = hour + "小时前";
        }

        if (intval == 1)
            ftime = "昨天";

        if (intval == 2)
            ftime = "前天";

        if (intval > 2 && intval <= 10)
            ftime = intval + "天前";

        // A future date on another day gives a negative intval that matches no branch, so an empty
        // string is returned; more than 10 days back shows the plain yyyy-MM-dd date.
        if (intval > 10) {
            ftime = sf.format(time);
        }
        return ftime;
    }

    /**
     * @param strDate
     * @return Date
     * @Description: string转化Date
     */
    public static Date toDate(String strDate) {
        Date date = null;
        String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
        // A new formatter on each call means no SimpleDateFormat instance is shared between calls.
        // parse reads a yyyy-MM-dd HH:mm:ss prefix in the default time zone, ignores trailing
        // text, and any parse error returns null.
        SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        try {
            date = sf.parse(strDate);
        } catch (ParseException e) {
            return null;
        }

        return date;
    }


}
