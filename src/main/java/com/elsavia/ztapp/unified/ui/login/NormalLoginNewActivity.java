/*
 * Runs a phone-number login screen with two modes, SMS code and password, and entries for one-key
 * login, registration and a forgotten password. Text watchers recompute on each edit whether the
 * login button is active. A click validates the input, builds a NormalLoginRequest, RSA-encrypts
 * the account (and the password in password mode) and posts it. Request callbacks never touch
 * views; they send SENT_VERIFY_CODE or LOGIN_FINISHED to InnerHandler, which starts the resend
 * countdown or runs finishedLogin. The flags isVerifyCodeLoginWay, hasGraphicCode and enableLogin,
 * plus mToken, carry state between these steps, and a null static listener just skips event
 * reporting and the success callback.
 */
package com.elsavia.ztapp.unified.ui.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.base.BaseDataBindingActivity;
import com.elsavia.ztapp.unified.common.config.NormalLoginType;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew;
import com.elsavia.ztapp.unified.common.cpn.api.edittext.IGraphicVerifyCodeEditText;
import com.elsavia.ztapp.unified.common.net.HttpClientUtils;
import com.elsavia.ztapp.unified.common.utils.JsonUtils;
import com.elsavia.ztapp.unified.common.utils.LogUtils;
import com.elsavia.ztapp.unified.common.utils.StringUtils;
import com.elsavia.ztapp.unified.common.utils.security.RSAUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ActivityUtils;
import com.elsavia.ztapp.unified.common.utils.ui.CommonDialog;
import com.elsavia.ztapp.unified.common.utils.ui.KeyboardUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ResourceUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ToastUtils;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityNormalLoginNewBinding;
import com.elsavia.ztapp.unified.entity.Result;
import com.elsavia.ztapp.unified.entity.login.AccountInfo;
import com.elsavia.ztapp.unified.entity.login.result.LoginResult;
import com.elsavia.ztapp.unified.entity.request.NormalLoginRequest;
import com.elsavia.ztapp.unified.manager.LoginManager;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;
import com.elsavia.ztapp.unified.manager.UnifiedConstant;
import com.elsavia.ztapp.unified.manager.UrlManager;
import com.elsavia.ztapp.unified.network.code.ResultCode;
import com.elsavia.ztapp.unified.network.code.ShanyanCode;
import com.elsavia.ztapp.unified.ui.bindwx.WxBindActivity;
import com.elsavia.ztapp.unified.ui.forgotpassword.ForgotPasswordActivity;
import com.elsavia.ztapp.unified.ui.register.RegisterActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

import unnamed.aji;
import unnamed.akl;
import unnamed.akm;

/**
 * binding, handler, post, isNetWorking, isFastDDoubleClick, closeActivity's base and
 * tjztLoginConfigure are all inherited from BaseDataBindingActivity, since this class uses them
 * without declaring them.
 */
public class NormalLoginNewActivity extends BaseDataBindingActivity<UnifiedActivityNormalLoginNewBinding> {
    private static final String TAG = "NormalLoginNewActivity";
    /**
     * True selects SMS-code mode. Only the two toggle methods set it, and initInputItem picks the
     * starting mode from the configured priorities.
     */
    private boolean isVerifyCodeLoginWay = true;
    /**
     * Gate read by the login click handler. enableLogin, disableLogin and prepareLogin set it, so
     * it is false both while input is incomplete and while a request is in flight online.
     */
    private boolean enableLogin = false;
    /**
     * Once a password-login failure sets this, this class never clears it. From then on, password
     * mode shows the graphic-code field, requires it to be non-empty and sends its text with
     * mToken.
     */
    private volatile boolean hasGraphicCode = false;
    /**
     * Token delivered with the most recent graphic-code image, sent alongside the typed captcha in
     * password login.
     */
    private String mToken;
    /**
     * Resend countdown started after a successful send. It is kept so onDestroy can cancel it
     * before its ticks write to the destroyed binding.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "获取配置: " + tjztLoginConfigure);
        // The receiver is registered before handler is created, which is why its onReceive checks
        // handler for null.
        registerBroadcastReceiver();
        // Must be assigned before any request can start, because every network callback sends its
        // result through this handler.
        handler = new InnerHandler();
        // init runs before any TextWatcher is attached. Prefilling the phone there therefore fires
        // no watcher, which is why initInputItem enables the send-code button itself.
        init();
        addClickLoginListener();
        addClickItemsListener();
        addInputPhoneChangeListener();
        addClickSendVerifyCodeListener();
        addClickGraphicCodeListener();
        // Attached last, so the disabled state set in init holds until the first edit.
        addEnableLoginListener();
        binding.containerPassword.addClickForgotPasswordListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDDoubleClick()) {
                    return;
                }
                // Reports the forgot-password event and hands the listener to
                // ForgotPasswordActivity only when a listener exists. Navigation happens either
                // way.
                if (loginCallBackListener != null) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put(UnifiedConstant.TYPE, UnifiedConfigureManager.getInstance().getBizType());
                    data.put(UnifiedConstant.BIZ_GROUP, UnifiedConfigureManager.getInstance().getBizGroup());
                    loginCallBackListener.onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00007, data);
                    ForgotPasswordActivity.setLoginCallBackListener(loginCallBackListener);
                }
                Intent intent = new Intent(NormalLoginNewActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
                ActivityUtils.showAnimFromRight(NormalLoginNewActivity.this);
            }
        });
    }

    /**
     * One shared watcher on all four fields, so an edit in any of them re-runs requiredLoginInput
     * against the current mode.
     */
    private void addEnableLoginListener() {
        binding.containerPhone.addTextChangedListener(enableLoginWatcher);
        binding.containerPassword.addTextChangedListener(enableLoginWatcher);
        binding.containerGraphicCode.addTextChangedListener(enableLoginWatcher);
        binding.containerVerifyCode.addTextChangedListener(enableLoginWatcher);
    }

