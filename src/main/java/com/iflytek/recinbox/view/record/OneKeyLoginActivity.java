/*
 * Runs a one-key login through aji.a() and falls back to the H5 login page when it fails.
 * initViews reads the caller's request code, wires the layout tap, then startOneKeyLogin installs
 * a login view and starts the flow with two callbacks: one for opening the authorization page and
 * one for the login result. A login result of 1000 is parsed by Gson into a request entity and
 * sent through OneKeyLoginRequestManager. Success stores session data in IflySetting, posts a
 * "login_event" LoginEvent with the request code, and closes. Most failures show a toast, open
 * TitleH5BrowserActivity as LOG_IN with the same request code, and close.
 */
package com.iflytek.recinbox.view.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.iflytek.entity.OneKeyLoginReqEntity;
import com.iflytek.entity.OneKeyLoginResEntity;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.rxevent.LoginEvent;
import com.iflytek.ui.activitys.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import com.google.gson.Gson;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import unnamed.DeviceInfoManager;
import unnamed.ToastHelper;
import unnamed.AccountManager2;
import unnamed.Logger2;
import unnamed.OneKeyLoginRequestManager;
import unnamed.LoadingDialog2;
import unnamed.ActivityStack;
import unnamed.LoginViewFactory;
import unnamed.ResourceUtils2;
import unnamed.RxEventBus;
import unnamed.aji;
import unnamed.ako;
import unnamed.akp;

