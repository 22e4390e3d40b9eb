/*
 * Receives WeChat SDK callbacks. onCreate passes the launching intent to the WeChat API when
 * WeChat has been initialised, and onResp reacts to auth results. A granted auth sends its code to
 * the WeChat login URL through the inherited post; the response is parsed into a LoginResult and
 * passed through InnerHandler to finishedLogin. There, a bind status of 2 opens the binding screen
 * with the wxUserMark. Any other status sends a broadcast, logs the account in and notifies the
 * callback of whichever login screen has one set. finishedLogin closes the activity on every path.
 */
package com.elsavia.ztapp.unified.common.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.elsavia.ztapp.unified.common.net.HttpClientUtils;
import com.elsavia.ztapp.unified.common.utils.JsonUtils;
import com.elsavia.ztapp.unified.common.utils.LogUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ResourceUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ToastUtils;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityWxentryBinding;
import com.elsavia.ztapp.unified.entity.Result;
import com.elsavia.ztapp.unified.entity.login.AccountInfo;
import com.elsavia.ztapp.unified.entity.login.result.LoginResult;
import com.elsavia.ztapp.unified.entity.request.WxLoginRequest;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;
import com.elsavia.ztapp.unified.manager.UrlManager;
import com.elsavia.ztapp.unified.ui.bindwx.WxBindActivity;
import com.elsavia.ztapp.unified.ui.login.NormalLoginNewActivity;
import com.elsavia.ztapp.unified.ui.login.OneKeyLoginActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.Objects;

import unnamed.aji;

public abstract class BaseWXEntryActivity extends BaseDataBindingActivity<UnifiedActivityWxentryBinding> implements IWXAPIEventHandler {

    private static final String TAG = "BaseWXEntryActivity";
    public static final String INTENT_KEY_WX_USER_MARK = "wxUserMark";

    /**
     * This private field hides the inherited handler. The inherited post still sends its dialog
     * messages to the parent's BaseHandler, while LOGIN_FINISHED goes to this InnerHandler.
     */
    private Handler handler = new InnerHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unified_activity_wxentry);
        Log.e(TAG, "onCreate");
        // When WeChat is not initialised the intent is not handed over, so no onReq or onResp
        // arrives.
        if (UnifiedConfigureManager.getInstance().isWecatInit()) {
            UnifiedConfigureManager.getInstance().getWxApi().handleIntent(getIntent(), this);
        }

    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.d(TAG, "微信请求:" + baseReq);
    }


    @Override
    public void onResp(BaseResp baseResp) {
        // Only auth responses are handled; responses of any other type are ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            LogUtils.d(TAG, "微信响应 errCode:" + baseResp.errCode);
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
                case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                    closeActivity();
                    break;
                case BaseResp.ErrCode.ERR_OK://发送成功
                    // The SENDAUTH type check above is what makes this cast hold.
                    SendAuth.Resp resp = ((SendAuth.Resp) baseResp);
                    WxLoginRequest wxLoginRequest = new WxLoginRequest();
                    wxLoginRequest.setAuthCode(resp.code);
                    requestWxLogin(wxLoginRequest);
                    break;
                case -5:// 微信错误码
                    closeActivity();
                    ToastUtils.makeText(ResourceUtils.getString(R.string.unified_toast_aware_failed_wechat)).show();
                    break;
                default:
                    closeActivity();
                    break;
            }
        }
    }

    private void finishedLogin(LoginResult loginResult) {
        // onError sends LOGIN_FINISHED with no obj, so a failed request arrives here as null.
        if (loginResult == null) {
            ToastUtils.makeLoginFailed().show();
            closeActivity();
            return;
        }
        if (loginResult.isSuc()) {
            AccountInfo biz = loginResult.getBiz();
            // Objects.equals boxes 2 to an Integer, so only a status equal to 2 matches; a null
            // status takes the login branch.
            if (Objects.equals(2, biz.getBindStatus())) {
                Intent intent = new Intent(this, WxBindActivity.class);
                String wxUserMark = biz.getWxUserMark();
                // The binding screen takes the callback of whichever login screen has one,
                // checking normal login first.
                if (NormalLoginNewActivity.getLoginBack() != null) {
                    WxBindActivity.setLoginCallBackListener(NormalLoginNewActivity.getLoginBack());
                } else if (OneKeyLoginActivity.getLoginBack() != null) {
                    WxBindActivity.setLoginCallBackListener(OneKeyLoginActivity.getLoginBack());
                }
                intent.putExtra(INTENT_KEY_WX_USER_MARK, wxUserMark);
                startActivity(intent);
            } else {
                Intent intent = new Intent("wx_login_action");
                intent.putExtra("wx_login_entity", "ce");
                sendBroadcast(intent);
                UnifiedConfigureManager.getInstance().getTJZTLoginConfigure();
                // The result of login decides both which callback is told of success and whether a
                // failure toast is shown.
                boolean login = UnifiedAccountManager.getInstance().login(biz);
                // The caller is told of success only when login() succeeds.
                if (login && NormalLoginNewActivity.getLoginBack() != null) {
                    NormalLoginNewActivity.getLoginBack().onLoginSuc(JsonUtils.toJsonString(biz));
                } else if (login && OneKeyLoginActivity.getLoginBack() != null) {
                    OneKeyLoginActivity.getLoginBack().onLoginSuc(JsonUtils.toJsonString(biz));
                }
                if (!login) {
                    ToastUtils.makeLoginFailed().show();
                } else {
                    finish();
                    aji.a().b();
                }
            }
        } else {
            ToastUtils.makeLoginFailed().show();
        }

        // Reached for every non-null result, so the activity is closed whatever the outcome.
        closeActivity();

    }

    private void requestWxLogin(WxLoginRequest wxLoginRequest) {
        String loginUrl = UrlManager.getInstance().WX_LOGIN;
        // The request body is the WxLoginRequest serialised to JSON.
        post(loginUrl, wxLoginRequest.toJsonString(), new HttpClientUtils.OnRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, "微信登录 result received");
                Message message = new Message();
                message.what = InnerHandler.LOGIN_FINISHED;
                // The parsed LoginResult travels as the message obj to finishedLogin on the
                // handler's thread.
                message.obj = Result.of(result, LoginResult.class);
                handler.sendMessage(message);


            }

            @Override
            public void onError(String errorMsg) {
                LogUtils.d(TAG, "微信登录 error: " + errorMsg);
                handler.sendEmptyMessage(InnerHandler.LOGIN_FINISHED);
            }
        });
    }


    /**
     * Extends the parent's BaseHandler so that super.handleMessage still handles BEGIN_REQUEST and
     * END_REQUEST; LOGIN_FINISHED is 4, which does not collide with 1 or 2.
     */
    @SuppressLint("HandlerLeak")
    class InnerHandler extends BaseDataBindingActivity<UnifiedActivityWxentryBinding>.BaseHandler {
        static final int LOGIN_FINISHED = 0x04;

        /**
         * Implicitly calls BaseHandler's protected constructor, binding to the looper of the
         * thread that constructs the activity.
         */
        private InnerHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_FINISHED:
                    // A missing obj casts to a null LoginResult, which finishedLogin treats as a
                    // failed login.
                    finishedLogin((LoginResult) msg.obj);
                    break;
                default:

                    break;
            }
        }

    }

    @Override
    public int getLayout() {
        return R.layout.unified_activity_wxentry;
    }

    /**
     * Closing is a plain finish with no extra cleanup.
     */
    @Override
    public void closeActivity() {
        finish();
    }
}
