/*
 * Hosts an H5 page in a WebView built in code and picks the page from the H5Type ordinal in the
 * launching Intent. onCreate reads the extras, puts the WebView and a hidden NetErrorView into
 * h5Wrapper, wraps both in an H5WebviewHelper, then asks the helper to start the page for the
 * type. The helper reports back through the IAccountListener and IWebViewListener callbacks here;
 * many are empty, while login, verify and register results go back to the helper. A successful
 * log-in closes the page. A load error blanks the page and shows the error view, whose retry calls
 * the helper's refreshUrl after the failing URL was stored with setRefreshUrl.
 */
package com.iflytek.recinbox.ui.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.iflytek.recinbox.sdk.IAccountListener;
import com.iflytek.recinbox.sdk.IWebViewListener;
import com.iflytek.recinbox.sdk.h5helper.H5RecordInfo;
import com.iflytek.recinbox.sdk.h5helper.H5WebviewHelper;
import com.iflytek.recinbox.sdk.h5helper.NetErrorView;

import unnamed.H5Config;
import unnamed.Logger;
import unnamed.ToastUtil;

/**
 * @file TitleH5BrowserActivity.java
 * @brief H5页面
 */
public class TitleH5BrowserActivity extends Activity implements IAccountListener, IWebViewListener {
    private static String TAG = "TitleH5BrowserActivity";

    /**
     * Extras read by parseIntent; KEY_H5_TYPE holds an H5Type ordinal, not the enum itself.
     */
    public static final String NEED_SHOW_HEADER = "com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.NEED_SHOW_HEADER";
    public static final String KEY_HEADER_TITLE = "com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.KEY_HEADER_TITLE";
    public static final String KEY_H5_TYPE = "com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.KEY_H5_TYPE";

    /**
     * The constant order matters because values cross the Intent as ordinals; NONE is the default
     * for a missing extra and makes loadByType close the page.
     */
    public enum H5Type {
        LOG_IN,
        ORDER_LIST,
        VIP_CARD,
        NONE
    }

    private View headerLayout;
    private ProgressBar progressBar;
    // 需要加载到页面中的WebView
    private WebView webView;
    private ViewGroup h5Wrapper;

