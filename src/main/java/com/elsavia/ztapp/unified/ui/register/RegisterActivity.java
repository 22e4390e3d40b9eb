/*
 * Drives a phone-number registration screen where the user enters a phone, requests an SMS code,
 * sets a password and optionally an invitation code, then submits an RSA-encrypted registration
 * request. Text watchers keep two gates in step: the send-code button follows whether the phone
 * field is empty, and the submit button follows whether phone, code and password are all filled.
 * Network callbacks do not touch views themselves; they wrap the parsed reply in a Message for
 * InnerHandler, which routes it to toggleResendVerifyCode or finishedLogin. A successful
 * registration logs the account in through UnifiedAccountManager, reports it to the static
 * loginCallBackListener and closes the screen, while reply code 100005 offers to hand the typed
 * phone back to the caller as the activity result.
 */
package com.elsavia.ztapp.unified.ui.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.base.BaseDataBindingActivity;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew;
import com.elsavia.ztapp.unified.common.net.HttpClientUtils;
import com.elsavia.ztapp.unified.common.utils.JsonUtils;
import com.elsavia.ztapp.unified.common.utils.LogUtils;
import com.elsavia.ztapp.unified.common.utils.security.RSAUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ActivityUtils;
import com.elsavia.ztapp.unified.common.utils.ui.KeyboardUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ResourceUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ToastUtils;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityRegisterBinding;
import com.elsavia.ztapp.unified.entity.Result;
import com.elsavia.ztapp.unified.entity.login.AccountInfo;
import com.elsavia.ztapp.unified.entity.login.result.LoginResult;
import com.elsavia.ztapp.unified.entity.request.RegisterRequest;
import com.elsavia.ztapp.unified.manager.LoginManager;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;
import com.elsavia.ztapp.unified.manager.UnifiedConstant;
import com.elsavia.ztapp.unified.manager.UrlManager;

import java.util.HashMap;
import java.util.Objects;

/**
 * Relies on the base activity for binding, tjztLoginConfigure, isFastDDoubleClick, post and
 * isNetWorking.
 */
public class RegisterActivity extends BaseDataBindingActivity<UnifiedActivityRegisterBinding> {
    private static final String TAG = "NormalLoginNewActivity";
    public static final String INTENT_KEY_PHONE = "phoneNumber";

