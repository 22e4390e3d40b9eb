/*
 * Shows one web page in a WebView whose URL comes from the launching intent's "url" extra, with
 * every view built in code rather than from a layout resource. Each intent, whether the first one
 * handled in initViews or a later one in onNewIntent, tears down the previous WebView, rebuilds
 * the whole view tree, refreshes cached order URLs if the app version changed, and hands the new
 * WebView to an H5WebviewHelper that loads the URL. The helper calls back through the listener
 * methods here to set the title, title-bar colour and buttons, show toasts, and pass on account
 * results. The back key and the title-bar back button both defer to the helper, and a local
 * broadcast with action WXPAY_FINISH forwards its error code to it.
 */
package com.iflytek.recinbox.sdk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.IAccountListener;
import com.iflytek.recinbox.sdk.IWebViewListener;
import com.iflytek.recinbox.sdk.h5helper.H5RecordInfo;
import com.iflytek.recinbox.sdk.h5helper.H5WebviewHelper;
import com.iflytek.recinbox.sdk.h5helper.NetErrorView;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.ui.activitys.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger2;
import unnamed.ResourceLookup;
import unnamed.ServerUrls;
import unnamed.ToastHelper;

public class H5TestActivity extends BaseActivity implements IAccountListener, IWebViewListener {

