/*
 * Runs a one-tap login screen. On create it registers a receiver for the "wx_login_action"
 * broadcast and creates the handler. initShanYan then starts a chain of aji callbacks: an init
 * status, then a phone status, then showOneKeyUi, which installs the page config, an open-status
 * callback, a login-status callback and an action listener. A token from the login-status callback
 * is posted to QUICK_LOGIN, and the reply reaches finishedLogin as a LOGIN_FINISHED handler
 * message. Failed steps fall back to normal login through cancelOneKeyLogin, which forwards the
 * static callback listener that every instance shares.
 */
package com.elsavia.ztapp.unified.ui.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.base.BaseDataBindingActivity;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.elsavia.ztapp.unified.common.net.HttpClientUtils;
import com.elsavia.ztapp.unified.common.utils.JsonUtils;
import com.elsavia.ztapp.unified.common.utils.LogUtils;
import com.elsavia.ztapp.unified.common.utils.OneKeyLoginConfigUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ActivityUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ResourceUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ToastUtils;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityOneKeyLoginBinding;
import com.elsavia.ztapp.unified.entity.Result;
import com.elsavia.ztapp.unified.entity.login.AccountInfo;
import com.elsavia.ztapp.unified.entity.login.result.LoginResult;
import com.elsavia.ztapp.unified.entity.request.OneLoginRequest;
import com.elsavia.ztapp.unified.manager.LoginManager;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;
import com.elsavia.ztapp.unified.manager.UnifiedConstant;
import com.elsavia.ztapp.unified.manager.UrlManager;
import com.elsavia.ztapp.unified.network.code.ShanyanCode;
import com.elsavia.ztapp.unified.ui.bindwx.WxBindActivity;

import java.util.HashMap;
import java.util.Objects;

import unnamed.aji;
import unnamed.aki;
import unnamed.akl;
import unnamed.akm;
import unnamed.ako;
import unnamed.akp;

/**
 * Description: 闪验一键登录
 */
public class OneKeyLoginActivity extends BaseDataBindingActivity<UnifiedActivityOneKeyLoginBinding> {
    private static final String TAG = "OneKeyLoginActivity";
    /**
     * Mirrors the agreement checkbox on the login page: the action listener set in showOneKeyUi
     * writes it on action 2, and onUseWechatLogin refuses to continue while it is false.
     */
    private boolean isChecked = false;

    private static boolean quickLogin = true;

    /**
     * Posts message 1 to the handler on any broadcast it receives, then closes the screen only for
     * "wx_login_action", the one action registered in registerBroadcastReceiver.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
            LogUtils.d(TAG, "微信登录 result: 接收到通知");
            if ("wx_login_action".equals(intent.getAction())) {
                closeActivity();
            }
        }
    };

    /**
     * 设置账号登录回调
     */
    private static LoginManager.LoginCallBackListener loginCallBackListener;

    /**
     * Static, so the listener is shared by every instance and outlives the activity; finishedLogin
     * reports success and data events to it, onUseOtherLogin reports a data event, and
     * jump2NormalLogin hands it on to NormalLoginNewActivity. A null listener skips all of these
     * reports.
     */
    public static void setLoginCallBackListener(LoginManager.LoginCallBackListener listener) {
        LogUtils.d("LoginManager", "listener：3==" + listener);
        loginCallBackListener = listener;
        LogUtils.d("LoginManager", "loginCallBackListener：3==" + loginCallBackListener);
    }

    //获取回调
    public static LoginManager.LoginCallBackListener getLoginBack() {
        return loginCallBackListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册微信登录广播
        registerBroadcastReceiver();
        // The handler has to exist before initShanYan runs, because the login request's callbacks
        // and loginFailed send messages to it.
        handler = new InnerHandler();
        initShanYan();
    }

