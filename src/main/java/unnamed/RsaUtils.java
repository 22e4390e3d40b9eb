/*
 * Encrypts bytes with an RSA public key given as text. The key is decoded through KeyCodec, parsed
 * as an X.509 SubjectPublicKeyInfo and used with RSA/ECB/PKCS1Padding. One PKCS#1 block holds at
 * most the key size in bytes minus 11, so the input is split into chunks of that size. Each chunk
 * gets its own doFinal, and the ciphertexts are concatenated.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public class RsaUtils {
	private static final String TAG = "Record_RSAUtils";
	
	// 加解密算法
	private static final String CIPHER_ALGORITHM_CBC = "RSA/ECB/PKCS1Padding";


	/**
	 * 对数据进行加密
	 * 
	 * @param data
	 * @param key
	 * @param maxBlock
	 *            密钥长度（位），1024 对应的BLOCK 是 117， 2048 对应的block 是 245
	 * @return
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws NoSuchPaddingException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	@SuppressLint("TrulyRandom")
	public static byte[] encryptRSA(byte[] data, String key, int maxBlock) throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, ShortBufferException, IOException {
		// Null data or a null key gives null. Empty data skips the loop and gives an empty array.
		if (data == null || key == null) {
			return null;
		}

		byte[] keyByteAry = KeyCodec.getDecoder().decode(key);
		// The decoded bytes must be a DER SubjectPublicKeyInfo, or generatePublic throws
		// InvalidKeySpecException.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyByteAry);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(keySpec);

		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);


		// maxBlock arrives as the key length in bits and becomes the PKCS#1 payload limit: 1024 /
		// 8 - 11 = 117, and 2048 / 8 - 11 = 245.
		maxBlock = maxBlock / 8 - 11;
		AppLogger.debug(TAG, "encrypt block max: " + maxBlock);
		int demo;
		int idx = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		while (idx < data.length) {
			// The last chunk takes whatever remains, so 300 bytes with a 1024-bit key split into
			// 117, 117 and 66.
			if (data.length - idx < maxBlock) {
				demo = data.length - idx;
			} else {
				demo = maxBlock;
			}

			// Each doFinal emits one key-sized block, so those 300 bytes become 3 * 128 = 384.
			// doFinal also resets the cipher for the next chunk.
			outStream.write(cipher.doFinal(data, idx, demo));

			idx += demo;
		}
		byte[] kl = outStream.toByteArray();
		AppLogger.debug(TAG, "encrypt input:" + data.length + ",out:" + kl.length);

		return kl;

	}
}
