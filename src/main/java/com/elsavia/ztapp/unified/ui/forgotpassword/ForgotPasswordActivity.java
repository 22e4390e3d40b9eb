/*
 * Runs the password-reset screen: the user enters a phone number, requests an SMS code, types a
 * new password and submits. Text watchers enable the send-code button and the submit button, and
 * the click handlers check input before calling the network helpers. Network callbacks never touch
 * views; they post a message to InnerHandler, which hands the parsed reply to
 * toggleResendVerifyCode or finishedLogin. A successful reset logs the account in through
 * UnifiedAccountManager, reports it to the static callback and closes the screen. All listeners
 * are attached in onCreate after init, so the initial setup does not trigger them.
 */
package com.elsavia.ztapp.unified.ui.forgotpassword;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.elsavia.ztapp.unified.common.utils.StringUtils;
import com.elsavia.ztapp.unified.common.utils.security.RSAUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ActivityUtils;
import com.elsavia.ztapp.unified.common.utils.ui.KeyboardUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ResourceUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ToastUtils;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityForgotPasswordBinding;
import com.elsavia.ztapp.unified.entity.Result;
import com.elsavia.ztapp.unified.entity.login.AccountInfo;
import com.elsavia.ztapp.unified.entity.login.result.LoginResult;
import com.elsavia.ztapp.unified.entity.request.ResetPwdRequest;
import com.elsavia.ztapp.unified.manager.LoginManager;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;
import com.elsavia.ztapp.unified.manager.UrlManager;
import com.elsavia.ztapp.unified.ui.login.NormalLoginNewActivity;
import com.elsavia.ztapp.unified.ui.register.RegisterActivity;

import java.util.Objects;

public class ForgotPasswordActivity extends BaseDataBindingActivity<UnifiedActivityForgotPasswordBinding> {

    private static final String TAG = "ForgotPasswordActivity";
    /**
     * Mirrors whether the submit button is active; the submit click handler ignores taps while
     * this is false.
     */
    private boolean enableLogin = false;
    /**
     * Static, so a listener set before launching the screen is seen by whichever instance finishes
     * the reset, and it stays set after the activity is gone.
     */
    private static LoginManager.LoginCallBackListener loginCallBackListener;
    /**
     * Receives what 3 for a send-code reply and what 4 for a reset reply, both parsed from the
     * network callbacks.
     */
    private Handler handler = new InnerHandler();
    /**
     * Holds the most recent resend countdown so onDestroy can cancel it.
     */
    private CountDownTimer downTimer;

    /**
     * Must be called before a reset succeeds for finishedLogin to report the new account.
     */
    public static void setLoginCallBackListener(LoginManager.LoginCallBackListener callBack) {
        loginCallBackListener = callBack;
        LogUtils.d("LoginManager", "loginCallBackListener：" + loginCallBackListener);
    }

    public int getLayout() {
        return R.layout.unified_activity_forgot_password;
    }

    /**
     * Finishes first, then plays the slide-to-right exit transition.
     */
    public void closeActivity() {
        finish();
        ActivityUtils.finishedAnimToRight(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        addClickLoginListener();
        addInputPhoneChangeListener();
        addClickSendVerifyCodeListener();
        addEnableLoginListener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating the binding of a destroyed activity.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    private void toggleResendVerifyCode(Result resendResult) {
        // Code "100006" gets the unregistered-phone error with a register link instead of starting
        // the countdown.
        if (Objects.equals("100006", resendResult.getCode())) {
            binding.containerPhone.showErrorWithButton(ResourceUtils.getString(R.string.unified_text_phone_unregister),
                    ResourceUtils.getString(R.string.unified_text_goto_register),
                    new CustomEditTextNew.NoLineClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (isFastDDoubleClick()) {
                                return;
                            }
                            // Passes the login screen's callback on to RegisterActivity, so a
                            // registration started here reports to the same listener.
                            if (NormalLoginNewActivity.getLoginBack() != null) {
                                RegisterActivity.setLoginCallBackListener(NormalLoginNewActivity.getLoginBack());
                            }
                            ActivityUtils.jumpFromBottom(ForgotPasswordActivity.this, RegisterActivity.class);
                            closeActivity();
                        }
                    });
            return;
        }
        // Any other code is treated as a sent SMS: the field switches to resend mode and a 60 s
        // countdown starts.
        binding.containerVerifyCode.toggleResendVerifyCode();
        onTimeDown();
    }

