/*
 * Receives the callbacks that the WeChat SDK delivers through intents, acts on a few of them and
 * passes the rest to the base class. onCreate and onNewIntent hand the intent to the shared IWXAPI
 * from UnifiedConfigureManager, which then calls onReq or onResp on this activity. A get-message
 * request closes the screen at once. A share response closes it and shows a toast with the
 * outcome. Umeng page statistics follow the resume and pause lifecycle.
 */
package com.iflytek.recinbox.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elsavia.ztapp.unified.common.base.BaseWXEntryActivity;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import unnamed.Logger2;
import unnamed.ToastHelper;

/**
 * Screen opened by the WeChat SDK with its callbacks. Request types 3 and 4 and the share response
 * are handled here; everything else goes to the base class.
 */
public class WXEntryActivity extends BaseWXEntryActivity {

    /**
     * Shared API object set in onCreate; onNewIntent depends on it already being assigned.
     */
    private IWXAPI wxApi;
    private final int pendingRequestCode = 12;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = UnifiedConfigureManager.getInstance().getWxApi();
        // Exceptions from handling the first intent are only printed, so the activity stays open
        // if the SDK cannot parse it.
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for later code when this instance is reused for a new
        // callback.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq.getType() == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX
                || baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {

            // Only these two types reach the switch; a show-message request is accepted and
            // nothing else is done with it.
            switch (baseReq.getType()) {
                case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                    // Finishing at once returns to the caller without showing this screen.
                    closeActivity2();
                    break;
                case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                    break;
            }
        } else {
            super.onReq(baseReq);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The base class sees every response first; only the share response gets the extra
        // handling below.
        super.onResp(baseResp);
        Logger2.infoWithThread("微信回调-----------", "---------onResp == " + baseResp.getType());

        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) { //微信分享的回调
            String result = null;
            // Maps the share error code to a toast text: success, user cancel and auth denied each
            // get their own message, and any other code gets a generic error message.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "分享成功";
                    Logger2.infoWithThread("微信回调-----------", "分享成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "取消分享";
                    Logger2.infoWithThread("微信回调-----------", "取消分享");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "分享异常";
                    Logger2.infoWithThread("微信回调-----------", "分享异常");
                    break;
                default:
                    result = "出现异常";
                    Logger2.infoWithThread("微信回调-----------", "出现异常");
                    break;
            }
            // finish only schedules teardown, so the toast built with this context still appears.
            closeActivity2();
            ToastHelper.makeCustomToast(this, result, Toast.LENGTH_LONG).show();
        }
    }

    private void closeActivity2() {
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(WXEntryActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(WXEntryActivity.this);
    }


}
