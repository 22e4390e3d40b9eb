/*
 * Utility code for a device-ID flow. It builds HMAC-SHA1 signed headers for a JSON POST, encrypts
 * data with an RSA public key in blocks or with AES-CBC over PKCS#7-style padding, and stores
 * strings either in private SharedPreferences or in a small file under FILE_DIR on external
 * storage. All methods are static and keep no state of their own. getHeaderMap relies on getDate,
 * encrypt relies on pad, and putSDCardString and getSDCardString go through writeFile and
 * readFile. The preference and file helpers catch Throwable around their I/O, so callers get the
 * default value or null instead of an exception.
 */
package com.iflytek.idata.icid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * ID生成的工具类
 */
public class IFlyIdUtil {

	public static final String CHARACTER_ENCODING = "UTF-8";
	public static final String METHOD = "POST";
	public static final String CANONICALIZED_HEADERS = "";
	public static final String DEFAULT_QUERYSTRING = "";
	public static final String SIGN_HEADERS = "";
	public static final String H_AUTHORIZATION = "Authorization";
	public static final String H_CONTENT_MD5 = "Content-Md5";
	public static final String H_DATE = "Date";
	public static final String H_NONCE = "Nonce";
	public static final String H_CONTENT_TYPE = "Content-type";
	public static final String H_X_CA_VERSION = "X-Ca-Version";
	/**
	 * Goes first in the Authorization value, which reads as "account <ak>:<sign>".
	 */
	public static final String Magic_Name = "account";
	public static final String PREFERENCES_NAME = "com.iflytek.unique.id";
	public static final String PREFERENCES_KEY_ICID = "pref.icid.key";
	public static final String PREFERENCES_KEY_IMEI = "pref.imei.key";
	public static final String PREFERENCES_KEY_ANROID_ID = "pref.androidid.key";
	public static final String PREFERENCES_KEY_OAID = "pref.oaid.key";
	public static final String PREFERENCES_KEY_LOAD_ICID_FAILED = "pref.loadicidfailed.key";
	/**
	 * Ends every field of the string to sign, including the last one.
	 */
	public static final String SEPRATOR = "\n";

	private static final String ALGO_MODE = "AES/CBC/NoPadding";
	private static final String ALGO = "AES";

	public static final String CONTENT_TYPE = "application/json";
	/**
	 * Computed once, when the class loads, from the external storage root at that moment.
	 */
	public static final String FILE_DIR = Environment.getExternalStorageDirectory().getPath()
			+ "/android/com/iflytek/idata/";
	public static final String FILE_NAME = ".2B5A88FBE00E5E46";

	/**
	 * Signs a POST of content to uri. The HMAC-SHA1 of the string to sign, keyed by the UTF-8
	 * bytes of sk and Base64-encoded without line wraps, goes after the access key in
	 * Authorization. The returned map carries the same MD5, date, nonce and content type that were
	 * signed, so the headers match the signature. Date and nonce change on every call, so two
	 * calls with equal input give different headers.
	 */
	public static Map<String, String> getHeaderMap(String ak, String sk, String uri, byte[] content) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		String contentMd5 = Base64.encodeToString(md5.digest(content), Base64.NO_WRAP);
		String date = getDate();
		// A random UUID with its hyphens removed, which leaves 32 hex characters.
		String nonce = UUID.randomUUID().toString().replaceAll("-", "");

		// The fields are method, uri, query string, Base64 MD5 of the body, content type, date,
		// nonce and canonicalized headers, in that fixed order. Reordering or adding a field
		// changes every signature.
		StringBuilder stringToSign = new StringBuilder();
		stringToSign.append(METHOD).append(SEPRATOR);
		stringToSign.append(uri).append(SEPRATOR);
		stringToSign.append(DEFAULT_QUERYSTRING).append(SEPRATOR);
		stringToSign.append(contentMd5).append(SEPRATOR);
		stringToSign.append(CONTENT_TYPE).append(SEPRATOR);
		stringToSign.append(date).append(SEPRATOR);
		stringToSign.append(nonce).append(SEPRATOR);
		stringToSign.append(CANONICALIZED_HEADERS).append(SEPRATOR);

