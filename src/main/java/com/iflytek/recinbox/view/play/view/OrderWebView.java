/*
 * Shows order-related web pages in a WebView that also hosts a thin progress bar, an empty view
 * and a network-error view as children. An H5WebviewHelper created in initView receives this view
 * and the error view. The interface callbacks here pass login, verify and register results to that
 * helper, and relay title, button, navigation, mask and finish requests to the
 * OrderWebViewListener or FinishListener when set. PageClient and ChromeClient drive the progress
 * bar and error view during loads, and a failed URL is remembered so the error view's retry
 * reloads it. Back presses go to the helper first and may then ask the host to navigate.
 */
package com.iflytek.recinbox.view.play.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.IAccountListener;
import com.iflytek.recinbox.sdk.IWebViewListener;
import com.iflytek.recinbox.sdk.IflytekLybClient;
import com.iflytek.recinbox.sdk.h5helper.H5RecordInfo;
import com.iflytek.recinbox.sdk.h5helper.H5WebviewHelper;
import com.iflytek.recinbox.view.history.EmptyView;

import unnamed.ToastHelper;
import unnamed.Logger2;

/**
 * 所有订单相关的界面
 */
public class OrderWebView extends WebView implements IAccountListener, IWebViewListener {
    private EmptyView emptyView;
    private ProgressBar progressBar;
    /**
     * This is the URL that retry reloads. Only onReceivedError sets it, so it stays empty until a
     * load has failed.
     */
    private String currentUrl = "";
    /**
     * Bound to the looper of the thread that constructs the view, and used to delay the
     * page-loaded work in onPageFinished.
     */
    private Handler handler = new Handler();
    private OrderWebViewListener orderListener = null;
    private FinishListener finishListener = null;
    private String loadedUrl = "";
    /**
     * When true, handleBackPress asks the host to navigate to 1 unless the mask is showing; it is
     * off by default.
     */
    private boolean backEnabled = false;
    private NetErrorView netErrorView;
    private H5WebviewHelper webHelper;

    public OrderWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public OrderWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 2 dp gives 5.5, plus 0.5 is 6.0, which casts
     * to 6.
     */
    private int dp2px(Context ctx, int dp) {
        float ds = ctx.getResources().getDisplayMetrics().density;
        return (int) (ds * dp + 0.5f);
    }

