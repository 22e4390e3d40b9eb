/*
 * Hosts an H5 page in a WebView that adds its own progress bar, empty view and network error view
 * as children, and relays events between an H5WebviewHelper and the host screen. The helper is
 * built with this view as its web view and in both listener roles, so the IAccountListener and
 * IWebViewListener callbacks below arrive from it and are forwarded to OrderStateListener or
 * ActivityFinishListener. Only the three-argument constructor sets those two listeners; the XML
 * constructors leave them null, so every forward checks for null first. PageClient and
 * ChromeClient drive the progress bar, and a load error shows the error view and remembers the
 * failing URL for retry.
 */
package com.iflytek.recinbox.ui.play.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.IAccountListener;
import com.iflytek.recinbox.sdk.IWebViewListener;
import com.iflytek.recinbox.sdk.IflytekLybClient;
import com.iflytek.recinbox.sdk.h5helper.H5RecordInfo;
import com.iflytek.recinbox.sdk.h5helper.H5WebviewHelper;
import com.iflytek.recinbox.ui.history.EmptyView;

import unnamed.ErrorLogger;
import unnamed.ToastUtil;

/**
 * ORDERWebView
 */
public class OrderWebView extends WebView implements IAccountListener,
		IWebViewListener {

	/**
	 * Callbacks to the host screen for title, button state, load progress, page loaded and mask
	 * changes.
	 */
	public interface OrderStateListener {
		void setTitle(String title);

		void setButtonState(String state);

		void onProgress(int n);

		void onPageLoaded();

		void onShowMask();

		void onHideMask();

		/**
		 * 0 普通 , 1 问听列表
		 */
		void setListType(int index);
	}

	public interface ActivityFinishListener {
		void onFinish();
	}

	private ProgressBar progressBar;

	private EmptyView emptyView;

	private NetErrorView netErrorView;

	private H5WebviewHelper webviewHelper;

	private String homeUrl = "";

	private String currentUrl = "";

	/**
	 * Created on the constructing thread; onPageFinished posts the delayed progress bar hide
	 * through it.
	 */
	private Handler handler = new Handler();

	private OrderStateListener listener = null;

	private ActivityFinishListener activityListener = null;

	private boolean pendingBack = false;

	public OrderWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public OrderWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * initViews does not use the listeners, so assigning them after it makes no difference.
	 */
	public OrderWebView(Context context, OrderStateListener listener,
			ActivityFinishListener activityListener) {
		super(context);
		initViews(context);
		this.listener = listener;
		this.activityListener = activityListener;
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initViews(Context ctx) {
		setBackgroundColor(0xFFFFFFFF);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setVerticalScrollBarEnabled(false); 
		setDrawingCacheEnabled(true);
		setWebViewClient(new PageClient());
		setWebChromeClient(new ChromeClient());
		// Returning true consumes long presses, so the WebView's default long-press handling, such
		// as text selection, does not start.
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		// With no HTTP cache and no app cache every load goes to the network, while DOM storage
		// stays on for the page's scripts.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(false);
		progressBar = new ProgressBar(ctx, null,
				android.R.attr.progressBarStyleHorizontal);
		// The bar is full width and 2 dp tall; at density 2.0 that is 2 * 2 + 0.5 = 4.5, cut to 4
		// px.
		LinearLayout.LayoutParams pgLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(ctx, 2));
		progressBar.setLayoutParams(pgLp);
		progressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.recinbox_webview_progress));
		addView(progressBar);

		// add emptyview
		emptyView = new EmptyView(ctx);
		emptyView.setVisibility(View.GONE);
		addView(emptyView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		netErrorView = new NetErrorView(ctx);
		netErrorView.setVisibility(View.GONE);
		netErrorView.setOnRetryListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				retryLoad();
			}
		});
		addView(netErrorView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The same view is passed as web view, account listener and web view listener, which is
		// how the helper's callbacks reach the overrides below; the error view is handed to the
		// helper as well.
		webviewHelper = new H5WebviewHelper(ctx, this, this, this);
		webviewHelper.setErrorView(netErrorView);

	}

	private int dpToPx(Context ctx, int dpValue) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; at density 1.5, 2 dp gives
		// 3.5, cast to 3.
		return (int) (dpValue * scale + 0.5f);
	}

	public void startList() {
		// "".equalsIgnoreCase is false for null as well as for any non-empty text, so in both
		// cases the saved upload record info is restored before the list starts.
		if (!"".equalsIgnoreCase(webviewHelper.getBackUploadState())) {
			String backURecordinfo = webviewHelper.getBackUploadRecordInfo();
			webviewHelper.setUploadRecordInfo(backURecordinfo);
		}
		progressBar.setVisibility(View.VISIBLE);
		webviewHelper.onListStart();

	}

	@Override
	public void onVerifyFinish(String msg, String usrId) {
		webviewHelper.verifyCallback(msg, usrId);
	}

	@Override
	public void onLoginFinish(String msg, String usrId) {
		webviewHelper.loginCallback(msg, usrId);
	}

	@Override
	public void onLogoutFinish(String usrId, String msg) {
	}

	@Override
	public void onRegisterResult(String msg, String usrId) {
		webviewHelper.registerCallback(msg, usrId);

	}

	@Override
	public void onSetBackground(String hexcode) {

	}

	@Override
	public void onSetButtonState(String state) {
		// Only "3" is passed on as is; any other state, null included, is sent as "1".
		boolean deleteSwitch = "3".equals(state);
		if (deleteSwitch) {
			if (listener != null) {
				listener.setButtonState("3");
			}

		} else {
			if (listener != null) {
				listener.setButtonState("1");
			}
		}
	}

	@Override
	public void onSetTitle(String title) {
		if (listener != null) {
			listener.setTitle(title);
		}
	}

	@Override
	public void onShowAccountDialog(H5RecordInfo info, boolean isJump) {

	}

	@Override
	public void onShowToast(String msg) {
		ToastUtil.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Always reports the back press as handled; the list type switches to 1 only when a back is
	 * pending and the helper's mask is not showing.
	 */
	public boolean handleBack() {
		webviewHelper.onBackPress();
		if (pendingBack) {
			if (!isMaskShowing() && listener != null) {
				listener.setListType(1);
			}
		}
		return true;
	}

	/**
	 * Hides the error view, resets the helper's local back flag to "0" and reloads homeUrl, which
	 * in this class is assigned only from a failing URL in onReceivedError.
	 */
	private void retryLoad() {
		netErrorView.setVisibility(View.GONE);
		webviewHelper.setLocalback("0");
		loadUrl(homeUrl);
	}

	private void setRetryUrl(String failUrl) {
		homeUrl = failUrl;
	}

	/**
	 * 返回true, 与原来的逻辑一致 返回false, 则不响应back
	 */
	public boolean onKeyBack() {
		// While the error view is up, back triggers a retry and returns false so the back is not
		// handled further; otherwise the helper goes to the person center and true is returned.
		if (netErrorView.getVisibility() == View.VISIBLE) {
			retryLoad();
			return false;
		}
		webviewHelper.goPersonCenter();
		return true;
	}

	public Bitmap getSnapshot() {
		// Destroying the cache first makes getDrawingCache build a new one from the current
		// content; the immutable RGB_565 copy is unaffected by later cache rebuilds.
		destroyDrawingCache();
		Bitmap bmp = getDrawingCache();
		return bmp.copy(Bitmap.Config.RGB_565, false);
	}

	public void sendMessage() {
		webviewHelper.sendText();
	}

	/**
	 * 遮罩是否显示
	 */
	public boolean isMaskShowing() {
		return webviewHelper.isShowMask();
	}

	public boolean isPendingBack() {
		return pendingBack;
	}

	public void clearPendingBack() {
		this.pendingBack = false;
	}

	public class PageClient extends WebViewClient {

		protected PageClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link is loaded in this same view, and returning true tells WebView not to
			// handle it itself.
			loadUrl(url);
			ErrorLogger.info("OrderWebView", "loadUrl :" + url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			ErrorLogger.debug("OrderWebView", "loadUrl error :" + errorCode
					+ description);
			// Emptying the page body keeps the WebView's own error content from showing behind the
			// error view, whose retry then reloads failingUrl.
			view.loadUrl("javascript:document.body.innerHTML=\"\"");
			webviewHelper.setLocalback("0");
			netErrorView.setVisibility(View.VISIBLE);
			setRetryUrl(failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			ErrorLogger.debug("OrderWebView", "loadUrl finish :" + url);
			currentUrl = url;
			// The 100 ms delay hides the bar and reports the page as loaded shortly after the
			// finish callback instead of inside it.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
					if (listener != null) {
						listener.onPageLoaded();
					}
				}
			}, 100);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			ErrorLogger.debug("OrderWebView", "onPageStarted");
			progressBar.setVisibility(View.VISIBLE);
			webviewHelper.setLocalback("0");
		}
	}

	public class ChromeClient extends WebChromeClient {

		protected ChromeClient() {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			ErrorLogger.info("OrderWebView", "onJsAlert :" + url + " msg:"
					+ message);
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("js alert");
			builder.setMessage(message);
			builder.setPositiveButton("ok", null);
			builder.show();
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// At 100 the bar is hidden without its progress being set; lower values update it. The
			// listener receives every value, 100 included.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
				ErrorLogger.debug("progress", "100");
			} else {
				progressBar.setProgress(newProgress);
			}
			if (listener != null) {
				listener.onProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	@Override
	public void hideOrderMask() {
		if (listener != null) {
			listener.onHideMask();
		}
	}

	@Override
	public void showOrderMask() {
		ErrorLogger.debug("1111", "showOrderMask");
		if (listener != null) {
			listener.onShowMask();
		}
	}

	@Override
	public void activityFinish() {
		if (activityListener != null) {
			activityListener.onFinish();
		}
	}

	@Override
	public void accountBack() {
		IflytekLybClient.setHeaderState(false);
		handleBack();
	}

	public void hideEmptyView() {
		emptyView.setVisibility(View.GONE);
	}

	public void showEmptyView() {
		// Resets and hides the progress bar so it does not show over the empty view.
		progressBar.setProgress(0);
		progressBar.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	public void hideNetError() {
		netErrorView.setVisibility(View.GONE);
	}

	public void setInteractive(boolean enable) {
	}

	public void resetLocalBack() {
		webviewHelper.setLocalback("0");
	}

	@Override
	public void isOrderList(String orderType) {
		if (listener == null) {
			return;
		}
		// "1" in any letter case selects list type 1; any other value, null included, selects 0.
		if ("1".equalsIgnoreCase(orderType)) {
			listener.setListType(1);
		} else {
			listener.setListType(0);
		}
	}

}
