/*
 * Encrypts bytes with an RSA public key given as Base64 X.509 text. The input is split into blocks
 * small enough for PKCS#1 v1.5 padding, and the ciphertext blocks are joined before Base64
 * encoding. Null input returns null, and any other failure, including a malformed key, is logged
 * and returns null.
 */
package com.elsavia.ztapp.unified.common.utils.security;

import com.elsavia.ztapp.unified.common.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密：公钥为 Base64 编码的 X.509 格式，RSA/ECB/PKCS1Padding，按 密钥位数/8-11 分段加密，
 * 结果为 Base64 字符串。
 */
public class RSAUtils {
    private static final String TAG = "RSAUtils";
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * 用公钥加密数据
     *
     * @param data      明文
     * @param publicKey Base64 编码的公钥
     * @return Base64 编码的密文，加密失败返回 null
     */
    public static String encryptData(byte[] data, String publicKey) {
        if (data == null || publicKey == null) {
            return null;
        }
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64Utils.decode(publicKey));
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key allows 256 - 11 = 245
            // plaintext bytes per block; 500 bytes go as 245, 245 and 10, each becoming 256 bytes,
            // 768 in all.
            int maxBlock = key.getModulus().bitLength() / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int idx = 0;
            while (idx < data.length) {
                int len = Math.min(maxBlock, data.length - idx);
                // doFinal resets the cipher to its initialized state, so the same instance
                // encrypts the next block; empty data skips the loop and encodes zero bytes.
                out.write(cipher.doFinal(data, idx, len));
                idx += len;
            }
            return Base64Utils.encode(out.toByteArray());
        } catch (Exception e) {
            LogUtils.e(TAG, "encrypt failed: " + e.getMessage());
            return null;
        }
    }
}
