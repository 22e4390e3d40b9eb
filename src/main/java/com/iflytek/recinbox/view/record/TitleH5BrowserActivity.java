/*
 * Hosts one WebView page, driven by H5WebviewHelper, whose kind is chosen by an H5Type ordinal in
 * the launching intent. onCreate calls parseIntent, which sets up the header and builds the
 * WebView, the error view and the helper; only then does loadH5Type ask the helper to open the
 * page, so the helper exists before it is used. The helper reports back through IAccountListener
 * and IWebViewListener. Login, register and verify results are passed back into it, and a LOG_IN
 * result of "000000" posts a "login_event" LoginEvent with the caller's request code and closes.
 * onDestroy and the render-crash path both detach and destroy the WebView and drop the helper.
 */
package com.iflytek.recinbox.view.record;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.sdk.IAccountListener;
import com.iflytek.recinbox.sdk.IWebViewListener;
import com.iflytek.recinbox.sdk.h5helper.H5RecordInfo;
import com.iflytek.recinbox.sdk.h5helper.H5WebviewHelper;
import com.iflytek.recinbox.sdk.h5helper.NetErrorView;
import com.iflytek.rxevent.LoginEvent;

import java.util.List;

import unnamed.ToastHelper;
import unnamed.DatabaseAdapter;
import unnamed.RecordInfoAdapter;
import unnamed.ServerUrls;
import unnamed.Logger2;
import unnamed.CollectionUtils;
import unnamed.PermissionUtils;
import unnamed.RxEventBus;

public class TitleH5BrowserActivity extends Activity implements IAccountListener, IWebViewListener {
    private static String TAG = "TitleH5BrowserActivity";

    /**
     * Constants travel as ordinals, so the order is part of the intent contract. NONE, at ordinal
     * 3, is the default when the extra is missing.
     */
    public enum H5Type {
        LOG_IN,//登陆
        ORDER_LIST,//订单列表
        VIP_CARD,//VIP卡密
        NONE,
        MEMBER_STATU //是否为会员
    }

    //等待加载进度条
    private ProgressBar progressBar;

    /**
     * Holds both the WebView and the NetErrorView, and is the target of onSetBackground.
     */
    private ViewGroup wrapperLayout;

    /**
     * Created with the application context in setupWebView. It is set to null after being
     * destroyed in onDestroy or after a renderer crash.
     */
    private WebView webView;

    private View headerLayout;

    //H5 Helper Class
    private H5WebviewHelper h5Helper;

    private H5Type h5Type;

