/*
 * Shows a meeting web page for a scanned url in a WebView and lets that page drive native UI
 * through methods exposed to JavaScript as AndroidNativeInterface. setStartTime starts a
 * once-per-second elapsed timer, setStatus with "1" marks the meeting ended, and setUrl stores the
 * download url and enables the download tip. These calls arrive off the UI thread, so they hand UI
 * work to uiHandler and check destroyed to do nothing after onDestroy. Tapping the tip downloads
 * the file over Wi-Fi through Downloader, whose listener posts progress and results to uiHandler
 * for PopupDialog; after a success the tip opens the record list for playback.
 */
package com.iflytek.recinbox.ui.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.view.history.HistoryListActivity;
import com.iflytek.recinbox.view.play.view.NetErrorView;

import java.util.Date;

import unnamed.AppLogger;
import unnamed.DialogFactory;
import unnamed.DownloadListener;
import unnamed.Downloader;
import unnamed.Logger2;
import unnamed.NetworkMonitor;
import unnamed.PopupDialog;
import unnamed.RecordStorage;
import unnamed.TimeFormat;
import unnamed.ToastUtil;

/**
 * 显示会议网页的activity。
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class ScreenWebViewActivity extends Activity implements BaseDialog.ButtonListener,
        OnClickListener
{
    private LinearLayout headerLayout;
    private TextView titleView;
    private TextView timeView;
    private TextView downloadTips;
    private WebView webView;
    private BaseDialog dialogA;
    /**
     * Stays empty until the page calls setUrl; the download tip starts a download only when this
     * is non-empty.
     */
    private String url = "";
    private String fileName = "";

    private PopupDialog popupDialog;
    private View anchorView;

    /**
     * These what codes are case labels in uiHandler, which works because a final int with a
     * constant initializer is a compile-time constant.
     */
    private final int progressCode = 0;
    private final int doneCode = 1;
    private Downloader downloader;
    /**
     * Written by the download listener before it posts a progress message, and read by uiHandler
     * to show the total size.
     */
    private long totalSize = 0;

    /**
     * Reset before each download so the first progress message of that download sets the total
     * size in the dialog once.
     */
    private boolean sizeShown = false;// 弹窗的第一个进度里面的总文件大小没显示过
    boolean downloaded = false;// 当前文件没有下载过

    /**
     * -1 means the page has not reported a start time yet; setStartTime accepts only the first
     * positive value.
     */
    private long meetingStart = -1;
    private boolean meetingEnded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen_webview);
        Intent i = getIntent();
        // The scanned url arrives in the result extra; without extras initialUrl stays "" and that
        // is what gets loaded.
        if (i != null && i.getExtras() != null)
        {
            initialUrl = i.getExtras().getString("result");
        }
        initViews();
        loadWebPage(initialUrl);

        downloaded = false;
        destroyed = false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebPage(final String result)
    {
        // The WebView is built in code with the application context and added to the wrap layout,
        // rather than being declared in the layout file.
        webView = new WebView(getApplicationContext());
        // The page can call only this activity's @JavascriptInterface methods under that name, and
        // those calls run on a WebView background thread.
        webView.addJavascriptInterface(this, "AndroidNativeInterface");// 注入接口
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new JsAlertChromeClient());
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        // Consuming long clicks suppresses the WebView's default text-selection and context-menu
        // behaviour.
        webView.setOnLongClickListener(new OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        String ua = webSettings.getUserAgentString();
		// The added marker lets the page detect that it is running inside this app.
		webSettings.setUserAgentString(ua +" ifly_recinbox_api");
        LinearLayout wrap = (LinearLayout)findViewById(R.id.wrap_screen_webview);
        wrap.addView(webView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        // The error view is a child of the WebView filling it, hidden until onReceivedError; its
        // retry button hides it again and reloads initialUrl.
        errorView = new NetErrorView(getApplicationContext());
        errorView.setVisibility(View.GONE);
        errorView.setTips(getString(R.string.meeting_webview_error_tips2));
        errorView.setRetryListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                reloadPage();
            }
        });
        webView.addView(errorView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // Loading is deferred 50 ms, and a null url is skipped entirely.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (result != null)
                {
                    webView.loadUrl(result);
                    AppLogger.log("=====>" + "ScreenWebViewActivity", result);
                }
            }
        }, 50);
    }

    private void initViews()
    {
        headerLayout = (LinearLayout) findViewById(R.id.include_head_ll_return);
        headerLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.include_head_tv_name_center);
        titleView.setText(R.string.screen_title);
        timeView = (TextView) findViewById(R.id.screen_webview_time_tips);

        downloadTips = (TextView) findViewById(R.id.screen_webview_download_tips);
        downloadTips.setOnClickListener(this);// 设置监听事件
        // Disabled until setUrl supplies a download address.
        downloadTips.setEnabled(false);

        anchorView = findViewById(R.id.pop_anchor);

        downloader = new Downloader(anchorView.getContext(), downloadListener);

        popupDialog = new PopupDialog(anchorView, anchorView.getContext(),
                dialogListener);
    }

    private Handler uiHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case progressCode:
                // Progress arrives as a boxed Integer from the listener. The total size is
                // formatted once per download, guarded by sizeShown.
                int progress = (Integer) msg.obj;
                popupDialog.updateProgress(progress);
                if (!sizeShown)
                {
                    popupDialog.setTotalSize(Formatter.formatFileSize(
                            getApplicationContext(), totalSize));
                    sizeShown = true;
                }
                break;
            case doneCode:
                int code = (Integer) msg.obj;
                // onError reports success and failure alike, so the code decides. After a success
                // the tip text changes and downloaded makes later taps open playback instead of
                // downloading.
                if (code == Downloader.SUCCESS_CODE)
                {
                    popupDialog.showDone();
                    downloaded = true;
                    downloadTips.setText(getString(R.string.screen_scan));
                }
                else
                {
                    downloaded = false;
                    popupDialog.showFailed();
                }
                break;
            default:
                break;
            }
        };
    };

    private DownloadListener downloadListener = new DownloadListener()
    {
        @Override
        public void onProgress(int currentProgress, long totalLength)
        {
            // The total length is stored before the message is posted, so uiHandler can format it
            // when the first progress arrives.
            totalSize = totalLength;
            uiHandler.sendMessage(uiHandler.obtainMessage(progressCode,
                    currentProgress));
            AppLogger.log("download progress ", currentProgress + "");
        }

        @Override
        public void onError(int errorCode, String desc)
        {
            uiHandler.sendMessage(uiHandler.obtainMessage(doneCode, errorCode));
        }
    };

    private PopupDialog.DialogListener dialogListener = new PopupDialog.DialogListener()
    {
        @Override
        public void onPositive(int dialogType)
        {
            // Dialog types are handled as plain numbers. Type 2's positive button only dismisses;
            // type 1's starts a new download with the stored url and file name, but only on Wi-Fi.
            if (dialogType == 2)
            {
                popupDialog.dismiss();
            }
            else if (dialogType == 1)
            {
                if (!isWiFiNetworkConnected())
                {
                    ToastUtil.makeText(ScreenWebViewActivity.this,
                            getString(R.string.screen_network_disconnect),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    popupDialog.showProgress();
                    sizeShown = false;
                    downloader.download(url, fileName);
                }
            }
        }

        @Override
        public void onNegative(int dialogType)
        {
            // Only type 0's negative button does anything: it cancels the transfer, dismisses the
            // dialog and releases the downloader.
            if (dialogType == 0)
            {
                downloader.cancel();
                popupDialog.dismiss();
                downloader.release();
            }
        }

        @Override
        public void onNeutral(int dialogType)
        {
            // Type 1's neutral button only dismisses; type 2's also opens the downloaded record
            // through goToPlay.
            if (dialogType == 1)
            {
                popupDialog.dismiss();
            }
            else if (dialogType == 2)
            {
                popupDialog.dismiss();
                goToPlay();
            }
        }
    };

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
        case R.id.include_head_ll_return:
            showExitDialog();
            break;
        case R.id.screen_webview_download_tips:
            // Before a successful download, a tap starts one only on Wi-Fi and only once setUrl
            // has supplied a url; after success, the same tap opens playback.
            if (!downloaded)
            {
                if (!isWiFiNetworkConnected())
                {
                    ToastUtil.makeText(ScreenWebViewActivity.this,
                            getString(R.string.screen_network_disconnect),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (!TextUtils.isEmpty(url))
                    {
                        sizeShown = false;
                        popupDialog.showProgress();
                        downloader.download(url, fileName);
                    }
                }

            }
            else
            {
                goToPlay();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed()
    {
        showExitDialog();
    }

    public void goToPlay()
    {
        // The downloader's record id rides under the same key as the action, and this screen
        // finishes so back returns past it.
        Intent intent = new Intent(
                "com.iflytek.recinbox.ACTION_GOTO_PLAY_RECORD_FROM_MEETING");
        intent.setClass(this, HistoryListActivity.class);
        intent.putExtra("com.iflytek.recinbox.ACTION_GOTO_PLAY_RECORD_FROM_MEETING",
                downloader.getRecordId());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling and releasing the downloader stops further listener calls.
        // removeCallbacksAndMessages(null) drops queued progress messages and any scheduled
        // meetingTimer tick. Setting destroyed makes later JavaScript calls return early.
        downloader.cancel();
        downloader.release();
        uiHandler.removeCallbacksAndMessages(null);
        destroyed = true;
        // Any exception from tearing down the WebView is logged instead of propagating out of
        // onDestroy.
        try
        {
            webView.removeAllViews();// 释放资源
            webView.destroy();
        }
        catch (Exception e)
        {
            AppLogger.error("ScreenWebViewActivity", "", e);
        }
    }

    public class JsAlertChromeClient extends WebChromeClient
    {
        protected JsAlertChromeClient()
        {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result)
        {
            // The alert is shown natively and the JsResult is confirmed immediately, so page
            // script continues without waiting for the user to press OK.
            AlertDialog.Builder build = new AlertDialog.Builder(
                    ScreenWebViewActivity.this);
            build.setTitle("js alert");
            build.setMessage(message);
            build.setPositiveButton("ok", null);
            build.show();
            result.confirm();
            return true;
        }

    }

    public class PageWebViewClient extends WebViewClient
    {
        protected PageWebViewClient()
        {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {

            // Every navigation loads inside this same WebView instead of handing the url to
            // another app.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl)
        {
            AppLogger.log("onReceivedError", failingUrl);
            // The page body is blanked before the error view is shown, so partial content does not
            // appear around it.
            view.loadUrl("javascript:document.body.innerHTML=\"\"");
            errorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            AppLogger.log("onPageFinished", url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            AppLogger.log("onPageStarted", url);
        }
    }

    @JavascriptInterface
    public void setStartTime(String beginTime)
    {
        // Later calls are ignored once a start time is set or after destroy; a non-numeric value
        // is logged and leaves meetingStart at -1, so a later call can still set it.
        if (meetingStart > 0 || destroyed)
            return;
        try
        {
            meetingStart = Long.parseLong(beginTime);
            // The first timer tick runs after one second; meetingTimer then reschedules itself.
            uiHandler.postDelayed(meetingTimer, 1000);
        }
        catch (Exception e)
        {
            AppLogger.error("ScreenWebViewActivity", "", e);
        }
    }

    @JavascriptInterface
    public void setStatus(String status, final String meetingDuration)
    {
        // Only status "1" ends the meeting; meetingEnded stops meetingTimer at its next tick. The
        // duration is parsed as a long and cast to int for TimeFormat; a missing or unparsable
        // value shows the end text alone.
        if ("1".equals(status) && !destroyed)
        {
            meetingEnded = true;
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!TextUtils.isEmpty(meetingDuration))
                    {
                        try
                        {
                            long d = Long.parseLong(meetingDuration);
                            timeView.setText(getString(R.string.meeting_end)
                                    + " " + TimeFormat.formatDuration((int) d));
                        }
                        catch (Exception e)
                        {
                            AppLogger.error("ScreenWebViewActivity", "", e);
                            timeView.setText(getString(R.string.meeting_end));
                        }
                    }
                    else
                    {
                        timeView.setText(getString(R.string.meeting_end));
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void setUrl(String url)
    {
        // The call is logged to the data root's log file before the destroyed check, so it is
        // recorded even after teardown.
        Logger2.writeLogFile(RecordStorage.getDataRootPath() + "/log/meeting.txt",
                "ScreenWebViewActivity", "setUrl: " + url + " success \r\n");
        if (destroyed)
            return;
        this.url = url;
        // The file name is the last path segment plus .zip, so files/123 gives 123.zip; with no
        // slash, or a slash only at index 0, it falls back to temp.zip, and a trailing slash
        // yields just .zip.
        int start = url.lastIndexOf("/");
        if (start > 0)
        {
            fileName = url.substring(start + 1) + ".zip";
        }
        else
        {
            fileName = "temp.zip";
        }
        Logger2.writeLogFile(RecordStorage.getDataRootPath() + "/log/meeting.txt",
                "ScreenWebViewActivity", "filename: " + fileName
                        + " success \r\n");
        // Enabling the tip is posted because this method runs on the JavaScript bridge thread, not
        // the UI thread.
        uiHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                downloadTips.setEnabled(true);
            }
        });
    }

    private Runnable meetingTimer = new Runnable()
    {
        @Override
        public void run()
        {
            // Once the meeting has ended the timer stops rescheduling. Until a start time exists
            // it keeps ticking without updating the text. Elapsed time is the current epoch
            // milliseconds minus meetingStart; a start 90500 ms ago passes 90500 to
            // formatDuration.
            if (meetingEnded)
                return;
            if (meetingStart > 0)
            {
                long d = new Date().getTime() - meetingStart;
                timeView.setText(getString(R.string.meeting_time) + " "
                        + TimeFormat.formatDuration((int) d));
            }
            uiHandler.postDelayed(this, 1000);
        }
    };

    public boolean isWiFiNetworkConnected()
    {
        NetworkMonitor networkManager = new NetworkMonitor(
                getApplicationContext());
        // Requires both a connected network and Wi-Fi, so a mobile-data connection counts as
        // disconnected.
        return networkManager.hasConnectedNetwork() && networkManager.isWifi();
    }

    private void showExitDialog()
    {
        // This activity receives the two buttons as onCancel and onConfirm; only confirm finishes
        // the screen.
        DialogFactory.showTwoButtonDialog(this, this,
                getString(R.string.screen_exit_tips), getString(R.string.screen_exit));
    }

    @Override
    public void onCancel()
    {
    }

    @Override
    public void onConfirm()
    {
        finish();
    }

    private boolean isActive = false;

    private NetErrorView errorView;
    private String initialUrl = "";
    private boolean destroyed = false;// 是否已销毁

    private void reloadPage()
    {
        // Hides the error overlay and reloads the original scanned url, not whichever page failed.
        errorView.setVisibility(View.GONE);
        if (initialUrl != null)
        {
            webView.loadUrl(initialUrl);
        }
    }

}
