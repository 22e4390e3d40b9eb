/*
 * Receives the WeChat payment result and forwards it inside the app. onCreate builds an IWXAPI,
 * onResume feeds it the launching intent, and the SDK then calls onResp. A pay response is
 * rebroadcast locally with its error code and the screen closes; requests are ignored.
 */
package com.iflytek.recinbox.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger2;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String logTag = "WXPayEntryActivity";

    IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds its own API object rather than using a shared one; a null result finishes the
        // activity.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (wxApi == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // handleIntent returns false when the intent is not a WeChat callback; the screen then
        // logs an error and closes.
        if (!wxApi.handleIntent(getIntent(), this)) {
            Logger2.error(logTag, "onCreate(): failed to handle intent, " + getIntent());
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger2.infoWithThread(logTag, "onResp(): " + baseResp);
        if (baseResp == null) {
            Logger2.error(logTag, "onResp(): null response");
            return;
        }

        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Logger2.infoWithThread(logTag, "onResp(): " + "onPayFinish, errCode = " + baseResp.errCode);

            // Receivers registered with LocalBroadcastManager for this action get the raw errCode
            // under "wxpay_error_code", for example ERR_OK (0) for a completed payment.
            Intent intent = new Intent();
            intent.setAction("com.iflytek.recinbox.sdk.activity.RecinboxSdkBrowser.WXPAY_FINISH");
            intent.putExtra("wxpay_error_code", baseResp.errCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            // Only pay responses finish the screen; other response types leave it open.
            finish();
        }
    }
}
