/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent pass each incoming intent to an IWXAPI,
 * which calls onReq or onResp on this activity. onResp maps the share result code to a short
 * message, closes the activity and shows the message as a toast.
 */
package com.iflytek.recinbox.view.history.share;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elsavia.ztapp.unified.common.base.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.ToastHelper;
import unnamed.Logger2;

public class WXEntryActivity extends BaseWXEntryActivity {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger2.infoWithThread("微信回调-----------","---------onCreate");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls return the newest callback intent rather than the
        // one that started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger2.infoWithThread("微信回调-----------","---------onReq");
        int type = baseReq.getType();
        if (type == 1) {
            System.out.println("aaaa");
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        Logger2.infoWithThread("微信回调-----------","---------onResp");
        String result = "";
        // Responses of this type return here, with no toast and without finishing the activity.
        if (baseResp.getType() == 6) {
            return;
        }
        // Known codes map to their own message; every other code, including other failures, shows
        // 出现异常.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Logger2.infoWithThread("微信回调-----------","分享成功");
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Logger2.infoWithThread("微信回调-----------","取消分享");
                result = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Logger2.infoWithThread("微信回调-----------","分享异常");
                result = "分享异常";
                break;
            default:
                Logger2.infoWithThread("微信回调-----------","出现异常");
                result = "出现异常";
        }

        finish();
        ToastHelper.makeCustomToast(this,result,Toast.LENGTH_LONG).show();
    }
}
