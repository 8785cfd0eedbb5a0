/*
 * Pulls the query part out of a URL and splits it into a key-value map. getRequestparameterMap
 * relies on extractQuery for the text after the first question mark, then splits it on ampersands
 * and equals signs without decoding. A URL without a query gives an empty map.
 */
package com.raltebex.merchant.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Url参数提取的工具类
 */
public class UrlParameterUtil {
    /**
     * @param url URL地址
     * @return 去掉参数前面的"?" url的请求参数部分
     */
    public static String extractQuery(String url) {
        if (!TextUtils.isEmpty(url)) {
            String urlCopy = url.trim();
            if (urlCopy.length() > 1) {
                // Only the segment after the first question mark and before any second one is
                // kept: a?b=1?c gives b=1. A one-character URL returns null.
                String[] array = urlCopy.split("[?]");
                if (array.length > 1 && array[1] != null) {
                    return array[1];
                }
            }
        }
        return null;
    }

    /**
     * @param url URL地址
     * @return url请求参数的键值对
     */
    public static Map<String, String> getRequestparameterMap(String url) {
        Map<String, String> requestParams = new HashMap<>();
        String paramsUrl = extractQuery(url);
        //每个键值为一组
        if (!TextUtils.isEmpty(paramsUrl)) {
            String[] array = paramsUrl.split("[&]");
            for (String paramsPair : array) {
                // Only the text between the first and second equals sign is the value, so k=a=b
                // maps k to a. k= splits to a single element, which maps k to an empty string.
                String[] params = paramsPair.split("[=]");
                if (params.length > 1) {
                    //参数对 key=value 如果有重复的key，后面的value会覆盖前面的
                    requestParams.put(params[0], params[1]);
                } else {
                    if (!TextUtils.isEmpty(params[0])) {
                        requestParams.put(params[0], "");
                    }
                }
            }
        }

        return requestParams;
    }


}