    // 用于打开H5界面的类型，登录，查看订单或交费
    private H5Type h5Type;
    /**
     * Created at the end of initWebView and set to null in onDestroy; the result callbacks check
     * it for null.
     */
    private H5WebviewHelper webviewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_h5_browser);
        headerLayout = findViewById(R.id.layout_browser_header);
        h5Wrapper = (ViewGroup) findViewById(R.id.layout_h5_wrapper);
        Intent intent = getIntent();
        // Must run before loadByType, because it sets h5Type and creates webviewHelper.
        parseIntent(intent);

        loadByType();
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from h5Wrapper before destroy(), and both references are dropped.
        webviewHelper = null;
        if (webView != null) {
            h5Wrapper.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handed to the helper's onBackPress instead of finishing;
        // with a null helper it does nothing.
        boolean consumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webviewHelper != null) {
                    webviewHelper.onBackPress();
                }
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    private void parseIntent(Intent intent) {
        boolean needHeader = intent.getBooleanExtra(NEED_SHOW_HEADER, false);
        // Without the header flag, the header is hidden and the title extra is never read.
        if (!needHeader) headerLayout.setVisibility(View.GONE);
        else {
            String title = intent.getStringExtra(KEY_HEADER_TITLE);
            setHeaderTitle(title);
        }
        // A missing extra yields NONE; an int outside 0 to 3 makes the values() index throw
        // ArrayIndexOutOfBoundsException.
        h5Type = H5Type.values()[intent.getIntExtra(KEY_H5_TYPE, H5Type.NONE.ordinal())];
        progressBar = (ProgressBar) findViewById(R.id.progbar_loading_h5);
        initWebView();
    }

    private void setHeaderTitle(String title) {
        if (title != null && !title.isEmpty()) {
            TextView titleText = (TextView) headerLayout.findViewById(R.id.include_head_tv_name_center);
            titleText.setText(title);
        }
        ImageView leftReturnImg = (ImageView) headerLayout.findViewById(R.id.include_head_return);
        leftReturnImg.setClickable(true);
        leftReturnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
    }

    private void initWebView() {
        // closePage only calls finish(), so the method goes on to build the WebView and helper
        // anyway; loadByType then closes again for NONE.
        if (h5Type == H5Type.NONE) {
            closePage();
        }
        // Both -1 values are MATCH_PARENT, so the WebView fills the wrapper in width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        webView = new WebView(getApplicationContext());
        h5Wrapper.addView(webView, params);
        WebSettings webSettings = webView.getSettings();
        // The cache is off, so each load goes to the network; JavaScript is enabled for the H5
        // pages.
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            // Progress arrives as 0 to 100 and is shown only while the bar is visible, between
            // onPageStarted and onPageFinished.
            public void onProgressChanged(WebView view, int progress) {
                updateProgress(progress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favion) {
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // On failure, the page body is blanked by injected script, local-back is set to
                // "0", the error view is shown and failingUrl is stored for the retry button.
                Logger.debug(TAG, "loadUrl error :" + errorCode + description);
                // 加载失败时清空页面内容并显示错误页
                view.loadUrl("javascript:document.body.innerHTML=\"\"");
                webviewHelper.setLocalback("0");
                webviewHelper.showErrorPage();
                webviewHelper.setRefreshUrl(failingUrl);
            }
        });
        // H5Config.localBack is static, so this reset to "0" affects every reader of it, not only
        // this page.
        H5Config.localBack = "0";
        // The error view is added full-size after the WebView in the same wrapper and stays hidden
        // until the helper shows it.
        NetErrorView netErrorView = new NetErrorView(getApplicationContext(), false);
        netErrorView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back id (spelled include_head_retrun) and the retry id are handled;
                // other clicks are ignored.
                switch (v.getId()) {
                    case R.id.include_head_retrun:
                        closePage();
                        break;
                    case R.id.recinbox_sdk_net_error_retry:
                        refreshPage();
                        break;
                }
            }
        });
        h5Wrapper.addView(netErrorView, params);
        netErrorView.setVisibility(View.GONE);
        // This activity is passed as both the account listener and the WebView listener.
        webviewHelper = new H5WebviewHelper(this, webView, this, this);
        webviewHelper.setErrorView(netErrorView);
    }

    private void showProgress() {
        // Each new page restarts the bar at 0, and hideProgress fills it to max before hiding it.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setProgress(progressBar.getMax());
        progressBar.setVisibility(View.GONE);
    }

    private void updateProgress(int progress) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setProgress(progress);
        }
    }

    private void refreshPage() {
        webviewHelper.refreshUrl();
    }

    private void loadByType() {
        switch (h5Type) {
            case LOG_IN:
                // Log-in starts with two empty strings; the order-list type goes through
                // onTranslateStart.
                webviewHelper.onLoginStart("", "");
                break;
            case ORDER_LIST:
                webviewHelper.onTranslateStart();
                break;
            case VIP_CARD:
                webviewHelper.onVipCardStart();
                break;
            default:
                closePage();
                break;
        }
    }

    /**
     * Shared by the header back icon, the error view's back, the helper's activityFinish and a
     * successful log-in; it uses the same slide-right exit as the account screen.
     */
    private void closePage() {
        this.finish();
        this.overridePendingTransition(R.anim.push_toright_exit, R.anim.push_toright_exits);
    }


    /**
     * The empty callbacks below make those helper requests no-ops on this page.
     */
    @Override
    public void onShowAccountDialog(H5RecordInfo obj, boolean haveData) {

    }

    @Override
    public void onVerifyFinish(String retCode, String retMsg) {
        if (webviewHelper != null) {
            webviewHelper.verifyCallback(retCode, retMsg);
        }
        // The result is logged at error level whatever the code is.
        Logger.error(TAG, "Verify Result: (retCode = " + retCode + "), (retMsg = " + retMsg + ")");
    }

    @Override
    public void onLoginFinish(String retCode, String retMsg) {
        if (webviewHelper != null) {
            webviewHelper.loginCallback(retCode, retMsg);
        }
        Logger.error(TAG, "Log In Result: (retCode = " + retCode + "), (retMsg = " + retMsg + ")");
        // The page closes only for the LOG_IN type and the exact code "000000"; a login finishing
        // inside an ORDER_LIST page leaves it open.
        if (h5Type == H5Type.LOG_IN && "000000".equals(retCode)) {
            closePage();
        }
    }

    @Override
    public void onLogoutFinish(String retCode, String retMsg) {

    }

    @Override
    public void onRegisterResult(String retCode, String retMsg) {
        // Registration results are only passed on to the helper; the page stays open.
        if (webviewHelper != null) {
            webviewHelper.registerCallback(retCode, retMsg);
        }
    }

    @Override
    public void onSetTitle(String title) {

    }

    @Override
    public void showOrderMask() {

    }

    @Override
    public void hideOrderMask() {

    }

    @Override
    public void onSetButtonState(String state) {
    }

    @Override
    public void activityFinish() {
        closePage();
    }

    @Override
    public void onShowToast(String message) {
        // Each message from the page appears as a short toast on this activity.
        ToastUtil.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetBackground(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // an empty or unknown color. Such a request keeps the current background.
        try {
            h5Wrapper.setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "Invalid background color: " + color);
        }
    }

    @Override
    public void isOrderList(String orderType) {

    }

    @Override
    public void accountBack() {

    }
}