		byte[] key = sk.getBytes(CHARACTER_ENCODING);
		SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(signingKey);
		byte[] rawHmac = mac.doFinal(stringToSign.toString().getBytes(CHARACTER_ENCODING));
		String sign = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
		String authHeader = Magic_Name + " " + ak + ":" + sign;

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put(H_AUTHORIZATION, authHeader);
		headerMap.put(H_CONTENT_MD5, contentMd5);
		headerMap.put(H_DATE, date);
		headerMap.put(H_NONCE, nonce);
		headerMap.put(H_CONTENT_TYPE, CONTENT_TYPE);
		return headerMap;
	}

	/**
	 * Formats the current time in GMT with Locale.US, so day and month names stay English on any
	 * device. The "d" pattern writes the day without a leading zero.
	 */
	private static String getDate() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = sdf.format(calendar.getTime());
		return date;
	}
	
	/**
	 * 公钥加密
	 * 
	 * @param data
	 *            待加密数据
	 * @param KEY_RSA_PUBLIC
	 *            Base64编码的公钥
	 * @return Base64编码的密文
	 */
	public static String encryptByPublicKey(byte[] data,String KEY_RSA_PUBLIC) throws Exception {
		// KEY_RSA_PUBLIC must be Base64 of an X.509 SubjectPublicKeyInfo. A malformed key throws
		// from generatePublic, before any data is touched.
		byte[] keyBytes = android.util.Base64.decode(KEY_RSA_PUBLIC, Base64.NO_WRAP);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(keySpec);

		// 对数据加密
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm() + "/None/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		int inputLen = data.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;
		// PKCS#1 v1.5 padding uses 11 bytes of each block, and 245 is the limit for a 2048-bit
		// key. With that key, 500 bytes are encrypted as chunks of 245, 245 and 10 bytes.
		int MAX_ENCRYPT_BLOCK = 245;// 每块最多245字节
		// 对数据分段加密
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
				cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
			} else {
				cache = cipher.doFinal(data, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			// The offset comes from the count of finished chunks. Each chunk is encrypted on its
			// own and the ciphertexts are concatenated in order.
			offSet = i * MAX_ENCRYPT_BLOCK;
		}
		byte[] encryptedData = out.toByteArray();
		out.close();
		// The result is one Base64 string over all chunks together, with no separators between
		// them.
		return new String(Base64.encode(encryptedData, Base64.NO_WRAP));
	}

	/**
	 * AES加密
	 */
	public static byte[] encrypt(byte[] message, String iv, String seckey) throws Exception {
		/* 填充至16字节的整数倍 */
		message = pad(message, 16);
		// The IV uses the platform default charset and must give exactly 16 bytes for AES-CBC. The
		// key's UTF-8 bytes must be 16, 24 or 32 long, or init throws.
		byte[] ivBytes = iv.getBytes();
		Cipher cipher = Cipher.getInstance(ALGO_MODE);
		SecretKeySpec skeySpec = new SecretKeySpec(seckey.getBytes("UTF-8"), ALGO);
		// After pad the length is already a multiple of the 16-byte AES block, so this rounding
		// leaves it unchanged. For example, 20 bytes become 32 in pad and stay 32 here.
		int blockSize = cipher.getBlockSize();
		int plaintextLength = message.length;
		if (plaintextLength % blockSize != 0) {
			plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
		}
		byte[] plaintext = new byte[plaintextLength];
		System.arraycopy(message, 0, plaintext, 0, message.length);
		IvParameterSpec ivspec = new IvParameterSpec(ivBytes);
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
		// NoPadding mode requires block-aligned input, and pad provides that.
		byte[] encrypted = cipher.doFinal(plaintext);
		return encrypted;
	}

	/**
	 * AES解密
	 */
	public static byte[] decrypt(final byte[] message, String iv, String seckey) throws Exception {
		byte[] ivBytes = iv.getBytes();
		Cipher cipher = Cipher.getInstance(ALGO_MODE);
		SecretKeySpec skeySpec = new SecretKeySpec(seckey.getBytes("UTF-8"), ALGO);
		IvParameterSpec ivspec = new IvParameterSpec(ivBytes);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
		byte[] decrypted = cipher.doFinal(message);
		// Decoded with the default charset. trim removes characters up to U+0020 from both ends,
		// which covers the pad values 1 to 16 added by encrypt. A message therefore round-trips
		// only if it has no leading or trailing whitespace or control characters of its own.
		String text = new String(decrypted);
		/* 去除首尾空白及控制字符 */
		text = text.trim();
		return text.getBytes();
	}

	/**
	 * padLength is always between 1 and boundary, so aligned input gains a whole block. For example, 20
	 * bytes become 32, filled with 0x0C, and 16 bytes become 32, filled with 0x10. The boundary
	 * must stay below 256 to fit in one byte.
	 */
	public static byte[] pad(byte[] input, int boundary) {
		int padLength = boundary - input.length % boundary;
		byte[] result = new byte[input.length + padLength];
		System.arraycopy(input, 0, result, 0, input.length);
		Arrays.fill(result, input.length, result.length, (byte) (padLength & 0xff));
		return result;
	}
	
	/**
	 * SharedPreferences中读取String
	 * 
	 * @param context
	 *            上下文
	 * @param preferenceName
	 *            SharedPreferences 标志
	 * @param key
	 *            Preference的标志
	 * @param defaultValue
	 *            默认值
	 * @return value
	 */
	public static String getPreferencesString(Context context, String preferenceName, String key, String defaultValue) {
		// The default is returned when getSharedPreferences or getString throws, for example when
		// the stored value under key is not a String.
		String value = defaultValue;
		try {
			SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			value = preferences.getString(key, defaultValue);
		} catch (Throwable t) {
		}
		return value;
	}

	/**
	 * SharedPreferences中保存String
	 * 
	 * @param context
	 *            上下文
	 * @param preferenceName
	 *            SharedPreferences 标志
	 * @param key
	 *            Preference的标志
	 * @param value
	 *            值
	 */
	public static void putPreferencesString(Context context, String preferenceName, String key, String value) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(key, value);
				// commit writes synchronously, and its success flag is discarded.
				editor.commit();
			}
		} catch (Throwable t) {
		}
	}
	
	/**
	 * 从SDCard中读取String
	 * 
	 * @param fileName
	 *            文件名
	 * @return String
	 */
	public static String getSDCardString(String fileName) {
		String value = null;
		// 判断是否存在SD卡
		boolean isSdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// Returns null when external storage is not mounted, when the file is missing or
		// unreadable, or when reading fails.
		if (isSdCardExist) {
			try {
				File file = new File(FILE_DIR, fileName);
				value = readFile(file);
			} catch (Throwable t) {
			}
		}
		return value;
	}

	/**
	 * 读取文件内容
	 * 
	 * @param file
	 *            文件名
	 * @return 文件内容
	 */
	private static String readFile(File file) {
		byte[] data = null;
		FileInputStream fis = null;
		int readCount = 0;
		try {
			if (file != null && file.exists() && file.canRead()) {
				fis = new FileInputStream(file);
				// A single read of at most 65 bytes, so longer content comes back cut off. An
				// empty file makes read return -1, which leads to null below.
				data = new byte[65];
				readCount = fis.read(data);
			}
		} catch (Throwable t) {
			readCount = 0;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		// Bytes are decoded with the platform default charset.
		String dataString = (data != null && readCount > 0) ? new String(data, 0, readCount) : null;
		return dataString;
	}

	/**
	 * 把String 保存到SDCard上
	 * 
	 * @param fileName
	 *            文件名
	 * @param value
	 *            文件内容
	 */
	public static void putSDCardString(String fileName, String value) {
		// The mkdirs result is not checked. If the directory can't be made, the stream in
		// writeFile throws and that error is swallowed there.
		File fileDir = new File(FILE_DIR);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File file = new File(fileDir, fileName);
		writeFile(file, value);
	}

	/**
	 * 写文件
	 * 
	 * @param file
	 *            文件
	 * @param value
	 *            文件内容
	 */
	public static void writeFile(File file, String value) {
		try {
			// Replaces the whole file. A null value throws inside the inner try, the finally still
			// closes the stream, and the outer catch swallows the error.
			FileOutputStream outputStream = new FileOutputStream(file);
			try {
				outputStream.write(value.getBytes());
			} finally {
				outputStream.close();
			}
			// 设置的为“所有者”、“同组者”和“其他人”只有“可读”属性。
			if (checkSDKVersion(9)) {
				// setReadable(true, false) makes the file readable by all users. Calling it by
				// reflection keeps the class free of a direct reference to a method first found at
				// API level 9.
				try {
					// 使用此方法设置设置“所有者”、“同组者”和“其他人”的“可读”属性
					file.getClass().getMethod("setReadable", boolean.class, boolean.class).invoke(file, true, false);
				} catch (Throwable e) {
				}
			} else {
				// 执行 linux的命令 修改文件的权限
				String cmd = "chmod 444 " + file.getAbsolutePath();
				// The chmod process is started but never waited on, and its exit status is not
				// read.
				Runtime.getRuntime().exec(cmd);
			}
		} catch (Throwable t) {
		}
	}


	/**
	 * API版本是否支持
	 * 
	 * @param version
	 *            指定版本
	 */
	private static boolean checkSDKVersion(int version) {
		boolean isSupport = false;
		// 检查是否是指定版本以上
		if (Build.VERSION.SDK_INT >= version) {
			isSupport = true;
		}
		return isSupport;
	}
}
