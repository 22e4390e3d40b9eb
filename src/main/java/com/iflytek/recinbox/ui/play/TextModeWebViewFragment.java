/*
 * Shows a recording's transcribed sentences in a local HTML page inside a WebView and keeps that
 * page in step with audio playback. onCreateView builds the views, configures the WebView and
 * creates the ContentLoader, then loadContent reads the result and, if there are sentences, loads
 * docpanel.html. When that page finishes, onPageFinished sends the sentences as escaped JSON to
 * its loadText function. The page answers through the TextCallBack bridge, which triggers
 * applyKeySpans or the empty tip. From then on, onPlayProgress moves the page highlight to the
 * current sentence, and taps in the page call onClickText to seek. localResult and the highlight
 * range are the state these paths share.
 */
package com.iflytek.recinbox.ui.play;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.LybBase;
import com.iflytek.recinbox.sdk.operation.Sentence;

import java.util.List;

import unnamed.AppLogger;
import unnamed.BasePlayFragment;
import unnamed.ContentLoader;
import unnamed.JsonConverter;
import unnamed.KeySpanParser;
import unnamed.LocalContent;
import unnamed.LocalDataManager;
import unnamed.ModeChangeListener;
import unnamed.NetworkUtils;
import unnamed.ResultFile;
import unnamed.TimeFormatter;

/**
 * 文字模式-H5方式，将转写句子转为JSON后交给本地页面渲染。
 */
public class TextModeWebViewFragment extends BasePlayFragment {
    /**
     * Created in code by initViews rather than inflated, and destroyed and set to null in
     * onDestroy, which is why most later uses check it for null first.
     */
    private TextWebview webView;
    private TextView tipView;
    private LinearLayout webContainer;
    private ImageView playMask;

    private ContentLoader contentLoader;
    /**
     * Set by loadContent through fetchLocalContent; read by the page-finished callback,
     * onPlayProgress, applyKeySpans and onClickText, each of which does nothing useful while it is
     * null.
     */
    private LocalContent localResult;

    /**
     * Bounds of the currently highlighted sentence, in the same time units as Sentence bg/ed. Both
     * start at 0, so the first progress tick cannot fall strictly inside the range and always runs
     * the sentence search.
     */
    private int highlightStart = 0;
    private int highlightEnd = 0;
    private Button changeModeButton;
    private ModeChangeListener callback;

    /**
     * The record travels in the argument bundle under the key "recordinfo".
     */
    public static TextModeWebViewFragment newInstance(RecordInfo info) {
        AppLogger.debug("TextModeWebViewFragment", "\u6784\u5efaTextModeFragment\u5bf9\u8c61");
        Bundle bd = new Bundle();
        bd.putSerializable("recordinfo", info);
        TextModeWebViewFragment f = new TextModeWebViewFragment();
        f.setArguments(bd);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.debug("TextModeWebViewFragment", "TextMode Fragment onCreateView");
        View v = super.onCreateView(inflater, container, savedInstanceState);

        initViews(v);   //初始化控件
        initWebView();      //初始化webview
        // Must be created before loadContent, because fetchLocalContent calls
        // contentLoader.load().
        contentLoader = new ContentLoader(getHostContext(), recordInfo);


        // Being offline only produces a toast; loading still goes ahead, because the result is
        // read from local storage.
        if (!NetworkUtils.isConnected(getHostContext())) {
            showToast(getString(R.string.order_result_un_net));
        }
        loadContent();          //读取结果

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debug("TextModeWebViewFragment", "onResume");
        reportState("enter");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debug("TextModeWebViewFragment", "onPause");
        reportState("exit");
    }

    @Override
    public void onDestroy() {
        AppLogger.debug("TextModeWebViewFragment", "textWebView onDestory!!!!!!!!!");
        // The WebView is detached from its container before being destroyed, and nulling it makes
        // setTipVisible, scrollToTop, onPlayProgress and applyKeySpans skip their page calls
        // afterwards.
        if (webContainer != null) {
            webContainer.removeView(webView);
        }

        if (webView != null) {
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }

        webContainer = null;

        super.onDestroy();
    }