    @SuppressLint("HandlerLeak")
    class InnerHandler extends BaseHandler {
        /**
         * Only this what value is handled here; the other values this class sends, 1 and 2, reach
         * only super.handleMessage.
         */
        static final int LOGIN_FINISHED = 4;

        private InnerHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_FINISHED:
                    // msg.obj is null when the request failed, because onError sends an empty
                    // LOGIN_FINISHED message; finishedLogin treats that as a failure.
                    finishedLogin((LoginResult) msg.obj);
                    break;
            }
        }
    }

    /**
     * A null reply shows the failure toast and, when third-party login is not supported, also
     * falls back to normal login. A successful reply either routes to WxBindActivity or stores the
     * account. A reply whose isSuc is false only shows the failure toast and leaves the screen
     * open.
     */
    private void finishedLogin(LoginResult result) {
        if (result == null) {
            loginFailed();
            if (!tjztLoginConfigure.isSupportThirdPartyLogin()) {
                cancelOneKeyLogin();
            }
            return;
        }
        if (result.isSuc()) {
            AccountInfo info = result.getBiz();
            //账号绑定
            if (Objects.equals(2, info.getBindStatus())) {
                Intent intent = new Intent(this, WxBindActivity.class);
                //未绑定手机
                intent.putExtra("wxUserMark", info.getWxUserMark());
                startActivity(intent);
                //跳转手机号绑定，关闭当前界面
                closeActivity();
            } else {
                // The account manager's login result decides the outcome: false leaves the screen
                // open with the failure toast and no events reported.
                boolean loginState = UnifiedAccountManager.getInstance().login(info);
                if (loginState) {
                    if (loginCallBackListener != null) {
                        loginCallBackListener.onLoginSuc(JsonUtils.toJsonString(info));
                        setLoginCallBackListener(loginCallBackListener);
                        HashMap<String, String> hashMap = new HashMap();
                        hashMap.put(UnifiedConstant.TYPE, UnifiedConfigureManager.getInstance().getBizType());
                        hashMap.put(UnifiedConstant.BIZ_GROUP, UnifiedConfigureManager.getInstance().getBizGroup());
                        // Either getter chain can throw on missing data; the exception is dropped
                        // so the event still fires. If getUserInfo() is null, neither id nor isreg
                        // is added; if only getIsReg() is null, id is added but isreg is not.
                        try {
                            hashMap.put("id", info.getUserInfo().getUserId() + "");
                            // An isReg of 1 is reported as "是", any other value as "否".
                            hashMap.put("isreg", info.getIsReg().intValue() == 1 ? "是" : "否");
                        } catch (Exception ex) {
                        }
                        loginCallBackListener.onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00012, hashMap);
                    }
                    closeActivity();
                } else {
                    ToastUtils.makeLoginFailed().show();
                }
            }
        } else {
            ToastUtils.makeLoginFailed().show();
        }
    }

    /**
     * 初始化闪验
     */
    public void initShanYan() {
        LogUtils.i(TAG, "获取配置: " + tjztLoginConfigure);
        // Without a configuration there is no app id, so the screen goes straight to normal login
        // and the dialog is never shown.
        if (tjztLoginConfigure != null) {
            String appId = tjztLoginConfigure.getShanyanAppId();
            // The callback passed here receives a status code; only ShanyanCode.SUCCESS_INIT
            // proceeds to the next call, any other code dismisses the dialog and falls back to
            // normal login.
            aji.a().a(UnifiedConfigureManager.getInstance().getContext(), appId, new akm() {
                @Override
                public void getInitStatus(int code, String result) {
                    LogUtils.d(TAG, "闪验init回调, code: " + code + ", result: " + result);
                    if (code != ShanyanCode.SUCCESS_INIT) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        cancelOneKeyLogin();
                        return;
                    }
                    aji.a().a(new akl() {
                        @Override
                        public void getPhoneInfoStatus(int code, String result) {
                            LogUtils.d(TAG, "闪验获取phone回调, code: " + code + ", result: " + result);
                            // Only code 1022 leads to showOneKeyUi; every other code dismisses the
                            // dialog and falls back to normal login.
                            if (code != 1022) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                cancelOneKeyLogin();
                                return;
                            }
                            showOneKeyUi();

                        }
                    });
                }
            });
            // The dialog is shown right after the first call starts and stays up until a failure
            // callback, or the open-status callback in showOneKeyUi, dismisses it.
            dialog.show();
        } else {
            cancelOneKeyLogin();
        }
    }


    /**
     * 显示闪验UI
     */
    private void showOneKeyUi() {

        // Captured here so the login-status callback pairs this same app id with the token it
        // receives.
        String appId = tjztLoginConfigure.getShanyanAppId();
        Log.d("loadData", "-------------------------1");
        // The config built by OneKeyLoginConfigUtils wires three page events to this activity:
        // close, switch to normal login, and WeChat login.
        aji.a().a(OneKeyLoginConfigUtils.getCJSConfig(getApplicationContext(), new OneKeyLoginConfigUtils.IOneKeyEvent() {
            @Override
            public void onClickClose() {
                // isFastDDoubleClick drops a repeated tap, so close and WeChat login do not run
                // twice; the switch to normal login has no such guard.
                if (isFastDDoubleClick()) {
                    return;
                }
                closeActivity();
            }

            @Override
            public void onUseOtherLogin() {
                // Reports ZT_APP00001 with the business type and group before switching; the
                // switch to normal login happens even without a listener.
                if (loginCallBackListener != null) {
                    HashMap<String, String> hashMap = new HashMap();
                    hashMap.put(UnifiedConstant.TYPE, UnifiedConfigureManager.getInstance().getBizType());
                    hashMap.put(UnifiedConstant.BIZ_GROUP, UnifiedConfigureManager.getInstance().getBizGroup());
                    loginCallBackListener.onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00001, hashMap);
                }
                jump2NormalLogin();

            }

            @Override
            public void onUseWechatLogin() {
                if (isFastDDoubleClick()) {
                    return;
                }
                UnifiedConfigureManager.getInstance().getTJZTLoginConfigure();
                if (!isChecked) {   //是否 选中协议
                    ToastUtils.makeAgreePrivacy().show();
                    return;
                }
                // Reached only while isChecked is true, which the action listener below sets from
                // the checkbox.
                UnifiedConfigureManager.getInstance().jump2WeChatLogin();
            }
        }));

        aji.a().a(false, new akp() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                LogUtils.d(TAG, "闪验调起授权页, code: " + code + ", result: " + result);
                // On the success path this is where the loading dialog is dismissed; any code
                // other than 1000 also falls back to normal login.
                dialog.dismiss();
                if (code != 1000) {
                    cancelOneKeyLogin();
                }
            }
        }, new ako() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                LogUtils.d(TAG, "闪验授权状态, code: " + code);
                // On success the result is a JSON string whose "token" field goes into the request
                // with the app id. A cancel closes the screen unless login is forced, in which
                // case it stays open. Any other code falls back to normal login when third-party
                // login is unsupported, or only shows the failure toast when it is supported.
                if (code == ShanyanCode.SUCCESS_TOKEN) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    String token = (String) jsonObject.get("token");
                    OneLoginRequest request = new OneLoginRequest();
                    request.setToken(token);
                    request.setAppId(appId);
                    requestOneKeyLogin(request);
                } else if (code == ShanyanCode.CANCEL_ONE_LOGIN) {
                    if (!tjztLoginConfigure.isForceLogin()) {
                        closeActivity();
                    }
                } else {
                    if (!tjztLoginConfigure.isSupportThirdPartyLogin()) {
                        cancelOneKeyLogin();
                    } else {
                        loginFailed();
                    }
                }
            }
        });

        aji.a().a(new aki() {
            @Override
            public void ActionListner(int action, int type, String data) {
                //action==2，复选框监听回调
                if (action == 2) {
                    // A type of 1 means ticked and any other type means unticked, so every
                    // checkbox action overwrites the previous state.
                    isChecked = type == 1;
                }
            }
        });
    }

    /**
     * Hands the static listener to NormalLoginNewActivity before the base class switches screens,
     * so results there reach the same caller; a null listener is not forwarded.
     */
    @Override
    public void jump2NormalLogin() {
        if (loginCallBackListener != null) {
            NormalLoginNewActivity.setLoginCallBackListener(loginCallBackListener);
        }
        super.jump2NormalLogin();
    }

    /**
     * The toast goes through runOnUiThread so it is shown on the UI thread whatever thread calls
     * this, while jump2NormalLogin runs directly on the calling thread.
     */
    private void cancelOneKeyLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.makeText(ResourceUtils.getString(R.string.unified_toast_login_failed_auto_change), Toast.LENGTH_SHORT,
                        UnifiedConfigureManager.getInstance().getContext().getResources()
                                .getDimension(R.dimen.unified_login_failed_auto_change_offset)).show();
            }
        });
        jump2NormalLogin();
    }

    /**
     * Sends message 2 to the handler before the toast; used for a null reply and for unexpected
     * login-status codes when third-party login is supported.
     */
    private void loginFailed() {
        handler.sendEmptyMessage(2);
        ToastUtils.makeLoginFailed().show();
    }

    /**
     * Posts the request as JSON to QUICK_LOGIN. Both outcomes become a LOGIN_FINISHED message,
     * with the parsed LoginResult as obj on success and no obj on error, so finishedLogin handles
     * them in one place.
     */
    private void requestOneKeyLogin(OneLoginRequest request) {
        post(UrlManager.getInstance().QUICK_LOGIN, request.toJsonString(), new HttpClientUtils.OnRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, "请求url" + UrlManager.getInstance().QUICK_LOGIN);
                LogUtils.d(TAG, "请求成功，返回：" + result);
                LoginResult message = Result.of(result, LoginResult.class);
                Message msg = new Message();
                msg.what = InnerHandler.LOGIN_FINISHED;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String errorMsg) {
                LogUtils.d(TAG, "请求失败，返回：" + errorMsg);
                handler.sendEmptyMessage(InnerHandler.LOGIN_FINISHED);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.unified_activity_one_key_login;
    }

    @Override
    public void closeActivity() {
        // aji.a().b() runs before finish, so every exit through this method reaches it.
        aji.a().b();
        finish();
        ActivityUtils.finishedAnimFade(this);
    }

    @Override
    public void onResume() {
        // Closes the screen on return if an account is already logged in by then.
        if (UnifiedAccountManager.getInstance().isLogin()) {
            closeActivity();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering throws if the receiver is not registered; the exception is dropped so
        // destruction completes.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    private void registerBroadcastReceiver() {
        LogUtils.d(TAG, "微信登录 result: 注册了");
        // The filter holds only "wx_login_action", so the receiver's action check matches every
        // broadcast it is registered for.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("wx_login_action");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Posts the token string as the body to WX_LOGIN; both outcomes send message 2 first and then
     * LOGIN_FINISHED, with the parsed result as obj only on success.
     */
    private void requestWxLogin(String token) {
        String requestUrl = UrlManager.getInstance().WX_LOGIN;
        post(requestUrl, token, new HttpClientUtils.OnRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                handler.sendEmptyMessage(2);
                LogUtils.d(TAG, "微信登录 result: " + result);
                LoginResult loginInfo = Result.of(result, LoginResult.class);
                Message msg = new Message();
                msg.what = InnerHandler.LOGIN_FINISHED;
                msg.obj = loginInfo;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String errorMsg) {
                LogUtils.d(TAG, "微信登录 error: " + errorMsg);
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(InnerHandler.LOGIN_FINISHED);
            }
        });
    }

}