    /**
     * Stays -1 when the launcher gave no "login_request_code"; it is copied into the LoginEvent
     * posted after a successful H5 login.
     */
    private int loginRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_h5_browser);
        // The header is looked up before parseIntent, which either hides it or fills in its title.
        headerLayout = findViewById(R.id.layout_browser_header);
        wrapperLayout = (ViewGroup) findViewById(R.id.layout_h5_wrapper);
        parseIntent(getIntent());
        // Must follow parseIntent, because the helper it calls is created inside setupWebView.
        loadH5Type();
    }

    @Override
    protected void onDestroy() {
        // The helper is dropped first, and the WebView is removed from its parent before destroy
        // so the layout no longer refers to a destroyed view.
        h5Helper = null;
        if (webView != null) {
            wrapperLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handed to the helper. When the helper is null, for example
        // after a renderer crash, the key does nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (h5Helper != null) {
                h5Helper.onBackPress();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void parseIntent(Intent i) {
        final boolean needShowHeader = i.getBooleanExtra(
                "com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.NEED_SHOW_HEADER", false);
        // Read before the type, so a page that finishes at once still has its code set.
        loginRequestCode = i.getIntExtra("login_request_code", -1);
        if (!needShowHeader) {
            headerLayout.setVisibility(View.GONE);
        } else {
            final String headerTitle = i
                    .getStringExtra("com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.KEY_HEADER_TITLE");
            setupHeader(headerTitle);
        }
        // The extra is used as an index into values(); 0 gives LOG_IN, and a missing extra gives
        // 3, which is NONE.
        h5Type = H5Type.values()[i.getIntExtra("com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.KEY_H5_TYPE",
                H5Type.NONE.ordinal())];
        // Found before setupWebView, because the chrome client's progress callback writes to it.
        progressBar = (ProgressBar) findViewById(R.id.progbar_loading_h5);
        setupWebView();
    }

    private void setupHeader(String title) {
        // A null or empty title keeps whatever text the layout already has; the back icon is wired
        // either way.
        if (title != null && !title.isEmpty()) {
            TextView headerTitleV = (TextView) headerLayout
                    .findViewById(R.id.include_head_tv_name_center);
            headerTitleV.setText(title);
        }
        ImageView backIv = (ImageView) headerLayout
                .findViewById(R.id.include_head_return);
        backIv.setClickable(true);
        backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finishWithAnimation();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setup runs only when both storage permissions are granted; if either is denied, nothing
        // here runs.
        List<String> noPermissions = PermissionUtils.getDeniedPermissions(new String[]
                {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        if (CollectionUtils.isListEmpty(noPermissions)) {
            // The SDK flag and the database check let each start-up step run only when it has not
            // already been done, so repeated resumes do not initialize twice.
            if (!RecinboxApp.isSdkInitialized()) {
                RecinboxApp.getInstance().initModules();
                RecinboxApp.getInstance().initRecordService();
            }
            if (!RecordInfoAdapter.getInstance(RecinboxApp.getAppContext()).isDbReady()) {
                DatabaseAdapter.init(getApplicationContext());
            }
        }
    }

    private void setupWebView() {
        // finish() only schedules the close, so the WebView and helper below are still built.
        // loadH5Type then finishes again for NONE.
        if (h5Type == H5Type.NONE) {
            //没有H5类型时关闭页面
            finishWithAnimation();
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(getApplicationContext());
        //将WebView 加到主分页
        wrapperLayout.addView(webView, layoutParams);

        WebSettings webSettings = webView.getSettings();
        // 禁用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //WebView 启用JavaScript
        webSettings.setJavaScriptEnabled(true);

        //WebChromeClient主要处理解析，渲染网页等浏览器做的事情
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                updateProgress(newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Logger2.debug(TAG, "loadUrl error :" + errorCode + description);
                //清空网页内容
                view.loadUrl("javascript:document.body.innerHTML=\"\"");
                h5Helper.setLocalback("0");
                h5Helper.showErrorPage();
                h5Helper.setRefreshUrl(failingUrl);
            }

            /**
             * 渲染进程终止时调用
             */
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // 渲染进程崩溃时提示并关闭页面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && detail.didCrash()) {
                    // A crashed renderer leaves this WebView unusable, so it is detached,
                    // destroyed and set to null, and returning true tells the system the app has
                    // handled the crash.
                    ToastHelper.makeCustomToast(view.getContext(), "当前内容加载失败,请联系客服", Toast.LENGTH_SHORT).show();
                    h5Helper = null;
                    wrapperLayout.removeView(view);
                    view.destroy();
                    webView = null;
                    finishWithAnimation();
                    return true;
                }
                // If the renderer was not reported as crashed, or on versions below O, the default
                // handling is used.
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });

        // ServerUrls.apiVersion is a static field, so this value stays for any later code that
        // reads it.
        ServerUrls.apiVersion = "0";

        NetErrorView netErrorView = new NetErrorView(
                getApplicationContext(), false);
        // One listener serves both buttons by view id: return closes the page and retry reloads
        // the saved URL.
        netErrorView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.include_head_retrun:
                        finishWithAnimation();
                        break;
                    case R.id.recinbox_sdk_net_error_retry:
                        refreshPage();
                        break;
                }
            }
        });
        wrapperLayout.addView(netErrorView, layoutParams);
        // Added hidden; the helper shows it through setErrorView when a load fails.
        netErrorView.setVisibility(View.GONE);

        // This Activity serves as both the account listener and the web view listener for the
        // helper.
        h5Helper = new H5WebviewHelper(this, webView, this, this);
        h5Helper.setActivity(this);
        h5Helper.setErrorView(netErrorView);
    }

    /**
     * 更新Progress进度
     *
     * @param progress 当前Web Progress（0-100）
     */
    private void updateProgress(int progress) {
        // Progress is written only while the bar is visible; a hidden bar is left unchanged.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setProgress(progress);
        }
    }


    /**
     * 刷新当前页面
     */
    private void refreshPage() {
        h5Helper.refreshUrl();
    }

    /**
     * 根据H5类型打开对应的页面
     */
    private void loadH5Type() {
        Logger2.error("H5WebviewHelper", "mH5Type == " + h5Type);
        // Each page type maps to one helper entry call; LOG_IN starts with two empty strings.
        switch (h5Type) {
            case LOG_IN:
                h5Helper.onLoginStart("", "");
                break;
            case ORDER_LIST:
                h5Helper.onTranslateStart();
                break;
            case VIP_CARD:
                h5Helper.onVipCardStart();
                break;
            case MEMBER_STATU:
                h5Helper.onMemberStart();
                break;
            case NONE:
                finishWithAnimation();
                break;
        }
    }


    private void finishWithAnimation() {
        // The animation is set right after finish so that it applies to this screen's exit.
        finish();
        overridePendingTransition(R.anim.push_toright_exit, R.anim.push_toright_exits);
    }


    @Override
    public void showOrderMask() {
    }

    @Override
    public void hideOrderMask() {
    }

    @Override
    public void accountBack() {
    }

    @Override
    public void isOrderList(String type) {
    }

    @Override
    public void onVerifyFinish(String retCode, String retMsg) {
        // The helper can be null after a crash or destroy, so the result is only logged then.
        if (h5Helper != null) {
            h5Helper.verifyCallback(retCode, retMsg);
        }
        Logger2.error(TAG, "Verify Result: (retCode = " + retCode + "), (retMsg = " + retMsg + ")");
    }

    @Override
    public void onLoginFinish(String retCode, String retMsg) {
        if (h5Helper != null) {
            h5Helper.loginCallback(retCode, retMsg);
        }
        Logger2.error(TAG, "Log In Result: (retCode = " + retCode + "), (retMsg = " + retMsg + ")");
        // Only a LOG_IN page with retCode "000000" posts the event and closes; any other result
        // leaves the page open.
        if (h5Type == H5Type.LOG_IN && "000000".equals(retCode)) {
            //在UI线程上发送登录成功事件
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginEvent loginSucessEvent = new LoginEvent();
                    loginSucessEvent.setLoginSucess(true);
                    loginSucessEvent.setLoginRequest(loginRequestCode);
                    RxEventBus.getInstance().post("login_event", loginSucessEvent);
                }
            });
            // runOnUiThread runs the post at once when already on the UI thread and queues it
            // otherwise; finishing is requested in both cases.
            finishWithAnimation();
        }
    }

    @Override
    public void onLogoutFinish(String retCode, String retMsg) {
    }

    @Override
    public void onRegisterResult(String retCode, String retMsg) {
        if (h5Helper != null) {
            // A register result is only forwarded to the helper; this page stays open.
            h5Helper.registerCallback(retCode, retMsg);
        }
    }

    @Override
    public void onShowAccountDialog(H5RecordInfo recordInfo, boolean isSelf) {
    }

    @Override
    public void onShowToast(String msg) {
        // Shows helper messages as short custom toasts.
        ToastHelper.makeCustomToast(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetTitle(String title) {
    }

    @Override
    public void onSetButtonState(String state) {
    }

    @Override
    public void activityFinish() {
        // Lets the page close itself with the same exit animation as the back icon.
        finishWithAnimation();
    }

    @Override
    public void onSetBackground(String colorStr) {
        // Color.parseColor accepts forms like "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException on anything else; such a request keeps the current background.
        try {
            wrapperLayout.setBackgroundColor(Color.parseColor(colorStr));
        } catch (IllegalArgumentException e) {
            Logger2.error(TAG, "Invalid background color: " + colorStr);
        }
    }

}
