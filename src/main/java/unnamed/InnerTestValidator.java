/*
 * Checks an activation code against a device's IMEI. PreTestManager.computeCode turns the IMEI
 * into a six-character hash suffix. That suffix is hashed again with the fixed cutoff string, and
 * the result is compared case-insensitively with the supplied code. The outcome is reported as one
 * of the integer status constants.
 */
package unnamed;

import android.text.TextUtils;

public class InnerTestValidator {

	public static final int RESULT_SUCCESS = 0;

	public static final int RESULT_FAIL_WRONG_CODE = -1;
	public static final int RESULT_FAIL_NO_IMEI = -2;

	/**
	 * When callback is null nothing is checked, because the result would have nowhere to go.
	 */
	public static void validate(String code,String imei,ResultCallback callback){
		if(callback != null){
			int result = validateCode(code, imei);
			callback.onResult(result);
		}
	}

	public static int validateCode(String code, String imei){
		if(TextUtils.isEmpty(imei)){
			Logger2.error("innertest_Validate", "validate faile, imei is null");
			return RESULT_FAIL_NO_IMEI;
		}

		String validationCode = PreTestManager.computeCode(imei);

		// A null code never matches, since equals(null) is false.
		if(encode(validationCode.toUpperCase(), "2014-11-30 23:59:59").toLowerCase().equals(code == null ? code : code.toLowerCase())){
			return RESULT_SUCCESS;
		}
		return RESULT_FAIL_WRONG_CODE;
	}



	static protected String encode(String key, String cutoffTime){
		String o = Md5Helper.md5Hex(key + cutoffTime);
		if(o == null) {
			o = "";
		}
		// Keeps only the last six hex characters of the MD5 digest.
		String shortEncodedKey = o.substring(o.length() - 6);
		Logger2.debug("innertest_Validate","encode "+key+", to "+o+", short to "+shortEncodedKey);

		return shortEncodedKey;
	}


	public interface ResultCallback{
		void onResult(int resultCode);//验证结果
	}
}
