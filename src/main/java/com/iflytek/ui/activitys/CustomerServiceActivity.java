/*
 * Hosts a web customer-service page and a call button. setupViews configures the WebView, loads
 * the page with a customer id (the logged-in user id, otherwise a device UUID), and wires up file
 * choosing and downloads. When the page asks for a file, onShowFileChooser stores the page
 * callback. openFileChooser then shows either a storage-permission explanation or an image picker,
 * and onActivityResult passes the picked URIs back through handleFileResult, which clears the
 * callback. Downloads open in an external viewer, and going back clears the WebView cache.
 */
package com.iflytek.ui.activitys;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.iflytek.recinbox.R;

import unnamed.AccountManager2;
import unnamed.CollectionUtils;
import unnamed.DeviceInfo2;
import unnamed.PermissionRequester;
import unnamed.PermissionUtils;
import unnamed.PhoneDialog;
import unnamed.ResourceUtils2;

/**
 * 客服界面的activity
 * */

public class CustomerServiceActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Pairs the picker launch in openFileChooser with its result in onActivityResult.
     */
    private final int fileChooserRequestCode = 1011; //文件选择界面的requestCode 识别用&
    /**
     * Set when a page requests a file; it must be answered once with onReceiveValue and then
     * cleared, which handleFileResult does.
     */
    ValueCallback<Uri[]> filePathCallback; //web返回的文本选择回调用
    private boolean storagePermissionPending = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        setupViews();
    }

    protected void setupViews() {
        findViewById(R.id.include_head_retrun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((TextView)findViewById(R.id.myphone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCallDialog();
            }
        });

        //处理webview
        webView = (WebView)findViewById(R.id.web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // No caching, so each visit fetches the page again; this goes with the cache clear on
        // back.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);//开启dom缓存
        webSettings.setSavePassword(false);

        // 已登录用用户ID，否则用设备ID作为客户标识
        String url = null;
        // The customer id is the logged-in user id, otherwise the UUID from
        // DeviceInfo2.getOrCreateUuid.
        if (AccountManager2.getInstance(this).isLoggedIn()) {
            url = "https://feedback.example/app/#/?configId=1634543293969&customerId=" + AccountManager2.getInstance(this).getUserId();
        } else {
            url = "https://feedback.example/app/#/?configId=1634543293969&customerId=" + DeviceInfo2.getOrCreateUuid(this);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Delegating to super keeps link navigation inside this WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.loadUrl(url);
        //支持网页选择文件
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Stored so that onActivityResult can answer the page later.
                filePathCallback = valueCallback;

                // The return value tells the WebView whether the callback will be answered; it is
                // true only when the picker was launched.
                boolean result = CustomerServiceActivity.this.openFileChooser();
                return result;
            }
        });


        //支持文件下载
        webView.setDownloadListener(new DownloadOpener());
    }

    /**
     * 打开文件选择界面
     * @return 是否成功打开文本选择界面
     */
    public boolean openFileChooser() {
        //检查权限
        String[] permissions = PermissionUtils.filterDeniedPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        // filterDeniedPermissions yields the permissions not yet granted, so a non-empty array
        // means write storage is missing; the explanation dialog is shown instead of the picker
        // and false is returned.
        if (!CollectionUtils.isArrayEmpty(permissions)) {
            storagePermissionPending = false;
            PermissionRequester permissionRequester = new PermissionRequester(this);
            // Both result callbacks are empty, so granting does not open the picker; the page has
            // to request a file again.
            permissionRequester.setResultListener(new PermissionRequester.ResultCallback() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied() {

                }
            });
            permissionRequester.setPermissions(permissions);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("录音宝想要获取您的存储权限来访问本地文件");
            // The highlight starts after the prefix and ends after the phrase: a 9-character
            // prefix plus a 4-character phrase colours characters 9 to 13.
            int blueStartIndex = "录音宝想要获取您的".length();
            int blueEndIndex = "录音宝想要获取您的".length() + "存储权限".length();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep)), blueStartIndex, blueEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            permissionRequester.setExplainText(spannableStringBuilder);
            permissionRequester.setAppName("存储");
            permissionRequester.showExplainDialog();
            return false;
        }

        // GET_CONTENT with CATEGORY_OPENABLE offers only images that can be opened as streams, and
        // createChooser always shows an app picker.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(
                Intent.createChooser(intent, "File Browser"),
                fileChooserRequestCode);
        return true;
    }

    //弹出打电话的dialog
    private void showCallDialog() {
        PhoneDialog phoneDialog = new PhoneDialog(this, R.style.MyDialog);
        phoneDialog.setListener(new PhoneDialog.PhoneListener() {
            @Override
            public void onConfirm() {
                dialNumber();
            }

            @Override
            public void onCancel() {

            }
        });
        phoneDialog.setCancelable(false);
        phoneDialog.setCanceledOnTouchOutside(false);
        phoneDialog.show();
    }

    //立即拨打
    private void dialNumber() {
        // ACTION_DIAL opens the dialer with the number from the string resource filled in and
        // needs no call permission.
        Uri uri = Uri.parse("tel:"+ResourceUtils2.getString2(R.string.tel));
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(dialIntent);
    }

    @Override //method handles user selection of file
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //handle incoming Intent, pass result to WebView
        if (requestCode == fileChooserRequestCode) {
            // With no pending page callback there is nothing to answer, so the result is dropped.
            if (filePathCallback == null) return;
            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }

            if (filePathCallback != null) {
                handleFileResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * 文件选择完的回调处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != fileChooserRequestCode || filePathCallback == null) {
            return;
        }

        // results stays null on cancel or missing data; null is still passed to onReceiveValue so
        // the page learns that nothing was picked and can request again.
        Uri[] results = null;
        // 成功打开
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                // A multi-item pick arrives as ClipData, one URI per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // If there are no results, check the dataString
                if (dataString != null) {
                    results = new Uri[] { Uri.parse(dataString) };
                }
            }
        }

        filePathCallback.onReceiveValue(results);
        // Cleared so a later result without a new page request is ignored.
        filePathCallback = null;
    }

    /**
     * Hands each download URL to whatever app handles ACTION_VIEW for it; the other download
     * details are not used.
     */
    class DownloadOpener implements DownloadListener {
        private DownloadOpener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(viewIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the cache clear then runs on the
        // still-present webView.
        super.onBackPressed();
        if (webView != null) {
            webView.clearCache(true);
        }
    }
}