    private void initViews(View v) {
        tipView = (TextView) v.findViewById(R.id.txt_tips);
        tipView.setVisibility(View.GONE);
        tipView.setMovementMethod(LinkMovementMethod.getInstance());

        playMask = (ImageView) v.findViewById(R.id.play_mask);

        webContainer = (LinearLayout) v.findViewById(R.id.web_view_ll);
        webView = new TextWebview(getHostContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, params);
        webContainer.setVisibility(View.VISIBLE);
        webView.setBackgroundColor(Color.parseColor("#f6f6f8"));

        changeModeButton = (Button) v.findViewById(R.id.change_mode_btn);
        // Clicks arrive in onClick, which passes the mode-change button on to
        // callback.onChangeMode.
        changeModeButton.setOnClickListener(this);
        changeModeButton.setEnabled(true);
        changeModeButton.setTextColor(Color.parseColor("#799ff2"));
    }

    /**
     * 初始化web控件
     */
    private void initWebView() {
        if (webView != null) {
            AppLogger.debug("TextModeWebViewFragment", "user:" + webView.getSettings().getUserAgentString());

            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setJavaScriptEnabled(true);

            // The page script reaches TextCallBack's @JavascriptInterface methods through the
            // global name "TextCallBackObj".
            webView.addJavascriptInterface(new TextCallBack(), "TextCallBackObj");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    AppLogger.debug("TextModeWebViewFragment", "urlLoading: " + url);
                    // Returning true cancels every navigation the page starts itself, so only this
                    // class's own loadUrl calls change what is shown.
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Data is sent only once the local panel page has finished loading, because
                    // calling loadText earlier would find no script to receive it.
                    if (url.contains("file:///android_asset/docpanel.html")) {
                        //将数据传递给JS
                        if (localResult != null) {
                            List<Sentence> list = localResult.getSentences();

                            JsonConverter gson = new JsonConverter();
                            String resultJson = gson.toJson(list);

                            if (!TextUtils.isEmpty(resultJson)) {
                                // The JSON is placed inside a single-quoted JavaScript literal in
                                // a javascript: URL, so it must be escaped first or a quote or
                                // line break in a sentence would break the call.
                                resultJson = toJsStringContent(resultJson);
                                webView.loadUrl("javascript:loadText(" + "'" + resultJson + "')");
                                AppLogger.debug("TextModeWebViewFragment", "resultJson = " + resultJson);
                            }
                        }
                    }
                    AppLogger.debug("TextModeWebViewFragment", "finish: " + url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // A page load error replaces the whole web area with the empty-result tip.
                    setTipVisible(true);
                    if (webContainer != null) {
                        webContainer.setVisibility(View.GONE);
                    }
                }
            });

