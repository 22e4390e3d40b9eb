/*
 * Binds a phone number, confirmed by an SMS code, to the account mark passed in the launching
 * intent's "wxUserMark" extra, and logs the user in when that succeeds. Text watchers keep the
 * send-code button available while the phone field has text, and set the enableLogin flag while
 * both fields have text. That flag, which prepareLogin can clear and finishedLogin restores, gates
 * the bind click. Request callbacks only build Messages for handler, which routes each one by what
 * to toggleResendVerifyCode or finishedLogin. A successful bind stores the account, sends a
 * broadcast, notifies the static listener and closes the screen.
 */
package com.elsavia.ztapp.unified.ui.bindwx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.base.BaseDataBindingActivity;
import com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew;
import com.elsavia.ztapp.unified.common.net.HttpClientUtils;
import com.elsavia.ztapp.unified.common.utils.JsonUtils;
import com.elsavia.ztapp.unified.common.utils.LogUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ActivityUtils;
import com.elsavia.ztapp.unified.common.utils.ui.KeyboardUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ResourceUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ToastUtils;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityBindWxBinding;
import com.elsavia.ztapp.unified.entity.Result;
import com.elsavia.ztapp.unified.entity.login.AccountInfo;
import com.elsavia.ztapp.unified.entity.login.result.LoginResult;
import com.elsavia.ztapp.unified.entity.request.WxBindRequest;
import com.elsavia.ztapp.unified.manager.LoginManager;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;
import com.elsavia.ztapp.unified.manager.UrlManager;
import com.elsavia.ztapp.unified.network.code.ResultCode;
import com.elsavia.ztapp.unified.ui.login.NormalLoginNewActivity;
import com.elsavia.ztapp.unified.ui.login.OneKeyLoginActivity;

import java.util.Objects;

public class WxBindActivity extends BaseDataBindingActivity<UnifiedActivityBindWxBinding> {
    private static final String TAG = "WxBindActivity";
    /**
     * Gate for the bind click: set by enableLogin() and disableLogin(), and set false by
     * prepareLogin while a request is in flight.
     */
    private boolean enableLogin = false;
    /**
     * Static, so one listener is shared by every instance and is kept after this screen finishes.
     */
    private static LoginManager.LoginCallBackListener loginCallBackListener;

