/*
 * Agreement screen that shows a bundled HTML page in a WebView with agree and cancel buttons.
 * Agreeing stores KEY_IS_AGREEMENT_OK as true in IflySetting, opens NormalRecordActivity and
 * closes this screen; cancel only closes it.
 */
package com.iflytek.ui.activitys;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.record.NormalRecordActivity;

/**
 * 协议确认界面，同意后进入录音界面
 * */

public class RightAgreeActivity extends BaseActivity implements View.OnClickListener{
    private Button agreeButton;
    private WebView agreementWebView;
    private boolean agreed = false;

    @Override
    protected int getLayoutId() {
        // Returning 0 makes BaseActivity skip setContentView, so initViews can still call
        // requestWindowFeature.
        return 0;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // requestWindowFeature must come before setContentView, which fixes the order of these
        // steps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.activity_agreement);
        agreeButton = (Button) findViewById(R.id.button_right_agree);
        agreeButton.setOnClickListener(this);

        View cancelButton = findViewById(R.id.button_right_cancel);
        cancelButton.setOnClickListener(this);
        loadAgreement();
    }

    @Override
    public void onClick(View view) {
        // Two separate checks; a view id matches at most one of them.
        if (view.getId() == R.id.button_right_agree) {
            onAgree();
        }

        if (view.getId() == R.id.button_right_cancel) {
            finish();
        }
    }

    private void onAgree() {
        // The setting is saved before the record screen is started.
        IflySetting.getInstance().setSetting("KEY_IS_AGREEMENT_OK", true);
        startActivity(new Intent(this, NormalRecordActivity.class));
        finish();
    }

    private void loadAgreement() {
        agreementWebView = (WebView) findViewById(R.id.agree_webview);
        agreementWebView.getSettings().setJavaScriptEnabled(true);
        agreementWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Loaded from the app's assets, so no network is needed.
        agreementWebView.loadUrl("file:///android_asset/web/right.html");
    }
}
