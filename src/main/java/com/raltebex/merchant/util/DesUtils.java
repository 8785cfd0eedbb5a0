/*
 * Encrypts strings with DES, as GlobalUtil.saveUserInfoToFile uses it. The constructor builds one
 * encrypting Cipher from the key text, and encrypt() reuses that Cipher and returns the bytes as
 * lowercase hex.
 */
package com.raltebex.merchant.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密（DES/ECB/PKCS5Padding），密钥取自定义密钥串 MD5 的前 8 字节，结果为小写十六进制。
 */
public class DesUtils {

    private final Cipher encryptCipher;

    public DesUtils(String key) {
        try {
            // MD5 gives 16 bytes, and DESKeySpec reads only the first 8 as the key.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(md5)));
        } catch (Exception e) {
            // Any setup failure becomes an unchecked exception, so construction either succeeds
            // fully or throws.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 加密字符串（UTF-8），返回十六进制串
     */
    public String encrypt(String str) throws Exception {
        byte[] bytes = encryptCipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking turns negative bytes into 0–255, so byte -1 becomes "ff". With PKCS5 padding
            // a 5-byte input gives 8 bytes, which is 16 hex characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