    /**
     * 初始化整个页面布局
     */
    private void initView(Context ctx) {
        setBackgroundColor(Color.WHITE);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        this.setDrawingCacheEnabled(true);
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
        // Consuming every long press keeps the WebView from starting its own long-press handling,
        // such as text selection.
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        WebSettings wSet = getSettings();
        wSet.setJavaScriptEnabled(true); // 支持js
        // Pages are fetched from the network instead of the HTTP cache, while DOM storage stays on
        // for page scripts.
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wSet.setDomStorageEnabled(true); // 启用DOM 储存
        wSet.setAppCacheEnabled(false);

        progressBar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp2px(ctx, 2));
        progressBar.setLayoutParams(lp);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.recinbox_webview_progress));
        // Children are added in this order, so the full-size empty and error views draw over the
        // progress bar when made visible.
        addView(progressBar);
        emptyView = new EmptyView(ctx);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        netErrorView = new NetErrorView(ctx);
        netErrorView.setVisibility(View.GONE);
        netErrorView.setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });
        addView(netErrorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webHelper = new H5WebviewHelper(ctx, this, this, this);
        webHelper.setErrorView(netErrorView);
    }

    @Override
    public void onShowAccountDialog(H5RecordInfo info, boolean isOrder) {
    }


    @Override
    public void onVerifyFinish(String result, String data) {
        webHelper.verifyCallback(result, data);
    }


    @Override
    public void onLoginFinish(String result, String data) {
        webHelper.loginCallback(result, data);
    }

    @Override
    public void onLogoutFinish(String result, String data) {
    }

    @Override
    public void onRegisterResult(String result, String data) {
        webHelper.registerCallback(result, data);
    }

    @Override
    public void onSetButtonState(String status) {
        //按钮状态变更
        if ("3".equals(status)) {
            if (orderListener != null) {
                orderListener.onButtonStateChanged("3");
            }
        } else {
            if (orderListener != null) {
                orderListener.onButtonStateChanged("1");
            }
        }
    }


    @Override
    public void onSetBackground(String color) {
    }

    @Override
    public void onSetTitle(String title) {
        if (orderListener != null) {
            orderListener.onTitleChanged(title);
        }
    }

    @Override
    public void isOrderList(String isOrder) {
        // "1" matches case-insensitively; anything else, including null, navigates to 0.
        if (orderListener == null) {
            return;
        }
        if ("1".equalsIgnoreCase(isOrder)) {
            orderListener.onNavigate(1);
        } else {
            orderListener.onNavigate(0);
        }
    }

    @Override
    public void onShowToast(String msg) {
        ToastHelper.makeCustomToast(this.getContext(), msg, 0).show();
    }

    /**
     * The helper always sees the press first. The host is asked to navigate to 1 only when back is
     * enabled and no mask is showing. Returns true in every case.
     */
    public boolean handleBackPress() {
        webHelper.onBackPress();
        if (backEnabled && !isMaskShowing()) {
            if (orderListener != null) {
                orderListener.onNavigate(1);
            }
        }

        return true;
    }

    /**
     * Hides the error view and resets the helper's local-back flag to "0" before reloading, the
     * same reset that page start and load errors perform.
     */
    private void reloadPage() {
        netErrorView.setVisibility(GONE);
        webHelper.setLocalback("0");
        this.loadUrl(currentUrl);
    }

    private void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public boolean isMaskShowing() {
        return webHelper.isShowMask();
    }

    public void setOrderListener(OrderWebViewListener listener) {
        orderListener = listener;
    }

    public void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    @Override
    public void hideOrderMask() {
        if (orderListener != null) {
            orderListener.onHideMask();
        }
    }

    @Override
    public void showOrderMask() {
        Logger2.debug("1111", "showOrderMask");
        if (orderListener != null) {
            orderListener.onShowMask();
        }
    }

    @Override
    public void activityFinish() {
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    /**
     * Clears the client's header state, then follows the same path as a back press.
     */
    @Override
    public void accountBack() {
        IflytekLybClient.setHeaderState(false);
        handleBackPress();
    }

    /**
     * onNavigate receives 1 from handleBackPress and from an isOrderList value of "1", and 0 for
     * any other isOrderList value.
     */
    public interface OrderWebViewListener {
        /**
         * 页面内导航
         */
        void onNavigate(int navi);

        /**
         * 页面加载完成回调
         */
        void onPageLoaded();

        /**
         * 按钮状态变更
         */
        void onButtonStateChanged(String status);

        /**
         * 显示遮罩
         */
        void onShowMask();

        /**
         * 隐藏遮罩
         */
        void onHideMask();

        /**
         * 加载进度
         */
        void onProgress(int progress);

        /**
         * 标题变化
         */
        void onTitleChanged(String title);
    }

    /**
     * Notified by activityFinish when set.
     */
    public interface FinishListener {
        void onFinish();
    }

    public class PageClient extends WebViewClient {

        protected PageClient() {
        }

        /**
         * Loading the URL here and returning true keeps every link navigation inside this view
         * instead of handing it off elsewhere.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            OrderWebView.this.loadUrl(url); //在当前的webview中跳转到新的url
            Logger2.infoWithThread("OrderWebView", "loadUrl :" + url);
            return true;
        }

        /**
         * Empties the page body with a script so the WebView's own error content is not left
         * behind the error view, then stores the failing URL for retry.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Logger2.debug("OrderWebView", "loadUrl error :" + errorCode + description);
            view.loadUrl("javascript:document.body.innerHTML=\"\"");
            webHelper.setLocalback("0");
            netErrorView.setVisibility(VISIBLE);
            setCurrentUrl(failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            Logger2.debug("OrderWebView", "loadUrl finish :" + url);
            loadedUrl = url;
            // After a 100 ms delay the bar is reset and hidden, and then the host receives
            // onPageLoaded.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                    if (orderListener != null) {
                        orderListener.onPageLoaded();
                    }

                }
            }, 100);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger2.debug("OrderWebView", "onPageStarted");
            progressBar.setVisibility(View.VISIBLE);
            webHelper.setLocalback("0");
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }

    }

    public class ChromeClient extends WebChromeClient {

        protected ChromeClient() {
        }

        /**
         * Shows the message in a native dialog and confirms the JS result at once, so the page
         * script continues without waiting for the button. Returning true stops the WebView from
         * showing its own alert.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            Logger2.infoWithThread("OrderWebView", "onJsAlert :" + url + " msg:" + message);
            AlertDialog.Builder dlg = new AlertDialog.Builder(OrderWebView.this.getContext());
            dlg.setTitle("js alert");
            dlg.setMessage(message);
            dlg.setPositiveButton("ok", null);
            dlg.show();
            result.confirm();
            return true;
        }

        /**
         * At 100 the bar is hidden without updating its value; other values update it. The host is
         * told every value, 100 included, before the default handling runs.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
                Logger2.debug("progress", "100");
            } else {
                progressBar.setProgress(newProgress);
            }
            if (orderListener != null) {
                orderListener.onProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

}