    /**
     * Receives only broadcasts sent through LocalBroadcastManager for the WXPAY_FINISH filter. The
     * int extra "wxpay_error_code" defaults to 1 when absent, so any intent whose code reads as 1,
     * whether sent or missing, is logged and dropped. Every other value, for example 0 or -2,
     * reaches handleWxPayResult.
     */
    class WxPayResultReceiver extends BroadcastReceiver {
        final String tag = WxPayResultReceiver.class.getSimpleName();
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger2.error(tag, "onReceive(): null intent");
                return;
            }
            String action = intent.getAction();
            if (WXPAY_FINISH.equals(action)) {
                final String errorCode = "wxpay_error_code";
                int errCode = intent.getIntExtra(errorCode, 1);
                if (errCode == 1) {
                    Logger2.error(tag, "processIntent(): wxpay finish with no error code");
                    return;
                }
                handleWxPayResult(errCode);
            }
        }
    }

    /**
     * Same string is used for the IntentFilter in registerWxPayReceiver and for the action check
     * in the receiver, so sender and receiver must agree on it.
     */
    private static final String WXPAY_FINISH = "com.iflytek.recinbox.sdk.activity.RecinboxSdkBrowser.WXPAY_FINISH";

    private WebView webView;

    private NetErrorView errorView;
    private LinearLayout contentLayout; // 外层布局
    private RelativeLayout titleBar; // 标题栏布局
    private TextView titleView; // 标题栏文字
    private Button actionButton; // 发送按钮
    private ImageButton backButton; // 返回按钮
    private ProgressBar progressBar;
    private H5WebviewHelper webviewHelper;

    private BroadcastReceiver wxPayReceiver;

    /**
     * Replaced on every handleIntent call; getStringExtra gives null when the intent has no "url"
     * extra, and that null is passed to the helper as is.
     */
    private String url = "";

    /**
     * The account icon, logout text and action button start hidden; only onSetButtonState changes
     * their visibility.
     */
    private ImageView accountIcon; //账户管理按钮 默认不显示
    private TextView logoutText;
    private ImageView backIcon;

    @Override
    public int getLayoutId() {
        // 无布局ID，完全自定义布局
        return 0;
    }

    @Override
    public void initViews() {
        // The receiver is registered before the first page load so a payment result sent during
        // the page's lifetime is not missed.
        super.initViews();

        // 注册微信支付结果接收广播
        registerWxPayReceiver();

        handleIntent(getIntent());
    }

    /**
     * Unregistering here stops the receiver from calling into a helper and WebView that are about
     * to be destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册微信支付结果接收广播
        if (wxPayReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayReceiver);
            // Cleared so that a repeated call skips the unregister.
            wxPayReceiver = null;
        }

        if (webviewHelper != null) {
            webviewHelper.resetBlockInfo();
        }

        if (webView != null) {
            webView.destroy();
        }
    }

    // 注册微信支付结果接收广播
    public void registerWxPayReceiver() {
        IntentFilter filter = new IntentFilter(WXPAY_FINISH);
        wxPayReceiver = new WxPayResultReceiver();
        LocalBroadcastManager reg = LocalBroadcastManager.getInstance(this);
        reg.registerReceiver(wxPayReceiver, filter);
    }

    /**
     * The order matters: the old WebView is detached and destroyed before initLayout overwrites
     * the webView field, cached URLs are synced before the helper is built, and the error view is
     * attached before onLoadUrl so a failing first load can show it.
     */
    private void handleIntent(Intent intent) {

        // 活动参数
        url = intent.getStringExtra("url");
        if (webView != null) {
            if (contentLayout != null) {
                contentLayout.removeView(webView);
            }
            webView.destroy();
        }
        // Starts with an empty title; the page sets the real one later through onSetTitle.
        initLayout("");
        syncOrderUrls();
        webviewHelper = new H5WebviewHelper(this, webView, this, this);
        webviewHelper.setActivity(this);
        webviewHelper.setErrorView(errorView);
        webviewHelper.onLoadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @SuppressLint("NewApi")
    private void initLayout(String title) {
        // 标题栏布局
        titleBar = new RelativeLayout(this);
        titleBar.setBackgroundColor(Color.parseColor("#282c34"));
        // 方便排列图标和文字，使用相对布局
        ViewGroup.LayoutParams rLayoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(50));
        // 按接口版本隐藏默认标题栏
        if ("1".equals(ServerUrls.apiVersion)) {
            titleBar.setVisibility(View.GONE);
        }

        // The arrow image is only decoration; clicks land on the transparent 50dp backButton added
        // over it on the left edge.
        backIcon = new ImageView(titleBar.getContext());
        backIcon.setPadding(dpToPx(18), 0, 0, 0);
        backIcon.setImageResource(ResourceLookup.getResourceId(
                this, "drawable", "ic_recinbox_sdk_back"));
        RelativeLayout.LayoutParams rLayoutLeftParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rLayoutLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backIcon.setLayoutParams(rLayoutLeftParams);
        titleBar.addView(backIcon);

        // 返回键，由于会含有点击变色效果，因此选用按钮，而不是图片之类的
        backButton = new ImageButton(titleBar.getContext()); // 图片按钮
        // 由触摸时颜色加深效果选择使用背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backButton.setBackground(createPressedBackground());
        } else {
            backButton.setBackgroundDrawable(createPressedBackground());
        }
        RelativeLayout.LayoutParams rLayoutLIParams = new RelativeLayout.LayoutParams(
                dpToPx(50), ViewGroup.LayoutParams.MATCH_PARENT);
        rLayoutLIParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(rLayoutLIParams);
        titleBar.addView(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webviewHelper != null) {
                    webviewHelper.onBackPress();
                }
            }
        });

        // 标题栏文字，完全居中
        titleView = new TextView(titleBar.getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rlt = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlt.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(rlt);
        titleBar.addView(titleView, rlt);

        // 账户管理入口按钮
        accountIcon = new ImageView(titleBar.getContext());
        accountIcon.setBackgroundResource(ResourceLookup.getResourceId(
                this, "drawable", "ic_recinbox_sdk_acount"));
        // Hidden at creation; onSetButtonState shows it with either the account or the send
        // drawable, and the action button placed on top of it takes the clicks.
        accountIcon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams acLayoutParams = new RelativeLayout.LayoutParams(
                dpToPx(27), dpToPx(27));
        acLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        acLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        acLayoutParams.rightMargin = dpToPx(12);
        titleBar.addView(accountIcon, acLayoutParams);

        // 退出登录按钮
        logoutText = new TextView(titleBar.getContext());
        logoutText.setText("\u767b\u51fa");
        logoutText.setTextColor(Color.WHITE);
        logoutText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        logoutText.setVisibility(View.GONE);
        RelativeLayout.LayoutParams logoutLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        logoutLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        logoutLayoutParams.rightMargin = dpToPx(13);
        titleBar.addView(logoutText, logoutLayoutParams);

        // 标题栏按钮, 完全靠右
        actionButton = new Button(titleBar.getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            actionButton.setBackground(createPressedBackground());
        } else {
            actionButton.setBackgroundDrawable(createPressedBackground());
        }
        actionButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rLayoutRIParams = new RelativeLayout.LayoutParams(
                dpToPx(50), ViewGroup.LayoutParams.MATCH_PARENT);
        rLayoutRIParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rLayoutRIParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleBar.addView(actionButton, rLayoutRIParams);
        // 标题栏按钮，登录或发送文本
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the btnType last passed to onSetButtonState: "1" triggers login, "3"
                // sends text, and any other value or a missing tag does nothing.
                String flag = (String) v.getTag();
                if ("1".equals(flag)) {
                    // 登录
                    webviewHelper.onLoginBtnClick();
                } else if ("3".equals(flag)) {
                    // 发送文本
                    webviewHelper.sendText();
                }
            }
        });

        // webview 内核
        webView = new WebView(this);
        webView.setBackgroundColor(Color.WHITE);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new H5WebClient());
        webView.setWebChromeClient(new H5ChromeClient());
        // Returning true consumes the long press, so the WebView's default long-press handling
        // such as text selection never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() { // 屏蔽长按
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);

        // 进度条
        progressBar = new ProgressBar(webView.getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams progressParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(2));
        progressBar.setLayoutParams(progressParam);
        progressBar.setProgressDrawable(getResources().getDrawable(ResourceLookup.getResourceId(
                this, "drawable", "recinbox_sdk_webview_progress")));
        webView.addView(progressBar);

        // 位置 垂直
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Child order sets the vertical order: title bar, then WebView, then error view. While the
        // error view is GONE, the WebView's MATCH_PARENT height fills the rest of the screen.
        contentLayout.addView(titleBar, rLayoutParams);
        contentLayout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 错误页
        errorView = new NetErrorView(this, true);
        errorView.setVisibility(View.GONE);
        errorView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's return id closes the activity, the retry id reloads through the
                // helper, and clicks reporting any other id are ignored.
                int id = v.getId();
                if (id != R.id.include_head_retrun) {
                    if (id == R.id.recinbox_sdk_net_error_retry) {
                        // 重新加载
                        webviewHelper.refreshUrl();
                    }
                } else {
                    finish();
                }
            }
        });
        contentLayout.addView(errorView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentLayout, llp);
    }

    /**
     * Converts dp to pixels with the screen density, rounding half up. For example, at density
     * 2.75, 50dp gives 50 × 2.75 + 0.5 = 138.0, which truncates to 138 px.
     */
    private int dpToPx(int dpValue) {
        final float scale = this.getWindow().getDecorView().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Pressed or focused states draw a translucent black (alpha 0x33, about 20%) and all other
     * states draw transparent. The empty state set matches everything, so it must be added last,
     * since StateListDrawable uses the first matching entry.
     */
    private StateListDrawable createPressedBackground() {
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(Color.parseColor("#33000000")));
        stateList.addState(new int[]{android.R.attr.state_focused},
                new ColorDrawable(Color.parseColor("#33000000")));
        ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
        stateList.addState(new int[]{}, transparent);
        return stateList;
    }

    // 按下返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and never reaches the default finish; the helper decides
        // whether to go back in the page or leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webviewHelper != null) {
                webviewHelper.onBackPress();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These listener callbacks are deliberately empty: this activity takes no action for them.
     */
    @Override
    public void activityFinish() {
    }

    @Override
    public void onShowAccountDialog(H5RecordInfo info, boolean atOnce) {
    }

    /**
     * Verify, login and register results are handed straight to the helper, which is expected to
     * exist because handleIntent creates it during initViews.
     */
    @Override
    public void onVerifyFinish(String data, String from) {
        webviewHelper.verifyCallback(data, from);
    }

    @Override
    public void onLoginFinish(String data, String from) {
        webviewHelper.loginCallback(data, from);
    }

    @Override
    public void onLogoutFinish(String data, String from) {}

    @Override
    public void accountBack() {}

    @Override
    public void onRegisterResult(String data, String from) {
        webviewHelper.registerCallback(data, from);
    }

    @Override
    public void onSetTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onShowToast(String msg) {
        ToastHelper.makeCustomToast(this, msg, 0).show();
    }

    @Override
    public void onSetBackground(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
        // colour without a leading '#'.
        titleBar.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onSetButtonState(String btnType) {
        if ("0".equals(btnType)) {
            // 不显示标题栏按钮
            accountIcon.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            logoutText.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(btnType);
            if ("1".equals(btnType)) {
                // 显示账号登录
                logoutText.setVisibility(View.GONE);
                accountIcon.setVisibility(View.VISIBLE);
                accountIcon.setBackgroundResource(ResourceLookup.getResourceId(
                        this, "drawable", "ic_recinbox_sdk_acount"));
                ViewGroup.LayoutParams lt = actionButton.getLayoutParams();
                lt.width = dpToPx(50);
                actionButton.setLayoutParams(lt);
            } else if ("3".equals(btnType)) {
                // 显示发送按钮
                logoutText.setVisibility(View.GONE);
                accountIcon.setVisibility(View.VISIBLE);
                accountIcon.setBackgroundResource(ResourceLookup.getResourceId(
                        this, "drawable", "ic_recinbox_sdk_send"));
                ViewGroup.LayoutParams lt = actionButton.getLayoutParams();
                lt.width = dpToPx(50);
                actionButton.setLayoutParams(lt);
            }
        }
    }

    @Override
    public void isOrderList(String newOrder) {}

    /**
     * Compares the stored "KEY_VERSION_CODE" (0 when absent) with the running version code and, on
     * any difference, rewrites the three order URLs and the stored code. For example, a first run
     * with version 120 sees 0 ≠ 120 and writes everything, while later runs with 120 skip the
     * writes.
     */
    public void syncOrderUrls() {
        // 获取app版本号进行对比，如果不一致，用新的地址替换旧缓存
        int myVersion = getVersionCode(this);
        IflySetting setting = IflySetting.createInstance(getApplicationContext());
        int oldVersion = setting.getInt("KEY_VERSION_CODE", 0);
        if (oldVersion != myVersion) {
            // 版本不一致，需要重新设置地址
            setting.setSetting("KEY_ORDER_INFO_URL", ServerUrls.getMainPageUrl());
            setting.setSetting("KEY_ORDER_LIST_URL", ServerUrls.getListUrl());
            setting.setSetting("KEY_ORDER_LOGIN_URL", ServerUrls.getHomeUrl());
            oldVersion = myVersion;
            setting.setSetting("KEY_VERSION_CODE", oldVersion);
        }
    }

    /**
     * 得到当前版本号
     */
    private int getVersionCode(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            Logger2.infoWithThread("RecinboxSdkBrowser", "getMyVersionCode()");
            return 0;
        }
    }

    /**
     * Ignored when no helper exists yet; otherwise the helper alone decides what the code means.
     */
    private void handleWxPayResult(int errCode) {
        Logger2.infoWithThread("RecinboxSdkBrowser", "onWXPayFinish(" + errCode + ")");
        if (webviewHelper != null) {
            webviewHelper.onWXPayFinish(errCode);
        }
    }

    @Override
    public void showOrderMask() {}

    @Override
    public void hideOrderMask() {}

    // ---------------------------------------------------
    // 网页客户端
    public class H5WebClient extends WebViewClient {
        protected H5WebClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView.loadUrl(url);
            Logger2.infoWithThread("RecinboxSdkBrowser", "loadUrl :" + url);
            //返回true表示在本地打开，否则由系统调用派送INTENT，以及打开其它浏览器设备
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            Logger2.debug("RecinboxSdkBrowser", "loadUrl error :" + errorCode + description);
            // 不显示页面内容，仅显示失败页
            view.loadUrl("javascript:document.body.innerHTML=\"\"");

            webviewHelper.setLocalback("0");
            webviewHelper.showErrorPage();
            // Recording the failing URL lets the retry button in the error view reload exactly the
            // page that failed.
            webviewHelper.setRefreshUrl(failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger2.debug("RecinboxSdkBrowser", "loadUrl finish :" + url);
            // Hides the bar here as well as at 100% progress, whichever of the two comes first.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 未完成之前就显示
            progressBar.setVisibility(View.VISIBLE);
            webviewHelper.setLocalback("0");
        }

        // WebView渲染进程退出时回调
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returns the default result from WebViewClient, so the render-process exit is not
            // handled here.
            return super.onRenderProcessGone(view, detail);
        }

    }

    // 浏览器设置
    public class H5ChromeClient extends WebChromeClient {
        protected H5ChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Logger2.infoWithThread("RecinboxSdkBrowser", "onJsAlert :" + url + " msg:" + message);
            AlertDialog.Builder b = new AlertDialog.Builder(H5TestActivity.this);
            b.setTitle("js alert");
            b.setMessage(message);
            b.setPositiveButton("ok", null);
            b.show();
            // The alert is confirmed at once, so the page's script continues without waiting for
            // the dialog to close. Returning true tells the WebView not to show its own dialog.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden without updating its value; every lower value is applied
            // directly, since the bar's default maximum is also 100.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                Logger2.debug("progress", "100");
            } else {
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
