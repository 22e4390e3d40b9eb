/*
 * Shows a titled web page whose URL and title come from intent extras, and reports a data event to
 * a login callback when it opens. Both the on-screen back button and the system back key step back
 * through WebView history first, leaving the screen only when there is no history. Every link
 * navigation is loaded inside this same WebView. After starting the load it sends the event with
 * the configured biz type and group to NormalLoginNewActivity's callback, or else to
 * OneKeyLoginActivity's.
 */
package com.elsavia.ztapp.unified.ui.h5;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.elsavia.ztapp.unified.manager.UnifiedConstant;
import com.elsavia.ztapp.unified.ui.login.NormalLoginNewActivity;
import com.elsavia.ztapp.unified.ui.login.OneKeyLoginActivity;

import java.util.HashMap;

public class UnifiedWebViewActivity extends AppCompatActivity {
    public static final String WEB_VIEW_URL = "unified_web_url";
    public static final String WEB_VIEW_TITLE = "unified_web_title";
    private WebView mWebView;
    private TextView tvTitle;
    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unified_webview_activity);
        intentData();
        initView();
    }

    @Override
    public void onBackPressed() {
        // Back moves through page history first, and the activity closes only once the first page
        // is reached.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void intentData() {
        mUrl = getIntent().getStringExtra(WEB_VIEW_URL);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mWebView = findViewById(R.id.unified_web_view);
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    // The on-screen button finishes directly instead of going through
                    // onBackPressed, with the same end result.
                    finish();
                }
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);//支持viewport属性，默认是关闭的，
        settings.setLoadWithOverviewMode(true);//页面宽度一致
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true); // 开启本地DOM存储

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL keeps every clicked link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        tvTitle.setText(getIntent().getStringExtra(WEB_VIEW_TITLE));
        // No page is loaded when the URL extra is missing or empty, and the title still shows.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }

        try{
            HashMap<String, String> map = new HashMap<>();
            map.put(UnifiedConstant.TYPE, UnifiedConfigureManager.getInstance().getBizType());
            map.put(UnifiedConstant.BIZ_GROUP, UnifiedConfigureManager.getInstance().getBizGroup());
            // A URL extra equal to "1" selects event ZT_APP00014, and any other value selects
            // ZT_APP00015.
            if (mUrl.equals("1")){
                // Only the first non-null callback receives the event: the normal login screen's
                // if set, otherwise the one-key login screen's.
                if (NormalLoginNewActivity.getLoginBack() != null) {
                    NormalLoginNewActivity.getLoginBack().onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00014, map);
                }else if (OneKeyLoginActivity.getLoginBack() != null) {
                    OneKeyLoginActivity.getLoginBack().onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00014, map);
                }
            }else{
                if (NormalLoginNewActivity.getLoginBack() != null) {
                    NormalLoginNewActivity.getLoginBack().onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00015, map);
                }else if (OneKeyLoginActivity.getLoginBack() != null) {
                    OneKeyLoginActivity.getLoginBack().onDataEvent(UnifiedConstant.MID_ZTAPP01, UnifiedConstant.ZT_APP00015, map);
                }
            }
        }catch (Exception e){

        }

    }
}