    private TextWatcher enableLoginWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only emptiness is checked here. Format, password rules and the privacy checkbox wait
            // for verifyLoginInput on click.
            if (requiredLoginInput()) {
                enableLogin();
            } else {
                disableLogin();
            }
        }
    };

    /**
     * Click-time validation, stricter than requiredLoginInput. It checks the phone format, then
     * the password rules in password mode only, then the privacy checkbox. It stops at the first
     * failure after showing its error or toast. The SMS code and graphic code are not checked
     * beyond the emptiness test that enabled the button.
     */
    private boolean verifyLoginInput() {
        KeyboardUtils.hide(this);
        if (!binding.containerPhone.verify()) {
            binding.containerPhone.showError(ResourceUtils.getString(R.string.unified_error_tip_phone));
            return false;
        }
        if (!isVerifyCodeLoginWay) {
            if (!binding.containerPassword.passwordVerify()) {
                binding.containerPassword.showError(ResourceUtils.getString(R.string.unified_hint_register_password));
                return false;
            }
        }
        if (!binding.includePrivacy.agreePrivacyCheckbox.isChecked()) {
            ToastUtils.makeAgreePrivacy().show();
            return false;
        }
        return true;
    }

    /**
     * Decides whether the button is enabled. Every check below is a non-empty test on the fields
     * the current mode needs.
     */
    private boolean requiredLoginInput() {
        if (isVerifyCodeLoginWay) {
            return requiredInputVerifyCodeLogin();
        }
        return requiredInputPasswordLogin();
    }

    private boolean requiredInputVerifyCodeLogin() {
        return requireInputCommonLogin() && !binding.containerVerifyCode.isEmpty();
    }

    private boolean requiredInputPasswordLogin() {
        return requireInputCommonLogin() && !binding.containerPassword.isEmpty();
    }

    /**
     * The graphic code counts only in password mode after hasGraphicCode is set. Example: in SMS
     * mode with hasGraphicCode true, a filled phone plus a filled SMS code is enough, and the
     * graphic field is ignored.
     */
    private boolean requireInputCommonLogin() {
        boolean required = !binding.containerPhone.isEmpty();
        if (hasGraphicCode && !isVerifyCodeLoginWay) {
            return required & !binding.containerGraphicCode.isEmpty();
        }
        return required;
    }

    private void init() {
        initLogo();
        initCloseBtn();
        initWechatLogin();
        initThirdPartLogin();
        // Hides the other-login button after initThirdPartLogin, whatever that method set.
        binding.includeThirdPartLogin.loginOtherBtn.setVisibility(View.GONE);
        initTips();
        initVerifyCode();
        initInputItem();
        // The button starts disabled. The watchers enable it once the required fields are filled.
        disableLogin();
        // The dialog is shown only for code 304003 in password mode. Its button switches to SMS
        // mode without animation and does not recompute the button state.
        commonDialog = CommonDialog.getDialog(new WeakReference<>(this));
        commonDialog.setCallback(new CommonDialog.Callback() {
            @Override
            public void onClick() {
                if (isFastDDoubleClick()) {
                    return;
                }
                toggleVerifyCodeLoginState(false);
            }
        });
    }

    private void initInputItem() {
        NormalLoginType normalLoginType = tjztLoginConfigure.getNormalLoginType();
        // Prefills the last known phone. The send-code button is enabled directly because the
        // phone watcher is not attached yet.
        String phone = UnifiedAccountManager.getInstance().getPhone();
        if (!StringUtils.isEmpty(phone)) {
            binding.containerPhone.setText(phone);
            binding.containerPhone.focusState();
            binding.containerVerifyCode.enableSendVerifyCode();
        }
        // A lower or equal priority value for captcha login selects SMS mode. Example: captcha 1
        // and password 2 gives SMS mode; captcha 3 and password 2 gives password mode; 2 and 2
        // gives SMS mode.
        if (normalLoginType.getCaptchaLogin().getPriority() <= normalLoginType.getPasswordLogin().getPriority()) {
            toggleVerifyCodeLoginState(false);
        } else {
            togglePasswordLoginState(false);
        }
        // Hidden at start even if the password toggle ran, though hasGraphicCode is still false at
        // this point anyway.
        binding.containerGraphicCode.setVisibility(View.GONE);

        int isSupportQuickLogin = tjztLoginConfigure.isSupportQuickLogin() ? View.VISIBLE : View.GONE;
        binding.includeSimpleLoginWayItems.itemSimpleOneKeyLogin.setVisibility(isSupportQuickLogin);
    }

    private void addClickLoginListener() {
        binding.includeLoginBtn.doLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDDoubleClick()) {
                    return;
                }
                // Clicks while enableLogin is false are dropped silently. This covers both
                // incomplete input and a login already in flight.
                if (enableLogin) {
                    if (!verifyLoginInput()) {
                        return;
                    }
                    removeAllInputState();
                    NormalLoginRequest request = new NormalLoginRequest();
                    // Stores the plain phone number. The request methods replace it with the
                    // RSA-encrypted form before posting.
                    request.setUserAccount(binding.containerPhone.getPhoneNumber());
                    if (isVerifyCodeLoginWay) {
                        request.setSmsCaptcha(binding.containerVerifyCode.getTextString());
                        requestVerifyCodeLogin(request);
                    } else {
                        request.setPassword(binding.containerPassword.getTextString());
                        // Captcha text and token are attached only once the server has required a
                        // graphic code. Otherwise password login sends neither.
                        if (hasGraphicCode) {
                            request.setCaptchaString(binding.containerGraphicCode.getTextString());
                            request.setToken(mToken);
                        }
                        requestPasswordLogin(request);
                    }
                    // Clicks wait and the button text changes here. enableLogin or disableLogin
                    // in finishedLogin restores both.
                    prepareLogin();
                }
            }
        });
    }

    private void addClickSendVerifyCodeListener() {
        final CustomEditTextNew iptVerifyCode = binding.containerVerifyCode;
        iptVerifyCode.setClickSendVerifyCodeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDDoubleClick()) {
                    return;
                }
                // The phone watcher and initInputItem turn this on whenever the phone field is
                // non-empty, and it turns off when the field empties. The phone format is checked
                // only here, on click.
                if (iptVerifyCode.isEnableSendVerifyCode()) {
                    if (!binding.containerPhone.verify()) {
                        binding.containerPhone.showError(ResourceUtils.getString(R.string.unified_error_tip_phone));
                        return;
                    }
                    if (loginCallBackListener != null) {
                        HashMap<String, String> data = new HashMap<>();
                        data.put(UnifiedConstant.TYPE, UnifiedConfigureManager.getInstance().getBizType());
                        data.put(UnifiedConstant.BIZ_GROUP, UnifiedConfigureManager.getInstance().getBizGroup());
                        loginCallBackListener.onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00008, data);
                    }
                    String phoneNumber = binding.containerPhone.getPhoneNumber();
                    // The countdown does not start here. It starts only when the server reports
                    // success and SENT_VERIFY_CODE reaches InnerHandler.
                    requestSendVerifyCode(phoneNumber);
                    removeAllInputState();
                    binding.containerVerifyCode.focusState();
                }
            }
        });
    }

    private void addClickGraphicCodeListener() {
        binding.containerGraphicCode.setClickGraphicCodeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDDoubleClick()) {
                    return;
                }
                refreshGraphicVerifyCode();
            }
        });
    }

    /**
     * The token arrives through a callback rather than as a return value. A login sent before that
     * callback runs carries whatever mToken held before, possibly null.
     */
    private void refreshGraphicVerifyCode() {
        binding.containerGraphicCode.refreshGraphicVerifyCode(new IGraphicVerifyCodeEditText.TokenCallback() {
            @Override
            public void onToken(String token) {
                mToken = token;
            }
        });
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
                // Enables the send button on emptiness alone, so a too-short number still enables
                // it and the click handler reports the error.
                if (!iptPhone.isEmpty()) {
                    binding.containerVerifyCode.enableSendVerifyCode();
                } else {
                    binding.containerVerifyCode.disableSendVerifyCode();
                }
            }
        });
    }

    private void initTips() {
        // Clears any error text on all four fields so the screen opens without leftover messages.
        binding.containerPhone.clearError();
        binding.containerPassword.clearError();
        binding.containerGraphicCode.clearError();
        binding.containerVerifyCode.clearError();
    }

    private void initVerifyCode() {
        // Puts the field into its initial send state and then disables it, since the phone may be
        // empty. initInputItem re-enables it when a phone is prefilled.
        binding.containerVerifyCode.toggleSendVerifyCode();
        binding.containerVerifyCode.disableSendVerifyCode();
    }

    private void prepareLogin() {
        // Further clicks wait for finishedLogin. Offline, post sends nothing, so they stay allowed.
        enableLogin = !isNetWorking();
        // The logging label stays until finishedLogin calls enableLogin or disableLogin, both of
        // which reset the text to the normal login label.
        binding.includeLoginBtn.doLogin.setText(ResourceUtils.getString(R.string.unified_text_logging));
    }

    private void finishedLogin(LoginResult response) {
        // A null result arrives when a request's onError sends an empty LOGIN_FINISHED message,
        // whose obj is null. The failure toast is shown and the button re-enabled.
        if (response == null) {
            ToastUtils.makeLoginFailed().show();
            enableLogin();
            return;
        }
        // Every path keeps the button enabled except the password-mode branch without a graphic
        // code, which clears this flag.
        boolean enableLoginAfter = true;
        if (response.isSuc()) {
            final AccountInfo info = response.getBiz();
            // The bind path opens WxBindActivity with the wxUserMark extra and closes this screen
            // without calling the account manager's login.
            if (Objects.equals(2, info.getBindStatus())) { // 需要绑定
                Intent intent = new Intent(this, WxBindActivity.class);
                intent.putExtra("wxUserMark", info.getWxUserMark());
                startActivity(intent);
                closeActivity();
            } else if (UnifiedAccountManager.getInstance().login(info)) {
                LogUtils.d("LoginManager", "登录成功：" + JsonUtils.toJsonString(info));
                LogUtils.d("LoginManager", "登录成功：loginCallBackListener == " + loginCallBackListener);
                if (loginCallBackListener != null) {
                    LogUtils.d("LoginManager", "登录成功：loginCallBackListener");
                    loginCallBackListener.onLoginSuc(JsonUtils.toJsonString(info));
                }
                closeActivity();
            } else {
                ToastUtils.makeLoginFailed().show();
            }
        } else {
            // The server description is used only in SMS mode's default branch. Password mode
            // always shows the fixed resource text.
            String codeDesc = ResultCode.desc(response.getCode());
            if (isVerifyCodeLoginWay) {
                String code = response.getCode();
                // In SMS mode, 102001 puts the phone error on the phone field. Any other code puts
                // the server description, or the default verify-code tip when the description is
                // empty, on the SMS field.
                switch (code) {
                    case "102001":
                        binding.containerPhone.showError(ResourceUtils.getString(R.string.unified_error_tip_phone));
                        break;
                    default:
                        String tip = ResourceUtils.getString(R.string.unified_error_tip_verify_code);
                        if (!StringUtils.isEmpty(codeDesc)) {
                            tip = codeDesc;
                        }
                        binding.containerVerifyCode.showError(tip);
                }
            } else {
                String tip = ResourceUtils.getString(R.string.unified_error_tip_password_login);
                // Once a graphic code is in use, every password failure loads a new image and
                // token. Code 300001 marks the graphic field; any other code marks the password
                // field. The button stays enabled.
                if (hasGraphicCode) {
                    refreshGraphicVerifyCode();
                    if (Objects.equals("300001", response.getCode())) {
                        tip = ResourceUtils.getString(R.string.unified_error_tip_verify_code);
                        binding.containerGraphicCode.showError(tip);
                    } else {
                        binding.containerPassword.showError(tip);
                    }
                } else {
                    // Without a graphic code yet, 101001 turns it on silently. 304002 and 304003
                    // show the password error and also turn it on. Any other code only shows the
                    // password error.
                    if (Objects.equals("101001", response.getCode())) {
                        hasGraphicCode = true;
                        refreshGraphicVerifyCode();
                    } else {
                        binding.containerPassword.showError(tip);
                        if (Objects.equals("304002", response.getCode())
                                || Objects.equals("304003", response.getCode())) {
                            hasGraphicCode = true;
                            refreshGraphicVerifyCode();
                        }
                    }
                    // The button is disabled after this branch. If hasGraphicCode has just become
                    // true, requireInputCommonLogin now also needs the graphic field filled, and
                    // the next edit re-enables the button once it is.
                    enableLoginAfter = false;
                }
                String code = response.getCode();
                // Runs in password mode whether or not a graphic code was already in use, so
                // 304003 always offers the dialog's switch to SMS mode.
                switch (code) {
                    case "304003":
                        if (commonDialog != null) {
                            commonDialog.show();
                        }
                        break;
                }
            }
        }
        if (enableLoginAfter) {
            enableLogin();
        } else {
            disableLogin();
        }
    }

    /**
     * Shows the entry for the other mode only when config supports it, and the separator only when
     * both modes are supported. The graphic field is always hidden in SMS mode. The caller must
     * recompute the button state, because this method does not.
     */
    private void toggleVerifyCodeLoginState(boolean withAnim) {
        isVerifyCodeLoginWay = true;
        binding.includeSimpleLoginWayItems.itemSimpleVerifyCodeLogin.setVisibility(View.GONE);
        boolean isSupportPasswordLogin = tjztLoginConfigure.getNormalLoginType().getPasswordLogin().isSupport();
        binding.includeSimpleLoginWayItems.itemSimplePasswordLogin.setVisibility(isSupportPasswordLogin ? View.VISIBLE : View.GONE);
        if (tjztLoginConfigure.isSupportUserRegistration()){
            binding.includeSimpleLoginWayItems.itemRegister.setVisibility(View.VISIBLE);
        } else {
            binding.includeSimpleLoginWayItems.itemRegister.setVisibility(View.GONE);
        }
        boolean viewLineShow = isSupportPasswordLogin && tjztLoginConfigure.getNormalLoginType().getCaptchaLogin().isSupport();
        binding.includeSimpleLoginWayItems.viewLine.setVisibility(viewLineShow ? View.VISIBLE : View.GONE);
        // Animations play only on user-initiated switches. init and the dialog callback pass
        // false.
        if (withAnim) {
            Animation out = AnimationUtils.loadAnimation(this, R.anim.unified_toggle_out_left_to_right);
            binding.containerPassword.startAnimation(out);
            Animation in = AnimationUtils.loadAnimation(this, R.anim.unified_toggle_in_left_to_right);
            binding.containerVerifyCode.startAnimation(in);
        }
        binding.containerVerifyCode.setVisibility(View.VISIBLE);
        binding.containerPassword.setVisibility(View.GONE);
        binding.containerGraphicCode.setVisibility(View.GONE);
    }

    /**
     * Mirror of toggleVerifyCodeLoginState for password mode. It also brings back the graphic
     * field when the server has already required one.
     */
    private void togglePasswordLoginState(boolean withAnim) {
        isVerifyCodeLoginWay = false;
        binding.includeSimpleLoginWayItems.itemSimplePasswordLogin.setVisibility(View.GONE);
        boolean isSupportVerifyCodeLogin = tjztLoginConfigure.getNormalLoginType().getCaptchaLogin().isSupport();
        binding.includeSimpleLoginWayItems.itemSimpleVerifyCodeLogin.setVisibility(isSupportVerifyCodeLogin ? View.VISIBLE : View.GONE);
        if (tjztLoginConfigure.isSupportUserRegistration()){
            binding.includeSimpleLoginWayItems.itemRegister.setVisibility(View.VISIBLE);
        } else {
            binding.includeSimpleLoginWayItems.itemRegister.setVisibility(View.GONE);
        }
        boolean viewLineShow = isSupportVerifyCodeLogin && tjztLoginConfigure.getNormalLoginType().getPasswordLogin().isSupport();
        binding.includeSimpleLoginWayItems.viewLine.setVisibility(viewLineShow ? View.VISIBLE : View.GONE);
        if (withAnim) {
            Animation out = AnimationUtils.loadAnimation(this, R.anim.unified_toggle_out_right_to_left);
            binding.containerVerifyCode.startAnimation(out);
            Animation in = AnimationUtils.loadAnimation(this, R.anim.unified_toggle_in_right_to_left);
            binding.containerPassword.startAnimation(in);
        }
        binding.containerPassword.setVisibility(View.VISIBLE);
        binding.containerVerifyCode.setVisibility(View.GONE);
        // Never hides the graphic field. The field is already hidden whenever hasGraphicCode is
        // false, because both init and SMS mode hide it.
        if (hasGraphicCode) {
            binding.containerGraphicCode.setVisibility(View.VISIBLE);
        }
    }

    private void addClickItemsListener() {
        // The one-key entry gets a click handler only when quick login is configured. Otherwise it
        // is hidden here as well as in initInputItem.
        if(tjztLoginConfigure.isSupportQuickLogin()){
            binding.includeSimpleLoginWayItems.itemSimpleOneKeyLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastDDoubleClick()) {
                        return;
                    }
                    if (loginCallBackListener != null) {
                        // Hands the listener to OneKeyLoginActivity before the availability check,
                        // so it is in place if the check succeeds and jumps there.
                        OneKeyLoginActivity.setLoginCallBackListener(loginCallBackListener);
                        HashMap<String, String> data = new HashMap<>();
                        data.put(UnifiedConstant.TYPE, UnifiedConfigureManager.getInstance().getBizType());
                        data.put(UnifiedConstant.BIZ_GROUP, UnifiedConfigureManager.getInstance().getBizGroup());
                        loginCallBackListener.onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00004, data);
                    }
                    testInitShanYan();
                }
            });
        } else {
            binding.includeSimpleLoginWayItems.itemSimpleOneKeyLogin.setVisibility(View.GONE);
        }
        binding.includeSimpleLoginWayItems.itemSimplePasswordLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDDoubleClick()) {
                    return;
                }
                if (loginCallBackListener != null) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put(UnifiedConstant.TYPE, UnifiedConfigureManager.getInstance().getBizType());
                    data.put(UnifiedConstant.BIZ_GROUP, UnifiedConfigureManager.getInstance().getBizGroup());
                    loginCallBackListener.onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00003, data);
                }
                // Switches mode first, then rechecks the button, because the required fields
                // differ between modes.
                togglePasswordLoginState(true);
                if (requiredLoginInput()) {
                    enableLogin();
                } else {
                    disableLogin();
                }
            }
        });
        binding.includeSimpleLoginWayItems.itemSimpleVerifyCodeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDDoubleClick()) {
                    return;
                }
                toggleVerifyCodeLoginState(true);
                if (requiredLoginInput()) {
                    enableLogin();
                } else {
                    disableLogin();
                }
                if (loginCallBackListener != null) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put(UnifiedConstant.TYPE, UnifiedConfigureManager.getInstance().getBizType());
                    data.put(UnifiedConstant.BIZ_GROUP, UnifiedConfigureManager.getInstance().getBizGroup());
                    loginCallBackListener.onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00002, data);
                }
            }
        });
        if (tjztLoginConfigure.isSupportUserRegistration()){
            binding.includeSimpleLoginWayItems.itemRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastDDoubleClick()) {
                        return;
                    }
                    if (loginCallBackListener != null) {
                        HashMap<String, String> data = new HashMap<>();
                        data.put(UnifiedConstant.TYPE, UnifiedConfigureManager.getInstance().getBizType());
                        data.put(UnifiedConstant.BIZ_GROUP, UnifiedConfigureManager.getInstance().getBizGroup());
                        loginCallBackListener.onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00016, data);
                    }
                    // Passes the current listener even when it is null. Request code 1 is what
                    // onActivityResult matches to pick up the registered phone.
                    RegisterActivity.setLoginCallBackListener(loginCallBackListener);
                    ActivityUtils.jumpForResult(NormalLoginNewActivity.this, RegisterActivity.class, 1);
                }
            });
        } else {
            binding.includeSimpleLoginWayItems.itemRegister.setVisibility(View.GONE);
        }
    }

    /**
     * Reset to true at the start of each one-key attempt. It turns false when the init callback's
     * code differs from ShanyanCode.SUCCESS_INIT, which skips the second step.
     */
    boolean quickLogin = true;

    /**
     * Two chained SDK steps: initialise with the configured Shanyan app id, then query phone info.
     * Only the 1022 status jumps to the quick-login screen and closes this one. Every other
     * outcome shows the one-key-failed toast.
     */
    private void testInitShanYan() {
        quickLogin = true;
        aji.a().a(UnifiedConfigureManager.getInstance().getContext(),
                tjztLoginConfigure.getShanyanAppId(), new akm() {
                    @Override
                    public void getInitStatus(int code, String result) {
                        LogUtils.d(TAG, "闪验init回调, code: " + code + ", result: " + result);
                        if (code != ShanyanCode.SUCCESS_INIT) {
                            quickLogin = false;
                        }

                        if (quickLogin){
                            aji.a().a(new akl() {
                                @Override
                                public void getPhoneInfoStatus(int code, String result) {
                                    if (code == 1022) { // 1022 表示支持闪验
                                        ActivityUtils.jump2QuickLogin(NormalLoginNewActivity.this);
                                        closeActivity();
                                    } else {
                                        // The toast is posted through runOnUiThread so it is shown
                                        // on the UI thread whichever thread delivers the SDK
                                        // callback.
                                        NormalLoginNewActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.makeText(ResourceUtils.getString(R.string.unified_toast_one_key_login_failed),
                                                        Toast.LENGTH_SHORT,
                                                        UnifiedConfigureManager.getInstance().getContext().getResources().getDimension(R.dimen.unified_login_failed_auto_change_offset)).show();
                                            }
                                        });
                                    }
                                }
                            });
                        }else {
                            NormalLoginNewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.makeText(ResourceUtils.getString(R.string.unified_toast_one_key_login_failed),
                                            Toast.LENGTH_SHORT,
                                            UnifiedConfigureManager.getInstance().getContext().getResources().getDimension(R.dimen.unified_login_failed_auto_change_offset)).show();
                                }
                            });
                        }
                    }
                });

    }

    @SuppressLint("HandlerLeak")
    class InnerHandler extends BaseHandler {
        /**
         * Message codes that request callbacks send to this handler. Any other what value, such as
         * the 2 sent elsewhere in this class, is handled only by super.handleMessage.
         */
        static final int SENT_VERIFY_CODE = 3;
        static final int LOGIN_FINISHED = 4;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENT_VERIFY_CODE:
                    toggleResendVerifyCode();
                    break;
                case LOGIN_FINISHED:
                    finishedLogin((LoginResult) msg.obj);
                    break;
            }
        }
    }

    private void requestSendVerifyCode(String phoneNumber) {
        // The phone number goes in the query string, and the body is the JSON form of null. The
        // assembled URL is then passed through String.format with "login" as its argument.
        String url = UrlManager.getInstance().SEND_VERIFY + "?phone=" + phoneNumber;
        String request = JsonUtils.toJsonString(null);
        post(String.format(url, "login"), request,
                new HttpClientUtils.OnRequestCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d(TAG, "验证码发送：" + response);
                        // On success the countdown is started through the handler. On error the
                        // failure is only logged, so the send button keeps its current state.
                        handler.sendEmptyMessage(InnerHandler.SENT_VERIFY_CODE);
                    }

                    @Override
                    public void onError(String error) {
                        LogUtils.d(TAG, "验证码发送错误：" + error);
                    }
                });
    }

    private void requestVerifyCodeLogin(NormalLoginRequest request) {
        // Same endpoint as password login. The method query value 1 selects SMS login and 2
        // selects password login.
        String url = UrlManager.getInstance().VERIFY_CODE_LOGIN + "?method=1";
        try {
            String phoneNum = request.getUserAccount();
            // The phone is RSA-encrypted with the configured public key and the secret key is
            // attached. If encryption or post throws, the catch only prints the trace and no
            // LOGIN_FINISHED message is sent.
            String encryptPhoneNum = RSAUtils.encryptData(phoneNum.getBytes(), tjztLoginConfigure.getPublicKeyRSA());
            request.setUserAccount(encryptPhoneNum);
            request.setSecKey(tjztLoginConfigure.getSecretKey());
            LogUtils.d(TAG, "phone " + phoneNum + " 加密：" + request.getUserAccount());
            post(url, request.toJsonString(),
                    new HttpClientUtils.OnRequestCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            if (loginCallBackListener != null) {
                                HashMap<String, String> data = new HashMap<>();
                                data.put(UnifiedConstant.TYPE, UnifiedConfigureManager.getInstance().getBizType());
                                data.put(UnifiedConstant.BIZ_GROUP, UnifiedConfigureManager.getInstance().getBizGroup());
                                loginCallBackListener.onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00010, data);
                            }
                            LogUtils.d(TAG, "验证码登录：" + response);
                            // The parsed result rides in msg.obj, and finishedLogin casts it back
                            // to LoginResult on the handler side.
                            LoginResult result = Result.of(response, LoginResult.class);
                            Message msg = new Message();
                            msg.what = InnerHandler.LOGIN_FINISHED;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(String error) {
                            LogUtils.d(TAG, "验证码登录错误：" + error);
                            // An empty message leaves obj null, and finishedLogin treats that as a
                            // failed login.
                            handler.sendEmptyMessage(InnerHandler.LOGIN_FINISHED);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPasswordLogin(NormalLoginRequest request) {
        String url = UrlManager.getInstance().VERIFY_CODE_LOGIN + "?method=2";
        try {
            String phoneNum = request.getUserAccount();
            String encryptPhoneNum = RSAUtils.encryptData(phoneNum.getBytes(), tjztLoginConfigure.getPublicKeyRSA());
            request.setUserAccount(encryptPhoneNum);
            request.setSecKey(tjztLoginConfigure.getSecretKey());

            String password = request.getPassword();
            // The password is encrypted separately with the same public key, after the account.
            String encryptPassword = RSAUtils.encryptData(password.getBytes(), tjztLoginConfigure.getPublicKeyRSA());
            request.setPassword(encryptPassword);

            LogUtils.d(TAG, "phone " + phoneNum + " 加密：" + request.getUserAccount());
            LogUtils.d(TAG, "password 加密：" + request.getPassword());
            post(url, request.toJsonString(),
                    new HttpClientUtils.OnRequestCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            LogUtils.d(TAG, "密码登录：" + response);
                            LoginResult result = Result.of(response, LoginResult.class);
                            Message msg = new Message();
                            msg.what = InnerHandler.LOGIN_FINISHED;
                            msg.obj = result;
                            // Unlike SMS login, the event here is reported after the result
                            // message is posted.
                            handler.sendMessage(msg);
                            if (loginCallBackListener != null) {
                                HashMap<String, String> data = new HashMap<>();
                                data.put(UnifiedConstant.TYPE, UnifiedConfigureManager.getInstance().getBizType());
                                data.put(UnifiedConstant.BIZ_GROUP, UnifiedConfigureManager.getInstance().getBizGroup());
                                loginCallBackListener.onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00009, data);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            LogUtils.d(TAG, "密码登录错误：" + error);
                            handler.sendEmptyMessage(InnerHandler.LOGIN_FINISHED);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both this and disableLogin reset the text to the normal login label, ending the logging
     * label that prepareLogin set.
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

    /**
     * Called only after a successful send. It switches the field to its resend look and starts a
     * fresh 60-second countdown.
     */
    private void toggleResendVerifyCode() {
        binding.containerVerifyCode.toggleResendVerifyCode();
        onTimeDown();
    }

    private void onTimeDown() {
        // 60 000 ms total with a 1 000 ms tick. Integer division floors the seconds, so 59 400 ms
        // remaining shows as "59", giving text like "<resend label>（59s）". onFinish restores the
        // send state.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String number = millisUntilFinished / 1000 + "";
                String text = String.format("%s（%ss）", ResourceUtils.getString(R.string.unified_text_resend_verify_code), number);
                binding.containerVerifyCode.setResendText(text);
            }

            @Override
            public void onFinish() {
                binding.containerVerifyCode.toggleSendVerifyCode();
            }
        };

        countDownTimer.start();
    }

    private void removeAllInputState() {
        // Clears the visual state of all four fields and hides the keyboard. It runs before each
        // login request and after each code send.
        binding.containerPhone.removeState();
        binding.containerPassword.removeState();
        binding.containerGraphicCode.removeState();
        binding.containerVerifyCode.removeState();
        KeyboardUtils.hide(NormalLoginNewActivity.this);
    }

    @Override
    public void onResume() {
        // Closes the screen on resume whenever the account manager already reports a logged-in
        // user.
        if (UnifiedAccountManager.getInstance().isLogin()) {
            closeActivity();
        }
        super.onResume();
    }

    /**
     * Built in init. finishedLogin shows it for code 304003.
     */
    CommonDialog commonDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "resultCode: " + requestCode);
        // Request code 1 is the registration launch. A returned phoneNumber extra is formatted
        // with space separators, and setting it fires the phone watchers attached in onCreate.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String phone = data == null ? null : data.getStringExtra("phoneNumber");
                if (!StringUtils.isEmpty(phone)) {
                    binding.containerPhone.setText(StringUtils.formatPhoneJoinSeparator(phone, " "));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static, so it is shared by every instance, persists after this activity finishes, and is
     * passed on to the forgot-password, one-key and register screens.
     */
    private static LoginManager.LoginCallBackListener loginCallBackListener;

    public static LoginManager.LoginCallBackListener getLoginBack() {
        return loginCallBackListener;
    }

    /**
     * Must be called before events and the success callback can be delivered. Every use checks for
     * null first.
     */
    public static void setLoginCallBackListener(LoginManager.LoginCallBackListener loginCallBackListener) {
        NormalLoginNewActivity.loginCallBackListener = loginCallBackListener;
        LogUtils.d("LoginManager", "loginCallBackListener：" + loginCallBackListener);
    }

    @Override
    public int getLayout() {
        return R.layout.unified_activity_normal_login_new;
    }

    // 广播是否已注册
    private boolean mReceiverTag = false;

    /**
     * Every broadcast this receiver gets sends message 2 first. Only the "wx_login_action" action,
     * the one the filter registers, then closes the screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
            String action = intent.getAction();
            if ("wx_login_action".equals(action)) {
                closeActivity();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling the timer stops later ticks from writing to views after destruction.
        // Unregistering runs only if registration happened, and any exception from it is ignored.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 注销广播
        if (mReceiverTag) {
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void closeActivity() {
        // Finishes the activity and then applies the fade-out transition.
        finish();
        ActivityUtils.finishedAnimFade(NormalLoginNewActivity.this);
    }

    private void registerBroadcastReceiver() {
        // 注册监听微信登录的广播
        if (!mReceiverTag) {
            // The flag is set before registerReceiver, so a second call skips registration and
            // onDestroy unregisters once.
            IntentFilter filter = new IntentFilter();
            filter.addAction("wx_login_action");
            mReceiverTag = true;
            registerReceiver(mBroadcastReceiver, filter);
        }
    }

    private void requestWxLogin(String body) {
        // Posts the given body to the WeChat login URL, sends message 2, then routes the parsed
        // result, or null on error, through LOGIN_FINISHED into finishedLogin, whose failure
        // handling depends on the current mode.
        post(UrlManager.getInstance().WX_LOGIN, body, new HttpClientUtils.OnRequestCallBack() {
            @Override
            public void onSuccess(String response) {
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
                LogUtils.d(TAG, "微信登录 result: " + response);
                LoginResult result = Result.of(response, LoginResult.class);
                Message msg = new Message();
                msg.what = InnerHandler.LOGIN_FINISHED;
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String error) {
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
                LogUtils.d(TAG, "微信登录 error: " + error);
                handler.sendEmptyMessage(InnerHandler.LOGIN_FINISHED);
            }
        });
    }
}
