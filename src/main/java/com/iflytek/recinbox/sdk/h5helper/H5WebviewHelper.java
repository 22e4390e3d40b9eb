/*
 * Bridges an H5 page inside a WebView to native account, upload, payment, sharing and key-value
 * services by registering itself as the page's JavaScript interface. Entry methods choose a page,
 * record requestType and rootUrl, and load it. The page then calls the @JavascriptInterface
 * methods, which Android runs on a background thread; any view, toast or script work is handed to
 * uiHandler as a numbered message. Answers reach the page as "javascript:name(...)" URLs whose
 * function names the page supplied earlier. A chunked upload loops through prepareUpload,
 * uploadBlock, uploadObserver, handleUploadResult and handler message 14 until message 5 or 6 ends
 * it, saving resume state in IflySetting after each accepted block.
 */
package com.iflytek.recinbox.sdk.h5helper;

import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.gson.Gson;
import androidx.core.content.ContextCompat;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.alipay.sdk.app.PayTask;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.IAccountListener;
import com.iflytek.recinbox.sdk.IWebViewListener;
import com.iflytek.recinbox.sdk.LybBase;
import com.iflytek.recinbox.sdk.activity.RecinboxSdkBrowser;
import com.iflytek.recinbox.sdk.operation.GetUrlResultInfo;
import com.iflytek.recinbox.sdk.operation.IOperationResult;
import com.iflytek.recinbox.sdk.operation.OperationParamsPackage;
import com.iflytek.recinbox.sdk.operation.UploadFileResultInfo;
import com.iflytek.recinbox.sdk.operation.VipSubmitOrderResult;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.ui.activitys.CustomerServiceActivity;
import com.iflytek.ui.activitys.WebViewActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseResponseData;
import unnamed.ProgressListener;
import unnamed.PermissionRequester;
import unnamed.RecordStorage;
import unnamed.NetworkUtil2;
import unnamed.RecordInfoAdapter;
import unnamed.AccountManager2;
import unnamed.NetworkMonitor;
import unnamed.ServerUrls;
import unnamed.OrderManager;
import unnamed.ResponseMessage;
import unnamed.PayResult;
import unnamed.RecordInfoParser;
import unnamed.Logger2;
import unnamed.SubmitOrderReqManager;
import unnamed.UploadFileReqManager;
import unnamed.VipSubmitOrderReqManager;
import unnamed.UploadNotifier;
import unnamed.AesUtils;
import unnamed.RequestParams;
import unnamed.WxPayHelper;
import unnamed.DataPointManager;
import unnamed.CollectionUtils;
import unnamed.PackageUtils;
import unnamed.PermissionUtils;
import unnamed.ResourceUtils2;
import unnamed.RxEventBus;
import unnamed.TextHelper;
import unnamed.Base64Util;
import unnamed.FileUtils;

public class H5WebviewHelper extends LybBase {

    /**
     * Message code for viewHandler; its obj carries the URL that openViewController hands over so
     * a new WebViewActivity can be started.
     */
    public static final int MSG_GONEWPAGE = 122;
    private View errorView;
    private String rootUrl;
    private WebView webView;
    private Context appContext;
    private UploadFileReqManager uploadTask;
    /**
     * Start of the current speed interval as elapsedRealtime milliseconds; updateTrafficSpeed
     * measures from it and then moves it to the current time.
     */
    private long startTime;
    private long byteCount = 0;
    /**
     * Record parsed from the uploadInfo given to the page-start methods; getRecorderInfo reports
     * it to the page and answers null while it is null.
     */
    private H5RecordInfo orderInfo;
    /**
     * Order and audio ids shared by the upload, notification and payment paths; startUpload,
     * setBackUploadState, handleUploadResult and the pay methods all overwrite them.
     */
    private String orderId = "";
    private String audioId = "";
    private String pendingText = "";
    /**
     * Order JSON stored by the page through saveAutoSubmitOrderInfo; submitPendingOrder sends it
     * once a background upload of the matching order finishes.
     */
    private String autoSubmitInfo = "";
    private boolean hasPendingFlag = false;
    private String payInfo;
    private String transferText = "";
    private String payType = "0";
    /**
     * Page kind such as "main", "list", "login" or "vip_card"; decrypt and handleOrderUrlResult
     * choose their behaviour from it.
     */
    private String requestType = "";
    /**
     * Query appended to login and page URLs, for example "to=main" becoming "?to=main&orderid=42".
     */
    private String loginQuery = "";
    /**
     * Latest speed text from formatSpeed, single quotes included, so it can be pasted straight
     * into a script call as a string literal.
     */
    private String uploadSpeed = "0KB/s";
    private Context context;
    private IWebViewListener webViewListener;
    private IAccountListener accountListener;
    private AccountManager2 loginManager;
    private boolean uploadStarted = true;
    /**
     * Device-wide received plus sent byte total at the start of the current speed interval, paired
     * with startTime.
     */
    private long trafficBytes = 0;

    /**
     * Highest progress percent already posted; the progress listener drops any value at or below
     * it, and each upload start resets it to -1 so that 0 still gets through.
     */
    private int lastPercent = -1;