    public static void setLoginCallBackListener(LoginManager.LoginCallBackListener back) {
        loginCallBackListener = back;
        LogUtils.d("LoginManager", "loginCallBackListener：" + loginCallBackListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (NormalLoginNewActivity.getLoginBack() != null) {
            setLoginCallBackListener(NormalLoginNewActivity.getLoginBack());
        }

        // Checked second, so when both login screens hold a listener, the one from
        // OneKeyLoginActivity is the one kept.
        if (OneKeyLoginActivity.getLoginBack() != null) {
            setLoginCallBackListener(OneKeyLoginActivity.getLoginBack());
        }
        // Runs before any watcher is attached, so the login button starts disabled whatever the
        // fields hold, until the next text change.
        init();

        // 添加监听
        addClickLoginListener();
        addInputPhoneChangeListener();
        addClickSendVerifyCodeListener();
        addEnableLoginListener();
    }


    private void addInputPhoneChangeListener() {
        CustomEditTextNew iptPhone = binding.containerPhone;
        iptPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness decides availability here; the phone format is checked later,
                // when send is clicked.
                if (!iptPhone.isEmpty()) {
                    binding.containerVerifyCode.enableSendVerifyCode();
                } else {
                    binding.containerVerifyCode.disableSendVerifyCode();
                }
            }
        });
    }


    private void addClickLoginListener() {
        binding.includeLoginBtn.doLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDDoubleClick()) {
                    return;
                }
                // False while either field is empty or while a bind request is pending, so those
                // clicks do nothing.
                if (enableLogin) {
                    if (!verifyLoginInput()) return;
                    WxBindRequest request = new WxBindRequest();
                    request.setUserAccount(binding.containerPhone.getPhoneNumber());
                    request.setSmsCaptcha(binding.containerVerifyCode.getTextString());
                    Intent intent = getIntent();
                    // getStringExtra returns null when the extra is absent, and the request is
                    // then built without a mark.
                    request.setWxUserMark(intent.getStringExtra("wxUserMark"));
                    // The label changes and further clicks are ignored here; finishedLogin always
                    // resets the button afterwards.
                    prepareLogin();
                    requestBindWx(request);
                }
            }
        });
    }

    private void addEnableLoginListener() {
        TextWatcher enableLoginWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (requiredLoginInput()) {
                    enableLogin();
                } else {
                    disableLogin();
                }
            }
        };
        // One watcher serves both fields, so a change in either one re-checks both before the flag
        // is set.
        binding.containerPhone.addTextChangedListener(enableLoginWatcher);
        binding.containerVerifyCode.addTextChangedListener(enableLoginWatcher);
    }

    private boolean requiredLoginInput() {
        // The non-short-circuit & calls both isEmpty methods, but the result is the same as a
        // logical AND: true only when neither field is empty.
        return !binding.containerPhone.isEmpty()
                & !binding.containerVerifyCode.isEmpty();
    }

    private void addClickSendVerifyCodeListener() {
        CustomEditTextNew iptVerifyCode = binding.containerVerifyCode;
        iptVerifyCode.setClickSendVerifyCodeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDDoubleClick()) {
                    return;
                }
                // Clicks are ignored while the widget reports sending as disabled, for example
                // after the phone field was emptied.
                if (iptVerifyCode.isEnableSendVerifyCode()) {
                    if (!binding.containerPhone.verify()) {
                        binding.containerPhone.showError(ResourceUtils.getString(R.string
                                .unified_error_tip_phone));
                        return;
                    }
                    String phoneNumber = binding.containerPhone.getPhoneNumber();
                    requestSendVerifyCode(phoneNumber);
                }
            }
        });
    }

    private boolean verifyLoginInput() {
        // The keyboard is hidden before any check, even when validation then fails. The phone
        // error takes priority over the privacy toast, and the code field is only known to be
        // non-empty, through enableLogin.
        KeyboardUtils.hide(this);
        if (!binding.containerPhone.verify()) {
            binding.containerPhone.showError(ResourceUtils.getString(R.string.unified_error_tip_phone));
            return false;
        }
        if (!binding.includePrivacy.agreePrivacyCheckbox.isChecked()) {
            ToastUtils.makeAgreePrivacy().show();
            return false;
        }
        return true;
    }


    /**
     * A non-static inner class, so it can call the activity's methods; onDestroy clears its queue.
     */
    @SuppressLint("HandlerLeak")
    class InnerHandler extends BaseHandler {

        static final int SENT_VERIFY_CODE = 3;
        static final int LOGIN_FINISHED = 4;

        private InnerHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SENT_VERIFY_CODE:
                    // The bind error path sends an empty message, so obj is null there and
                    // finishedLogin receives null.
                    toggleResendVerifyCode((Result) msg.obj);
                    break;
                case LOGIN_FINISHED:
                    finishedLogin((LoginResult) msg.obj);
                    break;
            }
        }
    }

    private Handler handler = new InnerHandler();

    private void toggleResendVerifyCode(Result result) {
        // Objects.equals keeps a null code from throwing. Every code other than SMSCODE_ERROR,
        // including failure codes, starts the countdown.
        if (Objects.equals(ResultCode.SMSCODE_ERROR, result.getCode())) {
            String tip = ResourceUtils.getString(R.string.unified_error_tip_verify_code);


            binding.containerVerifyCode.showError(tip);
        } else {
            binding.containerVerifyCode.toggleResendVerifyCode();
            // The countdown state lives in this Runnable, so each successful send starts again at
            // 60. It runs once at once and then every 1000 ms, showing 60 down to 0: 61 updates
            // over about 60 seconds, and at 0 it switches back to the send state.
            handler.post(new Runnable() {
                private int seconds = 60;
                private String textResend = ResourceUtils.getString(R.string.unified_text_resend_verify_code);

                @Override
                public void run() {
                    // Produces the resend label followed by full-width brackets holding the
                    // seconds, e.g. label（42s）.
                    String text = String.format("%s（%ss）", textResend, seconds);
                    binding.containerVerifyCode.setResendText(text);
                    if (seconds > 0) {
                        seconds--;
                        handler.postDelayed(this, 1000);
                    } else {
                        binding.containerVerifyCode.toggleSendVerifyCode();
                    }
                }
            });
        }
    }


    public void init() {
        initBackBtn();
        setPageTitle(ResourceUtils.getString(R.string.unified_page_title_bind_phone));
        initTips();
        initInputItem();
        // Sets the disabled look and clears the flag before any input exists.
        disableLogin();
        focusPhone();
    }

    private void initInputItem() {
        binding.containerPhone.setVisibility(View.VISIBLE);
        binding.containerVerifyCode.setVisibility(View.VISIBLE);
    }

    private void initTips() {
        binding.containerPhone.clearError();
        binding.containerVerifyCode.clearError();
    }

    @Override
    public int getLayout() {
        return R.layout.unified_activity_bind_wx;
    }


    private void enableLogin() {
        enableLogin = true;
        binding.includeLoginBtn.doLogin.setBackground(ResourceUtils.getDrawable(R.drawable.unified_enable_login_btn_bg));
        binding.includeLoginBtn.doLogin.setTextColor(ResourceUtils.getColor(R.color.unified_white));
        // Both enableLogin() and disableLogin() restore the normal label, which undoes the
        // in-progress label set by prepareLogin.
        binding.includeLoginBtn.doLogin.setText(ResourceUtils.getString(R.string.unified_text_do_login));
    }

    private void disableLogin() {
        enableLogin = false;
        binding.includeLoginBtn.doLogin.setBackground(ResourceUtils.getDrawable(R.drawable.unified_disable_login_btn_bg_b));
        binding.includeLoginBtn.doLogin.setTextColor(ResourceUtils.getColor(R.color.unified_medium_gray));
        binding.includeLoginBtn.doLogin.setText(ResourceUtils.getString(R.string.unified_text_do_login));
    }

    private void prepareLogin() {
        // Offline, post sends nothing and finishedLogin never runs, so clicks stay allowed then.
        enableLogin = !isNetWorking();
        // Only the text changes; the enabled styling stays as it was.
        binding.includeLoginBtn.doLogin.setText(ResourceUtils.getString(R.string.unified_text_logging));
    }

    private void finishedLogin(LoginResult result) {
        // A null result comes from the request's error path, or whenever the response gave no
        // result object.
        if (result == null) {
            ToastUtils.makeLoginFailed().show();
        } else {
            if (result.isSuc()) {
                AccountInfo accountInfo = result.getBiz();
                // The account is stored first, and login() decides whether the listener runs and
                // the screen closes.
                boolean login = UnifiedAccountManager.getInstance().login(accountInfo);
                Intent sendIntent = new Intent("wx_login_action");
                sendIntent.putExtra("wx_login_entity", "ce");
                // Sent on every successful response, before the local login result is checked, so
                // it goes out even when login() returns false.
                sendBroadcast(sendIntent);
                if (login) {
                    if (loginCallBackListener != null) {
                        loginCallBackListener.onLoginSuc(JsonUtils.toJsonString(accountInfo));

                    }
                    closeActivity();
                } else {
                    ToastUtils.makeLoginFailed().show();
                }
            } else {
                // SMSCODE_ERROR and SMS_NULL_ERROR show the same code error. Only PHONE_ERROR
                // marks the phone field, and any other code gives the generic failure toast.
                switch (result.getCode()) {
                    case ResultCode.SMSCODE_ERROR:
                        binding.containerVerifyCode.showError(ResourceUtils.getString(R.string.unified_error_tip_verify_code));
                        break;
                    case ResultCode.WX_PHONR_ISBIND:
                        binding.containerVerifyCode.showError(ResourceUtils.getString(R.string.unified_error_wx_isbind));
                        break;
                    case ResultCode.SMS_NULL_ERROR:
                        binding.containerVerifyCode.showError(ResourceUtils.getString(R.string.unified_error_tip_verify_code));
                        break;
                    case ResultCode.PHONE_ERROR:
                        binding.containerPhone.showError(ResourceUtils.getString(R.string.unified_error_tip_phone));
                        break;
                    default:
                        ToastUtils.makeLoginFailed().show();
                }
            }
        }
        // Runs on every path, even after closeActivity(), and re-enables the click regardless of
        // field contents; the watcher re-checks the fields on the next edit.
        enableLogin();
    }

    private void requestSendVerifyCode(String phone) {
        // SEND_VERIFY plus the phone query is used as the format string with "wxBind" as its
        // single argument, so a %s in SEND_VERIFY takes that value. The phone was already checked
        // by verify() before this call.
        String url = String.format(UrlManager.getInstance().SEND_VERIFY + "?phone=" + phone, "wxBind");
        post(url, JsonUtils.toJsonString(null), new HttpClientUtils.OnRequestCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d(TAG, "验证码发送：" + response);
                Message message = new Message();//定义消息
                message.what = InnerHandler.SENT_VERIFY_CODE;//消息的类型
                message.obj = Result.of(response, Result.class);//设定message的内容
                handler.sendMessage(message);//发送
            }

            @Override
            public void onError(String errorMsg) {
                // Send errors are only logged: no message is sent, so no countdown starts and the
                // widget keeps its state.
                LogUtils.d(TAG, "验证码发送错误：" + errorMsg);
            }
        });
    }

    private void requestBindWx(WxBindRequest request) {
        post(UrlManager.getInstance().WX_BIND, request.toJsonString(), new HttpClientUtils.OnRequestCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d(TAG, "绑定手机号：" + response);
                Message message = new Message();//定义消息
                message.what = InnerHandler.LOGIN_FINISHED;//消息的类型
                // Parsed as LoginResult because the LOGIN_FINISHED branch casts obj to that type.
                message.obj = Result.of(response, LoginResult.class);//设定message的内容
                handler.sendMessage(message);//发送
            }

            @Override
            public void onError(String errorMsg) {
                LogUtils.d(TAG, "绑定手机号错误：" + errorMsg);
                // An empty message still reaches finishedLogin, which shows the failure toast and
                // resets the button.
                handler.sendEmptyMessage(InnerHandler.LOGIN_FINISHED);
            }
        });
    }

    private void focusPhone() {
        binding.containerPhone.focusState();
        // Focuses the phone field and opens the keyboard on it, so the user can type the number
        // right away.
        KeyboardUtils.show(this, binding.containerPhone.getEditText());
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending message and every countdown Runnable, so none of them
        // touch the views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void closeActivity() {
        finish();
        // Called after finish() so the closing transition slides to the right.
        ActivityUtils.finishedAnimToRight(this);
    }
}
