/*
 * Base class for string ciphers: subclasses implement encrypt and decrypt, and can use the Base64
 * helpers to turn cipher bytes into text and back.
 */
package com.elsavia.ztapp.unified.common.utils.security;

public abstract class CipherStrategy {
    public static final String CHARSET = "UTF-8";

    public abstract String encrypt(String data);

    public abstract String decrypt(String cipherText);

    protected byte[] decodeConvert(String str) {
        return Base64Utils.decode(str);
    }

    protected String encodeConvert(byte[] bytes) {
        return Base64Utils.encode(bytes);
    }
}
