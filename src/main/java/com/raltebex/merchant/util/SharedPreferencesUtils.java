/*
 * Keeps the logged-in user's fields and a few app flags in an MMKV store named
 * XLS_SHARED_PREFERENCES, opened lazily by getInstance on first use. getSPUser and saveSPUser map
 * each User field to a fixed key, so the key strings in the two methods must stay identical. This
 * store is separate from the xls_data store in MMKVUtil, so keys here never collide with keys
 * there.
 */
package com.raltebex.merchant.util;

import android.text.TextUtils;

import com.raltebex.merchant.bean.User;
import com.tencent.mmkv.MMKV;

public class SharedPreferencesUtils {


    public static MMKV mmkv;

    public static final String PREFERENCES_NAME = "XLS_SHARED_PREFERENCES";

    private static final String KEY_IS_FIRST = "ISFIRST";

    private static final String KEY_STORE_DEVICE_TOKEN = "DEVICE_TOKEN";

    private static final String SHOW_PRIVACY_AGREE = "SHOW_PRIVACY_AGREE";

    public static MMKV getInstance(){
        // Opens the store on the first call and reuses it afterwards; mmkvWithID with only an id
        // uses MMKV's default single-process mode.
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID(PREFERENCES_NAME);
        }
        return mmkv;
    }

    public static boolean getIsFirstLogin(){
        // Defaults to true until something writes false, so a fresh install or a cleared store
        // reports a first login.
        return getInstance().decodeBool(KEY_IS_FIRST, true);
    }

    public static void setIsFirstLogin(boolean flag){
        getInstance().encode(KEY_IS_FIRST, flag);
    }

    public static User getSPUser() {
        // Always returns a new User; with nothing saved, every string field is empty and status is
        // 0.
        User user = new User();
        user.setID(getInstance().decodeString("id", ""));
        user.setUsername(getInstance().decodeString("name", ""));
        user.setPassword(getInstance().decodeString("pwd", ""));
        user.setToken(getInstance().decodeString("token", ""));
        user.setMobile(getInstance().decodeString("mobile", ""));
        user.setAddressMore(getInstance().decodeString("address", ""));
        user.setEmail(getInstance().decodeString("email", ""));
        user.setRgn_RegionID(getInstance().decodeString("region", ""));
        user.setStatus(getInstance().decodeInt("status", 0));
        user.setUser_head(getInstance().decodeString("user_head", ""));
        user.setE3pUserId(getInstance().decodeString("e3pUserId", ""));
        user.setE3pLoginToken(getInstance().decodeString("e3pLoginToken", ""));
        user.setE3pCorporationID(getInstance().decodeString("e3pCorporationID", ""));
        user.setDepartmentId(getInstance().decodeString("departmentId", ""));
        user.setE3pDepartmentName(getInstance().decodeString("e3pDepartmentName", ""));
        user.setRoleIds(getInstance().decodeString("roleIds", ""));
        user.setE3pUserName(getInstance().decodeString("e3pUserName", ""));
        return user;
    }

    public static void saveSPUser(final User user) {
        // A null user is ignored and the stored values stay as they were.
        if (user != null) {
            getInstance().encode("id", user.getID());
            getInstance().encode("name", user.getUsername());
            getInstance().encode("pwd", user.getPassword());
            getInstance().encode("token", user.getToken());
            getInstance().encode("mobile", user.getMobile());
            getInstance().encode("address", user.getAddressMore());
            getInstance().encode("email", user.getEmail());
            getInstance().encode("region", user.getRgn_RegionID());
            getInstance().encode("status", user.getStatus());
            getInstance().encode("user_head", user.getUser_head());
            getInstance().encode("e3pUserId", user.getE3pUserId());
            getInstance().encode("e3pLoginToken", user.getE3pLoginToken());
            getInstance().encode("e3pCorporationID", user.getE3pCorporationID());
            getInstance().encode("departmentId", user.getDepartmentId());
            getInstance().encode("e3pDepartmentName", user.getE3pDepartmentName());
            getInstance().encode("roleIds", user.getRoleIds());
            getInstance().encode("e3pUserName", user.getE3pUserName());
        }
    }

    public static void saveUserInfoToFile() {
        User user = getSPUser();
        // Writes nothing when external storage is unavailable or no user id has been saved; before
        // any login is stored, getSPUser yields an empty id.
        if (!GlobalUtil.getExternalStorageState() || user == null || TextUtils.isEmpty(user.getID())) {
            return;
        }
        GlobalUtil.saveUserInfoToFile(user.getUsername(), user.getPassword(), user.getStatus());
    }

    public static void clear() {
        // Wipes every key in this store, including the first-login, device token and privacy
        // flags, which then read their defaults again: true, empty and true.
        getInstance().clearAll();
    }

    public static void savaUMengDeviceToken(String token) {
        getInstance().encode(KEY_STORE_DEVICE_TOKEN, token);
    }

    public static String getUMengDeviceToken() {
        // Empty string when no token was saved.
        return getInstance().decodeString(KEY_STORE_DEVICE_TOKEN, "");
    }

    public static boolean isShowPrivacyAgreeFlag() {
        // Defaults to true, so the flag reads as show until it is set to false.
        return getInstance().decodeBool(SHOW_PRIVACY_AGREE, true);
    }

    public static void setPrivacyAgreeFlag(boolean isShow) {
        getInstance().encode(SHOW_PRIVACY_AGREE, isShow);
    }
}
