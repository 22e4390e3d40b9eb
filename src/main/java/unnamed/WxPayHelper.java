/*
 * Wraps the IWXAPI payment SDK. The constructor creates one API object shared by all helpers and
 * registers the fixed app id. isWXPayReady2 checks that the client app is installed and supports a
 * recent enough API. requestPay2 fills a PayReq from four order fields plus fixed values and sends
 * it. A helper built with a null context leaves the shared API untouched, and if no earlier helper
 * created it, both methods return false.
 */
package unnamed;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WxPayHelper {
	private static final String TAG = "bbv";
	/**
	 * 微信支付的参数设置
	 */
	private static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
	private static final String WX_PARTNER_ID = "WX_PARTNER_ID_PLACEHOLDER";
	private static final String WX_PACKAGE_VALUE = "Sign=WXPay";

	/**
	 * Static, so later helpers reuse the API created by the first successful construction.
	 */
	private static IWXAPI wxApi = null;


	/**
	 * @param ctx
	 */
	public WxPayHelper(Context ctx) {

		if (ctx == null) {
			AppLogger.warn(TAG, "WXPayHelper(): null context");
			return;
		}

		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(ctx, null);
		}
		if (wxApi == null) {
			AppLogger.error(TAG, "WXPayHelper(): Failed to create WXAPI");
		} else if (!wxApi.registerApp(WX_APP_ID)) {
			AppLogger.error(TAG, "WXPayHelper(): Register app id error");
		}
	}

	public boolean isWXPayReady2() {
		boolean ready = false;
		if (wxApi == null) {
			AppLogger.error(TAG, "isWXPayReady(): null API");
			return ready;
		}
		// 微信客户端需支持支付的最低 API 版本
		ready = wxApi.isWXAppInstalled()
				&& (wxApi.getWXAppSupportAPI() >= 570425345);
		return ready;
	}

	/**
	 * nonceStr，partnerid，prepayid，timestamp，sign
	 * 
	 * @param prepayId
	 * @param nonceStr
	 * @param timeStamp
	 * @param sign
	 * @return
	 */
	public boolean requestPay2(String prepayId, String nonceStr,
			String timeStamp, String sign) {
		boolean isOk = false;

		// All four order fields are required. If TextHelper.isEmptyOrUndefined rejects any one,
		// the method returns false before the API is used.
		if (TextHelper.isEmptyOrUndefined(prepayId)
				|| TextHelper.isEmptyOrUndefined(nonceStr)
				|| TextHelper.isEmptyOrUndefined(timeStamp)
				|| TextHelper.isEmptyOrUndefined(sign)) {
			AppLogger.error(TAG, "requestPay(): null pay info");
			return isOk;
		}

		if (wxApi == null) {
			AppLogger.error(TAG, "requestPay(): null API");
			return isOk;
		}

		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.partnerId = WX_PARTNER_ID;
		req.prepayId = prepayId;
		req.packageValue = WX_PACKAGE_VALUE;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;

		// The result is what sendReq reports for handing off the request.
		isOk = wxApi.sendReq(req);

		if (!isOk) {
			AppLogger.error(TAG, "requestPay(): send request error");
		}
		return isOk;
	}
}
