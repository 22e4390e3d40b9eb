/*
 * Symmetric helpers for byte data. encryptAES and decryptAES decode a text key through KeyCodec,
 * wrap the bytes as an AES SecretKeySpec and run a single doFinal with the AES/ECB/PKCS7Padding
 * transformation. generateRandomKey makes a new 128-bit key and encodes it back to text with
 * KeyCodec's encoder, so its result has the form the two cipher methods decode. Each call builds
 * its own Cipher, so calls share no state.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    private static final String TAG = "Record_AESUtils";

    // 加密模式。填充方式
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS7Padding";


    /**
     * 对数据进行加密
     *
     * @param data   待加密的数据
     * @param aesKey aes的key
     * @return 加密后的数据；data 或 aesKey 为 null 时返回 null
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    @SuppressLint("TrulyRandom")
    public static byte[] encryptAES(byte[] data, String aesKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, NoSuchProviderException {
        // Either null input yields null instead of an exception, so callers must check the result.
        if (data == null || aesKey == null) {
            return null;
        }

        // The decoded bytes must be 16, 24 or 32 long for AES; any other length makes cipher.init
        // throw InvalidKeyException.
        byte[] keyByteAry = KeyCodec.getDecoder().decode(aesKey);

        //生成AES的密钥
        SecretKeySpec key = new SecretKeySpec(keyByteAry, "AES");

        // 获取 cipher
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);

        // With PKCS7 padding the output is the input rounded up to the next multiple of 16 bytes,
        // and a full extra block is added when the input is already aligned: 20 bytes give 32, and
        // 32 bytes give 48.
        byte[] res = cipher.doFinal(data);
        AppLogger.debug(TAG, "encrypt input=" + data.length + " out=" + res.length);

        return res;
    }


    /**
     * 对数据进行解密
     *
     * @param data   待解密的数据
     * @param aesKey aes的key
     * @return 解密后的数据
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static byte[] decryptAES(byte[] data, String aesKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {

        byte[] keyByteAry = KeyCodec.getDecoder().decode(aesKey);
        AppLogger.debug(TAG, "decrypt keyData=" + keyByteAry.length);

        SecretKeySpec key = new SecretKeySpec(keyByteAry, "AES");

        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key);

        // doFinal strips the padding here. Input whose length is not a multiple of 16 raises
        // IllegalBlockSizeException, and a wrong key usually surfaces as BadPaddingException.
        byte[] res = cipher.doFinal(data);

        AppLogger.debug(TAG, "decrypt input=" + data.length + " out=" + res.length);
        return res;
    }


    /**
     * 生成AES密钥
     *
     * @return 编码后的密钥
     * @throws NoSuchAlgorithmException
     */
    public static String generateRandomKey() throws NoSuchAlgorithmException {
        String res;
        KeyGenerator kg = KeyGenerator.getInstance("AES");
        // 128 bits gives a 16-byte key, which passes the key length check in encryptAES and
        // decryptAES.
        kg.init(128);
        // 要生成多少位，只需要修改这里即可128, 192或256
        SecretKey sk = kg.generateKey();
        byte[] b = sk.getEncoded();
        AppLogger.debug(TAG, "generateRandomKey len=" + b.length);

        // Uses KeyCodec's encoder, the counterpart of the decoder that the cipher methods use.
        res = KeyCodec.getEncoder().encode(b);
        return res;
    }

}
