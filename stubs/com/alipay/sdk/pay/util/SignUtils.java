// Stand-in for the Alipay SDK (com.alipay.sdk), which is not served: the request sign HttpTool adds to every call.
package com.alipay.sdk.pay.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /** 与服务端约定的签名密钥（stubs/server 用同一个） */
    public static final String SIGN_KEY = "merchant-sign-key";

    /**
     * 参数（sign 本身除外）按 key 排序，拼成 key=value&...&key=SIGN_KEY，取 MD5 小写十六进制
     */
    public static String generateSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey())) {
                continue;
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('&');
        }
        sb.append("key=").append(SIGN_KEY);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