            // The three gestures are only logged as events and have no effect on playback.
            webView.setGestureListener(new TextWebview.GestureListener() {
                @Override
                public void onSingleTap() {
                    logEvent("text", "click", "text_area");
                }

                @Override
                public void onScrollStopped() {
                    logEvent("text", "slip", "text_area");
                }

                @Override
                public void onLongPress() {
                    logEvent("text", "press", "text_area");
                }
            });
        }
    }

    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                case '"':
                case '<':
                case '>':
                case '%':
                case '&':
                case '\n':
                case '\r':
                case '\u2028':
                case '\u2029':
                    sb.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The raw result comes from the record's result file if that exists, and otherwise from
     * LocalDataManager by file id. It is used only to test for emptiness, while the sentences
     * actually shown come from fetchLocalContent. The tip is shown unless at least one sentence
     * was loaded.
     */
    public void loadContent() {
        ResultFile mResultFile = new ResultFile(recordInfo);
        String orgResult;
        if (mResultFile.exists()) {
            orgResult = mResultFile.read(0);
        } else {
            orgResult = LocalDataManager.getInstance(getHostContext()).getResult(recordInfo.getFileId());
        }

        AppLogger.debug("TextModeWebViewFragment", "mResultFile :" + orgResult);

        if (TextUtils.isEmpty(orgResult)) {
            loadState = 0;
            setTipVisible(true);
        } else {
            AppLogger.debug("TextModeWebViewFragment", "updateData");
            localResult = fetchLocalContent();
            if (localResult != null) {
                List<Sentence> sentenceList = localResult.getSentences();
                if (sentenceList != null && !sentenceList.isEmpty()) {
                    // Loading is asynchronous, and the sentences are pushed into the page later,
                    // from onPageFinished.
                    webView.loadUrl("file:///android_asset/docpanel.html");
                    setTipVisible(false);
                    return;
                }
            }
            setTipVisible(true);
        }
    }

    /**
     * Whether the tip is shown or hidden, the page footer is told to hide; applyKeySpans may show
     * it again once the text has loaded.
     */
    private void setTipVisible(boolean show) {
        if (tipView != null) {
            if (show) {
                tipView.setText(getString(R.string.order_result_one_minute_empty));
                tipView.setTextColor(Color.parseColor("#a7a7a7"));
                tipView.setGravity(Gravity.CENTER_HORIZONTAL);
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
        if (webView != null) {
            webView.loadUrl("javascript:showFooter(false)");
        }
    }

    /**
     * Loads the content and keeps loadState in line with the loader. When the state moves from 0
     * to 1, it reports "exit" under the old state and then "enter" after loadState has taken the
     * new value, so the switch is reported as leaving one state and entering the other.
     */
    private LocalContent fetchLocalContent() {
        LocalContent result = contentLoader.load();

        if (loadState == 0 &&
                contentLoader.getLoadState() == 1) {
            AppLogger.debug("TextModeWebViewFragment", "\u4ece\u4e00\u5206\u949f\u7684\u7ed3\u679c\u8df3\u8f6c\u5230\u6709\u8ba2\u5355\u7684\u7ed3\u679c");
            reportState("exit");
            loadState = contentLoader.getLoadState();
            reportState("enter");
        }
        loadState = contentLoader.getLoadState();
        if (result != null) {
            AppLogger.debug("TextModeWebViewFragment", "getLocalContent:" + result.getContent());
        }
        return result;
    }

    /**
     * 设置模式切换监听
     */
    public void setCallback(ModeChangeListener listner) {
        this.callback = listner;
    }

    /**
     * 设置播放到指定点
     */
    private void seekToTime(int startTime) {
        timeView.setText(TimeFormatter.formatTime(startTime));
        if (progressController != null) {
            int seekPosition = startTime / 20;
            if (startTime % 20 != 0) {
                seekPosition += 1;
            }
            progressController.setProgress(seekPosition);
            onPlayProgress(seekPosition);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.change_mode_btn:
                if (callback != null) {
                    callback.onChangeMode();
                }
                break;
        }
    }

    /**
     * Clearing the highlight range makes the next progress tick search again, instead of keeping a
     * range from before the reset.
     */
    @Override
    public void resetPlayState() {
        playPosition = 0;
        highlightStart = 0;
        highlightEnd = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (localResult != null) {
                }
                playController.reset();
                playController.update(100);
            }
        });

    }

    public void scrollToTop() {
        if (webView != null) {
            webView.loadUrl("javascript:scrollTo(0,0)");
        }

    }


    /**
     * A progress position maps to playTime = position * 20, so position 50 is time 1000. The index
     * sent to setHighLight counts every list entry, including sentences with empty text, so it
     * matches the order in which loadText received the list.
     */
    @Override
    public void onPlayProgress(int currentPosition) {
        super.onPlayProgress(currentPosition);
        if (localResult != null) {
            int playTime = currentPosition * 20;
            if (playTime > highlightStart && playTime < highlightEnd) {
                //仍在当前高亮句子范围内
                return;
            }

            List<Sentence> list = localResult.getSentences();
            if (list == null || list.isEmpty()) {
                return;
            }

            //查找句子
            int resultIndex = 0;
            // Takes the first non-empty sentence whose end is after playTime, so this relies on
            // the sentences being in time order. If none matches, resultIndex ends at list.size()
            // and the range is opened from playTime onward, so later ticks skip the search.
            for (; resultIndex < list.size(); resultIndex++) {
                if (!TextUtils.isEmpty(list.get(resultIndex).getText())) {
                    if (playTime < list.get(resultIndex).getEd()) {
                        highlightStart = (int) list.get(resultIndex).getBg();
                        highlightEnd = (int) list.get(resultIndex).getEd();
                        break;
                    }
                }
            }


            if (resultIndex >= list.size()) {
                highlightStart = playTime;
                highlightEnd = Integer.MAX_VALUE;
                return;
            }

            AppLogger.debug("TextModeWebViewFragment", "\u6700\u7ec8\u5b9a\u4f4d\u5230\uff1a" + resultIndex);
            final int result = resultIndex;

            if (webView != null) {
                // The page call is posted to the handler, not run on the caller's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:setHighLight(" + result + ")");
                    }
                });
            }
        }
    }

    /**
     * 文本加载完成后显示底栏并标记关键词
     */
    private void applyKeySpans() {
        AppLogger.debug("TextModeWebViewFragment", "loadTextFinish");
        if (playMask != null) {
            playMask.setVisibility(View.VISIBLE);
        }

        if (localResult != null) {
            List<Sentence> list = localResult.getSentences();
            if (list == null || list.isEmpty()) {
                return;
            }

            if (contentLoader.getLoadState() == 0) {
                if (webView != null) {
                    webView.loadUrl("javascript:showFooter(true)");
                }
            } else {
                if (webView != null) {
                    webView.loadUrl("javascript:showFooter(false)");
                }
            }

            // Every sentence's text, empty or not, goes into the array in list order, so each
            // span.index refers to the same sentence index the page uses.
            String[] text = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                text[i] = list.get(i).getText();
            }
            List<KeySpanParser.KeySpan> keySpans = KeySpanParser.parse(text);
            if (keySpans != null) {
                for (KeySpanParser.KeySpan span : keySpans) {
                    webView.loadUrl("javascript:setKeySpan(" + span.index + "," + span.start + "," + span.end + ")");
                }
            }
        }
    }

    /**
     * Js调用类
     */
    public class TextCallBack extends LybBase {
        @JavascriptInterface
        public void onClickText(final String position) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug("TextModeWebViewFragment", "onClickText");
                    AppLogger.debug("TextModeWebViewFragment", "position = " + position);
                    //将本地音频播放到指定位置
                    int pos;
                    try {
                        // A non-numeric position is logged and ignored, and an index outside the
                        // sentence list is ignored too.
                        pos = Integer.parseInt(position);
                    } catch (NumberFormatException e) {
                        AppLogger.debug("TextModeWebViewFragment", "\u672c\u5730H5\u89e3\u6790\u53c2\u6570\u9519\u8bef", e);
                        return;
                    }

                    if (localResult != null && localResult.getSentences() != null) {
                        List<Sentence> list = localResult.getSentences();
                        if (pos >= 0 && pos < list.size()) {
                            int startTime = (int) list.get(pos).getBg();
                            // Moves the progress and highlight to the sentence start before
                            // starting playback.
                            seekToTime(startTime);
                            playController.play();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void onLoadTextFinish(final boolean result) {
            AppLogger.debug("TextModeWebViewFragment", ":onLoadTextFinish\uff0cresult:" + result);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed page load leaves the tip showing instead of the text.
                    if (result) {
                        applyKeySpans();

                    } else {
                        setTipVisible(true);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onClickTransfer() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTransfer();
                    }
                }
            });
        }
    }
}
