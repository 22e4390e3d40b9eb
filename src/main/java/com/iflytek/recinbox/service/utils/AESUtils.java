package com.iflytek.recinbox.service.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with one process-wide key, set by RecinboxManager.initialize; the key
 * must match the server's. encrypt returns raw bytes (the callers Base64 them), decrypt takes the
 * Base64 text the server sends.
 */
public class AESUtils {

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 默认加密秘钥 (placeholder, to be matched with the server's).
     */
    private static final String DEFAULT_KEY = "YOUR_AES_KEY_000";

    private static SecretKeySpec sKey = buildKey(DEFAULT_KEY);

    /**
     * Sets the key; an empty key leaves the current one. Keys that are not 16, 24 or 32 bytes
     * are zero-filled or cut to 16.
     */
    public static synchronized void setKey(String key) {
        if (StringUtils.isNullOrEmpty(key)) {
            return;
        }
        sKey = buildKey(key);
    }

    private static SecretKeySpec buildKey(String key) {
        byte[] raw = key.getBytes(UTF8);
        if (raw.length != 16 && raw.length != 24 && raw.length != 32) {
            raw = Arrays.copyOf(raw, 16);
        }
        return new SecretKeySpec(raw, "AES");
    }

    /**
     * @return the encrypted bytes of the UTF-8 text, or null on failure
     */
    public static byte[] encrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            return getEncryptCipher().doFinal(content.getBytes(UTF8));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param content Base64 of the encrypted bytes
     * @return the decrypted UTF-8 text, or null on failure
     */
    public static String decrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, sKey);
            byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(plain, UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A cipher ready to encrypt with the current key, for streamed uploads.
     */
    public static Cipher getEncryptCipher() {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, sKey);
            return cipher;
        } catch (Exception e) {
            throw new IllegalStateException("AES cipher not available", e);
        }
    }
}
