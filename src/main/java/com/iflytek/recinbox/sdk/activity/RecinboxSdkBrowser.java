/*
 * Hosts a set of order, payment, member, invoice and login web pages inside one activity, building
 * its whole UI in code: a title bar over a WebView, plus a hidden error view. initViews registers
 * a local broadcast receiver for the wxpay finish action and then runs handleIntent, and
 * onNewIntent runs handleIntent again. handleIntent destroys the current WebView, rebuilds the
 * views, refreshes the stored URLs when the app version changed, and creates a new H5WebviewHelper
 * that starts the page chosen by the intent's view key. The helper drives the title bar through
 * the IWebViewListener methods here, and this class forwards account and pay results back to it.
 * onDestroy unregisters the receiver, resets the helper and destroys the WebView.
 */
package com.iflytek.recinbox.sdk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.IAccountListener;
import com.iflytek.recinbox.sdk.IWebViewListener;
import com.iflytek.recinbox.sdk.h5helper.H5RecordInfo;
import com.iflytek.recinbox.sdk.h5helper.H5WebviewHelper;
import com.iflytek.recinbox.sdk.h5helper.NetErrorView;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.ui.activitys.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger2;
import unnamed.ResourceLookup;
import unnamed.ServerUrls;
import unnamed.ToastHelper;

/**
 * Implements both listener interfaces so the helper it creates can change the title bar and
 * receive account results; several of the listener methods are left empty.
 */
public class RecinboxSdkBrowser extends BaseActivity implements IAccountListener, IWebViewListener {

    /**
     * 广播回调
     */
    private BroadcastReceiver wxPayReceiver;
    private RelativeLayout titleBar;
    private LinearLayout rootLayout;
    private ImageButton backButton;
    private TextView titleText;
    /**
     * Each handleIntent call replaces this with a new instance and builds a new helper around it.
     */
    private WebView webView;
    private NetErrorView netErrorView;
    /**
     * Chooses the page that handleIntent starts. It is compared case-insensitively, and a null or
     * unmatched value falls through to the login page.
     */
    private String viewKey = "";
    private ImageView accountIcon;
    private TextView logoutText;
    private Button actionButton;
    private ProgressBar progressBar;
    /**
     * Null until the first handleIntent call; the back paths and handleWxPayResult check for null
     * before using it.
     */
    private H5WebviewHelper webviewHelper;
    private ImageView backIcon;

    @Override
    public void initViews() {
        super.initViews();
        // The receiver is registered before the first page starts; a pay result that arrives while
        // no helper exists is dropped by the null check in handleWxPayResult.
        registerWxPayReceiver();
        handleIntent(getIntent());
    }

    @Override
    public int getLayoutId() {
        // The layout is built in code by setupViews, which calls setContentView itself.
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same LocalBroadcastManager used to register, and clears the field
        // so a repeated call skips this step.
        if (wxPayReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayReceiver);
            wxPayReceiver = null;
        }

