/*
 * Shows a recording's transcript inside a WebView that loads a bundled HTML page, and serves as
 * the view for the text, key-span, scroll-sync and VIP presenters. onCreateView wires login and
 * payment events, builds the views and the WebView bridge, then either loads the text at once for
 * non-members or first asks the VIP presenter for this record's member info. The text, key-span
 * and scroll presenters arrive later through onResult, so most calls to them are null-checked.
 * Java drives the page through "javascript:" URLs, and the page calls back through TextCallBack,
 * whose methods post their work onto the shared handler. Delayed runnables on that handler
 * sequence dialogs, layout changes and sync pauses, and onDestroy clears them together with the
 * event subscriptions and the WebView.
 */
package com.iflytek.recinbox.view.play;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.entity.VipResultInfo;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.IflytekLybClient;
import com.iflytek.recinbox.sdk.LybBase;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.rxevent.LoginEvent;

import org.json.JSONObject;

import java.util.List;

import unnamed.AccountManager2;
import unnamed.BasePresenter;
import unnamed.ClickTextGuideDialog;
import unnamed.ConfirmCallback2;
import unnamed.ControlContract;
import unnamed.DataPointManager;
import unnamed.DeviceInfoManager;
import unnamed.DialogFactory;
import unnamed.FrameTimeUtils;
import unnamed.LoginFlowHelper;
import unnamed.Logger2;
import unnamed.PlayAreaBaseFragment;
import unnamed.ProgressContract;
import unnamed.RecordContract;
import unnamed.RxEventBus;
import unnamed.TextSegmenter;
import unnamed.TimeFormat;
import unnamed.ToastHelper;
import unnamed.VipContract;
import unnamed.VipInfoPresenter;

/**
 * recordInfo, handler, playAreaView, playerController, pastTimeText, orderResultLayout,
 * orderResultImage, lastPosition and loaded are not declared here; they come from
 * PlayAreaBaseFragment, which this fragment extends.
 */
public class TextModeWebViewFragment extends PlayAreaBaseFragment implements RecordContract.RecordView, ControlContract.ControlView, ProgressContract.ProgressView, VipContract.VipView {

    private static final String LOG_TAG = "TextModeWebViewFragment";

    /**
     * Created in code by initViews rather than inflated, and set to null in onDestroy, which is
     * why nearly every method that drives the page checks it for null first.
     */
    private TextWebview webView;
    private LinearLayout webViewContainer;
    /**
     * The text, key-span and scroll presenters are assigned only in onResult, so they stay null
     * until the presenters register themselves.
     */
    private RecordContract.RecordPresenter textPresenter;
    private ControlContract.ControlPresenter keySpanPresenter;
    private ProgressContract.ProgressPresenter scrollPresenter;
    /**
     * Created in initPresentersAndEvents, before updateVipState can call loadVipInfo on it.
     */
    private VipContract.VipPresenter vipPresenter;
    private AccountManager2 accountManager;
    private LoginFlowHelper loginFlowHelper;

    private TextView tipsText;
    private ImageView playMaskImage;

    private View smartServicesWrapper;

    private TextView keynoteStarText;
    private ImageView keynoteStarHotDot;
    private RelativeLayout keynoteLayout;
    private RelativeLayout textArrangeLayout;
    private TextView textArrangeBook;
    private ImageView textArrangeHotDot;
    private TextView textArrangeText;
    private Dialog loadingDialog;
    private RelativeLayout manualTransferLayout;
    private TextView manualTransferPeople;
    private TextView manualTransferText;
    private ImageView textMarkerImage;
    private View playProgress;
    private TextView recordInfoTitle;
    private LinearLayout titleSearchLayout;
    private LinearLayout dataFreshLayout;
    private TextView errorReasonText;
    private Button freshButton;
    private Button oneMinuteButton;
    private View transBanner;
    private View openVipView;
    private View vipNoResultView;

    /**
     * Set by setKeyboardShowing; while it is true, taps on text reported by the page are dropped
     * in TextCallBack.onClickText.
     */
    private boolean keyboardShowing = false;
    /**
     * Both observables are kept only so onDestroy can unregister them from the event bus under the
     * same keys.
     */
    private Observable<LoginEvent> loginEventObserver;
    private Observable<Boolean> vipPayObserver;
    private LoginEvent loginEvent;

    /**
     * Argument "oneminute" is read back in showOneMinuteTransfer; when it is true, the one-minute
     * transfer starts on its own as soon as the presenter reports that it is available.
     */
    public static TextModeWebViewFragment newInstance(RecordInfo recordInfo, boolean oneMinute) {
        Logger2.infoWithThread(LOG_TAG, "构建TextModeFragment对象");
        Bundle bundle = new Bundle();
        bundle.putSerializable("recordinfo", recordInfo);
        bundle.putBoolean("oneminute", oneMinute);
        TextModeWebViewFragment fragment = new TextModeWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: initViews needs the fragment view from super, initWebView configures the
     * WebView that initViews creates, and updateVipState needs both vipPresenter and the VIP views
     * to exist already.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Logger2.infoWithThread(LOG_TAG, "TextMode Fragment onCreateView");
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        initPresentersAndEvents();
        initViews(contentView);
        initWebView();
        updateVipState(DeviceInfoManager.getInstance().getUserInfo().isVip());
        return contentView;
    }

    /**
     * For members the text is not loaded here; the VIP presenter's answer later arrives through
     * showVipInfo or showMessage.
     */
    private void updateVipState(boolean isVip) {
        setVipViewsVisible(isVip);
        if(isVip) {
            vipPresenter.loadVipInfo(recordInfo);
        } else {
            /**
             * 未开通会员的情况下才能直接开启加载文本
             */
            startLoadingText();
        }

    }