    private void onTimeDown() {
        // Ticks every 1000 ms for 60000 ms; with millisUntilFinished of 59600, integer division
        // shows 59.
        downTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String downTime = millisUntilFinished / 1000 + "";
                binding.containerVerifyCode.setResendText(String.format("%s（%ss）",
                        ResourceUtils.getString(R.string.unified_text_resend_verify_code), downTime));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the field returns to its normal send-code state.
                binding.containerVerifyCode.toggleSendVerifyCode();
            }
        };
        downTimer.start();
    }

    private void addInputPhoneChangeListener() {
        CustomEditTextNew iptPhone = binding.containerPhone;
        iptPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send-code button is enabled exactly when the phone field is non-empty;
                // format is checked later by verify().
                if (!iptPhone.isEmpty()) {
                    binding.containerVerifyCode.enableSendVerifyCode();
                } else {
                    binding.containerVerifyCode.disableSendVerifyCode();
                }
            }
        });
    }

    private boolean verifyLoginInput() {
        // Hides the keyboard first, then checks phone, password and privacy consent in that order.
        // The first failure shows its own message and stops the rest. The verification code is
        // only required to be non-empty, through requiredLoginInput.
        KeyboardUtils.hide(this);

        if (!binding.containerPhone.verify()) {
            binding.containerPhone.showError(ResourceUtils.getString(R.string.unified_error_tip_phone));
            return false;
        }
        if (!binding.containerPassword.verify()) {
            binding.containerPassword.showError(ResourceUtils.getString(R.string.unified_hint_register_password));
            return false;
        }
        if (!binding.includePrivacy.agreePrivacyCheckbox.isChecked()) {
            ToastUtils.makeAgreePrivacy().show();
            return false;
        }
        return true;
    }

    private void addClickSendVerifyCodeListener() {
        CustomEditTextNew iptVerifyCode = binding.containerVerifyCode;

        iptVerifyCode.setClickSendVerifyCodeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDDoubleClick()) {
                    return;
                }
                // Clicks are ignored while the field reports sending as disabled, for example when
                // the phone is empty.
                if (iptVerifyCode.isEnableSendVerifyCode()) {
                    if (!binding.containerPhone.verify()) {
                        binding.containerPhone.showError(ResourceUtils.getString(R.string.unified_error_tip_phone));
                        return;
                    }
                    String phone = binding.containerPhone.getPhoneNumber();
                    // The request is only queued here; input states are cleared and focus moves to
                    // the code field before any reply arrives.
                    requestSendVerifyCode(phone);
                    removeAllInputState();
                    binding.containerVerifyCode.focusState();
                }
            }
        });
    }

    private void addEnableLoginListener() {
        // One shared watcher on all three fields re-evaluates the submit button after each edit.
        TextWatcher enableLoginWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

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
        binding.containerPhone.addTextChangedListener(enableLoginWatcher);
        binding.containerPassword.addTextChangedListener(enableLoginWatcher);
        binding.containerVerifyCode.addTextChangedListener(enableLoginWatcher);
    }

    private boolean requiredLoginInput() {
        // Uses non-short-circuit & so all three isEmpty checks run; the result is true only when
        // phone, code and password all have text.
        return !binding.containerPhone.isEmpty()
                & !binding.containerVerifyCode.isEmpty()
                & !binding.containerPassword.isEmpty();
    }

    private void addClickLoginListener() {
        binding.includeLoginBtn.doLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDDoubleClick()) {
                    return;
                }
                // While enableLogin is false the tap does nothing, which also blocks repeat
                // submits after prepareLogin has disabled the button.
                if (enableLogin) {
                    if (!verifyLoginInput()) {
                        return;
                    }
                    removeAllInputState();
                    ResetPwdRequest request = new ResetPwdRequest();
                    request.setUserAccount(binding.containerPhone.getPhoneNumber());
                    request.setPassword(binding.containerPassword.getTextString());
                    request.setSmsCaptcha(binding.containerVerifyCode.getTextString());
                    // The form has a single password field, so the same text fills both password
                    // and rePassword.
                    request.setRePassword(binding.containerPassword.getTextString());
                    // Blocks submitting and switches the button text to the in-progress label.
                    // finishedLogin restores it via enableLogin() whatever the outcome.
                    prepareLogin();
                    requestForgotPassword(request);
                }

            }
        });
    }

    public void init() {
        initBackBtn();
        initPageTitle();
        setPageTitle(ResourceUtils.getString(R.string.unified_page_title_forgot_password));
        initTips();
        initInputItem();
        // The button starts inactive because all three fields are empty at this point.
        disableLogin();
        focusPhone();
    }

    /**
     * 初始化输入框
     */
    private void initInputItem() {
        binding.containerPassword.setVisibility(View.VISIBLE);
        binding.containerPassword.setHint(ResourceUtils.getString(R.string.unified_hint_register_password));

        binding.containerPhone.setVisibility(View.VISIBLE);
        binding.containerVerifyCode.setVisibility(View.VISIBLE);

        // 可使用的登录方式
        tjztLoginConfigure.getNormalLoginType();
        // A remembered phone is prefilled. Because the phone watcher is not attached yet,
        // send-code is enabled here by hand to match what the watcher would do.
        String prePhone = UnifiedAccountManager.getInstance().getPhone();
        if (!StringUtils.isEmpty(prePhone)) {
            binding.containerPhone.setText(prePhone);
            binding.containerPhone.focusState();
            binding.containerVerifyCode.enableSendVerifyCode();
        }
    }


    /**
     * 初始化错误提示
     */
    private void initTips() {
        binding.containerPhone.clearError();
        binding.containerPassword.clearError();
        binding.containerVerifyCode.clearError();
    }

    /**
     * Both enableLogin and disableLogin reset the button text to the normal label, undoing the
     * in-progress label set by prepareLogin.
     */
    private void enableLogin() {
        enableLogin = true;
        binding.includeLoginBtn.doLogin.setBackground(ResourceUtils.getDrawable(R.drawable.unified_enable_login_btn_bg));
        binding.includeLoginBtn.doLogin.setTextColor(ResourceUtils.getColor(R.color.unified_white));
        binding.includeLoginBtn.doLogin.setText(ResourceUtils.getString(R.string.unified_text_do_login));
    }

    private void disableLogin() {
        enableLogin = false;
        binding.includeLoginBtn.doLogin.setBackground(ResourceUtils.getDrawable(R.drawable.unified_disable_login_btn_bg_b));
        binding.includeLoginBtn.doLogin.setTextColor(ResourceUtils.getColor(R.color.unified_medium_gray));
        binding.includeLoginBtn.doLogin.setText(ResourceUtils.getString(R.string.unified_text_do_login));
    }

    private void requestSendVerifyCode(String phone) {
        String sendVerifyUrl = UrlManager.getInstance().SEND_VERIFY + "?phone=" + phone;
        // Any format placeholder in SEND_VERIFY is filled with "changePassword"; the phone is
        // already appended at this point.
        String url = String.format(sendVerifyUrl, "changePassword");
        // Sends a JSON body built from null; only the URL carries the phone.
        post(url, JsonUtils.toJsonString(null), new HttpClientUtils.OnRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, "验证码发送：" + result);
                Message msg = new Message();
                msg.what = 3;
                // Parsed as a plain Result, matching the cast in toggleResendVerifyCode.
                msg.obj = Result.of(result, Result.class);
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String result) {
                // Failures are only logged: no message is posted, so no countdown starts and the
                // field stays in send mode.
                LogUtils.d(TAG, "验证码发送错误：" + result);
            }
        });
    }

    private void requestForgotPassword(ResetPwdRequest request) {
        String url = UrlManager.getInstance().FORGOT_PASSWORD;
        // The request is changed in place: account, password and rePassword are each replaced by
        // RSA output made with the configured public key, using the platform default charset
        // (UTF-8 on Android), so the object cannot be resubmitted as plain text.
        request.setUserAccount(RSAUtils.encryptData(request.getUserAccount().getBytes(), tjztLoginConfigure.getPublicKeyRSA()));
        request.setSecKey(tjztLoginConfigure.getSecretKey());
        request.setPassword(RSAUtils.encryptData(request.getPassword().getBytes(), tjztLoginConfigure.getPublicKeyRSA()));
        request.setRePassword(RSAUtils.encryptData(request.getRePassword().getBytes(), tjztLoginConfigure.getPublicKeyRSA()));

        put(url, request.toJsonString(), new HttpClientUtils.OnRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, "修改密码：" + result);
                Message msg = new Message();
                msg.what = 4;
                // Parsed as LoginResult because finishedLogin casts msg.obj to that type.
                msg.obj = Result.of(result, LoginResult.class);
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String result) {
                LogUtils.d(TAG, "修改密码错误：" + result);
                // An empty what-4 message leaves obj null, which finishedLogin turns into the
                // failure toast and a re-enabled button.
                handler.sendEmptyMessage(4);
            }
        });
    }

    private void prepareLogin() {
        // Offline, put sends nothing and finishedLogin never runs, so submitting stays allowed then.
        if (isNetWorking()) {
            disableLogin();
        }
        binding.includeLoginBtn.doLogin.setText(ResourceUtils.getString(R.string.unified_text_logging));
    }


    private void finishedLogin(LoginResult result) {
        // Null means the request failed; isSuc false means the server rejected it; success still
        // fails if the account manager refuses the returned account.
        if (result == null) {
            ToastUtils.makeLoginFailed().show();
        } else {
            if (result.isSuc()) {
                AccountInfo biz = result.getBiz();

                boolean login = UnifiedAccountManager.getInstance().login(biz);

                if (login) {
                    if (loginCallBackListener != null) {
                        LogUtils.d("LoginManager", "登录成功：loginCallBackListener");
                        loginCallBackListener.onLoginSuc(JsonUtils.toJsonString(biz));
                    }
                    closeActivity();
                } else {
                    ToastUtils.makeLoginFailed().show();
                }
            } else {
                String errCode = result.getCode();
                // Codes 300006 and 300002 both mark the verification code; 102001 marks the phone;
                // any other code gets the generic failure toast.
                switch (errCode) {
                    case "300006":
                        binding.containerVerifyCode.showError(ResourceUtils.getString(R.string.unified_error_tip_verify_code));
                        break;
                    case "300002":
                        binding.containerVerifyCode.showError(ResourceUtils.getString(R.string.unified_error_tip_verify_code));
                        break;
                    case "102001":
                        binding.containerPhone.showError(ResourceUtils.getString(R.string.unified_error_tip_phone));
                        break;
                    default:
                        ToastUtils.makeLoginFailed().show();
                        break;
                }

            }
        }
        // Runs on every path that does not close the screen, so the button becomes usable again
        // for another attempt.
        enableLogin();
    }

    /**
     * Called before sending a code and before submitting, clearing error and focus styling on all
     * three fields.
     */
    private void removeAllInputState() {
        binding.containerPhone.removeState();
        binding.containerPassword.removeState();
        binding.containerVerifyCode.removeState();
        KeyboardUtils.hide(this);
    }

    /**
     * Gives the phone field focus styling and opens the keyboard on its EditText.
     */
    private void focusPhone() {
        binding.containerPhone.focusState();
        KeyboardUtils.show(this, binding.containerPhone.getEditText());
    }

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
            // The constants match the what values posted by the network callbacks; any other value
            // is ignored.
            switch (msg.what) {
                case SENT_VERIFY_CODE:
                    toggleResendVerifyCode((Result) msg.obj);
                    break;
                case LOGIN_FINISHED:
                    finishedLogin((LoginResult) msg.obj);
                    break;
            }
        }
    }

}
