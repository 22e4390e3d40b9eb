/*
 * Receives the WeChat client's callbacks. onCreate creates the API with the app id and passes its
 * launching intent to handleIntent, which dispatches to onReq or onResp. onResp turns the result
 * code into a message, closes the activity and shows that message as a toast.
 */
package com.iflytek.recinbox.ui.history.share;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import unnamed.BaseReq;
import unnamed.BaseResp;
import unnamed.ToastUtil;
import unnamed.WXApi;
import unnamed.WXApiEventHandler;
import unnamed.WXApiFactory;

public class WXEntryActivity extends Activity implements WXApiEventHandler {

	private WXApi api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("微信回调-----------", "---------onCreate");
		api = WXApiFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i("微信回调-----------", "---------onReq");
		// A request of type 1 only prints to standard output, and every other type is ignored.
		switch (req.getType()) {
		case 1:
			System.out.println("aaaa");
			break;

		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		Log.i("微信回调-----------", "---------onResp");
		// Codes 0, -2 and -4 each get their own message, and any other code falls through to the
		// generic error text.
		switch (resp.errCode) {
		case 0:
			result = "分享成功";
			Log.i("微信回调-----------", result);
			break;
		case -2:
			result = "取消分享";
			Log.i("微信回调-----------", result);
			break;
		case -4:
			result = "分享异常";
			Log.i("微信回调-----------", result);
			break;
		default:
			result = "出现异常";
			Log.i("微信回调-----------", result);
			break;
		}
		finish();
		ToastUtil.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}