    /**
     * Members get the transfer banner and the open-VIP entry hidden; non-members see both.
     * showVipInfo and onAccountInvalid reuse this to flip the state later.
     */
    private void setVipViewsVisible(boolean isVip) {
        if(isVip) {
            transBanner.setVisibility(View.GONE);
            openVipView.setVisibility(View.GONE);
        } else {
            transBanner.setVisibility(View.VISIBLE);
            openVipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subscriptions are made on the bus observables without keeping the Disposable, hence the
     * CheckResult suppression; they end when onDestroy unregisters the two keys.
     */
    @SuppressLint("CheckResult")
    private void initPresentersAndEvents() {
        vipPresenter = new VipInfoPresenter(getActivity(), this);
        accountManager = AccountManager2.getInstance(getActivity().getApplicationContext());
        loginFlowHelper = new LoginFlowHelper();
        loginEventObserver = RxEventBus.getInstance().register("login_event", LoginEvent.class);
        loginEventObserver.subscribe(new Consumer<LoginEvent>() {
            @Override
            public void accept(LoginEvent loginEvent) throws Exception {
                // Only successful logins act, and the request code picks the follow-up. 10000 is
                // the code onOneMinuteTransfer logs in with, so it resumes the transfer; 20000
                // comes from onOpenVip and opens the member page after one second; 40000 only
                // refreshes VIP state. Any other code is ignored.
                if(loginEvent.isLoginSucess()) {
                    TextModeWebViewFragment.this.loginEvent = loginEvent;
                    switch (loginEvent.getLoginRequest()) {
                        case 10000:
                            vipPresenter.refresh();
                            textPresenter.startOneMinuteTransfer(getActivity(), recordInfo);
                            break;
                        case 20000:
                            vipPresenter.refresh();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openMemberPage();
                                }
                            }, 1000);
                            break;
                        case 40000:
                            vipPresenter.refresh();
                            break;
                    }
                }
            }
        });
        // A payment event of true refreshes membership and reloads VIP info for this record, which
        // can switch the fragment into member mode. false does nothing.
        vipPayObserver = RxEventBus.getInstance().register("vip_pay", boolean.class);
        vipPayObserver.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isPay) throws Exception {
                if(isPay) {
                    vipPresenter.refresh();
                    vipPresenter.loadVipInfo(recordInfo);
                }
            }
        });
    }

    /**
     * Same two calls as the logged-in branch of onOpenVip, used when the member page is reached
     * through the post-login path instead.
     */
    private void openMemberPage() {
        IflytekLybClient.setHeaderState(true);
        new IflytekLybClient(getActivity()).startMemberPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.infoWithThread(LOG_TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback when a player controller exists.
        if (playerController != null) {
            playerController.pause();
        }
    }


    /**
     * The WebView is detached from its container before it is destroyed. Bus unregistration and
     * handler.removeCallbacksAndMessages(null) stop pending work, such as the one-second login,
     * key-span and arrange runnables, from running against a torn-down fragment.
     */
    @Override
    public void onDestroy() {
        if (webViewContainer != null) {
            //销毁 webview
            webViewContainer.removeView(webView);
        }
        RxEventBus.getInstance().unregister("login_event", loginEventObserver);
        RxEventBus.getInstance().unregister("vip_pay", vipPayObserver);
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        // Presenters are destroyed only after the WebView, so no JavaScript call from them can
        // reach a live page afterwards; super.onDestroy runs last.
        if (textPresenter != null) {
            textPresenter.destroy();
        }
        if (keySpanPresenter != null) {
            keySpanPresenter.destroy();
        }

        if (scrollPresenter != null) {
            scrollPresenter.destroy();
        }
        webViewContainer = null;
        super.onDestroy();
    }

    /**
     * Views found through view belong to this fragment's layout. Views found through getActivity()
     * belong to the hosting activity's layout, so this needs the fragment to be attached to that
     * activity.
     */
    private void initViews(View view) {
        tipsText = (TextView) view.findViewById(R.id.txt_tips);
        tipsText.setVisibility(View.GONE);
        oneMinuteButton = (Button) view.findViewById(R.id.oneminute_trans);
        // Clicks on this button, the keynote, text-arrange, manual-transfer, refresh and open-VIP
        // views all go to onClick, which switches on the view id.
        oneMinuteButton.setOnClickListener(this);
        oneMinuteButton.setVisibility(View.GONE);
        transBanner = view.findViewById(R.id.trans_banner);
        openVipView = view.findViewById(R.id.open_vip);
        vipNoResultView = view.findViewById(R.id.vip_no_result);
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        playMaskImage = (ImageView) view.findViewById(R.id.play_mask);
        webViewContainer = (LinearLayout) view.findViewById(R.id.web_view_ll);
        // Added to the container with LinearLayout.LayoutParams; setWebViewHeight later casts the
        // layout params to that type and relies on this.
        webView = new TextWebview(getAppContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        if (webViewContainer != null) {
            webViewContainer.addView(webView, params);
            webViewContainer.setVisibility(View.VISIBLE);
        }

        // A transparent WebView background lets the fragment layout show through behind the page.
        webView.setBackgroundColor(0);
        // The icon font is applied to the keynote star and text-arrange book labels, whose text
        // updateKeynoteStar and updateTextArrangeBook swap between full and empty string
        // resources.
        Typeface typeface = Typeface.createFromAsset(getAppContext().getAssets(), "fonts/iconfont.ttf");

        smartServicesWrapper = getActivity().findViewById(R.id.layout_smart_services_wrapper);

        keynoteStarText = (TextView) getActivity().findViewById(R.id.emphasize_keynote_star);
        keynoteStarText.setTypeface(typeface); // 设置新字体
        keynoteStarHotDot = (ImageView) getActivity().findViewById(R.id.emphasize_keynote_star_hot_dot);
        keynoteLayout = (RelativeLayout) getActivity().findViewById(R.id.emphasize_keynote_relative_layout);
        keynoteLayout.setOnClickListener(this);

        textArrangeLayout = (RelativeLayout) getActivity().findViewById(R.id.emphasize_text_arrange_layout);
        textArrangeLayout.setOnClickListener(this);
        textArrangeBook = (TextView) getActivity().findViewById(R.id.emphasize_text_arrange_book);
        textArrangeBook.setTypeface(typeface);
        textArrangeHotDot = (ImageView) getActivity().findViewById(R.id.emphasize_text_arrange_hot_dot);
        textArrangeText = (TextView) getActivity().findViewById(R.id.emphasize_text_arrange_text);

        manualTransferLayout = (RelativeLayout) getActivity().findViewById(R.id.manual_transfer);
        manualTransferPeople = (TextView) getActivity().findViewById(R.id.manual_transfer_people);
        manualTransferText = (TextView) getActivity().findViewById(R.id.manual_transfer_text);
        manualTransferLayout.setOnClickListener(this);

        textMarkerImage = (ImageView) view.findViewById(R.id.img_text_marker_on_audio_bar);
        playProgress = (View) view.findViewById(R.id.play_progress);

        titleSearchLayout = (LinearLayout) getActivity().findViewById(R.id.title_search_ll);
        titleSearchLayout.setVisibility(View.GONE);
        recordInfoTitle = (TextView) getActivity().findViewById(R.id.record_info_title);
        // The description is shown when it is non-empty; otherwise the record title is used.
        recordInfoTitle.setText(TextUtils.isEmpty(recordInfo.getDesc()) ? recordInfo.getTitle() : recordInfo.getDesc());
        dataFreshLayout = (LinearLayout) view.findViewById(R.id.data_fresh_ll);
        errorReasonText = (TextView) view.findViewById(R.id.err_reson);
        freshButton = (Button) view.findViewById(R.id.fresh_btn);
        freshButton.setOnClickListener(this);
        openVipView.setOnClickListener(this);
    }


    /**
     * JavaScript is enabled and TextCallBack is exposed to the page as TextCallBackObj; every
     * JS-to-Java callback in TextCallBack goes through that name.
     */
    private void initWebView() {
        if (webView != null) {
            Logger2.infoWithThread(LOG_TAG, "user:" + webView.getSettings().getUserAgentString());
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new TextCallBack(), "TextCallBackObj");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger2.infoWithThread(LOG_TAG, "urlLoading: " + url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Only the doc panel page counts, so finishing any other URL does not tell
                    // textPresenter the page is ready. loadDocPanel starts this load, and
                    // onPageLoaded continues the text flow.
                    if (url != null && url.contains("file:///android_asset/play/doc-panel.html")) {
                        if (textPresenter != null) {
                            textPresenter.onPageLoaded();
                        }
                    }
                    Logger2.infoWithThread(LOG_TAG, "finish " + url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
                    // A load error is shown as the data-error state (state 1) with the WebView
                    // container hidden.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    showNoneResult(1);
                    if (webViewContainer != null) {
                        webViewContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    return super.onRenderProcessGone(view, detail);
                }
            });
            // Click, long click and the end of a scroll touch all call onPlayRequested, which only
            // dismisses the key-span and text-arrange guides. Scroll begin and end are forwarded
            // to the scroll presenter for progress sync.
            webView.setListener(new TextWebview.TextWebviewListener() {
                @Override
                public void onTouchUp() {
                    Activity activity = getActivity();

                    // Touch release hides the keyboard or leaves search, but only when the host is
                    // ResultPresentationActivity.
                    if (null != activity && activity instanceof ResultPresentationActivity) {
                        ((ResultPresentationActivity) activity).hideKeyboardOrExitSearch();
                    }
                }

                @Override
                public void onClick() {
                    onPlayRequested();
                }

                @Override
                public void onScrollTouchEnd() {
                    Logger2.debug(LOG_TAG, "slipTextAreaEvent()");
                    onPlayRequested();
                }

                @Override
                public void onLongClick() {
                    onPlayRequested();
                }

                @Override
                public void onScrollStart(boolean check) {
                    Logger2.debug(LOG_TAG, "onScrollBegin(" + check + ")");
                    if (scrollPresenter != null) {
                        scrollPresenter.onScrollBegin(check);
                    }
                }

                @Override
                public void onScrollEnd(boolean check) {
                    Logger2.debug(LOG_TAG, "onScrollEnd(" + check + ")");
                    if (scrollPresenter != null) {
                        scrollPresenter.onScrollEnd(check);
                    }
                }
            });
        }
    }


    /**
     * Also reached from the refresh button in the error layout, so a failed load can be retried.
     * It does nothing until onResult has supplied textPresenter.
     */
    public void startLoadingText() {
        Logger2.infoWithThread(LOG_TAG, "startLoadingText");
        if (textPresenter != null) {
            textPresenter.loadText(recordInfo);
        }
    }


    /**
     * Each presenter is stored by the contract it implements; a later presenter of the same type
     * replaces the earlier one. Any other presenter type is ignored.
     */
    @Override
    public void onResult(BasePresenter presenter) {
        if (presenter instanceof RecordContract.RecordPresenter) {
            textPresenter = (RecordContract.RecordPresenter) presenter;
        } else if (presenter instanceof ControlContract.ControlPresenter) {
            keySpanPresenter = (ControlContract.ControlPresenter) presenter;
        } else if (presenter instanceof ProgressContract.ProgressPresenter) {
            scrollPresenter = (ProgressContract.ProgressPresenter) presenter;
        }
    }


    /**
     * An empty or null text hides the tip instead of showing a blank one; the play mask is hidden
     * and play is enabled in both cases.
     */
    @Override
    public void showTips(String text) {
        playMaskImage.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            tipsText.setText(text);
            tipsText.setTextColor(Color.parseColor("#a7a7a7"));
            tipsText.setGravity(Gravity.CENTER_HORIZONTAL);
            tipsText.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.GONE);
        }
        //隐藏秒转
        if (webView != null) {
            webView.loadUrl("javascript:showFooter(false)");
        }
        if (playAreaView != null) {
            playAreaView.setPlayEnabled(true);
        }
    }


    /**
     * Reuses showTips with an empty string, which hides the tip, the footer and the loading
     * animation.
     */
    @Override
    public void showEmptyResult() {
        showTips("");
        hideLoading();
        if (playAreaView != null) {
            playAreaView.setPlayEnabled(true);
        }
    }


    @Override
    public void showOneMinuteTransfer(boolean isShow) {
        // Records of type "3" are skipped entirely. The "oneminute" argument is never cleared, so
        // each call with isShow true starts the transfer again while it is set.
        if (!"3".equals(recordInfo.getType())) {
            if (isShow) {
                oneMinuteButton.setVisibility(View.GONE);
                Bundle bundle = getArguments();
                if (bundle != null && bundle.getBoolean("oneminute")) {
                    textPresenter.startOneMinuteTransfer(getActivity(), recordInfo);
                }
            } else {
                oneMinuteButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * state 0 shows the network-error reason and state 1 the data-error reason; any other value
     * leaves the previous reason text. The WebView is hidden and the refresh layout shown in every
     * case.
     */
    @Override
    public void showNoneResult(int state) {
        Logger2.infoWithThread(LOG_TAG, "showNoneResult");
        hideLoading();
        tipsText.setText("");
        if (playAreaView != null) {
            playAreaView.setPlayEnabled(true);
        }
        titleSearchLayout.setVisibility(View.GONE);
        if (webViewContainer != null) {
            webViewContainer.setVisibility(View.GONE);
        }
        dataFreshLayout.setVisibility(View.VISIBLE);
        if (state == 0) {
            errorReasonText.setText(getString(R.string.net_error));
        } else if (state == 1) {
            errorReasonText.setText(getString(R.string.data_error));
        }
    }

    /**
     * The result image's background must be an AnimationDrawable, or the cast fails. Both
     * inherited views must be present, or nothing happens.
     */
    public void showLoading() {
        if (orderResultLayout != null && orderResultImage != null) {
            orderResultLayout.setVisibility(View.VISIBLE);
            orderResultImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) orderResultImage.getBackground()).start();
        }
    }

    public void hideLoading() {
        if (orderResultImage != null && orderResultLayout != null) {
            ((AnimationDrawable) orderResultImage.getBackground()).stop();
            orderResultImage.setVisibility(View.GONE);
            orderResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Playback is disabled while the transfer runs; showTextResult, showTips, showEmptyResult or
     * showNoneResult enable it again.
     */
    @Override
    public void showTransferring() {
        Logger2.infoWithThread(LOG_TAG, "showTransferring");
        showLoading();
        tipsText.setText(getStringSafely(R.string.order_result_one_minute_tips));
        tipsText.setTextColor(Color.parseColor("#000000"));
        tipsText.setGravity(Gravity.START);
        tipsText.setVisibility(View.VISIBLE);
        oneMinuteButton.setVisibility(View.GONE);
        if (playAreaView != null) {
            playAreaView.setPlayEnabled(false);
        }
    }

    @Override
    public void loadDocPanel() {
        // Showing the container before loading keeps the page visible if an earlier error hid it.
        if (webView != null) {
            if (webViewContainer != null) {
                webViewContainer.setVisibility(View.VISIBLE);
            }

            webView.loadUrl("file:///android_asset/play/doc-panel.html");
        }
    }

    /**
     * An empty text falls back to the empty-result state without touching the page.
     */
    @Override
    public void showTextResult(String fullText) {
        Logger2.debug(LOG_TAG, fullText);
        if (TextUtils.isEmpty(fullText)) {
            showEmptyResult();
            return;
        }
        // Key-span state is reset before the new text replaces the old one, so highlights from a
        // previous text are not carried over.
        keySpanPresenter.resetState();
        if (webView != null) {
            // JSONObject.quote turns the transcript into a quoted, escaped JavaScript string
            // literal, so quotes and newlines in it cannot break the loadText(...) call.
            webView.loadUrl("javascript:loadText(" + JSONObject.quote(fullText) + ")");
        }
        if (playAreaView != null) {
            playAreaView.setPlayEnabled(true);
        }
        hideLoading();
        titleSearchLayout.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.GONE);
        vipNoResultView.setVisibility(View.GONE);
    }

    /**
     * Shows the mask instead of the tip and also hides the page footer.
     */
    @Override
    public void showPlayMask() {
        tipsText.setVisibility(View.GONE);
        playMaskImage.setVisibility(View.VISIBLE);
        //隐藏秒转
        if (webView != null) {
            webView.loadUrl("javascript:showFooter(false)");
        }
        if (playAreaView != null) {
            playAreaView.setPlayEnabled(true);
        }
    }

    @Override
    public void showToast(String msg, int toastTime) {
        ToastHelper.makeCustomToast(this.getAppContext(), msg, toastTime).show();
    }

    @Override
    public void updateLastPosition(int highestPos) {
        // Tracks the highest position reported, stored in the inherited lastPosition.
        if (lastPosition != highestPos) {
            lastPosition = highestPos;
        }
    }

    @Override
    public void seekTo(long currentTimePlay) {
        // While the inherited loaded flag is false, seeking only shows a toast.
        if (!loaded) {
            ToastHelper.makeCustomToast(getAppContext(), getStringSafely(R.string.import_audio_cannot_play), Toast.LENGTH_SHORT).show();
            return;
        }
        pastTimeText.setText(TimeFormat.formatElapsedTime(currentTimePlay));
        if (null != playerController) {
            // The division treats each frame as 20 ms and rounds up. For example, 1050 ms gives 52
            // frames with a remainder of 10, so it seeks to frame 53; 1040 ms is exactly 52.
            int newFrames = (int) (currentTimePlay / 20L);
            // 判断是不是已经处于帧起始时间，不是的话，需要往新的帧数往前进一，后续才能把当前位置也播放到
            if (0 != currentTimePlay % 20L)
                newFrames++;
            playerController.seekTo(newFrames);
        }
        // Pause button shown after seek; playAreaView is not null-checked here, unlike elsewhere.
        playAreaView.showPauseButton();
    }

    @Override
    public void updateManualTransfer(boolean id) {
        // All three manual-transfer views are hidden, whatever value is passed.
        manualTransferPeople.setVisibility(View.GONE);
        manualTransferText.setVisibility(View.GONE);
        manualTransferLayout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Every click dismisses both guides first. The keynote, text-arrange and manual-transfer
        // cases also pause playback before handing off.
        super.onClick(v);
        onPlayRequested();
        switch (v.getId()) {
            case R.id.oneminute_trans:
                onOneMinuteTransfer();
                break;
            case R.id.fresh_btn:
                startLoadingText();
                break;
            case R.id.emphasize_keynote_relative_layout:
                pausePlayback();
                keySpanPresenter.onKeynoteClick();
                break;
            case R.id.emphasize_text_arrange_layout:
                pausePlayback();
                keySpanPresenter.onTextArrangeClick();
                break;
            case R.id.manual_transfer:
                pausePlayback();
                if (getActivity() != null) {
                    textPresenter.startManualTransfer(getActivity(), recordInfo);
                }
                break;

            case R.id.open_vip:
                onOpenVip();
                break;

        }

    }

    /**
     * Logged-out users are sent to login with request code 10000; the login_event subscriber then
     * starts the transfer once login succeeds.
     */
    private void onOneMinuteTransfer() {
        DataPointManager.getInstance().logEvent("LY02", "LY020005");
        if (getActivity() != null) {
            if(accountManager.isLoggedIn()) {
                textPresenter.startOneMinuteTransfer(getActivity(), recordInfo);
            } else {
                pausePlayback();
                loginFlowHelper.login(getActivity(), 10000, null);
            }
        }
    }

    /**
     * Logged-out users log in with request code 20000, and the member page opens one second after
     * the successful login event.
     */
    private void onOpenVip() {
        DataPointManager.getInstance().logEvent("LY03", "LY030002");
        if(accountManager.isLoggedIn()) {
            IflytekLybClient.setHeaderState(true);
            new IflytekLybClient(getActivity()).startMemberPage();
        } else {
            pausePlayback();
            loginFlowHelper.login(getActivity(), 20000, null);
        }
    }


    /**
     * Scroll sync is reset right away, while the play-button and 100% progress updates are posted
     * through the handler.
     */
    @Override
    public void onPlayEnd() {
        scrollPresenter.resetScroll();
        handler.post(new Runnable() {
            @Override
            public void run() {
                playAreaView.showPlayButton();
                playAreaView.setProgress(100);         // 重置滑块进度 = 100%
            }
        });
    }


    @Override
    public void onPlayStart() {
    }

    /**
     * Scrolls the page's window to the top-left corner.
     */
    public void scrollWebViewToTop() {
        if (webView != null) {
            webView.loadUrl("javascript:scrollTo(0,0)");
        }
    }

    /**
     * Work is posted to the handler, and the frame number is converted to milliseconds with
     * FrameTimeUtils before the scroll presenter gets the play time.
     */
    @Override
    public void onProgress(final int frameNumber) {
        super.onProgress(frameNumber);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                scrollPresenter.onFrame(frameNumber);
                if (scrollPresenter != null) {
                    long currentTimePlay = FrameTimeUtils.framesToMillis(frameNumber);
                    scrollPresenter.onPlayTime(currentTimePlay);
                }
            }
        });
    }


    /**
     * 0 hides the activity's smart-services wrapper, 1 shows it, and any other value leaves it
     * unchanged.
     */
    @Override
    public void showTitleView(int visible) {
        Logger2.infoWithThread(LOG_TAG, "showTitleView:mode = " + visible);
        if (visible == 0) {
            smartServicesWrapper.setVisibility(View.GONE);
        } else if (visible == 1) {
            smartServicesWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The hot dot is hidden whatever value is passed.
     */
    @Override
    public void updateKeynoteHotDot(boolean remove) {
        keynoteStarHotDot.setVisibility(View.GONE);
    }


    @Override
    public void updateKeynoteStar(boolean full) {
        if (full == true) {
            keynoteStarText.setText(getStringSafely(R.string.emphasize_keynote_star_full));
        } else {
            keynoteStarText.setText(getStringSafely(R.string.emphasize_keynote_star_empty));
        }
    }


    /**
     * Returns false, sending nothing, for a null or empty list. Every segment but the last is sent
     * with false and the last with true, marking the end of the batch. Three segments send indices
     * 0 and 1 with false and 2 with true; a single segment sends only the true call.
     */
    @Override
    public boolean showKeySpans(List<TextSegmenter.Segment> segmentList) {
        Logger2.infoWithThread(LOG_TAG, "打开重点标注");
        if (segmentList == null || segmentList.isEmpty()) {
            return false;
        } else {
            int size = segmentList.size();
            for (int i = 0; i < size - 1; i++) {
                final TextSegmenter.Segment segment = segmentList.get(i);
                webView.loadUrl("javascript:setKeySpan(" + segment.index + "," + segment.start + "," + segment.end + "," + false + ")");
            }
            final TextSegmenter.Segment segment = segmentList.get(size - 1);
            if (webView != null) {
                webView.loadUrl("javascript:setKeySpan(" + segment.index + "," + segment.start + "," + segment.end + "," + true + ")");
            }
        }
        return true;

    }


    @Override
    public void removeKeySpans() {
        // Closing key spans shows a toast only when there is a page to clear.
        if (webView != null) {
            Logger2.infoWithThread(LOG_TAG, "关闭重点标注");
            webView.loadUrl("javascript:removeKeySpan()");
            ToastHelper.makeCustomToast(getAppContext(), getStringSafely(R.string.emphasize_keynote_close), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is kept in loadingDialog so dismissLoadingDialog can close it later, and key
     * spans are requested one second after it appears. A second call replaces the stored
     * reference.
     */
    @Override
    public void showKeySpanLoading() {
        if (getActivity() != null) {
            loadingDialog = DialogFactory.createLoadingDialog(getActivity());
            Logger2.infoWithThread(LOG_TAG, "展示重点划线loading");
            loadingDialog.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    keySpanPresenter.loadKeySpans();
                }
            }, 1000);
        }
    }

    /**
     * The cancel button and cancelling the dialog itself both report false; only confirm reports
     * true.
     */
    @Override
    public void showCloseKeySpanDialog() {
        if (getActivity() != null) {
            DialogFactory
                    .createOptionDialog(getActivity(),
                            getStringSafely(R.string.emphasize_keynote_close_title),
                            getStringSafely(R.string.dialog_btn_ok),
                            getStringSafely(R.string.dialog_btn_cancel),
                            new ConfirmCallback2() {
                                @Override
                                public void onCancel() {
                                    keySpanPresenter.onCloseKeySpanResult(false);
                                }

                                @Override
                                public void onConfirm() {
                                    keySpanPresenter.onCloseKeySpanResult(true);
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            keySpanPresenter.onCloseKeySpanResult(false);
                        }
                    });
        }

    }


    @Override
    public void showKeySpanGuide(boolean isShow) {
        // The guide is shown or hidden by the page; only the log line differs between the
        // branches.
        if (isShow) {
            Logger2.infoWithThread(LOG_TAG, "展示重点标注引导");
            if (webView != null) {
                webView.loadUrl("javascript:showKeySpanGuide()");
            }
        } else {
            Logger2.infoWithThread(LOG_TAG, "重点标注引导消失");
            if (webView != null) {
                webView.loadUrl("javascript:hideKeySpanGuide()");
            }
        }

    }

    @Override
    public void showKeySpanNotFound() {
        ToastHelper.makeCustomToast(getAppContext(), getStringSafely(R.string.emphasize_keynote_not_found), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissLoadingDialog() {
        // The reference is cleared only when the dialog is still showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Keywords are quoted as a JavaScript string literal before being passed to the page;
     * clearSearchKeywords sends an empty keyword string.
     */
    public void setSearchKeywords(String keySpans) {
        if (webView != null) {
            webView.loadUrl("javascript:setSearchKeywords(" + JSONObject.quote(keySpans) + ")");
        }
    }

    public void clearSearchKeywords() {
        setSearchKeywords("");
    }

    @Override
    public void updateTextArrangeHotDot(boolean remove) {
        textArrangeHotDot.setVisibility(View.GONE);
    }

    @Override
    public void updateTextArrangeBook(boolean full) {
        if (full == true) {
            textArrangeBook.setText(getStringSafely(R.string.emphasize_text_arrange_book_full));
        } else {
            textArrangeBook.setText(getStringSafely(R.string.emphasize_text_arrange_book_empty));
        }
    }


    /**
     * Scroll sync is paused while the page re-lays out the text and resumed after 2.5 seconds. The
     * same showToast flag goes to the page and decides whether the "opened" toast appears after
     * the delay.
     */
    @Override
    public void showTextArrange(final boolean showToast) {
        Logger2.infoWithThread(LOG_TAG, "展示智能排版");
        if (scrollPresenter != null) {
            scrollPresenter.pauseSync();
        }
        if (webView != null) {
            webView.loadUrl("javascript:setTextArrange(" + showToast + ")");
        }
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showToast) {
                    ToastHelper.makeCustomToast(getAppContext(), getStringSafely(R.string.emphasize_text_arrange_open), Toast.LENGTH_SHORT).show();
                }
                if (scrollPresenter != null) {
                    scrollPresenter.resumeSync();
                }

            }
        }, 2500);
    }

    /**
     * Same pause-and-resume pattern as showTextArrange, but with a 100 ms delay and an
     * unconditional "closed" toast.
     */
    @Override
    public void removeTextArrange() {
        Logger2.infoWithThread(LOG_TAG, "取消智能排版");
        if (scrollPresenter != null) {
            scrollPresenter.pauseSync();
        }
        if (webView != null) {
            webView.loadUrl("javascript:removeTextArrange()");
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastHelper.makeCustomToast(getAppContext(), getStringSafely(R.string.emphasize_text_arrange_close), Toast.LENGTH_SHORT).show();
                if (scrollPresenter != null) {
                    scrollPresenter.resumeSync();
                }
            }
        }, 100);

    }

    /**
     * Cancel and cancelling the dialog itself report false to the key-span presenter; only confirm
     * reports true.
     */
    @Override
    public void showCloseTextArrangeDialog() {
        if (getActivity() != null) {
            DialogFactory
                    .createOptionDialog(getActivity(),
                            getStringSafely(R.string.emphasize_text_arrange_title),
                            getStringSafely(R.string.dialog_btn_ok),
                            getStringSafely(R.string.dialog_btn_cancel),
                            new ConfirmCallback2() {
                                @Override
                                public void onCancel() {
                                    keySpanPresenter.onCloseTextArrangeResult(false);
                                }

                                @Override
                                public void onConfirm() {
                                    keySpanPresenter.onCloseTextArrangeResult(true);
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            keySpanPresenter.onCloseTextArrangeResult(false);
                        }
                    });
        }
    }

    /**
     * The dialog is local and closes itself after one second, just before applyTextArrange runs;
     * dismissLoadingDialog does not track it.
     */
    @Override
    public void showTextArrangeLoading() {
        if (getActivity() != null) {
            final Dialog dialog = DialogFactory.createLoadingDialogWithBackground(getActivity());
            dialog.show();
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    keySpanPresenter.applyTextArrange();
                }
            }, 1000);
        }
    }

    /**
     * true shows the page footer and false hides it; nothing happens without a WebView.
     */
    @Override
    public void showMachineResultTips(boolean visible) {
        Logger2.infoWithThread(LOG_TAG, "showMachineResultTips:" + visible);
        if (webView == null) {
            return;
        }
        if (visible) {
            //显示秒转
            webView.loadUrl("javascript:showFooter(true)");
        } else {
            //隐藏秒转
            webView.loadUrl("javascript:showFooter(false)");
        }
    }

    /**
     * The JavaScript call is posted to the handler; the null check on webView happens before
     * posting, not when the runnable runs.
     */
    @Override
    public void setHighLight(final int frameNumber) {
        if (webView != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:setHighLight(" + frameNumber + ")");
                }
            });
        }
    }

    @Override
    public void showToast(String message) {
        ToastHelper.makeCustomToast(getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismisses the key-span and text-arrange guides; the click handler and the WebView gesture
     * callbacks all route through here.
     */
    @Override
    public void onPlayRequested() {
        keySpanPresenter.dismissKeySpanGuide();
        keySpanPresenter.dismissTextArrangeGuide();
    }

    @Override
    public void showTextMarker() {
        if (null != textMarkerImage) {
            textMarkerImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTextMarker() {
        if (null != textMarkerImage) {
            textMarkerImage.setVisibility(View.GONE);
        }
    }

    /**
     * The offset passed in goes straight to the page's scrollTextToTop function.
     */
    @Override
    public void scrollTextToTop(int top) {
        if (null != webView) {
            webView.loadUrl("javascript:scrollTextToTop(" + top + ");");
        }
    }

    // 要求获取text中已经加载的部分的边界
    @Override
    public void requireTextBound() {
        // The page answers asynchronously through TextCallBack.onTextBoundReady, which hands both
        // heights to the scroll presenter.
        Logger2.debug(LOG_TAG, "requireTextBound()");
        if (null != webView) {
            webView.loadUrl("javascript:getTextBound();");
        }
    }

    @Override
    public void moveTextMarker(double curProgRatio, double newProgRatio) {
        if (null != playProgress && null != textMarkerImage) {
            Logger2.debug(LOG_TAG, "curProgRatio = " + curProgRatio + ", newProgRatio = " + newProgRatio);
            // Example: progress bar 1000 px wide, marker 20 px, base left 10 px, new ratio 0.5
            // gives a translation of 500. The clamp keeps it within 0..970, so the marker never
            // runs past the bar's right edge.
            int progWidth = playProgress.getWidth();
            int markerWidth = textMarkerImage.getWidth();
            // 先恢复到0的位置，再计算位移
            int markerLeft = (int) Math.floor(textMarkerImage.getX() - textMarkerImage.getTranslationX());
            float transX = (float) Math.floor(progWidth * newProgRatio);
            transX = Math.max(0, Math.min(transX, progWidth - markerWidth - markerLeft));
            // 按剩下的移动距离来计算移动的时间，保证整体速率一致
            long duration = (long) Math.floor(2000 * Math.abs(newProgRatio - curProgRatio));
            textMarkerImage.clearAnimation();
            ObjectAnimator animator = ObjectAnimator.ofFloat(textMarkerImage,
                    "translationX", transX);
            animator.setRepeatCount(0);
            animator.setDuration(duration);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }

    @Override
    public boolean showClickTextGuide() {
        // The guide dialog is shown, and true returned, only for records whose type is not "3".
        if (!"3".equals(recordInfo.getType())) {
            new ClickTextGuideDialog().show(getFragmentManager(), "Click Text Guide");
            return true;
        }
        return false;
    }

    @Override
    public void showVipInfo(VipResultInfo vipResultInfo) {
        // A null result or a result without biz data changes nothing; otherwise the VIP views
        // follow the member flag.
        if(vipResultInfo == null) {
            return;
        }
        if(vipResultInfo.getBiz() != null) {
            setVipViewsVisible(vipResultInfo.getBiz().isIsMemmber());
            Logger2.debug(LOG_TAG, "@alex updateVipData:" + vipResultInfo.toString());
        }
    }

    /**
     * The VIP query answered 220001 (session expired): signed out, shown as a non-member.
     */
    @Override
    public void onAccountInvalid() {
        if (accountManager != null) {
            accountManager.logout();
        }
        // The views are switched to the non-member state even when accountManager is null.
        setVipViewsVisible(false);
    }

    @Override
    public void showMessage(String message) {
        // An empty message hides the text and search bar and shows the VIP no-result view.
        // Otherwise that view is hidden and the message is loaded into the page as the transcript,
        // after resetting key-span state as showTextResult does.
        if(TextUtils.isEmpty(message)) {
            if (webViewContainer != null) {
                webViewContainer.setVisibility(View.GONE);
            }
            if(vipNoResultView != null) {
                vipNoResultView.setVisibility(View.VISIBLE);
            }
            if(titleSearchLayout != null) {
                titleSearchLayout.setVisibility(View.GONE);
            }
        } else {
            vipNoResultView.setVisibility(View.GONE);
            if (webViewContainer != null) {
                webViewContainer.setVisibility(View.VISIBLE);
            }
            titleSearchLayout.setVisibility(View.VISIBLE);
            keySpanPresenter.resetState();
            if (webView != null) {
                webView.loadUrl("javascript:loadText(" + JSONObject.quote(message) + ")");
            }
        }
    }

    @Override
    public void onPlayStateChanged(boolean paused, double pos) {
        // Play or pause from the button is forwarded, with the current position, so the scroll
        // presenter can resync.
        Logger2.debug(LOG_TAG, "onPlayFromBtn(" + paused + ", " + pos + ")");
        if (scrollPresenter != null) {
            scrollPresenter.onPlayFromBtn(paused, pos);
        }
    }

    @Override
    public void onSeekRatio(double pos) {
        // Seek-bar moves are forwarded as a position ratio for text sync.
        Logger2.debug(LOG_TAG, "onSeekBarPosChanged(" + pos + ")");
        if (scrollPresenter != null) {
            scrollPresenter.onSeekBarPosChanged(pos);
        }
    }

    public void setWebViewHeight(int height) {
        if (webView == null) {
            return;
        }
        // Casting to LinearLayout.LayoutParams works because initViews adds the WebView to its
        // LinearLayout container with that type.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.height = height;
        webView.setLayoutParams(layoutParams);
    }

    public void setTitleViewVisible(boolean visible) {

        // Unlike showTitleView, this takes a boolean and tolerates the wrapper not having been
        // looked up yet.
        if (smartServicesWrapper == null) {
            return;
        }

        if (visible) {
            smartServicesWrapper.setVisibility(View.VISIBLE);
        } else {
            smartServicesWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Returns "" when the fragment is not added or has no activity, so toasts and labels set from
     * delayed runnables do not fail after detachment.
     */
    private String getStringSafely(int stringRes) {
        String title = "";
        Activity activity = getActivity();
        if (isAdded() && activity != null) {
            title = activity.getString(stringRes);
        }
        return title;
    }


    /**
     * Exposed to the page as TextCallBackObj. WebView runs these JavaScript-interface methods off
     * the UI thread, so each one posts its work to the handler instead of touching presenters or
     * views directly.
     */
    public class TextCallBack extends LybBase {

        @JavascriptInterface
        public void onClickText(final String text) {
            // keyboardShowing is read here on the JavaScript thread, before posting.
            if (keyboardShowing) {
                Logger2.debug(LOG_TAG, "键盘正在展示，onClickText 直接返回");
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollPresenter.onClickText(text);
                    IflySetting iflySetting = IflySetting.getInstance();
                    // The click-text hint toast appears once, and never for type "3" records. The
                    // flag is saved only when an activity exists, so a tap while detached leaves
                    // the hint for a later tap.
                    if(!iflySetting.getBoolean("KEY_HAS_SHOWN_CLICK_TEXT_TOAST", false)
                            && !"3".equals(recordInfo.getType())) {
                        Activity activity = getActivity();
                        if(activity != null) {
                            ToastHelper.makeCustomToast(activity, getStringSafely(R.string.click_text_guide_toast_text), Toast.LENGTH_SHORT).show();
                            iflySetting.setSetting("KEY_HAS_SHOWN_CLICK_TEXT_TOAST", true);
                        }
                    }
                }
            });
        }

        /**
         * @param status js 标志文本加载成功或失败
         *               <p>
         *               js 调用 LybBase{
         *               public void onLoadTextFinish(boolean msg),msg 为 true表示加载成功；
         *               msg 为 false 表示加载失败
         *               }
         */
        @JavascriptInterface
        public void onLoadTextFinish(final boolean status) {
            Logger2.infoWithThread(LOG_TAG, ":onLoadTextFinish，result:" + status);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (textPresenter != null) {
                        textPresenter.onLoadTextFinish(status);
                    }
                    //文本加载成功
                    if (status) {
                        //加载重点标注
                        if (keySpanPresenter != null) {
                            keySpanPresenter.onTextLoaded();
                        }
                        //加载进度条同步
                        if (scrollPresenter != null) {
                            scrollPresenter.onTextLoaded();
                        }
                    }
                }
            });
        }

        /**
         * A transfer request from the page pauses playback and starts a manual transfer, the same
         * as the manual-transfer view in onClick.
         */
        @JavascriptInterface
        public void onClickTransfer() {
            Logger2.infoWithThread(LOG_TAG, "onClickTransfer");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pausePlayback();
                    if (getActivity() != null) {
                        textPresenter.startManualTransfer(getActivity(), recordInfo);
                    }
                }
            });
        }

        /**
         * Forwards the page's key-span callback to the key-span presenter on the handler.
         */
        @JavascriptInterface
        public void onKeySpanCallBack() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    keySpanPresenter.onKeySpanCallBack();
                }
            });
        }

        // js 返回已加载文本的边界
        @JavascriptInterface
        public void onTextBoundReady(final int height, final int normalHeight) {
            Logger2.debug(LOG_TAG, "onTextBoundReady(" + height + ", " + normalHeight + ")");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scrollPresenter != null) {
                        scrollPresenter.onTextBoundReady(height, normalHeight);
                    }
                }
            });
        }
    }

    /**
     * Delegates to textPresenter, so it needs onResult to have run first.
     */
    public boolean canTransfer() {
        return textPresenter.canTransfer();
    }


    /**
     * The flag takes effect at once for onClickText. The scroll presenter is told about the change
     * 500 ms later, and only if the key-span presenter has been set.
     */
    public void setKeyboardShowing(boolean keyboardShowing) {
        this.keyboardShowing = keyboardShowing;
        if (keySpanPresenter != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollPresenter != null) {
                        scrollPresenter.onKeyboardChanged();
                    }
                }
            }, 500);
        }

    }

    public void renameRecord() {
        if (textPresenter != null && getActivity() != null) {
            // The rename result is observed on the main thread. onNext expects the emitted value
            // to be a String title; errors are only logged.
            textPresenter.renameRecord(getActivity(), recordInfo, getFragmentManager()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    setRecordTitle((String) o);
                }

                private void setRecordTitle(String title) {
                    // The title view is updated only while the fragment is not detached and the
                    // new title is non-empty.
                    if (!isDetached() && !TextUtils.isEmpty(title)) {
                        recordInfoTitle.setText(title);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger2.error(LOG_TAG, "rename On error,", e);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