public class OneKeyLoginActivity extends BaseActivity {
    /**
     * Holds the launch intent; only its "reqresult_code" extra is read.
     */
    private Intent intent = null;
    /**
     * Stays -1 when the extra is absent. The same value goes to setResult, to the LoginEvent and
     * to the browser's "login_request_code" extra, so both login paths report the caller's code.
     */
    private int requestCode = -1;//自定义的请求码
    private LoadingDialog2 loadingDialog;
    private final int defaultRequestCode = 100;
    /**
     * Checked by the 1-second delayed finish in startOneKeyLogin; while true, that timer may close
     * the screen.
     */
    private boolean autoFinishEnabled = true;//自动关闭功能是否可用的标致
    private View loginLayout;
    /**
     * The same reference object is pushed in initViews and removed in onDestroy, so ActivityStack
     * can match it, and the stack holds this Activity only weakly.
     */
    private WeakReference<Activity> activityRef2;//当前实例的弱引用

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_key_login;
    }

    @Override
    public void initViews() {
        super.initViews();
        // The reference is registered before any login work starts, so a screen that closes at
        // once is still tracked and later removed.
        activityRef2 = new WeakReference<Activity>(this);
        ActivityStack.pushActivity(activityRef2);
        if (getIntent() != null) {
            intent = getIntent();
            if (intent.hasExtra("reqresult_code")) {
                requestCode = getIntent().getIntExtra("reqresult_code", -1);
            }
        }
        //①初始化视图
        setupViews();

        //②开始一键登录
        startOneKeyLogin();
    }

    private void startOneKeyLogin() {
        // Logs the fixed event key with DeviceInfoManager each time a login attempt starts.
        DeviceInfoManager.recordEvent(RecinboxApp.getAppContext(), "100LYB");
        // Close only closes; the privacy action opens the H5 login page first and then closes this
        // screen.
        aji.a().a(LoginViewFactory.buildLoginView(getApplicationContext(), new LoginViewFactory.LoginViewListener() {
            @Override
            public void onCloseClick() {
                closeActivity();
            }

            @Override
            public void onPrivacyClick() {
                openLoginPage();
                closeActivity();
            }
        }));
        aji.a().a(false, new akp() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // Any code other than 1000 means the authorization page did not open, so the user
                // is sent to the H5 page. With 1000 the method only logs and waits for the second
                // callback.
                if (code != 1000) {
                    //如果没有返回授权码，则启动登录页面
                    ToastHelper.makeCustomToast(OneKeyLoginActivity.this, ResourceUtils2.getString2(R.string.one_key_failed), Toast.LENGTH_SHORT).show();
                    openLoginPage();
                    closeActivity();
                }
                Logger2.error("OneKeyLoginActivity", "@wubo getAuthCode=" + code + "result=" + result);
            }
        }, new ako() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                Logger2.error("OneKeyLoginActivity", "@wubo getOneKeyLoginStatus=" + code + "result=" + result);
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // Only 1000 carries a JSON result that is worth parsing; it goes to
                // parseLoginResult.
                if (code == 1000) {
                    //授权成功
                    handleOneKeyResult(code, result);
                } else if (code == 1011) {
                    // Code 1011 closes with no toast and no fallback page, unlike the other
                    // failure codes.
                    closeActivity();
                } else {
                    //其他情况打开登录页面
                    ToastHelper.makeCustomToast(OneKeyLoginActivity.this, ResourceUtils2.getString2(R.string.one_key_failed), Toast.LENGTH_SHORT).show();
                    openLoginPage();
                    closeActivity();
                }
            }
        });
        //1秒后，若当前应用仍在栈顶，则自动关闭当前页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 1000 ms this finishes the screen only if autoFinishEnabled is set and this
                // app's package owns the top activity. It calls finish directly, without the
                // aji.a().b() call that closeActivity makes.
                if (autoFinishEnabled && isAppForeground(OneKeyLoginActivity.this)) {
                    Logger2.error("OneKeyLoginActivity", "@wubo getOneKeyLoginStatus=postDelayed");
                    finish();
                }
            }
        }, 1000);
    }

    /**
     * 判断是不是在app的栈顶
     *
     * @param context
     * @return
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Only the single topmost task is asked for, and its top activity is taken from index 0.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
        ComponentName componentName = runningTaskInfoList.get(0).topActivity;
        String currentPackageName = componentName.getPackageName();
        // An empty package name, or one that differs from this app's package, counts as not in the
        // foreground.
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    private void setupViews() {
        loginLayout = findViewById(R.id.relative1);
        // Tapping the layout opens the H5 login page but leaves this screen open, unlike the
        // callback paths.
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLoginPage();
            }
        });
    }

    private void closeActivity() {
        Logger2.error("OneKeyLoginActivity", "@wubo getOneKeyLoginStatus=closeActivity");
        // aji.a().b() runs before finish on every path that uses this method: close click, privacy
        // click, failure callbacks and both request outcomes.
        aji.a().b();
        finish();
    }

    public void saveAccountSettings(OneKeyLoginResEntity info) {
        //保存用户帐户信息
        IflySetting fs = IflySetting.createInstance(OneKeyLoginActivity.this);
        // Stores the session id, the user id (converted to text with String.valueOf) and the phone
        // under three fixed keys.
        fs.setSetting("KEY_ACCOUNT_SID", info.getBiz().getSessionId());
        fs.setSetting("KEY_ACCOUNT_UID", String.valueOf(info.getBiz().getUserInfo().getUserId()));
        fs.setSetting("KEY_ACCOUNT_USER", info.getBiz().getUserInfo().getPhone());
    }

    private void handleOneKeyResult(int result, String msg) {
        // Passes both values on, but parseLoginResult decodes only the string.
        parseLoginResult(result, msg);
    }

    private void parseLoginResult(int result, String str) {
        // When Gson yields null, as it does for null input, the user gets the same toast and
        // fallback as for a failed login.
        OneKeyLoginReqEntity info = new Gson().fromJson(str, OneKeyLoginReqEntity.class);
        if (info != null) {
            requestLogin(info);//请求服务器进行注册登录
        } else {
            ToastHelper.makeCustomToast(OneKeyLoginActivity.this, ResourceUtils2.getString2(R.string.one_key_failed), Toast.LENGTH_SHORT).show();
            openLoginPage();
            // Repeats closeActivity's two steps without its log line.
            aji.a().b();
            finish();
        }
    }

    @SuppressLint("CheckResult")
    private void requestLogin(OneKeyLoginReqEntity info) {
        // Results are observed on the main thread, so the success and error consumers can show
        // toasts and finish the Activity. The returned Disposable is not kept, which is why
        // CheckResult is suppressed.
        OneKeyLoginRequestManager manager = new OneKeyLoginRequestManager();
        manager.oneKeyLogin(this, info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() { // 成功回调
                    @Override
                    public void accept(Object o) throws Exception {
                        // The emitted item is cast to OneKeyLoginResEntity before it is handled.
                        onLoginSuccess((OneKeyLoginResEntity) o);
                    }

                    public void onLoginSuccess(OneKeyLoginResEntity result) throws Exception {
                        saveAccountSettings(result);
                        Intent intent = new Intent();
                        // The caller's request code is passed as the result code, with an empty
                        // intent.
                        setResult(requestCode, intent);
                        //发送消息通知登陆成功
                        LoginEvent loginSucessEvent = new LoginEvent();
                        loginSucessEvent.setLoginSucess(true);
                        loginSucessEvent.setLoginRequest(requestCode);
                        // The account settings are written before AccountManager2 reloads its data
                        // and before the event is posted.
                        AccountManager2.getInstance(getApplicationContext()).loadData();
                        // Uses the same "login_event" topic and LoginEvent fields that
                        // TitleH5BrowserActivity posts after an H5 login.
                        RxEventBus.getInstance().post("login_event", loginSucessEvent);
                        closeActivity();
                    }

                }, new Consumer() {

                    @Override
                    public void accept(Object o) throws Exception {
                        onLoginError((Throwable) o);
                    }

                    // A failed request falls back to the H5 login page just like a failed
                    // authorization.
                    public void onLoginError(Throwable error) throws Exception {
                        Logger2.error("OneKeyLoginActivity", "@wubo oneKeyLogin error=" + error);
                        ToastHelper.makeCustomToast(OneKeyLoginActivity.this, ResourceUtils2.getString2(R.string.one_key_failed), Toast.LENGTH_SHORT).show();
                        openLoginPage();
                        closeActivity();
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.error("ondestroy", " ondestroy");
        // The dialog is dismissed here as well as in onStop, so it does not outlive the window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Uses the exact reference pushed in initViews.
        ActivityStack.removeActivity(activityRef2);//在该Activity的生命周期结束的时候，根据它自己的弱引用删除掉它
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void openLoginPage() {
        // Opens the LOG_IN page with its header hidden. The title is passed anyway, but the
        // browser reads the title only when the header is shown.
        startH5Browser(this, false,
                this.getString(R.string.h5_browser_title_log_in),
                TitleH5BrowserActivity.H5Type.LOG_IN);
    }

    /**
     * The extra keys must match the ones TitleH5BrowserActivity.parseIntent reads. The type
     * travels as an ordinal, so reordering H5Type changes which page opens. The request code
     * goes on as "login_request_code", so the browser reports the code the caller gave.
     */
    private void startH5Browser(Activity fragmentActivity, boolean needShowHeader, String title, TitleH5BrowserActivity.H5Type type) {
        Intent browserIntent = new Intent(fragmentActivity, TitleH5BrowserActivity.class);
        // SINGLE_TOP reuses a browser already at the top. TitleH5BrowserActivity reads its extras
        // only in onCreate, so a reused instance keeps its earlier type and request code.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        browserIntent.putExtra("com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.NEED_SHOW_HEADER",
                needShowHeader);
        browserIntent.putExtra("com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.KEY_HEADER_TITLE", title);
        browserIntent.putExtra("login_request_code", requestCode);
        browserIntent.putExtra("com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.KEY_H5_TYPE",
                type.ordinal());
        fragmentActivity.startActivity(browserIntent);
        // Called right after startActivity, so the given animations apply to this transition.
        fragmentActivity.overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
    }
}
