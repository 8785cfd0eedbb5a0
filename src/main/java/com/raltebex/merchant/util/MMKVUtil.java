/*
 * Static wrapper over one MMKV store opened in multi-process mode under the id xls_data. The
 * static block opens it when the class loads, so every getter and setter can use mmkv directly.
 * Getters without a default argument return false, 0, 0 or an empty string when the key is absent;
 * the two overloads that take a default pass it through.
 */
package com.raltebex.merchant.util;

import com.tencent.mmkv.MMKV;

import java.util.Set;

public class MMKVUtil {

    public static final String mmkvId = "xls_data";
    public static MMKV mmkv;
    static {
        initMMKV();
    }
    /**
     * Public and callable again; each call reassigns the shared mmkv reference that every other
     * method reads.
     */
    public static void initMMKV(){
        mmkv = MMKV.mmkvWithID(mmkvId, MMKV.MULTI_PROCESS_MODE);
    }

    public static boolean getBoolean(String key){
        return  mmkv.decodeBool(key, false);
    }

    public static int getInt(String key){
        return  mmkv.decodeInt(key, 0);
    }

    public static Long getLong(String key){
        return  mmkv.decodeLong(key, 0);
    }

    public static String getString(String key){
        return  mmkv.decodeString(key, "");
    }

    public static String getString(String key, String defValue){
        return  mmkv.decodeString(key, defValue);
    }
    public static Set<String> getStringSet(String key, Set<String> defValue){
        return  mmkv.decodeStringSet(key,defValue);
    }

    public static void removeValue(String key){
        mmkv.removeValueForKey(key);
    }

    public static void removeValues(String[] key){
        mmkv.removeValuesForKeys(key);
    }

    public static void setBoolean(String key,  boolean value){
        mmkv.encode(key, value);
    }

    public static void setInt(String key,  int value){
        mmkv.encode(key, value);
    }

    public static void setLong(String key,  Long value){
        mmkv.encode(key, value);
    }

    public static void setString(String key,  String value){
        mmkv.encode(key, value);
    }

    public static void setStringSet(String key,  Set<String> values){
        mmkv.encode(key, values);
    }
}
