package com.iflytek.ui.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.recinbox.R;

import unnamed.Logger2;

/**
 * 通用网页界面：从 extra "bundle" 中读取 web_url 与 web_title，标题栏显示标题，下方加载网页
 */
public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebViewActivity";
    private WebView webView;
    private TextView titleView;
    private String webUrl;
    private String webTitle;

    @Override
    protected int getLayoutId() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            webUrl = bundle.getString("web_url");
            webTitle = bundle.getString("web_title");
        }
        titleView = (TextView) findViewById(R.id.web_view_title);
        titleView.setText(webTitle == null ? "" : webTitle);
        findViewById(R.id.web_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.web_view_content);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面内的链接仍在本界面打开
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger2.debug(TAG, "onPageStarted " + url);
            }
        });
        if (!TextUtils.isEmpty(webUrl)) {
            webView.loadUrl(webUrl);
        } else {
            Logger2.warn(TAG, "web_url is empty");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
