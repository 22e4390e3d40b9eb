/*
 * Builds the JSON parameter object for requests. A lazily created singleton collects device fields
 * from DeviceInfoManager and account fields from AccountManager2 into a new JSONObject on each
 * call. Every successful build is stored in RecinboxApp.configJson, and that stored object is
 * returned whenever a later build throws.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.RecinboxApp;

import org.json.JSONObject;

public class RequestParams {

	public static RequestParams getInstance(Context context) {
		// The first caller's context is kept for the singleton's lifetime, and later contexts are
		// ignored.
		if (instance == null)
			instance = new RequestParams(context);
		return instance;
	}

	private RequestParams(Context context) {
		this.context = context;
	}

	private static JSONObject cachedInfo;
	private static RequestParams instance;
	private Context context;

	public JSONObject toJSON() {
		JSONObject params = new JSONObject();
		try {
			RecinboxApp.getInstance().getImsi();
			RecinboxApp.getInstance().getImei();
			DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo();
			// 软件key
			params.put("aid", deviceInfo.getAid());
			params.put("pver", "1.0");
			// apn -内网，wap,wifi
			params.put("apn", deviceInfo.getApnType().toString());
			// 设备信息
			params.put("imei", deviceInfo.getImei());
			params.put("imsi", deviceInfo.getImsi());
			// org.json drops a key whose value is null, so userid is left out when there is no
			// user id.
			params.put("userid", getUserId());
			params.put("ua", deviceInfo.getUserAgent());
			params.put("uid", deviceInfo.getUid());
			params.put("sid", getSessionId());
			params.put("version", deviceInfo.getVersion());
			params.put("osid", deviceInfo.getOsId());
			params.put("df", deviceInfo.getDf());
			params.put("sdkversion", DeviceInfoManager.getSdkVersion());
			params.put("appid", "");
			// The boolean is sent as the string 1 or 0.
			params.put("isMember", deviceInfo.isMember() ? "1" : "0");
			params.put("vipType", deviceInfo.getVipType());

		} catch (Exception e) {
			// Falls back to the last good object, which is null if no build has succeeded yet.
			return RecinboxApp.configJson;
		}
		RecinboxApp.configJson = params;
		return params;
	}

	/**
	 * 获取userid, 为空时返回 null
	 * 
	 * @return
	 */
	private String getUserId() {
		String userId = AccountManager2.getInstance(context).getUserId();
		if (!TextUtils.isEmpty(userId))
			return userId;
		return null;
	}

	/**
	 * 获取存储在本地的sid值
	 * 
	 * @return
	 */
	public String getSessionId() {
		String sid = AccountManager2.getInstance(context).getSid();
		// Unlike getUserId, a missing sid becomes an empty string, so the sid key is always
		// present.
		if (sid == null)
			sid = "";
		return sid;
	}
}
