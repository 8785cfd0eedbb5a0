/*
 * Static helpers for app and device info, input checks, money formatting, dp conversion, the soft
 * keyboard and the saved login file. The version getters share getPackageInfo and fall back to ""
 * or 0 when it fails. saveUserInfoToFile writes, through DesUtils, the file that
 * FileUtils.deleteFiles spares.
 */
package com.raltebex.merchant.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 通用工具：版本、设备信息、金额格式、手机号校验、软键盘等。
 */
public class GlobalUtil {

    /** 保存登录信息的文件（升级安装前写入，退出登录、修改密码时删除） */
    public static final String USER_INFO_FILE = "jkdm.bin";

    /**
     * Matches eleven digits that start with 1 and have 3–9 as the second digit: "13812345678"
     * matches and "12812345678" does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Accepts one or more digits only; empty text, signs and decimal points fail.
     */
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

    public static String getCurrentVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getCurrentVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 手机厂商 */
    public static String getProducer() {
        return Build.MANUFACTURER;
    }

    /** 手机型号 */
    public static String getProducerModel() {
        return Build.MODEL;
    }

    /** 系统版本 */
    public static String getAndroidSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 设备唯一标识（ANDROID_ID） */
    public static String getDeviceUniqueIdentifier(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** 设备号（IMEI），无权限或取不到时用 ANDROID_ID */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or null IMEI also uses ANDROID_ID, which getDeviceUniqueIdentifier turns into
        // "" when missing, so this never returns null.
        return TextUtils.isEmpty(id) ? getDeviceUniqueIdentifier(context) : id;
    }

    /** 纯数字 */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /** 手机号（11 位，1 开头） */
    public static boolean isMobile(String mobile) {
        // Surrounding spaces are ignored, so " 13812345678 " passes.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /** 保留小数点后两位（四舍五入），如 54 -> "54.00" */
    public static String get2Double(double d) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Going through Double.toString keeps the decimal as written: 2.675 rounds HALF_UP to
        // "2.68", whereas new BigDecimal(2.675) would give 2.67. DecimalFormat uses the default
        // locale's decimal separator.
        return format.format(new BigDecimal(Double.toString(d)).setScale(2, RoundingMode.HALF_UP));
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 隐藏软键盘 */
    public static void hintSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding works through the view's window token, so the view needs to be attached to a
            // window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 弹出软键盘 */
    public static void openSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** SD 卡是否可用 */
    public static boolean getExternalStorageState() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 把登录信息（账号、密码 DES 加密）写入 URLS.FILE_SAVEPATH/jkdm.bin
     */
    public static void saveUserInfoToFile(String username, String password, int status) {
        File dir = new File(URLS.FILE_SAVEPATH);
        // If the folder is missing and cannot be created, nothing is written and no error is
        // reported.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, USER_INFO_FILE)))) {
            DesUtils desUtils = new DesUtils("DES_KEY_PLACEHOLDER");
            // The file holds two writeUTF strings (the encrypted account, then the encrypted
            // password) followed by one int. A reader must call readUTF, readUTF, readInt in that
            // order. Null values are stored as encrypted empty text.
            out.writeUTF(desUtils.encrypt(username == null ? "" : username));
            out.writeUTF(desUtils.encrypt(password == null ? "" : password));
            out.writeInt(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
