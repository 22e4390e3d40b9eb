/*
 * Hosts the third-party account unbind web page in a WebView and relays messages between the
 * page's JavaScript and native code. onCreate reads the URL, bizId and sessionId extras, then
 * builds the WebView and exposes a ZTCommonJS bridge whose calls post codes 100 to 102 to mHandler
 * on the main thread. Code 100 pushes bizId and sessionId as JSON into the page's initData
 * function, but only when the current page shares scheme, host and port with the unbind URL. Code
 * 101 closes the screen, and 102 closes it and reports the session going offline to the static
 * login listener.
 */
package com.elsavia.ztapp.unified.ui.h5;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.utils.LogUtils;
import com.elsavia.ztapp.unified.common.utils.ui.LoadingDialog;
import com.elsavia.ztapp.unified.manager.LoginManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import com.elsavia.ztapp.unified.common.utils.JsonUtils;

/**
 * 第三方登录解绑界面
 */
public class ThirdPartyAcountUnbindActivity extends AppCompatActivity {
    /**
     * url的key值
     */
    public static final String URL_UNBIND = "URL_UNBIND";
    public static final String BIZ_ID = "BIZ_ID";
    public static final String SESSION_ID = "SESSION_ID";

    private String urlString;
    private String bizId;
    private String sessionId;
    private WebView commonWebView;
    private LoadingDialog dialog;
    private ZTCommonJS js;

    /**
     * Static, so a caller can set it before the activity exists; it stays shared by every instance
     * until it is replaced.
     */
    private static LoginManager.LoginCallBackListener loginCallBackListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_acount_unbind);
        // Extras must be read first, because initViews loads urlString.
        intentData();
        initViews();
    }

    /**
     * 设置登录回调接口
     *
     * @param loginCallBackList
     */
    public static void setLoginCallBackListener(LoginManager.LoginCallBackListener loginCallBackList) {
        loginCallBackListener = loginCallBackList;
        LogUtils.d("LoginManager", "loginCallBackListener：" + loginCallBackListener);
    }

    /**
     * 获取启动Activity传递过来的数据
     */
    private void intentData() {
        urlString = getIntent().getStringExtra(URL_UNBIND);
        bizId = getIntent().getStringExtra(BIZ_ID);
        sessionId = getIntent().getStringExtra(SESSION_ID);
    }

    public void initViews() {
        dialog = LoadingDialog.getDialog(new WeakReference<Activity>(this));
        js = new ZTCommonJS(this);
        // The handler is attached before the bridge is registered, so page calls arriving after
        // load can already post messages.
        js.setHandler(mHandler);
        commonWebView = findViewById(R.id.unified_unbind_web_view);
        WebSettings settings = commonWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);//支持viewport属性，默认是关闭的，
        settings.setLoadWithOverviewMode(true);//页面宽度一致
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true); // 开启本地DOM存储
        commonWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // The loading dialog stays up from page start until onPageFinished dismisses it.
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Bridge methods are invoked off the UI thread, which is why they post to mHandler rather
        // than touching views.
        commonWebView.addJavascriptInterface(js, "AndroidJs");
        if (!urlString.isEmpty()) {
            LogUtils.d("LoginManager", "加载链接：" + urlString);
            commonWebView.loadUrl(urlString);
        }


    }

    public void initJsData() {
        //仅向与解绑链接同源的页面传递数据
        if (!isUnbindPageOrigin(commonWebView.getUrl())) {
            return;
        }
        //原生调用JS方法，数据放入JS单引号字符串前先转义
        String data = getData().replace("\\", "\\\\").replace("'", "\\'");
        String url = "javascript:initData('" + data + "')";
        commonWebView.loadUrl(url);
    }

    private boolean isUnbindPageOrigin(String pageUrl) {
        if (pageUrl == null || urlString == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(urlString);
        // Port must match exactly: Uri.getPort returns -1 when no port is written, so a URL with
        // an explicit default port does not match one without it.
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    private String getData() {
        LogUtils.d("LoginManager", "bizId：" + bizId);
        HashMap<String, String> map = new HashMap<>();
        map.put("bizId", bizId);
        map.put("sessionId", sessionId);
        return JsonUtils.toJsonString(map);
    }

    protected WeakReference<Activity> weakReference;
    /**
     * 处理解绑页面JS交互发来的消息
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes match the MSG_GO_ACCOUNT_* constants in ZTCommonJS.
                case 100:
                    dialog.dismiss();
                    initJsData();
                    break;
                case 101:
                    //从解绑页面返回
                    finish();
                    break;
                case 102:
                    // session 掉线
                    finish();
                    // The listener is notified after finish is requested, and only if one was set.
                    if (loginCallBackListener != null) {
                        loginCallBackListener.onOffline();
                    }
                    break;
            }
        }
    };
}