    /**
     * Handler bound to the Looper of the thread that constructs this helper, used only to start
     * WebViewActivity when the page asks for a new view.
     */
    @SuppressLint("HandlerLeak")
    private Handler viewHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_GONEWPAGE) {
                openWebViewActivity((String) msg.obj);
            }
        }
    };

    /**
     * Text log for the share flow; setTransferText and shareTransferText append to it.
     */
    private String logPath = RecordStorage.getDataRootPath() + "/log/opsend.txt";
    private String transferName = "";
    private String aliPayCallback;
    private String wxPayCallback;
    private String vipCallback;
    private OrderManager orderStore;

    private H5RecordInfo uploadRecord;
    /**
     * "NULL" in any case means keep the status JSON but call no script; an empty value makes
     * notifyUploadStatus return before anything else, notifications included.
     */
    private String uploadCallback = "NULL";

    private IflySetting settings;
    /**
     * Script names remembered from the last account requests; loginCallback, verifyCallback and
     * registerCallback answer through them and do nothing while their name is empty.
     */
    private String verifyCallbackName;
    private String loginCallbackName;
    private String registerCallbackName;

    /**
     * Set by setActivity; sendText needs it for runOnUiThread and for the permission dialog.
     */
    private Activity activity;

    /**
     * URL reloaded by refreshUrl after the error page has been shown; set with setRefreshUrl.
     */
    private String refreshTarget = "";

    private boolean maskShowing = false;

    /**
     * Enables JavaScript and DOM storage, exposes this object to page scripts as
     * AndroidNativeInterface, and appends " ifly_recinbox_api" to the user agent so pages can
     * detect the bridge. Only the application context goes into appContext; context is kept as
     * given because the payment, back and customer-service paths cast it to Activity.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public H5WebviewHelper(Context context, WebView webview, IWebViewListener l,
                           IAccountListener loginListener) {
        this.webViewListener = l;
        this.accountListener = loginListener;
        this.context = context;
        this.webView = webview;

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.addJavascriptInterface(this, "AndroidNativeInterface");
        String userAgent = webview.getSettings().getUserAgentString();
        webview.getSettings().setUserAgentString(userAgent + " ifly_recinbox_api");

        appContext = context.getApplicationContext();
        settings = IflySetting.createInstance(appContext);
        loginManager = AccountManager2.getInstance(appContext.getApplicationContext());
        uploadTask = new UploadFileReqManager();
    }

    /**
     * Loads the order page from the stored KEY_ORDER_INFO_URL, falling back to the main page URL,
     * or opens the login page with "to=main" when nobody is logged in. An unparseable record
     * returns here after loginQuery is set, so nothing is loaded.
     */
    public void onMachineOrderStart(String uploadInfo) {
        orderInfo = RecordInfoParser.getInstance().parseRecordInfo(uploadInfo);
        loginQuery = "to=main";
        if (orderInfo == null)
            return;
        if (loginManager.isLoggedIn()) {
            requestType = "main";
            rootUrl = settings.getString("KEY_ORDER_INFO_URL", ServerUrls.getMainPageUrl());
            Logger2.debug("Record_OrderWebviewHelper", rootUrl);
            webView.loadUrl(rootUrl);
        } else {
            onLoginStart(this.loginQuery, "");
        }
    }

    /**
     * Same flow as onMachineOrderStart, but rootUrl itself gains "?type=2#submit" and the order
     * id, so for order 42 it ends "?type=2#submit42"; onBackPressed compares against this extended
     * rootUrl.
     */
    public void onHumanOrderStart(String uploadInfo) {
        orderInfo = RecordInfoParser.getInstance().parseRecordInfo(uploadInfo);
        loginQuery = "to=main";
        if (orderInfo == null)
            return;
        if (loginManager.isLoggedIn()) {
            requestType = "main";

            rootUrl = settings.getString("KEY_ORDER_INFO_URL", ServerUrls.getMainPageUrl());
            rootUrl += "?type=2#" + "submit" + orderInfo.getOrderid();
            Logger2.error("@wubo onHumanOrderStart", rootUrl);
            webView.loadUrl(rootUrl);
        } else {
            onLoginStart(this.loginQuery, "");
        }
    }

    /**
     * Appends two fragments to rootUrl; order 42 with real order 7 gives a URL ending
     * "#detail42#real7".
     */
    public void onOrderPayStart(String uploadInfo) {
        orderInfo = RecordInfoParser.getInstance().parseRecordInfo(uploadInfo);
        loginQuery = "to=main";
        if (orderInfo == null)
            return;
        if (loginManager.isLoggedIn()) {
            requestType = "main";

            rootUrl = settings.getString("KEY_ORDER_INFO_URL", ServerUrls.getMainPageUrl());
            rootUrl += "#detail" + orderInfo.getOrderid();
            rootUrl += "#real" + orderInfo.getRealorderid();
            Logger2.error("@wubo onOrderPayStart", rootUrl);
            webView.loadUrl(rootUrl);
        } else {
            onLoginStart(this.loginQuery, "");
        }
    }

    /**
     * The speed baseline is reset before the null check, so an unparseable record still resets it.
     * Logged in, it loads rootUrl plus "#submit" and the given order id without storing the
     * fragment in rootUrl; logged out, the order id is passed on to the login page.
     */
    public void onNotificationActivityStart(String uploadInfo, String orderId, String audioId, String query) {
        this.loginQuery = query;
        orderInfo = RecordInfoParser.getInstance().parseRecordInfo(uploadInfo);
        this.orderId = orderId;
        this.audioId = audioId;
        startTime = SystemClock.elapsedRealtime();
        trafficBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        if (orderInfo == null)
            return;

        if (loginManager.isLoggedIn()) {
            requestType = "main";
            rootUrl = settings.getString("KEY_ORDER_INFO_URL", ServerUrls.getMainPageUrl());
            Logger2.debug("Record_OrderWebviewHelper", "即将跳转url:" + rootUrl + "#submit" + orderId);
            webView.loadUrl(rootUrl + "#submit" + orderId);
        } else {
            onLoginStart(this.loginQuery, orderId);
        }
    }

    /**
     * List, translate and card pages load a fixed server URL and skip the login check that the
     * order entries make.
     */
    public void onListStart() {
        requestType = "list";
        rootUrl = ServerUrls.getListUrl();
        webView.loadUrl(rootUrl);
    }

    public void onTranslateStart() {
        requestType = "translate";
        rootUrl = ServerUrls.getTranslateUrl();
        webView.loadUrl(rootUrl);
        Logger2.error("H5WebviewHelper", "mRootUrl == " + rootUrl);
    }

    public void onVipCardStart() {
        requestType = "vip_card";
        rootUrl = ServerUrls.getUserCenterUrl();
        webView.loadUrl(rootUrl);
        Logger2.error("H5WebviewHelper", "mRootUrl == " + rootUrl);
    }


    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform "status_bar_height" dimension by name; a missing resource gives id
        // 0 and the method answers 0.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Passes the status bar height as topSpace, for example "?topSpace=72" for a 72-pixel bar, so
     * the page can leave room under it; requestType stays "vip_card" as in onVipCardStart.
     */
    public void onMemberStart() {
        requestType = "vip_card";
        rootUrl = ServerUrls.getVipUrl() + "?topSpace=" + getStatusBarHeight(appContext);
        webView.loadUrl(rootUrl);
        Logger2.error("H5WebviewHelper", "mRootUrl == " + rootUrl);
    }

    public void onInVoice() {
        requestType = "invoice";
        rootUrl = ServerUrls.getInvoiceUrl() + "?topSpace=" + getStatusBarHeight(appContext);
        webView.loadUrl(rootUrl);
        Logger2.error("H5WebviewHelper", "mRootUrl == " + rootUrl);
    }

    public void onListLogin() {
        requestType = "list";
        rootUrl = settings.getString("KEY_ORDER_LOGIN_URL", ServerUrls.getHomeUrl());
        webView.loadUrl(rootUrl);
    }

    /**
     * Calls the page's toUser() script and does nothing while no WebView is attached.
     */
    public void goPersonCenter() {
        if (webView != null) {
            webView.loadUrl("javascript:toUser()");
        }
    }

    /**
     * Stores query and orderId for later page loads, then loads the login URL. An empty query
     * gives "?orderid=42"; query "to=main" gives "?to=main&orderid=42"; a null orderId is
     * concatenated as the text "null".
     */
    public void onLoginStart(String query, String orderId) {
        requestType = "login";
        this.loginQuery = query;
        this.orderId = orderId;
        rootUrl = settings.getString("KEY_ORDER_LOGIN_URL", ServerUrls.getHomeUrl());

        if (TextUtils.isEmpty(query)) {
            webView.loadUrl(rootUrl + "?orderid=" + orderId);
        } else {
            webView.loadUrl(rootUrl + "?" + query + "&orderid=" + orderId);
        }
    }

    public void onLoadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setRequestType(String type) {
        this.requestType = type;
    }

    /**
     * Cancels the running block request only; the saved resume keys stay in settings for a later
     * prepareUpload.
     */
    public void onActivityDestroy() {
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }

    /**
     * orderStore exists only when setActivity found both storage permissions granted; otherwise
     * this call has no effect.
     */
    @JavascriptInterface
    public void deleteOrderId(String orderId) {
        if (orderStore != null) {
            orderStore.deleteOrder(orderId);
        }
    }

    /**
     * Two-argument form for pages that do not give a code type; it sends type "3".
     */
    @JavascriptInterface
    public void getVerifyCode(String phoneNumber, String callbackName) {
        getVerifyCode("3", phoneNumber, callbackName);
    }

    /**
     * Only the callback name is kept here; the result goes to accountListener, and verifyCallback
     * routes a code and message back to the page under this name.
     */
    @JavascriptInterface
    public void getVerifyCode(String type, String phoneNumber, String callbackName) {
        this.verifyCallbackName = callbackName;
        loginManager.requestVerifyCode(type, phoneNumber, accountListener);
    }

    /**
     * The login outcome follows the same route as getVerifyCode, ending in loginCallback and
     * handler message 37.
     */
    @JavascriptInterface
    public void login(String phoneNumber, String verifyCode, String callbackName) {
        this.loginCallbackName = callbackName;
        loginManager.loginByVerifyCode(phoneNumber, verifyCode, accountListener);
    }

    @JavascriptInterface
    public void loginWithPassword(String phoneNumber, String verifyCode, String callbackName) {
        this.loginCallbackName = callbackName;
        loginManager.loginByPassword(phoneNumber, verifyCode, accountListener);
    }

    /**
     * Runs on the bridge thread, so it posts MSG_GONEWPAGE with the URL to viewHandler and lets
     * that handler start the activity.
     */
    @JavascriptInterface
    public void openViewController(String url) {
        if (viewHandler != null) {
            Message msg = new Message();
            msg.what = MSG_GONEWPAGE;
            msg.obj = url;
            viewHandler.sendMessage(msg);
        }
    }

    /**
     * The URL and an empty title travel in a Bundle that startActivityWithBundle stores under the
     * extra "bundle".
     */
    private void openWebViewActivity(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putString("web_title", "");
        startActivityWithBundle(WebViewActivity.class, bundle);
    }

    /**
     * Starts from the application context, which has no task of its own, hence
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void startActivityWithBundle(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(appContext, clz);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * Stores nickName as the script name that registerCallback will call and passes the remaining
     * arguments, without nickName, to AccountManager2.register.
     */
    @JavascriptInterface
    public void register(String phoneNumber, String verifyCode, String pass, String callbackName, String gender,
                         String location, String nickName) {
        this.registerCallbackName = nickName;
        loginManager.register(phoneNumber, verifyCode, pass, callbackName, gender, location, accountListener);
    }

    /**
     * Packs the answer as "code;msg" into message 39. The handler splits with limit -1, so "0;"
     * still yields an empty second part; for "0;ok;x" the page receives only "ok".
     */
    public void registerCallback(String ret_code, String ret_msg) {
        if (!TextUtils.isEmpty(this.registerCallbackName)) {
            uiHandler.sendMessage(uiHandler.obtainMessage(39, ret_code + ";" + ret_msg));
        }
    }

    /**
     * Same packing as registerCallback, delivered through message 38.
     */
    public void verifyCallback(String ret_code, String ret_msg) {
        if (!TextUtils.isEmpty(this.verifyCallbackName)) {
            uiHandler.sendMessage(uiHandler.obtainMessage(38, ret_code + ";" + ret_msg));
        }
    }

    /**
     * Same packing as registerCallback, delivered through message 37.
     */
    public void loginCallback(String ret_code, String ret_msg) {
        if (!TextUtils.isEmpty(this.loginCallbackName)) {
            uiHandler.sendMessage(uiHandler.obtainMessage(37, ret_code + ";" + ret_msg));
        }
    }

    /**
     * Answers "1" or "0" as text, the form the page reads through the bridge.
     */
    @JavascriptInterface
    public String getLoginStatus() {
        boolean isLogin = loginManager.isLoggedIn();
        Logger2.error("@wubo getLoginStatus","login:" + isLogin);
        return isLogin ? "1" : "0";
    }

    /**
     * The connectivity test comes first, so "2" is returned before the wifi check is reached.
     */
    @JavascriptInterface
    public String getWifiStatus() {
        final NetworkMonitor networkMon = new NetworkMonitor(context.getApplicationContext());
        String sRet = "0";   // 1: wifi;0:cellular network; 2: no network;

        if (!networkMon.hasConnectedNetwork()) {
            sRet = "2";
        } else {
            sRet = networkMon.isWifi() ? "1" : "0";
        }
        return sRet;
    }

    /**
     * Connectivity only, without the wifi distinction that getWifiStatus makes.
     */
    public String isNetworkConnected() {
        final NetworkMonitor networkMon = new NetworkMonitor(context.getApplicationContext());
        String sRet = "0";   // 1: network; 0: no network;

        if (!networkMon.hasConnectedNetwork()) {
            sRet = "0";
        } else {
            sRet = "1";
        }
        return sRet;
    }

    /**
     * Works from any thread: the text goes to uiHandler as message 9, which shows it through
     * webViewListener.
     */
    @JavascriptInterface
    public void showToast(String text) {
        Message msg = uiHandler.obtainMessage();
        msg.what = 9;
        msg.obj = text;
        uiHandler.sendMessage(msg);
    }

    /**
     * Posted as message 7; the handler drops a null title.
     */
    @JavascriptInterface
    public void setTitle(String title) {
        uiHandler.sendMessage(uiHandler.obtainMessage(7, 0, 0, title));
    }

    /**
     * isUploading is set by uploadBlock and messages 3, 4 and 14 and cleared by 5, 6 and 13;
     * cancelled keeps later blocks from starting; uploadResult holds the last status JSON for
     * getUploadResult.
     */
    private boolean isUploading = false;
    private boolean cancelled = false;
    private String uploadResult = "";

    /**
     * Resets per-upload state before prepareUpload so a previous run's status JSON and progress
     * floor do not carry over. filePath may be a plain path or a JSON object with a "filePath"
     * field.
     */
    @JavascriptInterface
    public void startUpload(String filePath, String orderId, String audioId, String uploadCallback) {

        uploadResult = new String();
        lastPercent = -1;

        this.orderId = orderId;
        this.audioId = audioId;
        this.uploadCallback = uploadCallback;
        cancelled = false;

        prepareUpload(filePath);
    }

    /**
     * Resolves the file, copies its stored record into uploadRecord, announces the start, and
     * sends the first block, either fresh or resumed from the saved block keys.
     */
    private void prepareUpload(String filePath) {
        try {
            // A plain path fails JSON parsing; the exception is only printed and filePath keeps
            // the raw value.
            JSONObject object = new JSONObject(filePath);
            if (!object.isNull("filePath")) {
                filePath = object.getString("filePath");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty path, an unknown file or a failing lookup all open the page's no-file dialog
        // through message 32 and stop here.
        if (TextUtils.isEmpty(filePath)) {
            uiHandler.sendMessage(uiHandler.obtainMessage(32, "javascript:openNoFileDlg()"));
            return;
        }
        RecordInfo recordInfo = null;
        try {
            recordInfo = RecordInfoAdapter.getInstance(appContext).findByFileName(filePath);
            if (recordInfo == null) {
                uiHandler.sendMessage(uiHandler.obtainMessage(32, "javascript:openNoFileDlg()"));
                return;
            } else {
                // The record fields are copied into an H5RecordInfo, with getFileName becoming the
                // file path; that copy is what every block upload reads.
                H5RecordInfo recordInfo2 = new H5RecordInfo();
                recordInfo2.setAddress(recordInfo.getAddress());
                recordInfo2.setCallName(recordInfo.getCallName());
                recordInfo2.setCallNumber(recordInfo.getCallNumber());
                recordInfo2.setDate(recordInfo.getDate());
                recordInfo2.setDesc(recordInfo.getDesc());
                recordInfo2.setDuration(recordInfo.getDuration());
                recordInfo2.setEditStatus(recordInfo.isEditStatus());
                recordInfo2.setFileId(recordInfo.getFileId());
                recordInfo2.setFilePath(recordInfo.getFileName());
                recordInfo2.setOnChoice(recordInfo.isOnChoice());
                recordInfo2.setRingDuration(recordInfo.getRingDuration());
                recordInfo2.setStatus(recordInfo.getStatus());
                recordInfo2.setTitle(recordInfo.getTitle());
                recordInfo2.setType(recordInfo.getType());
                uploadRecord = recordInfo2;
            }
        } catch (Exception e) {
            Logger2.debug("Record_OrderWebviewHelper", "queryRecordInfoByFilePath error");
            uiHandler.sendMessage(uiHandler.obtainMessage(32, "javascript:openNoFileDlg()"));
            return;
        }

        // Message 3 marks the upload as running and reports status 1 with 0 percent to the page.
        Message msg = uiHandler.obtainMessage();
        msg.what = 3;
        uiHandler.sendMessage(msg);

        startTime = SystemClock.elapsedRealtime();
        trafficBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        blockSize = 0;
        Log.d("NCJ == ", new Gson().toJson(uploadRecord));

        UploadFileResultInfo test = new UploadFileResultInfo();
        // A stored index of 0 means no resume state, so the upload starts at block "0". Otherwise
        // the next index is the stored one plus 1, and isEnd is "1" when last block size plus
        // uploaded size reach the file length, e.g. 200000 + 800000 >= 1000000 gives "1".
        Integer lastIndex = Integer.valueOf(settings.getString("last_block_index", "0"));
        if (lastIndex == 0) {
            uploadBlock(test, "0", "0");
        } else {
            String isEnd = Integer.parseInt(settings.getString("last_block_size", "0"))
                    + Integer.parseInt(settings.getString("last_upload_size", "0"))
                    >= new File(uploadRecord.getFilePath()).length() ? "1" : "0";
            test.setBlocksize(settings.getString("last_block_size", "0"));
            test.setUploadedsize(settings.getString("last_upload_size", "0"));
            uploadBlock(test, String.valueOf(lastIndex + 1), isEnd);
        }
    }

    /**
     * Status codes passed by the callers: 1 started, 2 progress, 3 finished, 4 failed. Percent is
     * capped at 99, so a finished upload sent with 100 is reported as 99. The order id is quoted
     * for the script call, "A1" becoming "'A1'", while null and "''" both become "''".
     */
    private void notifyUploadStatus(int status, int percent, String orderId) {

        Logger2.error("Record_OrderWebviewHelper", "uploadFileCallback, status:" + status + ", percent:" + percent + ",orderId:" + orderId);

        if (TextUtils.isEmpty(uploadCallback))
            return;
        if (percent >= 99) {
            percent = 99;
        }
        if (orderId == null || orderId.equalsIgnoreCase("''")) {
            orderId = "''";
        } else {
            orderId = "'" + orderId + "'";
        }


        // Notification and pending-order handling run only while the page has put the upload into
        // background mode "1" through setBackUploadState.
        String oldBackgroundStatus = settings.getString("KEY_BACKGROUND_UPLOAD_STATUS");

        Logger2.infoWithThread("Record_OrderWebviewHelper", "backgroundStatus:" + oldBackgroundStatus);

        if ("1".equalsIgnoreCase(oldBackgroundStatus)) {
            UploadNotifier notifier = UploadNotifier.getInstance(appContext);
            // Progress in background mode updates the notification on a scale of 100, using
            // this.orderId rather than the quoted argument.
            if (status == 2) {
                notifier.showNotification(
                        uploadSpeed, 100, percent, getNotificationStr(this.orderId, this.audioId));
            } else if (status == 3) {
                settings.setSetting("KEY_BACKGROUND_UPLOAD_STATUS", "0");
                settings.setSetting("KEY_BACKGROUND_UPLOAD_RECORDINFO", "");
                notifier.cancelNotification();

                String oldOrderId = settings.getString(
                        "KEY_BACKGROUND_UPLOAD_STATUS_ORDERID");
                this.audioId = settings.getString(
                        "KEY_BACKGROUND_UPLOAD_STATUS_AUDIOID");
                if (this.orderId.equalsIgnoreCase(oldOrderId)) {
                    submitPendingOrder();
                }
            } else if (status == 4) {
                notifier.showUploadProgress("上传失败", 100, percent,
                        getNotificationStr(this.orderId, this.audioId));
                Logger2.debug("orderid00", this.orderId);
                settings.setSetting("KEY_BACKGROUND_UPLOAD_STATUS", "0");
            }
        }

        // Speed is measured on every status call, so it covers the interval since the previous
        // call.
        updateTrafficSpeed();

        String statusStr = "'" + status + "'";
        String percentStr = "'" + percent + "'";
        // The JSON copy strips the quotes: status 2, speed "'120KB/s'", percent 40 and order
        // "'A1'" become {"statusStr":"2","speedStr":"120KB/s","percentStr":"40","orderId":"A1"}.
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("statusStr", statusStr.replace("'", ""));
            jsObj.put("speedStr", uploadSpeed.replace("'", ""));
            jsObj.put("percentStr", percentStr.replace("'", ""));
            jsObj.put("orderId", orderId.replace("'", ""));
        } catch (JSONException e) {
            Logger2.debug("Record_OrderWebviewHelper", "uploadFileCallback() error");
        }

        uploadResult = jsObj.toString();

        Logger2.error("Record_OrderWebviewHelper", "更新mResult：" + uploadResult);
        // Saved under the order id plus "upload", e.g. "A1upload", so the page can read it back
        // with getValue after a reload.
        setValue(orderId.replace("'", "") + "upload", uploadResult);
        if (!"NULL".equalsIgnoreCase(uploadCallback)) {
            Logger2.infoWithThread("Record_OrderWebviewHelper", "给前端回调uploadCallback");
            // The quoted parts form the call directly, e.g. cb('2','120KB/s','40','A1').
            webView.loadUrl("javascript:" + uploadCallback
                    + "(" + statusStr + "," + uploadSpeed + "," + percentStr + "," + orderId + ")");
        }
    }

    @JavascriptInterface
    public String getUploadResult() {
        return uploadResult;
    }

    /**
     * speed arrives as bytes per millisecond and is read as KB/s: 2500 becomes round(2.5 * 100) /
     * 100 = 2.5, giving "'2.5MB/s'"; 37.6 gives "'38KB/s'"; 0.5 gives "'500B/s'". Quotes are
     * included for the script call.
     */
    private String formatSpeed(float speed) {
        if (speed >= 1000) {
            return "'" + Math.round((speed / 1000) * 100) / 100f + "MB/s'";
        } else if (speed >= 1) {
            return "'" + (Math.round(speed)) + "KB/s'";
        } else {
            return "'" + (Math.round(speed * 1000)) + "B/s'";
        }
    }

    /**
     * Uses TrafficStats totals for the whole device, so all traffic counts, not just this upload.
     * Zero elapsed milliseconds yields speed 0 instead of a division, and the baseline then moves
     * to now.
     */
    private synchronized void updateTrafficSpeed() {
        float speed;
        long secondsSpent;
        long curTrafficBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        long bytesTransferred = curTrafficBytes - trafficBytes;
        long curTime = SystemClock.elapsedRealtime();

        secondsSpent = (curTime - startTime);
        if (secondsSpent > 0) {
            speed = bytesTransferred / (float) secondsSpent;
        } else {
            speed = 0;
        }
        startTime = SystemClock.elapsedRealtime();
        trafficBytes = curTrafficBytes;
        uploadSpeed = formatSpeed(speed);
    }

    /**
     * Logs a data point only when the JSON has non-empty moduleId and code; malformed JSON is
     * printed and ignored.
     */
    @JavascriptInterface
    public void h5IdataEvent(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String moduleId = jsonObject.optString("moduleId");
            String code = jsonObject.optString("code");
            if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(code)) {
                return;
            }
            DataPointManager.getInstance().logEvent(moduleId, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the current request and sets cancelled, which uploadBlock checks before every block
     * after block "0"; retryCount returns to 0 so a later continueUpload has its full three
     * retries.
     */
    @JavascriptInterface
    public void cancelUpload(String orderId) {
        Logger2.infoWithThread("Record_OrderWebviewHelper", "cancelUpload");

        if (uploadTask != null) {
            uploadTask.cancel();
        }
        cancelled = true;
        Logger2.infoWithThread("Record_OrderWebviewHelper", "cancel Upload isUploading = " + isUploading);

        retryCount = 0;
    }

    /**
     * Resumes from the stored last_block_index itself, not index plus 1 as prepareUpload does, and
     * with isEnd "0"; a stored "0" goes down uploadBlock's first-block branch.
     */
    @JavascriptInterface
    public void continueUpload(String orderId) {
        Logger2.infoWithThread("Record_OrderWebviewHelper", "continueUpload, 更新mResult=");

        uploadResult = new String();

        lastPercent = -1;

        startTime = SystemClock.elapsedRealtime();
        trafficBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        blockSize = 0;
        cancelled = false;
        uploadBlock(new UploadFileResultInfo(), settings.getString("last_block_index", "0"), "0");
    }

    /**
     * With nothing uploading it clears the background keys and answers "". Otherwise it answers
     * the stored order id, and loads the stored audio id into audioId, only in background mode
     * "1"; in foreground mode the answer is also "".
     */
    @JavascriptInterface
    public String getBackUploadState() {
        if (!isUploading) {
            settings.setSetting("KEY_BACKGROUND_UPLOAD_STATUS", "0");
            settings.setSetting("KEY_BACKGROUND_UPLOAD_RECORDINFO", "");
            return "";
        }

        String orderId = "";

        String backgroundStatus = settings.getString("KEY_BACKGROUND_UPLOAD_STATUS");
        if ("1".equalsIgnoreCase(backgroundStatus)) {
            orderId = settings.getString("KEY_BACKGROUND_UPLOAD_STATUS_ORDERID");
            audioId = settings.getString("KEY_BACKGROUND_UPLOAD_STATUS_AUDIOID");
        }
        return orderId;
    }

    @JavascriptInterface
    public String getUploadingStatus() {
        return isUploading ? "1" : "0";
    }

    /**
     * An empty order id is ignored. State "0" removes the notification; both states save order id,
     * audio id and the raw record JSON from setUploadRecordInfo. State "1" shows a notification at
     * once with the percent from the last status JSON, e.g. 40 from {"percentStr":"40"}, when such
     * JSON exists.
     */
    @JavascriptInterface
    public void setBackUploadState(String orderId, String state) {
        if (TextUtils.isEmpty(orderId))
            return;

        this.orderId = orderId;

        if ("0".equalsIgnoreCase(state)) {
            UploadNotifier.getInstance(appContext).cancelNotification();
        }

        settings.setSetting("KEY_BACKGROUND_UPLOAD_STATUS", state);
        settings.setSetting("KEY_BACKGROUND_UPLOAD_STATUS_ORDERID", orderId);
        settings.setSetting("KEY_BACKGROUND_UPLOAD_STATUS_AUDIOID", audioId);
        settings.setSetting("KEY_BACKGROUND_UPLOAD_RECORDINFO", recordInfoJson);
        if ("1".equalsIgnoreCase(state)) {

            try {
                if (!"".equals(uploadResult)) {
                    Logger2.debug("TEST", "444444-----------> " + uploadResult);
                    JSONObject jsonObject = new JSONObject(uploadResult);
                    int percent = 0;
                    if (jsonObject.has("percentStr")) {
                        percent = Integer.parseInt(jsonObject.getString("percentStr"));
                    }
                    UploadNotifier.getInstance(appContext).showNotification(
                            uploadSpeed, 100, percent, getNotificationStr(this.orderId, this.audioId));
                }
            } catch (JSONException e) {
                Logger2.debug("Record_OrderWebviewHelper", "setBackUploadState JSONObject error");
            }
        }
    }

    /**
     * Only stored here; submitPendingOrder sends it when a background upload of the same order
     * finishes.
     */
    @JavascriptInterface
    public void saveAutoSubmitOrderInfo(String json) {
        autoSubmitInfo = json;
    }

    /**
     * Messages 20 and 21 carry the value to webViewListener on the handler thread.
     */
    @JavascriptInterface
    public void setBackground(String url) {
        uiHandler.sendMessage(uiHandler.obtainMessage(20, 0, 0, url));
    }

    @JavascriptInterface
    public void setButtonState(String state) {
        uiHandler.sendMessage(uiHandler.obtainMessage(21, 0, 0, state));
    }

    @JavascriptInterface
    public void submitOrderSuccess(String orderId) {
        Logger2.infoWithThread("Record_OrderWebviewHelper", "submit order success");


    }

    /**
     * Logged-in users get the page's logout() script rather than a native logout, so the page can
     * run its own sign-out steps first.
     */
    public void onLoginBtnClick() {
        if (loginManager.isLoggedIn()) {
            // 已经登录
            webView.loadUrl("javascript:logout()");
        } else {
            // 未登录
            onLoginStart(loginQuery, orderId);
        }
    }

    @JavascriptInterface
    public void logout() {
        loginManager.logout();
    }

    /**
     * Expects Base64 text that AES-decrypts with the account key. Any failure treats the input as
     * a plain JSON reply: retcode 220001 logs out and either returns {"needLogin":"1"} to a list
     * page or asks the page to run login() through message 31. All other failures return the input
     * unchanged.
     */
    @JavascriptInterface
    public String decrypt(String strSrc) {
        try {
            byte[] input = strSrc.getBytes("UTF-8");   //编码方式为utf-8;
            input = Base64Util.decode(input);

            byte[] output = AesUtils.decryptAES(input, getCryptKey());
            return new String(output);

        } catch (Exception e) {
            try {
                //json解析返回信息
                JSONObject jsonObject = new JSONObject(strSrc);

                //获取返回码
                String retCode = jsonObject.optString("retcode");

                //根据返回码，检查登录状态
                if ("220001".equalsIgnoreCase(retCode)) {
                    loginManager.logout();
                    Logger2.debug("Record_OrderWebviewHelper", requestType);
                    if (requestType.equals("list")) {
                        JSONObject obj = new JSONObject();
                        obj.put("needLogin", "1");
                        return obj.toString();
                    } else {
                        uiHandler.sendEmptyMessage(31);
                    }

                }
            } catch (JSONException e1) {
                Logger2.logError("Record_OrderWebviewHelper", "h5 decrypt error", e);
            }
            Logger2.error("zqz", strSrc + "-----decrypt");
            return strSrc;
        }
    }

    /**
     * Reverse of decrypt: UTF-8 bytes, AES with the same key, then Base64; any failure returns an
     * empty string.
     */
    @JavascriptInterface
    public String encrypt(String strSrc) {
        Logger2.error("zqz", "-----encrypt");
        try {
            byte[] input = strSrc.getBytes("UTF-8");   //编码方式为utf-8;

            byte[] output = AesUtils.encryptAES(input, getCryptKey());

            return Base64Util.encode(output);

        } catch (Exception e) {
            Logger2.logError("Record_OrderWebviewHelper", "encrypt text error", e);
            return "";
        }
    }

    /**
     * Both encrypt and decrypt take their key from AccountManager2.getAesKey(false), so they
     * change together with it.
     */
    private String getCryptKey() {
        return loginManager.getAesKey(false);
    }

    /**
     * Same as startPay plus a data point. An empty payInfo still stores the callback name but
     * starts no payment, so the page gets no answer.
     */
    @JavascriptInterface
    public void startMemberAliPay(String payInfo, String orderId, String payType, String aliPayCallback) {
        this.aliPayCallback = aliPayCallback;
        DataPointManager.getInstance().logEvent("LY03", "LY030004");
        if (!TextUtils.isEmpty(payInfo)) {
            Logger2.debug("Record_OrderWebviewHelper", "=========================>payInfo : " + this.payInfo);

            this.orderId = orderId;

            this.payType = payType;
            startAliPayTask(payInfo);
        }
    }

    /**
     * Same checks as startWechatPay plus a data point. Early exits answer through
     * notifyWxPayResult: 0 when TextHelper.isEmptyOrUndefined rejects a field or the request
     * cannot be sent, 3 when WxPayHelper reports it is not ready. A sent request is answered later
     * by onWXPayFinish.
     */
    @JavascriptInterface
    public void startMemberWxPay(String prepayId, String nonceStr, String timeStamp,
                                 String sign, String wxPayCallback) {
        Logger2.infoWithThread("Record_OrderWebviewHelper", "startWechatPay(): prepayId = " + prepayId + ", nonceStr = "
                + nonceStr + ", timeStamp = " + timeStamp + ", sign = " + sign + ", callback = "
                + wxPayCallback);
        this.wxPayCallback = wxPayCallback;
        DataPointManager.getInstance().logEvent("LY03", "LY030004");
        if (TextHelper.isEmptyOrUndefined(prepayId) || TextHelper.isEmptyOrUndefined(nonceStr)
                || TextHelper.isEmptyOrUndefined(timeStamp) || TextHelper.isEmptyOrUndefined(sign)) {
            Logger2.error("Record_OrderWebviewHelper", "startWechatPay(): invalid pay info");
            notifyWxPayResult(0);
            return;
        }
        // Created on the first pay request and reused after that.
        if (wxPayHelper == null) {
            wxPayHelper = new WxPayHelper(appContext);
        }
        if (!wxPayHelper.isWXPayReady2()) {
            Logger2.error("Record_OrderWebviewHelper", "startWechatPay(): wechat isn't installed or api isn't supported");
            notifyWxPayResult(3);
            return;
        }

        if (!wxPayHelper.requestPay2(prepayId, nonceStr, timeStamp, sign)) {
            Logger2.error("Record_OrderWebviewHelper", "startWechatPay(): failed to send pay request");
            notifyWxPayResult(0);
        }
    }

    /**
     * Stores the callback and order data, then runs the Alipay PayTask on its own thread;
     * handleAliPayResult answers the page.
     */
    @JavascriptInterface
    public void startPay(String payInfo, String orderId, String payType, String aliPayCallback) {
        this.aliPayCallback = aliPayCallback;
        if (!TextUtils.isEmpty(payInfo)) {
            Logger2.debug("Record_OrderWebviewHelper", "=========================>payInfo : " + this.payInfo);

            this.orderId = orderId;

            this.payType = payType;
            startAliPayTask(payInfo);
        }
    }

    /**
     * Variant without the member data point; the answers use the same 0, 3 and later onWXPayFinish
     * codes.
     */
    @JavascriptInterface
    public void startWechatPay(String prepayId, String nonceStr, String timeStamp,
                               String sign, String wxPayCallback) {
        Logger2.infoWithThread("Record_OrderWebviewHelper", "startWechatPay(): prepayId = " + prepayId + ", nonceStr = "
                + nonceStr + ", timeStamp = " + timeStamp + ", sign = " + sign + ", callback = "
                + wxPayCallback);
        this.wxPayCallback = wxPayCallback;
        if (TextHelper.isEmptyOrUndefined(prepayId) || TextHelper.isEmptyOrUndefined(nonceStr)
                || TextHelper.isEmptyOrUndefined(timeStamp) || TextHelper.isEmptyOrUndefined(sign)) {
            Logger2.error("Record_OrderWebviewHelper", "startWechatPay(): invalid pay info");
            notifyWxPayResult(0);
            return;
        }
        if (wxPayHelper == null) {
            wxPayHelper = new WxPayHelper(appContext);
        }
        if (!wxPayHelper.isWXPayReady2()) {
            Logger2.error("Record_OrderWebviewHelper", "startWechatPay(): wechat isn't installed or api isn't supported");
            notifyWxPayResult(3);
            return;
        }

        if (!wxPayHelper.requestPay2(prepayId, nonceStr, timeStamp, sign)) {
            Logger2.error("Record_OrderWebviewHelper", "startWechatPay(): failed to send pay request");
            notifyWxPayResult(0);
        }
    }

    @JavascriptInterface
    public void addLog(String opPath, long begTime, long endTime, String param) {
        if (TextUtils.isEmpty(opPath)) {
            return;
        }
    }

    /**
     * Forwards the value to webViewListener on the handler thread as message 40.
     */
    public void isOrderList(String result) {
        Message msg = uiHandler.obtainMessage();
        msg.what = 40;
        msg.obj = result;
        uiHandler.sendMessage(msg);
    }

    /**
     * View, toast and script work funnels through this handler, bound to the Looper of the
     * constructing thread, so code on the bridge and worker threads can reach the WebView. Codes:
     * upload 3 to 6, 13 and 14; account answers 37 to 39; payment 1, 41 and 42; page control 31,
     * 32, 34 and 35.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    handleOrderUrlResult((GetUrlResultInfo) msg.obj);
                    break;

                case 1:
                    handleAliPayResult(msg);
                    break;

                case 2:
                    webViewListener.onShowToast("检查结果为：");
                    break;

                // Upload start: retries reset and the page sees status 1 with 0 percent and an
                // empty order id.
                case 3:
                    isUploading = true;
                    retryCount = 0;
                    notifyUploadStatus(1, 0, "''");
                    break;

                // Progress uses the orderId field, which handleUploadResult updates from each
                // server reply.
                case 4: {
                    isUploading = true;
                    int percent = msg.arg1;
                    notifyUploadStatus(2, percent, orderId);
                    break;
                }

                // Finish resets retries; the 100 passed here is capped to 99 inside
                // notifyUploadStatus.
                case 5: {
                    isUploading = false;
                    retryCount = 0;
                    String orderId = (String) msg.obj;
                    notifyUploadStatus(3, 100, orderId);

                    showToast("上传成功");
                    break;
                }

                // Each failure under three retries cancels the current request and restarts at
                // block "0", counting up; the fourth failure shows a toast and reports status 4 to
                // the page.
                case 6:
                    Logger2.error("Record_OrderWebviewHelper", "message id_upload_fail：" + "count：" + retryCount);
                    isUploading = false;
                    if (retryCount < 3) {
                        UploadFileResultInfo test = new UploadFileResultInfo();
                        if (uploadTask != null) {
                            uploadTask.cancel();
                        }
                        uploadBlock(test, "0", "0");
                        retryCount++;
                    } else {
                        showToast("上传失败");

                        if (uploadTask != null) {
                            uploadTask.cancel();
                        }
                        notifyUploadStatus(4, 0, orderId);
                    }
                    break;

                case 7://设置标题
                    if (msg.obj != null)
                        webViewListener.onSetTitle((String) msg.obj);
                    break;

                case 9://显示提示信息
                    webViewListener.onShowToast((String) msg.obj);
                    break;

                // An account error aborts a running upload as failed before the error code itself
                // is handled.
                case 13:
                    if ("1".equals(getUploadingStatus())) {

                        isUploading = false;
                        retryCount = 0;
                        showToast("上传失败");
                        Logger2.debug("orderid00", "账号异常");
                        if (uploadTask != null) {
                            uploadTask.cancel();
                        }

                        notifyUploadStatus(4, 0, orderId);
                    }

                    handleErrorCode(msg.arg1, (String) msg.obj);
                    break;

                // arg1 is the last confirmed block index and arg2 the end flag from
                // handleUploadResult, so the next block sent is arg1 + 1.
                case 14: {
                    Logger2.infoWithThread("Record_OrderWebviewHelper", "id upload block isUploading:" + isUploading);
                    isUploading = true;
                    UploadFileResultInfo info = (UploadFileResultInfo) msg.obj;
                    uploadBlock(info, String.valueOf(msg.arg1 + 1), String.valueOf(msg.arg2));
                    break;
                }

                case 16: {
                    String orderId = (String) msg.obj;
                    break;
                }

                case 20:
                    webViewListener.onSetBackground((String) msg.obj);
                    break;
                case 21:
                    webViewListener.onSetButtonState((String) msg.obj);
                    break;

                // Hands login to the page's own login() script.
                case 31:
                    webView.loadUrl("javascript:login()");
                    break;

                // Loads whatever URL or script other code posted, such as the no-file dialog or a
                // page URL with query.
                case 32: {
                    String loadUrl = (String) msg.obj;
                    webView.loadUrl(loadUrl);
                    break;
                }
                case 34:
                    if (webViewListener != null) {
                        webViewListener.showOrderMask();
                    }
                    break;
                case 35:
                    if (webViewListener != null) {
                        webViewListener.hideOrderMask();
                    }
                    break;
                case 36:
                    webViewListener.accountBack();
                    break;
                // Builds name('code','msg') from the "code;msg" text that loginCallback packed.
                case 37: {
                    String key = (String) msg.obj;
                    String[] keys = key.split(";", -1);
                    webView.loadUrl("javascript:" + loginCallbackName + "('" + keys[0] + "','" + keys[1] + "')");
                    break;
                }
                // Returns without a call while no verify callback name has been stored.
                case 38: {
                    if (verifyCallbackName == null) {
                        return;
                    }

                    String mKey = (String) msg.obj;
                    String[] keysCode = mKey.split(";", -1);
                    webView.loadUrl("javascript:" + verifyCallbackName + "('" + keysCode[0] + "','" + keysCode[1] + "')");
                    break;
                }

                case 39: {
                    String key_register = (String) msg.obj;
                    String[] keys_register = key_register.split(";", -1);
                    webView.loadUrl("javascript:" + registerCallbackName + "('" + keys_register[0] + "','" + keys_register[1] + "')");
                    break;
                }
                case 40: {
                    String isOrderList = msg.obj.toString();
                    if (webViewListener != null) {
                        webViewListener.isOrderList(isOrderList);
                    }
                    break;
                }

                // Results from notifyWxPayResult become cb(0) or cb(3); a 2 also runs the member
                // pay handling.
                case 41: {
                    String wxPayResult = msg.obj.toString();
                    if (webView != null) {
                        webView.loadUrl("javascript:" + wxPayCallback + "(" + wxPayResult + ")");
                        if ("2".equals(wxPayResult)) {
                            handleMemberPayCallback(wxPayCallback);
                        }
                    }
                    break;
                }
                // An empty result produces vipCallback() with no argument.
                case 42: {
                    String vipResultJson = msg.obj.toString();
                    webView.loadUrl("javascript:" + vipCallback + "(" + vipResultJson + ")");
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.payV2 blocks until the pay screen finishes, so it runs on its own thread, with
     * context cast to Activity. The result map returns as message 1 to handleAliPayResult.
     */
    private void startAliPayTask(final String payData) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> payResult = alipay.payV2(payData, true);
                //生成Message
                Message msg = uiHandler.obtainMessage();
                msg.what = 1;
                msg.obj = payResult;
                //将Message发送出去
                uiHandler.sendMessage(msg);
            }
        };
        //开启支付线程
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Returns the request parameters as JSON, or "{}" when building them throws.
     */
    @JavascriptInterface
    public String getConfigInfo() {
        try {  //返回结果为json格式
            JSONObject obj = RequestParams.getInstance(appContext).toJSON();
            Logger2.debug("@wubo getConfigInfo:", obj.toString());
            Logger2.error("H5WebviewHelper", "mRootUrl == " + obj.toString());
            return obj.toString();
        } catch (Exception e) {

            Logger2.error("H5WebviewHelper", "mRootUrl == " + new JSONObject().toString());
            return new JSONObject().toString();
        }
    }

    /**
     * audioType is "0" for record types "1" and "2" and "1" for any other type, null included.
     */
    @JavascriptInterface
    public String getRecorderInfo() {
        if (orderInfo == null)
            return null;

        JSONObject obj = new JSONObject();
        try {
            if (!("2".equals(orderInfo.getType()) || "1".equals(orderInfo.getType()))) {
                obj.put("audioType", "1");
            } else {
                obj.put("audioType", "0");
            }
            obj.put("description", orderInfo.getDesc());
            obj.put("duration", orderInfo.getDuration());
            obj.put("title", orderInfo.getTitle());
            obj.put("filePath", orderInfo.getFilePath());
            obj.put("fileSize", orderInfo.getFilesize());
            obj.put("order", orderInfo.getOrderid());
        } catch (Exception e) {
            Logger2.debug("Record_OrderWebviewHelper", "getRecorderInfo() error");
        }

        return obj.toString();
    }


    /**
     * Hands a tel: URI to ACTION_VIEW from the application context, which needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    @JavascriptInterface
    public void startCall(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * Starts CustomerServiceActivity whatever the argument; context must be an Activity.
     */
    @JavascriptInterface
    public void startQQ(String qq) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        ((Activity) context).startActivity(intent);
    }

    /**
     * Stores the name and text that sendText later writes to uploadDir + name + ".txt", and logs
     * whether the text is empty.
     */
    @JavascriptInterface
    public void setTransferText(String filePath, String text) {
        transferName = filePath;
        transferText = text;
        if (!TextUtils.isEmpty(transferText)) {
            Logger2.writeLogFile(logPath, "Record_OrderWebviewHelper", "setTransferText: " + transferName + " not empty");
        } else {
            Logger2.writeLogFile(logPath, "Record_OrderWebviewHelper", "setTransferText: " + transferName + " empty \r\n" + transferText);
        }
    }

    /**
     * A foreground upload (state "0") is cancelled on leaving, while one in background mode keeps
     * running. The saved "tab" value is cleared, then the hosting Activity finishes with a
     * slide-right transition.
     */
    @JavascriptInterface
    public void back() {
        String backgroundStatus = settings.getString("KEY_BACKGROUND_UPLOAD_STATUS");
        if ("0".equalsIgnoreCase(backgroundStatus) && uploadTask != null) {
            uploadTask.cancel();
        }

        webViewListener.activityFinish();
        setValue("tab", "");
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.push_toright_exit, R.anim.push_toright_exits);
    }

    /**
     * Resets all background keys to "0" or empty and cancels the running request.
     */
    @Deprecated
    public void clearBackUpload() {
        settings.setSetting("KEY_BACKGROUND_UPLOAD_STATUS", "0");
        settings.setSetting("KEY_BACKGROUND_UPLOAD_STATUS_ORDERID", "0");
        settings.setSetting("KEY_BACKGROUND_UPLOAD_STATUS_AUDIOID", "0");
        settings.setSetting("KEY_BACKGROUND_UPLOAD_RECORDINFO", "");
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }

    /**
     * Runs on activity's UI thread, so setActivity must come first. If write storage is not
     * granted an explain dialog asks first and sharing happens only on grant; denial does nothing.
     * The SDK modules and record service are started before sharing when the app has not done so.
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void sendText() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                permissions = PermissionUtils.filterDeniedPermissions(permissions);
                if (!CollectionUtils.isArrayEmpty(permissions)) {
                    PermissionRequester requester = new PermissionRequester(activity);
                    requester.setPermissions(permissions);
                    requester.setResultListener(new PermissionRequester.ResultCallback() {
                        @Override
                        public void onGranted() {
                            if (!RecinboxApp.isSdkInitialized()) {
                                RecinboxApp.getInstance().initModules();
                                RecinboxApp.getInstance().initRecordService();
                            }
                            shareTransferText();
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("录音宝想要获取您的存储权限来保存分享内容");
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep));
                    // Colors characters 9 through 12 of the prompt; the end index 13 is exclusive.
                    spannableStringBuilder.setSpan(colorSpan, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    requester.setExplainText(spannableStringBuilder);
                    requester.setAppName("存储");
                    requester.showExplainDialog();
                } else {
                    if (!RecinboxApp.isSdkInitialized()) {
                        RecinboxApp.getInstance().initModules();
                        RecinboxApp.getInstance().initRecordService();
                    }
                    shareTransferText();
                }

            }
        });

    }

    /**
     * Writes transferText to a .txt file under uploadDir and offers it through ACTION_SEND.
     * Nothing is shared when the text is empty, the write returns 0 or less, or the name resolves
     * outside uploadDir.
     */
    private void shareTransferText() {
        File uploadFile = new File(uploadDir);
        // mkdir creates only the last directory level, so the data root must already exist.
        if (!uploadFile.exists()) {
            uploadFile.mkdir();
        }
        if (!TextUtils.isEmpty(transferText)) {
            Logger2.writeLogFile(logPath, "Record_OrderWebviewHelper", "sendText: " + transferName + " not empty");
            if (0 < saveTransferFile()) {
                Logger2.writeLogFile(logPath, "Record_OrderWebviewHelper", "sendText: " + transferName + " save success");

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                String filePath = transferFilePath();
                if (filePath == null) {
                    return;
                }
                File fileOriginal = new File(filePath);
                // The extension is always "txt" here, so the type comes from MimeTypeMap for it;
                // an unknown extension leaves the type null.
                int inx = filePath.lastIndexOf('.');
                String ext = "";
                if (inx >= 0) {
                    ext = filePath.substring(inx + 1);
                }
                if (!TextHelper.isEmpty(ext))
                    ext = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                intent.setType(ext);
                Uri uri;
                int sdkVer = RecinboxApp.getAppContext().getApplicationInfo().targetSdkVersion;
                // From target SDK 24 a FileProvider content URI with authority
                // "<package>.provider" is shared with read and write grants; setFlags replaces
                // earlier flags, which is why NEW_TASK is set again. Older targets share a plain
                // file URI.
                if (sdkVer >= 24) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(RecinboxApp.getAppContext(),
                            RecinboxApp.getAppContext().getPackageName() + ".provider", fileOriginal);
                } else {
                    uri = Uri.fromFile(fileOriginal);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(intent);
                Logger2.writeLogFile(logPath, "Record_OrderWebviewHelper", "sendText: " + transferName + " send success");

            }
        } else {
            Logger2.writeLogFile(logPath, "Record_OrderWebviewHelper", "sendText: " + transferName + " empty" + transferText);
        }
    }

    /**
     * Returns 0 when the path is refused; the writer's result is passed through and treated as
     * success only when positive.
     */
    private int saveTransferFile() {
        String path = transferFilePath();
        if (path == null) {
            return 0;
        }
        return FileUtils.writeFile(path, transferText, true);
    }

    /**
     * Both paths are canonicalised and the result must start with uploadDir plus a separator. A
     * name like "../x" resolves outside and yields null, as does an IOException.
     */
    private String transferFilePath() {
        String path = uploadDir + transferName + ".txt";
        try {
            String base = new File(uploadDir).getCanonicalPath() + File.separator;
            if (new File(path).getCanonicalPath().startsWith(base)) {
                return path;
            }
        } catch (IOException e) {
            Logger2.debug("Record_OrderWebviewHelper", "transferFilePath error");
        }
        return null;
    }

    /**
     * "1" means the page handles back itself through its goback() script.
     */
    private String localbackState = "0";

    @JavascriptInterface
    public void setLocalback(String state) {
        localbackState = state;
    }

    public String getLocalback() {
        return localbackState;
    }

    /**
     * Otherwise it posts to uiHandler so canGoBack runs on the handler thread. With history and a
     * RecinboxSdkBrowser host, that browser steps back or finishes; in any other case, or if the
     * check throws, back() closes the page.
     */
    @JavascriptInterface
    public void onBackPress() {
        if (localbackState.equals("1")) {
            webView.loadUrl("javascript:goback()");
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (webView.canGoBack() && (Activity) context instanceof RecinboxSdkBrowser) {
                            ((RecinboxSdkBrowser) context).goBackOrFinish();
                            return;
                        }
                    } catch (Exception e) {
                    }
                    back();
                }
            });
        }
    }

    /**
     * Returns false for about:blank or an empty URL; goes back only when the current URL differs
     * from rootUrl, which includes any fragment the start methods appended.
     */
    @Deprecated
    public boolean onBackPressed() {
        String url = webView.getUrl();
        if ("about:blank".equals(url)) {
            return false;
        }
        if (TextHelper.isEmpty(url)) {
            return false;
        }
        boolean isGoBack = false;
        if (url != null && !url.equals(rootUrl)) {
            webView.goBack();
            isGoBack = true;
        }
        Logger2.debug("Record_OrderWebviewHelper", "onBackPressed root=" + rootUrl + " current=" + url);
        return isGoBack;
    }

    /**
     * Size of the last block the server reported, parsed in handleUploadResult; 0 when missing or
     * not numeric.
     */
    private long blockSize;

    /**
     * Builds the request body for block lastIndex and subscribes uploadObserver to it. Block "0"
     * starts with no progress listener and without checking cancelled; later blocks start only
     * while not cancelled and report progress.
     */
    private void uploadBlock(final UploadFileResultInfo result, String lastIndex, String isEnd) {

        isUploading = true;
        // Bytes already on the server from the previous reply; a missing or bad value leaves 0, so
        // progress counts from the block alone.
        int uploadedSize = 0;
        try {
            if (result.getUploadedsize() != null)
                uploadedSize = Integer.parseInt(result.getUploadedsize());
        } catch (Exception e) {
            Logger2.debug("Record_OrderWebviewHelper", "uploading getUploadedsize error");
        }
        final long fileSize = FileUtils.getFileSize(new File(uploadRecord.getFilePath()));
        // orderId.replace("''", "") turns the placeholder "''" into an empty id.
        JSONObject body = OperationParamsPackage.getUploadParams(uploadRecord, orderId.replace("''", ""), audioId, lastIndex, isEnd);
        if (uploadTask == null)
            uploadTask = new UploadFileReqManager();
        if ("0".equalsIgnoreCase(lastIndex)) {
            uploadTask.startUploadFile(this.appContext, result, body, uploadRecord, null).subscribe(uploadObserver);
            uploadStarted = true;
        } else {
            Logger2.error("@wubo11uploading", body.toString());

            if (!cancelled) {
                final int uploadedBase = uploadedSize;

                uploadTask.startUploadFile(this.appContext, result, body, uploadRecord, new ProgressListener() {
                    @Override
                    public void onProgress(long size, long total) {
                        // Percent of the whole file, e.g. 150000 sent of this block plus 400000
                        // earlier on a 1000000-byte file gives 55; repeats and lower values are
                        // dropped.
                        int percent = (int) ((size + uploadedBase) * 100L / fileSize);
                        if (percent <= lastPercent) {
                            return;
                        }
                        lastPercent = percent;
                        if (uiHandler != null) {
                            Message uploadMsg = uiHandler.obtainMessage();
                            uploadMsg.what = 4;
                            uploadMsg.arg1 = percent;
                            uiHandler.sendMessage(uploadMsg);
                        }
                    }
                }).subscribe(uploadObserver);
            }
        }
    }

    /**
     * Receives each block reply; onComplete and onSubscribe do nothing, so the upload loop
     * advances only through onNext and onError.
     */
    private Observer<UploadFileResultInfo> uploadObserver = new Observer() {

        @Override
        public void onNext(Object value) {
            handleResult((UploadFileResultInfo) value);
        }

        public void handleResult(UploadFileResultInfo result) {

            Logger2.error("@wubo11UploadFileResultInfo", result.toString());
            // Only retcodes 000000 and 210101 are saved as resume state before handleUploadResult;
            // any other retcode resets the speed text and posts failure message 6.
            if ("000000".equals(result.getRetCode()) || "210101".equals(result.getRetCode())) {
                settings.setSetting("last_block_index", result.getLastindex());
                settings.setSetting("last_block_size", result.getBlocksize());
                settings.setSetting("last_upload_size", result.getUploadedsize());

                handleUploadResult(result);
            } else {
                uploadSpeed = "0KB/s";
                if (uiHandler != null) {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 6;
                    uiHandler.sendMessage(msg);
                }
            }

        }

        @Override
        public void onError(Throwable throwable) {
            Logger2.logError("Record_OrderWebviewHelper", "upload file error", throwable);
            uploadSpeed = "0KB/s";
            Message msg = uiHandler.obtainMessage();
            msg.what = 6;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onSubscribe(Disposable d) {

        }
    };

    // 统计上传失败的次数的变量 3次
    private int retryCount = 0;

    /**
     * The code is parsed with TextHelper.parseInt and sent with the message as message 13, which
     * may abort a running upload.
     */
    @JavascriptInterface
    public void onAccoutError(String msg, String code) {
        Logger2.debug("Record_OrderWebviewHelper", "onAccoutError code=" + code + " msg=" + msg);
        if (uiHandler != null) {
            Message message = uiHandler.obtainMessage();
            message.what = 13;
            message.arg1 = TextHelper.parseInt(code);
            message.obj = msg;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Only the callback named "memberPayCallback" logs the member data point and posts "vip_pay"
     * true on RxEventBus.
     */
    private void handleMemberPayCallback(String callback) {
        if ("memberPayCallback".equals(callback)) {
            DataPointManager.getInstance().logEvent("LY03", "LY030005");
            RxEventBus.getInstance().post("vip_pay", Boolean.valueOf(true));
        }
    }

    /**
     * Only a JSON object with a "name" field is tracked; malformed JSON is printed and ignored.
     */
    @JavascriptInterface
    public void h5BtnEvent(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            if (jsonObject.has("name")) {
                String name = jsonObject.getString("name");
                trackMemberButton(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Names other than buyMember and continueMember log nothing.
     */
    private void trackMemberButton(String name) {
        if ("buyMember".equals(name)) {
            //会员埋点
            DataPointManager.getInstance().logEvent("LY03", "LY030003");
        } else if ("continueMember".equals(name)) {
            //会员埋点
            DataPointManager.getInstance().logEvent("LY03", "LY030006");
        }
    }

    /**
     * The page callback gets '2' on 9000, '1' on 6001 and '0' on any other status; 8000 only shows
     * a toast and calls nothing, and a null callback skips the script call.
     */
    private void handleAliPayResult(Message msg) {
        PayResult payResult = new PayResult((Map<String, String>) msg.obj);

        payResult.parse();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // 支付成功
            if (aliPayCallback != null) {
                webView.loadUrl("javascript:" + aliPayCallback + "('2')");
                handleMemberPayCallback(aliPayCallback);
            }
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // 支付结果确认中
            webViewListener.onShowToast("支付结果确认中");
        } else if (TextUtils.equals(resultStatus, "6001")) {
            // 支付取消
            if (aliPayCallback != null)
                webView.loadUrl("javascript:" + aliPayCallback + "('1')");
        } else {
            // 支付失败
            if (aliPayCallback != null)
                webView.loadUrl("javascript:" + aliPayCallback + "('0')");
        }
    }

    /**
     * Stores the page URLs the server returns under codes "01", "02" and "00", then loads the one
     * matching requestType when it differs from rootUrl. Any retcode other than 000000, a null
     * result included, changes nothing.
     */
    private void handleOrderUrlResult(GetUrlResultInfo result) {

        String code = "";
        List<ResponseMessage> messageList = null;
        String url = "";
        if (result != null) {
            messageList = result.getInfos();
            code = result.getRetCode();
        }

        if (!"000000".equals(code)) {
            return;
        }

        ResponseMessage orderRsp = null, listRsp = null, msgRsp = null;
        if (messageList != null) {
            // A later entry with the same code replaces an earlier one.
            for (ResponseMessage message : messageList) {
                if ("01".equals(message.getCode())) {
                    orderRsp = message;
                }
                if ("02".equals(message.getCode())) {
                    listRsp = message;
                }
                if ("00".equals(message.getCode())) {
                    msgRsp = message;
                }
            }
        }

        if (orderRsp != null && orderRsp.getMessage() != null) {
            settings.setSetting("KEY_ORDER_INFO_URL", orderRsp.getMessage());
        }
        if (listRsp != null && listRsp.getMessage() != null) {
            settings.setSetting("KEY_ORDER_LIST_URL", listRsp.getMessage());
        }
        if (msgRsp != null && msgRsp.getMessage() != null) {
            settings.setSetting("KEY_ORDER_LOGIN_URL", msgRsp.getMessage());
        }

        if ("list".equals(requestType)) {
            url = settings.getString("KEY_ORDER_LIST_URL");
        } else if ("main".equals(requestType)) {
            url = settings.getString("KEY_ORDER_INFO_URL");
        } else {
            url = settings.getString("KEY_ORDER_LOGIN_URL");
        }

        // An empty URL only blanks the page when rootUrl is empty too; otherwise the current page
        // stays.
        if (TextHelper.isEmpty(url)) {//接口返回url为空
            if (TextHelper.isEmpty(rootUrl)) { //原来的也为空，清空网页
                clearWebPage();
                return;
            }
        } else {//有url返回
            // The same URL as rootUrl causes no reload.
            if (url.equals(rootUrl)) {
                return;
            }

            rootUrl = url;
            // Only list and main pages are reloaded; for other request types rootUrl changes
            // without a load. Example: loginQuery "to=main" and orderId "42" load rootUrl +
            // "?to=main&orderid=42".
            if ("list".equals(requestType) || "main".equals(requestType)) {
                if (!TextUtils.isEmpty(loginQuery)) {
                    setLocalback("0");
                    uiHandler.sendMessage(uiHandler.obtainMessage(32,
                            rootUrl + "?" + loginQuery + "&orderid=" + orderId));
                } else {
                    setLocalback("0");
                    uiHandler.sendMessage(uiHandler.obtainMessage(32,
                            rootUrl + "?orderid=" + orderId));
                }
            }
        }
    }

    /**
     * Code 220001 hands login to the page through message 31; every other code only shows
     * errorMsg.
     */
    private void handleErrorCode(int errorCode, String errorMsg) {
        if (Integer.parseInt("220001") == errorCode) {
            uiHandler.sendEmptyMessage(31);
            return;
        }

        webViewListener.onShowToast(errorMsg);
    }

    /**
     * Loads an empty URL to blank the view when there is no page to show.
     */
    private void clearWebPage() {
        webView.loadUrl("");

    }

    /**
     * Decides what follows a saved block: completion (message 5), failure (6) or the next block
     * (14). Nothing happens while uploadRecord is null.
     */
    private void handleUploadResult(IOperationResult result) {

        if (uploadRecord == null) {
            return;
        }

        UploadFileResultInfo resultInfo = (UploadFileResultInfo) result;

        // A missing or non-numeric block size falls back to 0.
        try {
            blockSize = Integer.parseInt(resultInfo.getBlocksize());
        } catch (Exception e) {
            blockSize = 0;
        }

        // Retcode 210101 ends the upload at once with the current order id.
        if ("210101".equals(resultInfo.getRetCode())) {
            Logger2.infoWithThread("Record_OrderWebviewHelper", "上传完成");
            uploadSpeed = "0kB/s";
            Message msg = uiHandler.obtainMessage();
            msg.what = 5;
            msg.obj = orderId;
            uiHandler.sendMessage(msg);
            return;
        }

        if (!"000000".equals(resultInfo.getRetCode())) {//任务异常
            Message msg = uiHandler.obtainMessage();
            msg.what = 6;
            uiHandler.sendMessage(msg);
            return;
        }

        // The server's order id replaces the stored one, so the following blocks and notifications
        // use it.
        String orderId = resultInfo.getOrderid();
        this.orderId = orderId;
        if (uploadCallback == null) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 6;
            uiHandler.sendMessage(msg);
            return;
        } else {
            File fileFrom = new File(uploadRecord.getFilePath());
            try {
                long uploadSize = 0, fileLength, maxSize = 0;
                if (resultInfo.getUploadedsize() != null) {
                    uploadSize = Integer.parseInt(resultInfo.getUploadedsize());
                }

                if (resultInfo.getMaxupsize() != null) {
                    maxSize = Integer.parseInt(resultInfo.getMaxupsize());
                }
                fileLength = fileFrom.length();
                Logger2.infoWithThread("Record_OrderWebviewHelper", "uploadSize=" + uploadSize + ", fileLength=" + fileLength);
                // Done when the reported uploaded size reaches the local file length, e.g. 1000000
                // of 1000000.
                if (uploadSize >= fileLength) {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 5;
                    msg.obj = orderId;
                    uiHandler.sendMessage(msg);
                    Logger2.infoWithThread("Record_OrderWebviewHelper", "success orderId ------------>" + orderId);
                } else {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 14;
                    msg.obj = resultInfo;
                    // A missing last index counts as 0; arg2 becomes 1 when this block size plus
                    // uploaded size reach the file length, e.g. 262144 + 786432 >= 1000000.
                    msg.arg1 = Integer.parseInt(resultInfo.getLastindex() != null ? resultInfo.getLastindex() : "0");
                    if (Integer.parseInt(resultInfo.getBlocksize()) + uploadSize >= fileLength) {
                        msg.arg2 = 1;
                    } else {
                        msg.arg2 = 0;
                    }
                    Logger2.infoWithThread("Record_OrderWebviewHelper", "接着上传下一块");
                    uiHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                Logger2.debug("Record_OrderWebviewHelper", "uploadFile parseLong error");
            }
        }
    }

    /**
     * The page's key-value store is IflySetting itself, the same store that holds the resume and
     * background keys.
     */
    @JavascriptInterface
    public void setValue(String key, String value) {
        settings.setSetting(key, value);
    }

    @JavascriptInterface
    public String getValue(String key) {
        return settings.getString(key, "");
    }

    @JavascriptInterface
    public void deleteValue(String key) {
        settings.removeSetting(key);
    }

    /**
     * Runs only with saved autoSubmitInfo; a success reply is ignored and errors are logged.
     */
    private void submitPendingOrder() {


        if (!TextUtils.isEmpty(autoSubmitInfo)) {
            new SubmitOrderReqManager().submitOrder(appContext, autoSubmitInfo)
                    .subscribe(new Consumer() {

                        @Override
                        public void accept(Object value) throws Exception {
                            onSubmitSuccess((BaseResponseData) value);
                        }

                        public void onSubmitSuccess(BaseResponseData result) throws Exception {
                        }

                    }, new Consumer() {
                        @Override
                        public void accept(Object value) throws Exception {
                            onSubmitError((Throwable) value);
                        }

                        public void onSubmitError(Throwable throwable) throws Exception {
                            Logger2.logError("Record_OrderWebviewHelper", "submit order onError", throwable);

                        }
                    });
        }
    }

    /**
     * Builds the notification JSON by hand; only title and desc pass through escapeJson, and the
     * other values are inserted as they are. Requires uploadRecord to be set.
     */
    public String getNotificationStr(String orderId, String audioId) {
        return "{\"filePath\":"+"\""+uploadRecord.getFilePath() +"\""+","+"\"duration\":"+"\""+uploadRecord.getDuration() +"\""+","+"\"title\":"+"\""+StringEscapeUtils.escapeJson(uploadRecord.getTitle())+"\""+","+"\"orderid\":"+"\""+orderId+"\""+","+"\"audioid\":"+"\""+audioId+"\""+","+"\"desc\":"+"\""+StringEscapeUtils.escapeJson(uploadRecord.getDesc())+"\"}";
    }

    /**
     * Raw record JSON saved by setBackUploadState under KEY_BACKGROUND_UPLOAD_RECORDINFO.
     */
    private String recordInfoJson = "";

    /**
     * Keeps the raw JSON and replaces uploadRecord, which every block upload and notification
     * reads.
     */
    public void setUploadRecordInfo(String interfaceData) {
        recordInfoJson = interfaceData;
        uploadRecord = RecordInfoParser.getInstance().parseRecordInfo(recordInfoJson);
    }

    public String getBackUploadRecordInfo() {
        return settings.getString("KEY_BACKGROUND_UPLOAD_RECORDINFO");
    }

    public void setErrorView(View view) {
        errorView = view;
    }

    /**
     * Share folder under the data root, ending in "/", so file names can be appended directly.
     */
    private final String uploadDir = RecordStorage.getDataRootPath() + "/lyb/";

    /**
     * Creates orderStore only when both read and write storage permissions are already granted.
     */
    public void setActivity(Activity mActivity) {
        activity = mActivity;

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            orderStore = OrderManager.getInstance(appContext);
        }
    }

    /**
     * Requires setErrorView to have been called first, since errorView is used directly.
     */
    public void showErrorPage() {
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Resets page-handled back before reloading refreshTarget.
     */
    public void refreshUrl() {
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        setLocalback("0");
        webView.loadUrl(refreshTarget);
    }

    public void setRefreshUrl(String url) {
        refreshTarget = url;
    }

    @JavascriptInterface
    public String isShowHeader() {
        return ServerUrls.showHeader;
    }

    /**
     * maskShowing updates at once for isShowMask; the view change waits for message 34, and
     * hideMask for 35.
     */
    @JavascriptInterface
    public void showMask() {
        maskShowing = true;
        Logger2.debug("Record_OrderWebviewHelper", "showMask");
        uiHandler.sendMessage(uiHandler.obtainMessage(34));
    }

    @JavascriptInterface
    public void hideMask() {
        maskShowing = false;
        Logger2.debug("Record_OrderWebviewHelper", "hideMask");

        uiHandler.sendMessage(uiHandler.obtainMessage(35));
    }

    @JavascriptInterface
    public boolean isAppInstalled(String packageName) {
        Logger2.infoWithThread("Record_OrderWebviewHelper", "isAppInstalled(" + packageName + ")");

        return PackageUtils.isPackageInstalled2(appContext, packageName);
    }

    /**
     * Without a network it shows a toast and calls the page back with no argument; an empty
     * jsonStr also answers with no argument. The request runs on the io scheduler and is observed
     * on the main thread.
     */
    @JavascriptInterface
    public void vipSubmitOrder(String jsonStr, String callback) {
        vipCallback = callback;
        if (!NetworkUtil2.isNetworkAvailable(appContext)) {
            showToast(appContext.getString(R.string.no_network));
            Message msg = uiHandler.obtainMessage(42, "");
            uiHandler.sendMessage(msg);
            return;
        }

        if (!TextUtils.isEmpty(jsonStr)) {
            new VipSubmitOrderReqManager().submitVipOrder(appContext, jsonStr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object obj) {
                            handleVipResult((VipSubmitOrderResult) obj);
                        }

                        private void handleVipResult(VipSubmitOrderResult result) {
                            String json = new Gson().toJson(result);
                            Message msg = uiHandler.obtainMessage(42, json);
                            uiHandler.sendMessage(msg);

                            // The page always receives the result JSON first; retcode 000000 then
                            // shows a toast and finishes the Activity, 100001 shows nothing more,
                            // and any other retcode or null shows a server-error toast.
                            if (result != null && TextUtils.equals("000000", result.getRetcode())) {
                                showToast(appContext.getString(R.string.toast_audio_is_transfer));
                                ((Activity) context).finish();
                            } else if (result == null || !TextUtils.equals("100001", result.getRetcode())) {
                                showToast(appContext.getString(R.string.toast_server_error));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Message msg = uiHandler.obtainMessage(42, "");
                            uiHandler.sendMessage(msg);
                            showToast(appContext.getString(R.string.toast_server_error));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } else {
            Message msg = uiHandler.obtainMessage(42, "");
            uiHandler.sendMessage(msg);
        }
    }

    public boolean isShowMask() {
        return maskShowing;
    }

    public void accountBack() {
        uiHandler.sendMessage(uiHandler.obtainMessage(36));
    }

    /**
     * Created on the first wx pay request and reused after that.
     */
    private WxPayHelper wxPayHelper = null;

    /**
     * 处理微信支付结果
     */
    public void onWXPayFinish(int errCode) {
        // Maps the pay SDK code to the page's scale: 0 to 2, -1 to 0, -2 to 1; any other code is
        // logged and the page gets no answer.
        int result;
        switch (errCode) {
            case 0:
                //支付成功
                result = 2;
                break;
            case -1:
                //支付失败
                result = 0;
                break;
            case -2:
                //支付取消
                result = 1;
                break;
            default:
                Logger2.error("Record_OrderWebviewHelper", "onWXPayFinish(): Unknown error code" + errCode);
                return;
        }
        if (webView != null) {
            Logger2.infoWithThread("Record_OrderWebviewHelper",
                    "onWXPayFinish(" + errCode + "): call " + wxPayCallback + "(" + result + ")");
            webView.loadUrl("javascript:" + wxPayCallback + "(" + result + ")");
            if (result == 2) {
                handleMemberPayCallback(wxPayCallback);
            }
        }
    }

    /**
     * Posts through message 41 so the script call runs on the handler thread.
     */
    private void notifyWxPayResult(int result) {
        if (uiHandler == null) {
            return;
        }
        Message msg = uiHandler.obtainMessage(41, Integer.valueOf(result));
        uiHandler.sendMessage(msg);
    }

    /**
     * Zeroes the resume keys, so the next prepareUpload starts at block "0".
     */
    public void resetBlockInfo() {
        settings.setSetting("last_block_index","0");
        settings.setSetting("last_block_size","0");
        settings.setSetting("last_upload_size","0");
    }
}