    /**
     * Static, so one listener is shared by every instance and stays set after the screen closes;
     * each use checks it for null, so with no listener the screen still works but reports nothing.
     */
    private static LoginManager.LoginCallBackListener loginCallBackListener;
    /**
     * Receives the messages built in the request callbacks; see InnerHandler for the two codes it
     * acts on.
     */
    private Handler handler = new InnerHandler();
    private CountDownTimer countDownTimer;
    /**
     * Mirrors the submit button's enabled look; the click handler ignores taps while it is false,
     * and prepareLogin clears it during a request so a second tap cannot send a duplicate
     * registration.
     */
    private boolean enableLogin = false;
    /**
     * Shared by the phone, password and code fields, so any edit to one of them re-checks all
     * three; the invitation field is not watched, so it never affects the button.
     */
    private TextWatcher enableLoginWatcher = new TextWatcher() {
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

    /**
     * Replaces any previous listener; passing null turns off the success and data-event callbacks.
     */
    public static void setLoginCallBackListener(LoginManager.LoginCallBackListener loginCallBackListener) {
        RegisterActivity.loginCallBackListener = loginCallBackListener;
        LogUtils.d("LoginManager", "loginCallBackListener：" + RegisterActivity.loginCallBackListener);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init puts the screen in its starting state, with submit disabled and the phone field
        // focused, before the click and text listeners are attached.
        init();
        addClickLoginListener();
        addInputPhoneChangeListener();
        addClickSendVerifyCodeListener();
        addEnableLoginListener();
    }

    private void addEnableLoginListener() {
        binding.containerPhone.addTextChangedListener(enableLoginWatcher);
        binding.containerPassword.addTextChangedListener(enableLoginWatcher);
        binding.containerVerifyCode.addTextChangedListener(enableLoginWatcher);
    }

    private void addInputPhoneChangeListener() {
        final CustomEditTextNew iptPhone = binding.containerPhone;
        iptPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here; the phone format is checked when send is
                // clicked, so a partly typed number already enables the send button.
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
                // A rapid second tap is dropped before any state is read.
                if (isFastDDoubleClick()) return;

                // False while the fields are incomplete or while a request is in flight, so the
                // tap does nothing then.
                if (enableLogin) {
                    if (!verifyLoginInput()) {
                        return;
                    }

                    removeAllInputState();
                    RegisterRequest registerRequest = new RegisterRequest();
                    registerRequest.setUserAccount(binding.containerPhone.getPhoneNumber());
                    registerRequest.setPassword(binding.containerPassword.getTextString());
                    registerRequest.setSmsCaptcha(binding.containerVerifyCode.getTextString());
                    // The confirmation is the same text as the password, since the screen has a
                    // single password field; the invitation field is read whether or not it is
                    // shown.
                    registerRequest.setRePassword(binding.containerPassword.getTextString());
                    registerRequest.setInvitationCode(binding.containerReference.getTextString());
                    registerRequest.setActivityType("2");

                    // prepareLogin must run before requestRegister so the button is locked before
                    // the network call starts.
                    prepareLogin();
                    requestRegister(registerRequest);
                }
            }
        });
    }

    /**
     * Hides the keyboard, then checks phone, password and the privacy checkbox in that order,
     * stopping at the first failure with a field error or a toast. The SMS code only has to be
     * non-empty, through requiredLoginInput; a wrong code is reported later through the server's
     * reply codes in finishedLogin.
     */
    private boolean verifyLoginInput() {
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

    /**
     * Uses the non-short-circuit &, so isEmpty is called on all three fields every time, with the
     * same boolean result as &&. Example: phone and password filled but code empty gives false,
     * and the watcher disables the button.
     */
    private boolean requiredLoginInput() {
        return !binding.containerPhone.isEmpty()
                & !binding.containerVerifyCode.isEmpty()
                & !binding.containerPassword.isEmpty();
    }

    private void prepareLogin() {
        // Offline, post sends nothing and finishedLogin never runs, so clicks stay allowed then.
        enableLogin = !isNetWorking();
        binding.includeLoginBtn.doLogin.setText(ResourceUtils.getString(R.string.unified_text_logging));
    }

    /**
     * Called on LOGIN_FINISHED with the parsed reply, or with null when the request failed. On
     * success it logs the account in locally, flags it as newly registered, passes it as JSON plus
     * a data event to the listener, and closes. Known failure codes put an error on the code or
     * phone field, and others show a generic toast. enableLogin runs on every path, so the button
     * regains its enabled look and label even after a failure.
     */
    private void finishedLogin(LoginResult result) {
        if (result == null) {
            ToastUtils.makeLoginFailed().show();
        } else if (result.isSuc()) {
            AccountInfo info = result.getBiz();
            // If the local login is refused, the user stays on the screen with a failure toast and
            // the listener is not called.
            if (UnifiedAccountManager.getInstance().login(info)) {
                if (loginCallBackListener != null) {
                    // Set before serializing so the JSON handed to the listener carries the flag.
                    info.setIsReg(1);
                    loginCallBackListener.onLoginSuc(JsonUtils.toJsonString(info));
                    HashMap<String, String> params = new HashMap<>();
                    params.put(UnifiedConstant.TYPE, UnifiedConfigureManager.getInstance().getBizType());
                    params.put(UnifiedConstant.BIZ_GROUP, UnifiedConfigureManager.getInstance().getBizGroup());
                    loginCallBackListener.onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00018, params);
                }
                closeActivity();
            } else {
                ToastUtils.makeLoginFailed().show();
            }
        } else {
            // Codes 300006 and 300002 both map to a code error and 102001 to a phone error;
            // anything else gets the generic toast.
            switch (result.getCode()) {
                case "300006":
                case "300002":
                    binding.containerVerifyCode.showError(ResourceUtils.getString(R.string.unified_error_tip_verify_code));
                    break;
                case "102001":
                    binding.containerPhone.showError(ResourceUtils.getString(R.string.unified_error_tip_phone));
                    break;
                default:
                    ToastUtils.makeLoginFailed().show();
            }
        }
        enableLogin();
    }

    /**
     * enableLogin and disableLogin set the flag and the button's look together so the two stay in
     * step; both reset the label, replacing the in-progress text set by prepareLogin.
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

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown so its ticks stop updating views of the destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Called once from onCreate; clears errors, configures the inputs, then starts with the submit
     * button disabled and the keyboard shown on the phone field.
     */
    public void init() {
        // 初始化顶部显示栏
        initBackBtn();
        setPageTitle(ResourceUtils.getString(R.string.unified_page_title_register));

        initTips();

        // 初始化输入框
        initInputItem();

        disableLogin();
        focusPhone();
    }

    /**
     * The invitation field is shown only when the configuration supports it, keeping the default
     * hint when the configured one is null; otherwise it is removed from the layout with GONE.
     */
    private void initInputItem() {
        binding.containerPassword.setVisibility(View.VISIBLE);
        binding.containerPassword.setHint(ResourceUtils.getString(R.string.unified_hint_register_password));
        binding.containerPhone.setVisibility(View.VISIBLE);
        binding.containerVerifyCode.setVisibility(View.VISIBLE);
        if(tjztLoginConfigure.isSupportRegisterReference()){
            binding.containerReference.setVisibility(View.VISIBLE);
            String tips = tjztLoginConfigure.getRegisterReferenceHint();
            if(tips!=null){
                binding.containerReference.setHint(tips);
            }
        }else{
            binding.containerReference.setVisibility(View.GONE);
        }
    }

    private void initTips() {
        binding.containerPhone.clearError();
        binding.containerPassword.clearError();
        binding.containerVerifyCode.clearError();
        binding.containerReference.clearError();
    }

    private void addClickSendVerifyCodeListener() {
        final CustomEditTextNew iptVerifyCode = binding.containerVerifyCode;
        iptVerifyCode.setClickSendVerifyCodeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDDoubleClick()) return;

                // Drops clicks while sending is disabled, which addInputPhoneChangeListener does
                // whenever the phone field is empty.
                if (!iptVerifyCode.isEnableSendVerifyCode()) {
                    return;
                }

                // 校验手机号
                if (!binding.containerPhone.verify()) {
                    binding.containerPhone.showError(ResourceUtils.getString(R.string.unified_error_tip_phone));
                    return;
                }

                // The data event fires before the request, so it is reported even if the send
                // later fails.
                if (loginCallBackListener != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put(UnifiedConstant.TYPE, UnifiedConfigureManager.getInstance().getBizType());
                    params.put(UnifiedConstant.BIZ_GROUP, UnifiedConfigureManager.getInstance().getBizGroup());
                    loginCallBackListener.onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00017, params);
                }

                String phoneNumber = binding.containerPhone.getPhoneNumber();
                // The request is asynchronous; fields are reset and focus moves to the code field
                // at once, without waiting for the reply.
                requestSendVerifyCode(phoneNumber);
                removeAllInputState();
                binding.containerVerifyCode.focusState();
            }
        });
    }

    /**
     * Runs on SENT_VERIFY_CODE. Code 100005 shows the registered-phone error with a link that
     * returns the typed phone under INTENT_KEY_PHONE with RESULT_OK and closes, and no countdown
     * starts. Any other code, successful or not, switches the field to resend mode and starts the
     * countdown.
     */
    private void toggleResendVerifyCode(Result result) {
        if (Objects.equals("100005", result.getCode())) {
            // 已注册
            binding.containerPhone.showErrorWithButton(ResourceUtils.getString(R.string.unified_text_phone_registered),
                    ResourceUtils.getString(R.string.unified_text_direct_login),
                    new CustomEditTextNew.NoLineClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            if (isFastDDoubleClick()) return;
                            Intent data = new Intent();
                            data.putExtra(INTENT_KEY_PHONE, binding.containerPhone.getTextString());
                            setResult(RESULT_OK, data);
                            closeActivity();
                        }
                    });
        } else {
            // 启动倒计时
            binding.containerVerifyCode.toggleResendVerifyCode();
            onTimeDown();
        }
    }

    private void onTimeDown() {
        // Counts down 60 s in 1 s ticks, and integer division truncates the label. For example,
        // 59999 ms left shows 59 and 1500 ms shows 1. Each successful send starts a new timer
        // and cancels the previous one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String prefix = "" + millisUntilFinished / 1000;
                String text = String.format("%s（%ss）", ResourceUtils.getString(R.string.unified_text_resend_verify_code), prefix);
                binding.containerVerifyCode.setResendText(text);
            }

            @Override
            public void onFinish() {
                // When the minute ends, the field returns to the plain send state.
                binding.containerVerifyCode.toggleSendVerifyCode();
            }
        }.start();
    }

    private void requestSendVerifyCode(String phoneNumber) {
        // The phone is appended before String.format fills the template with "regist", and the
        // request body is the JSON of null.
        String url = UrlManager.getInstance().SEND_VERIFY + "?phone=" + phoneNumber;
        post(String.format(url, "regist"),
                JsonUtils.toJsonString(null), new HttpClientUtils.OnRequestCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.d(TAG, "验证码发送：" + data);
                        Message message = new Message();
                        message.what = InnerHandler.SENT_VERIFY_CODE;
                        message.obj = Result.of(data, Result.class);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(String error) {
                        // A failed send is only logged; no message is sent, so no countdown starts
                        // and the user can tap send again.
                        LogUtils.d(TAG, "验证码发送错误：" + error);
                    }
                });
    }

    /**
     * Encrypts account, password and confirmation in place with the configured RSA public key, so
     * the request object holds only ciphertext for those fields afterwards; secKey is attached as
     * configured.
     */
    private void requestRegister(RegisterRequest request) {
        String url = UrlManager.getInstance().REGISTER;
        request.setUserAccount(RSAUtils.encryptData(request.getUserAccount().getBytes(),tjztLoginConfigure.getPublicKeyRSA()));
        request.setSecKey(tjztLoginConfigure.getSecretKey());
        request.setPassword(RSAUtils.encryptData(request.getPassword().getBytes(),tjztLoginConfigure.getPublicKeyRSA()));
        request.setRePassword(RSAUtils.encryptData(request.getRePassword().getBytes(),tjztLoginConfigure.getPublicKeyRSA()));
        post(url, request.toJsonString(), new HttpClientUtils.OnRequestCallBack() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d(TAG, "注册：" + data);
                Message message = new Message();
                message.what = InnerHandler.LOGIN_FINISHED;
                // Result.of parses the reply as a LoginResult for finishedLogin.
                message.obj = Result.of(data, LoginResult.class);
                handler.sendMessage(message);
            }

            @Override
            public void onError(String error) {
                LogUtils.d(TAG, "注册错误：" + error);
                // An empty message leaves obj null, which finishedLogin treats as a failure and
                // answers with the generic toast.
                handler.sendEmptyMessage(InnerHandler.LOGIN_FINISHED);
            }
        });
    }

    private void removeAllInputState() {
        binding.containerPhone.removeState();
        binding.containerPassword.removeState();
        binding.containerVerifyCode.removeState();
        KeyboardUtils.hide(this);
    }

    // 手机号聚焦
    private void focusPhone() {
        binding.containerPhone.focusState();
        // 弹出键盘
        KeyboardUtils.show(this, binding.containerPhone.getEditText());
    }

    @Override
    public int getLayout() {
        return R.layout.unified_activity_register;
    }

    @Override
    public void closeActivity() {
        // finish comes first, then the slide-to-right exit animation.
        finish();
        ActivityUtils.finishedAnimToRight(this);
    }

    @SuppressLint("HandlerLeak")
    class InnerHandler extends BaseHandler {
        static final int SENT_VERIFY_CODE = 3;
        static final int LOGIN_FINISHED = 4;

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case SENT_VERIFY_CODE:
                    // The casts rely on the obj type each request callback stores, a Result for
                    // sends and a LoginResult or null for registration.
                    toggleResendVerifyCode((Result) message.obj);
                    break;
                case LOGIN_FINISHED:
                    finishedLogin((LoginResult) message.obj);
                    break;
            }
        }
    }

}