        if (webviewHelper != null) {
            webviewHelper.resetBlockInfo();
        }
        destroyWebView();

    }

    private void destroyWebView() {
        if (webView != null) {
            // The WebView is detached from its parent before destroy(), so the old layout no
            // longer holds a destroyed view.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
    }


    public void registerWxPayReceiver() {
        // The action string must match the one checked in WxPayReceiver.onReceive, or results are
        // never delivered.
        IntentFilter wxPayfilter = new IntentFilter("com.iflytek.recinbox.sdk.activity.RecinboxSdkBrowser.WXPAY_FINISH");
        wxPayReceiver = new WxPayReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(wxPayReceiver, wxPayfilter);
    }

    /**
     * Turns the wxpay finish broadcast into a handleWxPayResult call on the activity.
     */
    class WxPayReceiver extends BroadcastReceiver {
        final String tag = WxPayReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                Logger2.error(tag, "onReceive(): null intent");
                return;
            }

            String action = intent.getAction();
            if ("com.iflytek.recinbox.sdk.activity.RecinboxSdkBrowser.WXPAY_FINISH".equals(action)) {
                // 1 is both the default for a missing extra and a value that is ignored. For
                // example, an extra of 0 or -2 is passed on, while an extra of 1 or no extra at
                // all is logged and dropped.
                int errCode = intent.getIntExtra("wxpay_error_code", 1);
                if (errCode == 1) {
                    Logger2.error(tag, "processIntent(): wxpay finish with no error code");
                    return;
                }

                handleWxPayResult(errCode);
            }
        }
    }

    /**
     * Runs for the first intent and for every new one. It tears down the current WebView, builds a
     * fresh view tree, and then calls the start method that matches viewKey on a new helper.
     */
    private void handleIntent(Intent intent) {
        // getStringExtra gives null when the extra is absent; every equalsIgnoreCase test below
        // then fails, and the login branch runs.
        viewKey = intent.getStringExtra("RecinboxSdkBrowser_view_key");
        destroyWebView();

        // setupViews creates the webView and netErrorView that the helper is given below, so it
        // must run before any helper is built.
        setupViews("");
        // Stored URLs are brought up to date before any page is started.
        syncUrlSettings();
        if ("order_list".equalsIgnoreCase(viewKey)) {
            webviewHelper = new H5WebviewHelper(this, webView, this, this);
            webviewHelper.setActivity(this);
            webviewHelper.setErrorView(netErrorView);
            // For the order list, a pending record is restored only when the back-upload state is
            // non-empty; otherwise no upload record is set.
            if (!"".equalsIgnoreCase(webviewHelper.getBackUploadState())) {
                String recordinfo = webviewHelper.getBackUploadRecordInfo();
                webviewHelper.setUploadRecordInfo(recordinfo);
            }
            webviewHelper.onListStart();


        } else if ("machine_order".equalsIgnoreCase(viewKey)) {
            String recordinfo = intent.getStringExtra("data");

            Logger2.debug("RecinboxSdkBrowser", "recordinfo:" + recordinfo);

            webviewHelper = new H5WebviewHelper(this, webView, this, this);
            webviewHelper.setActivity(this);
            webviewHelper.setErrorView(netErrorView);
            // Pending back-upload record info takes precedence over the intent's data; the
            // intent's data becomes the upload record only when that state is empty.
            if (!"".equalsIgnoreCase(webviewHelper.getBackUploadState())) {
                String recordinfo2 = webviewHelper.getBackUploadRecordInfo();
                webviewHelper.setUploadRecordInfo(recordinfo2);
            } else {
                webviewHelper.setUploadRecordInfo(recordinfo);
            }
            // The intent's data goes to the start call even when the upload record came from the
            // back-upload state.
            webviewHelper.onMachineOrderStart(recordinfo);


        } else if ("human_order".equalsIgnoreCase(viewKey)) {

            String recordinfo = intent.getStringExtra("data");

            webviewHelper = new H5WebviewHelper(this, webView, this, this);
            webviewHelper.setActivity(this);
            webviewHelper.setErrorView(netErrorView);
            if (!"".equalsIgnoreCase(webviewHelper.getBackUploadState())) {
                String recordinfo2 = webviewHelper.getBackUploadRecordInfo();
                webviewHelper.setUploadRecordInfo(recordinfo2);
            } else {
                webviewHelper.setUploadRecordInfo(recordinfo);
            }
            webviewHelper.onHumanOrderStart(recordinfo);

        } else if ("order_pay".equalsIgnoreCase(viewKey)) {
            String recordinfo = intent.getStringExtra("data");
            webviewHelper = new H5WebviewHelper(this, webView, this, this);
            webviewHelper.setActivity(this);
            webviewHelper.setErrorView(netErrorView);
            if (!"".equalsIgnoreCase(webviewHelper.getBackUploadState())) {
                String recordinfo2 = webviewHelper.getBackUploadRecordInfo();
                webviewHelper.setUploadRecordInfo(recordinfo2);
            } else {
                webviewHelper.setUploadRecordInfo(recordinfo);
            }
            webviewHelper.onOrderPayStart(recordinfo);

        } else if ("order_id".equalsIgnoreCase(viewKey)) {

            String recordinfo = intent.getStringExtra("data");
            // without an "orderid" field the raw data is taken as the order id
            String orderid = recordinfo;
            String audioid = "";
            String to = "";
            webviewHelper = new H5WebviewHelper(this, webView, this, this);
            webviewHelper.setActivity(this);
            webviewHelper.setErrorView(netErrorView);

            // to becomes to=submit whenever data parses as JSON, even when it has neither the
            // orderid nor the audioid key.
            try {
                JSONObject object = new JSONObject(recordinfo);

                if (object.has("orderid")) {
                    orderid = object.getString("orderid");
                }
                // audioid stays empty when the key is absent or the parse fails.
                if (object.has("audioid")) {
                    audioid = object.getString("audioid");
                }

                to = "to=submit";
            } catch (JSONException e) {
                Logger2.logError("RecinboxSdkBrowser","json error",e);
                // On a parse failure, the raw data stays as the order id, and recordinfo is
                // rebuilt as a JSON string with an empty file path, duration, title and desc. For
                // example, data abc gives orderid abc inside that string.
                recordinfo = "{\"filePath\":\"\",\"duration\":\"\",\"title\":\"\",\"orderid\":\"" + orderid + "\",\"desc\":\"" + "" + "\"}";
            }


            Logger2.debug("orderid11", orderid);

            if (!"".equalsIgnoreCase(webviewHelper.getBackUploadState())) {
                String recordinfo2 = webviewHelper.getBackUploadRecordInfo();
                webviewHelper.setUploadRecordInfo(recordinfo2);
            } else {
                webviewHelper.setUploadRecordInfo(recordinfo);
            }
            Logger2.debug("notification orderid 000", orderid);

            // to is empty on the parse-failure path and to=submit otherwise.
            webviewHelper.onNotificationActivityStart(recordinfo, orderid, audioid, to);


        } else if ("member_statu".equalsIgnoreCase(viewKey)) {

            webviewHelper = new H5WebviewHelper(this, webView, this, this);
            webviewHelper.setActivity(this);
            webviewHelper.setErrorView(netErrorView);
            // The member and invoice pages skip the back-upload check and take no data from the
            // intent.
            webviewHelper.onMemberStart();

        } else if ("invoice".equalsIgnoreCase(viewKey)) {

            webviewHelper = new H5WebviewHelper(this, webView, this, this);
            webviewHelper.setActivity(this);
            webviewHelper.setErrorView(netErrorView);
            webviewHelper.onInVoice();

        } else {

            webviewHelper = new H5WebviewHelper(this, webView, this, this);
            webviewHelper.setActivity(this);
            webviewHelper.setErrorView(netErrorView);
            // Any other key, including null, opens login with two empty arguments.
            webviewHelper.onLoginStart("", "");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void isOrderList(String viewKey) {
    }

    @SuppressLint("NewApi")
    private void setupViews(String title) {

        titleBar = new RelativeLayout(this);
        titleBar.setBackgroundColor(Color.parseColor("#282c34"));
        ViewGroup.LayoutParams titleBarParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(50));
        // When hidden, the bar is still built and added, so the listener callbacks that change its
        // views still find them.
        if ("1".equals(ServerUrls.apiVersion)) {
            titleBar.setVisibility(View.GONE);
        }

        // The icon only draws the arrow; taps go to the transparent backButton, which is added
        // over the same left edge.
        backIcon = new ImageView(this.titleBar.getContext());
        backIcon.setPadding(dpToPx(18), 0, 0, 0);
        backIcon.setImageResource(ResourceLookup.getResourceId(this, "drawable", "ic_recinbox_sdk_back"));
        RelativeLayout.LayoutParams backImageParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backImageParam.addRule(RelativeLayout.CENTER_VERTICAL);
        backIcon.setLayoutParams(backImageParam);
        titleBar.addView(backIcon);


        backButton = new ImageButton(this.titleBar.getContext());
        // setBackground exists only from JELLY_BEAN onward; older releases use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.backButton.setBackground(createPressedDrawable());
        } else {
            this.backButton.setBackgroundDrawable(createPressedDrawable());
        }
        // 50dp wide and full height. It is added after the icon, so it lies on top of the icon and
        // receives the taps.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(dpToPx(50), ViewGroup.LayoutParams.MATCH_PARENT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(buttonParams);
        this.titleBar.addView(backButton);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back handling is left to the helper, the same path the hardware back key takes
                // in onKeyDown.
                if (webviewHelper != null) {
                    webviewHelper.onBackPress();
                }
            }
        });

        titleText = new TextView(this.titleBar.getContext());
        this.titleText.setText(title);
        this.titleText.setTextColor(Color.WHITE);
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.titleText.setLayoutParams(textViewParams);
        this.titleBar.addView(titleText, textViewParams);

        accountIcon = new ImageView(this.titleBar.getContext());
        accountIcon.setBackgroundResource(ResourceLookup.getResourceId(this, "drawable", "ic_recinbox_sdk_acount"));
        // Hidden until onSetButtonState shows it with a state of 1 or 3.
        accountIcon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams accountIconParams = new RelativeLayout.LayoutParams(dpToPx(27), dpToPx(27));
        accountIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        accountIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        accountIconParams.rightMargin = dpToPx(12);
        this.titleBar.addView(accountIcon, accountIconParams);

        logoutText = new TextView(this.titleBar.getContext());
        // Created hidden; onSetButtonState only ever hides it.
        this.logoutText.setText("登出");
        this.logoutText.setTextColor(Color.WHITE);
        this.logoutText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        logoutText.setVisibility(View.GONE);
        RelativeLayout.LayoutParams logoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        logoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        logoutParams.rightMargin = dpToPx(13);
        this.titleBar.addView(logoutText, logoutParams);

        // A transparent button over the right-hand icon. The tag that onSetButtonState sets on it
        // decides what a tap does.
        actionButton = new Button(this.titleBar.getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.actionButton.setBackground(createPressedDrawable());
        } else {
            this.actionButton.setBackgroundDrawable(createPressedDrawable());
        }
        actionButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams actionButtonParams = new RelativeLayout.LayoutParams(dpToPx(50), ViewGroup.LayoutParams.MATCH_PARENT);
        actionButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        actionButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.titleBar.addView(actionButton, actionButtonParams);
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 1 starts login and tag 3 sends text; any other tag, or none, does nothing.
                String tag = (String) v.getTag();
                if ("1".equals(tag)) {
                    webviewHelper.onLoginBtnClick();
                } else if ("3".equals(tag)) {
                    webviewHelper.sendText();
                }
            }
        });

        this.webView = new WebView(this);
        this.webView.setBackgroundColor(Color.WHITE);
        this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.webView.setVerticalScrollBarEnabled(false);
        // Both clients are inner classes that reach back into this activity's progress bar,
        // webView and helper.
        this.webView.setWebViewClient(new WebViewClientImpl());
        this.webView.setWebChromeClient(new WebChromeClientImpl());
        // Returning true consumes every long press, so the WebView's own long-press handling does
        // not run.
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //LOAD_NO_CACHE;不使用缓存，只从网络获取数据.
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);

        // Horizontal style, so the values passed to setProgress fill a bar. It is 2dp tall and
        // added as a child of the WebView, so it lies over the top of the page.
        progressBar = new ProgressBar(this.webView.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams progressParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(2));
        progressBar.setLayoutParams(progressParam);
        Resources res = getResources();
        Drawable drawable = res.getDrawable(ResourceLookup.getResourceId(this, "drawable", "recinbox_sdk_webview_progress"));
        progressBar.setProgressDrawable(drawable);
        this.webView.addView(progressBar);


        this.rootLayout = new LinearLayout(this);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.addView(this.titleBar, titleBarParams);
        this.rootLayout.addView(this.webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // One listener serves two views, told apart by id: the header return view closes the
        // activity, and retry asks the helper to reload the URL that onReceivedError stored with
        // setRefreshUrl.
        netErrorView = new NetErrorView(this, true);
        netErrorView.setVisibility(View.GONE);
        netErrorView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.include_head_retrun) {
                    finish();
                } else if (viewId == R.id.recinbox_sdk_net_error_retry) {
                    //点击重试
                    webviewHelper.refreshUrl();
                }
            }
        });

        this.rootLayout.addView(netErrorView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(this.rootLayout , rootParams);
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 50dp at density
     * 2.75 gives 137.5 + 0.5 = 138.0, so 138px.
     */
    private int dpToPx(int dp) {
        float density = this.getWindow().getDecorView().getResources().getDisplayMetrics().density;
        return (int) (((float) dp) * density + 0.5f);
    }

    /**
     * Pressed and focused share the same translucent overlay. The empty state set is added last as
     * the fallback, because StateListDrawable uses the first entry that matches.
     */
    private StateListDrawable createPressedDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#33000000")));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.parseColor("#33000000")));
        stateListDrawable.addState(new int[]{}, new ColorDrawable(0x00000000));
        return stateListDrawable;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, even with no helper, so the key never closes the activity on
        // its own; leaving the page is up to the helper.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webviewHelper != null) {
                webviewHelper.onBackPress();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void accountBack() {
    }

    @Override
    public void activityFinish() {
    }

    public class WebViewClientImpl extends WebViewClient {
        protected WebViewClientImpl() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded into the activity's current webView and reported as
            // handled, so links stay inside this activity.
            webView.loadUrl(url);
            Logger2.infoWithThread("RecinboxSdkBrowser", "loadUrl :" + url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            Logger2.debug("RecinboxSdkBrowser", "loadUrl error :" + errorCode + description);
            // Blanks the failed page's body before the error view is shown, then records the
            // failing URL so the retry button can reload it.
            view.loadUrl("javascript:document.body.innerHTML=\"\"");
            webviewHelper.setLocalback("0");
            webviewHelper.showErrorPage();
            webviewHelper.setRefreshUrl(failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger2.debug("RecinboxSdkBrowser", "loadUrl finish :" + url);
            // Hidden here and at progress 100, and shown again at each page start.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            // The local back flag is reset to 0 at every page start and on every load error.
            webviewHelper.setLocalback("0");
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }
    }

    public class WebChromeClientImpl extends WebChromeClient {
        protected WebChromeClientImpl() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Logger2.infoWithThread("RecinboxSdkBrowser", "onJsAlert :" + url + " msg:" + message);
            AlertDialog.Builder builder = new AlertDialog.Builder(RecinboxSdkBrowser.this);
            builder.setTitle("js alert");
            builder.setMessage(message);
            builder.setPositiveButton("ok", null);
            builder.show();
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden instead of filled; below that the value from 0 to 99 is set
            // directly against the bar's scale.
            if (newProgress == 100) {
                RecinboxSdkBrowser.this.progressBar.setVisibility(View.GONE);
                Logger2.debug("progress", "100");
            } else {
                RecinboxSdkBrowser.this.progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onVerifyFinish(String status, String info) {
        // The account callbacks pass status and info straight to the matching helper callback.
        webviewHelper.verifyCallback(status, info);
    }

    @Override
    public void onLoginFinish(String status, String info) {
        webviewHelper.loginCallback(status, info);
    }

    @Override
    public void onRegisterResult(String status, String info) {
        webviewHelper.registerCallback(status, info);
    }

    @Override
    public void onSetTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void onShowToast(String msg) {
        ToastHelper.makeCustomToast(RecinboxSdkBrowser.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetBackground(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // helper must send a valid colour such as #RRGGBB.
        titleBar.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onSetButtonState(String statu) {
        // State 0 hides all three right-hand views. Any other value shows the action button and
        // stores the value as its tag. Only 1 and 3 also show the icon, with account or send
        // artwork; other values keep the icon and logout text as they were.
        if ("0".equals(statu)) {
            accountIcon.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            logoutText.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(statu);
            if ("1".equals(statu)) {
                logoutText.setVisibility(View.GONE);
                accountIcon.setVisibility(View.VISIBLE);
                accountIcon.setBackgroundResource(ResourceLookup.getResourceId(this, "drawable", "ic_recinbox_sdk_acount"));
                ViewGroup.LayoutParams layoutParams = actionButton.getLayoutParams();
                // Width is reset to the same 50dp used in setupViews.
                layoutParams.width = dpToPx(50);
                actionButton.setLayoutParams(layoutParams);
            } else if ("3".equals(statu)) {
                logoutText.setVisibility(View.GONE);
                accountIcon.setVisibility(View.VISIBLE);
                accountIcon.setBackgroundResource(ResourceLookup.getResourceId(this, "drawable", "ic_recinbox_sdk_send"));
                ViewGroup.LayoutParams layoutParams = actionButton.getLayoutParams();
                layoutParams.width = dpToPx(50);
                actionButton.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onShowAccountDialog(H5RecordInfo recordInfo, boolean hasQuota) {

    }

    @Override
    public void onLogoutFinish(String status, String info) {
    }

    @Override
    public void showOrderMask() {
    }

    @Override
    public void hideOrderMask() {
    }

    /**
     * 同步环境 保存的URL也要更新
     */
    public void syncUrlSettings() {
        // The three stored URLs are rewritten only when the saved version code differs from the
        // installed one. For example, the first run has 0 saved and version 5 installed, so they
        // are written; if getVersionCode also falls back to 0, they are not.
        int versionCode = getVersionCode(this);
        IflySetting iflySetting = IflySetting.createInstance(getApplicationContext());
        int myVersionCode = iflySetting.getInt("KEY_VERSION_CODE", 0);
        if (myVersionCode != versionCode) {
            //当版本更新后，应该修正url
            iflySetting.setSetting("KEY_ORDER_INFO_URL", ServerUrls.getMainPageUrl());
            iflySetting.setSetting("KEY_ORDER_LIST_URL", ServerUrls.getListUrl());//显示订单列表的在线地址
            iflySetting.setSetting("KEY_ORDER_LOGIN_URL", ServerUrls.getHomeUrl());
            // Saving the version last marks the URLs as current for this build, so later calls
            // skip the rewrite.
            iflySetting.setSetting("KEY_VERSION_CODE", versionCode);
        }
    }

    private int getVersionCode(Context mContext) {
        try {
            // versionCode is read from this app's own PackageInfo; any failure is logged and 0 is
            // returned.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            Logger2.infoWithThread("RecinboxSdkBrowser", "getMyVersionCode()");
        }
        return 0;
    }

    private void handleWxPayResult(int errCode) {
        Logger2.infoWithThread("RecinboxSdkBrowser", "onWXPayFinish(" + errCode + ")");
        // A result that arrives while no helper exists is logged and dropped.
        if (null != webviewHelper) {
            webviewHelper.onWXPayFinish(errCode);
        }
    }

    public void goBackOrFinish() {
        // Steps back in the WebView's history when it can; with no history left, the activity
        // finishes.
        if (webView.canGoBack())
            webView.goBack();
        else finish();
    }
}
