/*
 * Shows the transcription of one recording, passed in the launching Intent, in one of three modes
 * held in resultMode: a no-result page, a text page or a wave page. Each mode is a fragment
 * swapped into one container. On create it either shows the no-result page at once, when the
 * Intent asks for a one-minute transcription, or reads any stored result and then queries the
 * order through AutoTranscribeManager. onResult saves newer server content, stores its timestamp
 * and switches or refreshes the page on the main thread. After that first server update, leaving
 * the screen goes through a rating dialog and then a service dialog before finishing.
 */
package com.iflytek.recinbox.ui.play;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.base.settings.IflySetting;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.operation.Sentence;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import unnamed.OrderTransferTask;
import unnamed.ModeChangeListener;
import unnamed.RankDialog;
import unnamed.AppLogger;
import unnamed.ErrorLogger;
import unnamed.AppEnvironment;
import unnamed.NetworkUtils;
import unnamed.ToastUtil;
import unnamed.LocalDataManager;
import unnamed.RecordDbManager;
import unnamed.PlaybackCallback;
import unnamed.ResultFile;
import unnamed.RecognizeResult;
import unnamed.StatisticsAgent;
import unnamed.RecognizeInfo;
import unnamed.PlayStateListener;
import unnamed.RecognizeResponse;
import unnamed.LocalContent;
import unnamed.NoResultFragment;
import unnamed.ContentLoader;
import unnamed.WaveFragment;
import unnamed.AutoTranscribeManager;
import unnamed.ServiceDialog;
import unnamed.QqHelper;

/**
 * 结果展示类:分为三种模式:无内容模式 text模式 wave模式
 */
public class ResultPresentationActivity extends Activity implements ModeChangeListener, View.OnClickListener, PlaybackCallback, PlayStateListener {

    private static final String TAG = "ResultPresentationActivity";

    /**
     * Values of resultMode. TEXT and WAVE are also the numbers stored under the show_result_mode
     * setting, and resolveResultMode returns that stored number as the mode, so these values must
     * stay stable.
     */
    private static final int RESULT_DISPLAY_NON = 0;
    private static final int RESULT_DISPLAY_TEXT = 1;
    private static final int RESULT_DISPLAY_WAVE = 2;

    /**
     * All three fragments are built in onCreate. textModeFragment is built again every time text
     * mode is shown; the other two are reused.
     */
    private TextModeWebViewFragment textModeFragment;
    private NoResultFragment noResultFragment;
    private WaveFragment waveFragment;

    private RecordInfo recordInfo;

    private int resultMode;

    /**
     * Set first in onDestroy and checked by onResult, the posted runnables and showResultMode, so
     * no transaction or toast runs after teardown.
     */
    private boolean destroyed = false;

    /**
     * Taken in onResume and released in onPause, so the screen stays on only while this page is in
     * the foreground.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Created on the main thread; onResult posts all of its UI work through it.
     */
    private Handler handler = new Handler();
    private ContentLoader resultParser;

    /**
     * Last reply of a successful order query, as cast in onResult.
     */
    private RecognizeInfo orderInfo;

    private RankDialog rankDialog;
    private ServiceDialog serviceDialog;
    protected TextView transferMenuView;

    private AutoTranscribeManager syncManager;

    /**
     * Time of the last title tap, used to detect a double tap within 500 ms.
     */
    private long lastClickTime = 0;
    /**
     * Becomes true once newer server content has been saved and shown. From then on, the back key
     * and the return view open the rating dialog instead of closing the page.
     */
    private boolean hasFirstResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_presentation);

        // Both extras are optional. Without an Intent, recordInfo stays null and the flag stays
        // false.
        boolean hasStartOneMinute = false;
        if (getIntent() != null) {
            recordInfo = (RecordInfo) getIntent().getSerializableExtra("IFLY_PLAYRECODACTIVITY");
            hasStartOneMinute = getIntent().getBooleanExtra("START_ONE_MINUTE", false);

        }

        // Each fragment gets this activity as its listener, so its callbacks come back to the
        // methods below.
        noResultFragment = NoResultFragment.newInstance(recordInfo, hasStartOneMinute);
        noResultFragment.setListener(this);

        textModeFragment = TextModeWebViewFragment.newInstance(recordInfo);
        textModeFragment.setListener(this);

        waveFragment = WaveFragment.newInstance(recordInfo);
        waveFragment.setListener(this);

        // Parses and saves server content for this record; onResult relies on it.
        resultParser = new ContentLoader(this, recordInfo);


        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here. Acquire and release stay paired through onResume and
        // onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "real record");

        initViews();

        // A pending one-minute transcription skips both the local load and the server query, and
        // only the no-result page is shown.
        if (hasStartOneMinute) {
            AppLogger.debug(TAG, "需要开始1min转写");
            resultMode = RESULT_DISPLAY_NON;
            showResultMode(resultMode);
        } else {
            // The local load must run first, because syncResultFromServer reads resultMode to
            // decide whether to show progress on the no-result page.
            loadResult();

            syncResultFromServer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();

        wakeLock.release();
    }

    @Override
    protected void onDestroy() {
        // Marked before the dialogs are dismissed, so callbacks and queued runnables that arrive
        // during teardown do nothing.
        destroyed = true;

        if (rankDialog != null) {
            rankDialog.dismiss();
            rankDialog = null;
        }

        if (serviceDialog != null) {
            serviceDialog.dismiss();
            serviceDialog = null;
        }

        // The manager is a shared instance, so this activity is removed as its listener.
        if (syncManager != null) {
            syncManager.setListener(null);
        }

        super.onDestroy();
    }

    /**
     * Wires the title (for double tap), the transfer menu label and the return view to onClick.
     * The label starts as transfer_start until updateTransferState changes it.
     */
    private void initViews() {
        findViewById(R.id.order_result_title).setOnClickListener(this);

        transferMenuView = (TextView) findViewById(R.id.include_head_transfer_menu);
        transferMenuView.setVisibility(View.VISIBLE);
        transferMenuView.setOnClickListener(this);
        transferMenuView.setText(R.string.transfer_start);
        transferMenuView.setTextSize(12);

        View headLeftReturn = findViewById(R.id.include_head_ll_return);
        headLeftReturn.setOnClickListener(this);
    }

    /**
     * Reads the result file when it exists, and otherwise the text stored in LocalDataManager
     * under the file id. The chosen mode is shown at once.
     */
    private void loadResult() {
        ResultFile mResultFile = new ResultFile(recordInfo);
        String result;
        if (mResultFile.exists()) {
            result = mResultFile.readResult(0);
        } else {
            LocalDataManager dataMgr = LocalDataManager.getInstance(this);
            result = dataMgr.getTranscribeResult(recordInfo.getFileId());
            AppLogger.debug(TAG, "从metainfo获取");
        }

        // A null or empty string selects the no-result mode; any text selects whatever
        // resolveResultMode returns.
        if (TextUtils.isEmpty(result)) {
            AppLogger.debug(TAG, "本地无转写结果");
            resultMode = RESULT_DISPLAY_NON;
        } else {
            AppLogger.debug(TAG, "本地有转写结果");
            resultMode = resolveResultMode();
        }

        showResultMode(resultMode);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_result_title:
                // Two taps less than 500 ms apart count as a double tap. Taps at 1000 and 1400 ms
                // scroll to the top; taps at 1000 and 1600 ms do not. The no-result mode has
                // nothing to scroll.
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    AppLogger.debug(TAG, "双击顶部");
                    if (resultMode == RESULT_DISPLAY_TEXT) {
                        textModeFragment.scrollToTop();
                    } else if (resultMode == RESULT_DISPLAY_WAVE) {
                        waveFragment.scrollToTop();
                    }
                }
                // Updated on every tap, so a third quick tap also counts as a double tap with the
                // second one.
                lastClickTime = System.currentTimeMillis();
                break;

            case R.id.include_head_ll_return:
                // Behaves the same as the back key in onKeyDown.
                if (hasFirstResult) {
                    ErrorLogger.log(TAG, "第一次拿到返回结果");
                    showRankDialog();
                } else {
                    finish();
                }
                break;

            case R.id.include_head_transfer_menu:
                showTransferMenu();
                break;
            default:
                break;
        }
    }

    /**
     * 重新加载当前模式的页面
     */
    private void reloadCurrentPage() {
        switch (resultMode) {
            case RESULT_DISPLAY_NON:
                noResultFragment.reload();
                break;
            case RESULT_DISPLAY_TEXT:
                textModeFragment.reload();
                break;
            case RESULT_DISPLAY_WAVE:
                waveFragment.reload();
            default:
                break;
        }
    }

    /**
     * Takes the shared AutoTranscribeManager, makes this activity its listener and stops any
     * running job before a new order query. Without network nothing is queried and the loaded page
     * stays. The reply arrives in onResult.
     */
    private void syncResultFromServer() {
        syncManager = AutoTranscribeManager.getInstance(this);
        syncManager.setListener(this);
        if (syncManager.isRunning()) {
            syncManager.stop();
        }

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Progress is shown only when there is no local result to look at.
            if (resultMode == RESULT_DISPLAY_NON)
                noResultFragment.showProgress("");
            AppLogger.debug(TAG, "去下载转写结果");
            syncManager.queryOrder(recordInfo);
        }
    }

    /**
     * 显示转写流程菜单,对转写流程进行跳转
     */
    protected void showTransferMenu() {
        // Reloads the current page first, then starts an OrderTransferTask whose state changes
        // rewrite the menu label through updateTransferState.
        reloadCurrentPage();

        OrderTransferTask transferTask = new OrderTransferTask(this, recordInfo, new OrderTransferTask.OrderTransferListener() {
            @Override
            public void onStateChanged(String state) {
                updateTransferState(state);
            }
        });

        transferTask.start(true);

    }

    /**
     * Maps a state string to a label: "0" start, "1" pending price, "2" to be paid, "3" text in
     * progress, "4" scanning, "-1" invalid order. Null or any other value falls back to the start
     * label.
     */
    private void updateTransferState(String state) {
        int resid;
        if ("0".equals(state)) {
            resid = R.string.transfer_start;
        } else if ("1".equals(state)) {
            resid = R.string.transfer_pending_price;
        } else if ("2".equals(state)) {
            resid = R.string.transfer_tobe_paid;
        } else if ("3".equals(state)) {
            resid = R.string.transfer_text_doing;
        } else if ("4".equals(state)) {
            resid = R.string.transfer_text_scanning;
        } else if ("-1".equals(state)) {
            resid = R.string.transfer_order_invalid;
        } else {
            resid = R.string.transfer_start;
        }

        transferMenuView.setText(resid);
    }

    @Override
    public void onResult(int errorCode, RecognizeResponse result, long reqId, final int requestType) {
        ErrorLogger.log(TAG, "onResult");

        // Replies after teardown are dropped.
        if (destroyed) return;

        // Only request type 4010 is handled, as an order query reply; other types are ignored.
        if (4010 == requestType) {
            if (destroyed) return;

            // A failed query or a null reply matters only while nothing is shown; then the
            // no-result page is told there is no result.
            if (errorCode == 0 && result != null) {
                orderInfo = (RecognizeInfo) result;
                String resultTimestamp = orderInfo.getTimestamp();

                String orderId = orderInfo.getOrderId();
                String localTimestamp = RecordDbManager.getInstance(this).getTimestamp(recordInfo.getFileId());
                AppLogger.debug(TAG, "timestamp = " + resultTimestamp + ", old timestamp = " + localTimestamp);

                // The order id is saved on every successful reply, even when the content is
                // unchanged. The rating and service events read it back.
                RecordDbManager.getInstance(this).saveOrderId(recordInfo.getFileId(), orderId);
                AppLogger.debug(TAG, "orderId = " + orderId);
                // 本地时间戳和远程获取时间戳相同说明转写结果与本地转写结果是一致的，不需要再重新获取转写结果
                if (!TextUtils.isEmpty(resultTimestamp) && !resultTimestamp.equalsIgnoreCase(localTimestamp)) {
                    String json = orderInfo.getContent();
                    AppLogger.debug(TAG, "content=" + json);

                    // 本地时间戳和远程获取时间戳不一致 重新获取转写结果
                    LocalContent localContent = parseOrderResult(json);

                    // A null parse result ends handling without saving the timestamp, so the next
                    // query compares against the old timestamp and fetches the content again.
                    if (localContent == null) {
                        return;
                    }
                    List<Sentence> list = localContent.getSentences();
                    if (list != null && !list.isEmpty()) {
                        // The timestamp is saved only after the content, and only when there is at
                        // least one sentence, so empty content is never marked as current.
                        resultParser.saveContent(json);
                        RecordDbManager.getInstance(this).saveTimestamp(recordInfo.getFileId(), resultTimestamp);

                        // destroyed is checked again inside the runnable, because the activity may
                        // end before it runs.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed) {
                                    // From the no-result page the mode is chosen anew; an open
                                    // text or wave page only refreshes its content in place.
                                    if (resultMode == RESULT_DISPLAY_NON) {
                                        resultMode = resolveResultMode();
                                        showResultMode(resultMode);
                                    } else if (resultMode == RESULT_DISPLAY_TEXT) {
                                        textModeFragment.refreshContent();
                                    } else if (resultMode == RESULT_DISPLAY_WAVE) {
                                        waveFragment.refreshContent();
                                    }

                                    hasFirstResult = true;

                                    ToastUtil.makeText(ResultPresentationActivity.this, getString(R.string.order_result_update_success), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // With no sentences nothing is saved, and only the no-result page reacts.
                        if (resultMode == RESULT_DISPLAY_NON) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!destroyed) {
                                        noResultFragment.showNoResult();
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // The timestamp is unchanged or empty, so the local result stays; only an
                    // empty page is told there is nothing.
                    if (resultMode == RESULT_DISPLAY_NON) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed) {
                                    noResultFragment.showNoResult();
                                }
                            }
                        });
                    }
                }
            } else {
                if (resultMode == RESULT_DISPLAY_NON) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed) {
                                noResultFragment.showNoResult();
                            }
                        }
                    });
                }
            }
        }

    }

    @Override
    public void onProcess(int volume) {
        ErrorLogger.log(TAG, "onProcess");
    }

    /**
     * Replaces the container's fragment with the one for the given mode and commits; any other
     * value commits an empty transaction. The text fragment is rebuilt with recordInfo here, so
     * its listener must be set again. Nothing happens once the activity is destroyed.
     */
    private void showResultMode(int mode) {
        if (!destroyed) {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            switch (mode) {
                case RESULT_DISPLAY_NON:
                    AppLogger.debug(TAG, "跳转到无结果页面");
                    transaction.replace(R.id.result_presentation_fragment, noResultFragment);
                    break;
                case RESULT_DISPLAY_TEXT:
                    AppLogger.debug(TAG, "跳转到文本模式");
                    textModeFragment = TextModeWebViewFragment.newInstance(recordInfo);
                    textModeFragment.setListener(this);
                    transaction.replace(R.id.result_presentation_fragment, textModeFragment);
                    break;
                case RESULT_DISPLAY_WAVE:
                    AppLogger.debug(TAG, "跳转到波形模式");
                    transaction.replace(R.id.result_presentation_fragment, waveFragment);
                    break;

                default:
                    break;
            }

            transaction.commit();
        }
    }

    /**
     * Returns the stored show_result_mode setting when one exists. Otherwise, three listed channel
     * values default to wave and all other channels to text. For example, with no setting and
     * channel 24010005 the result is 2 (wave); with channel 24010001 it is 1 (text).
     */
    private int resolveResultMode() {
        int showResutMode =  IflySetting.getInstance().getInt("show_result_mode", -1);

        if (showResutMode == -1) {
            String channelNo = AppEnvironment.getInstance().getChannel(this);
            if ("24010004".equals(channelNo) || "24010005".equals(channelNo) || "24010013".equals(channelNo)) {
                showResutMode = RESULT_DISPLAY_WAVE;
            } else {
                showResutMode = RESULT_DISPLAY_TEXT;
            }
        }

        return showResutMode;
    }

    /**
     * A null return makes onResult stop without any change.
     */
    private LocalContent parseOrderResult(String json) {
        return resultParser.parseContent(json);
    }

    /**
     * An ended recognition run, whether failed here or finished in onRecoUiFinish, falls back to
     * the text or wave mode from resolveResultMode.
     */
    @Override
    public void onRecoUiError(RecognizeResult runResult, int error) {
        AppLogger.debug(TAG, "onRecoUiError");
        resultMode = resolveResultMode();
        showResultMode(resultMode);
    }

    @Override
    public void onRecoUiStart(RecognizeResult runResult) {

    }

    @Override
    public void onRecoUiUpdate(RecognizeResult runResult) {

    }

    /**
     * Same handling as onRecoUiError: the mode is resolved again and shown.
     */
    @Override
    public void onRecoUiFinish(RecognizeResult runResult) {
        AppLogger.debug(TAG, "onRecoUiFinish");

        resultMode = resolveResultMode();
        showResultMode(resultMode);

    }

    @Override
    public void onFileChanged(String fileId) {

    }

    @Override
    public void onContentReady() {

    }

    @Override
    public String getContentTag() {
        return null;
    }

    /**
     * Saves each new mode as show_result_mode, so resolveResultMode picks it next time, shows it
     * and logs FT98002 with the shown type and file id. Wave is reached only when hasWaveFile
     * finds the companion file; otherwise a toast is shown and text stays. Nothing happens in
     * no-result mode or without recordInfo.
     */
    @Override
    public void switchResultMode() {
        //在文本模式与波形模式之间切换
        HashMap<String, String> fvMap = new HashMap<String, String>();
        if (recordInfo != null) {
            if (resultMode == RESULT_DISPLAY_TEXT) {
                // 校验是否有wave文件
                if (hasWaveFile(recordInfo)) {
                    resultMode = RESULT_DISPLAY_WAVE;
                    IflySetting.getInstance().setSetting("show_result_mode", resultMode);

                    showResultMode(resultMode);

                    fvMap.put("d_shown_type", "wave");
                    fvMap.put("i_sid", recordInfo.getFileId());
                    StatisticsAgent.onEvent(getApplicationContext(), "FT98002", System.currentTimeMillis(), System.currentTimeMillis(), fvMap);
                } else {
                    ToastUtil.makeText(this, getString(R.string.drop_audio_toast), Toast.LENGTH_SHORT).show();
                }
            } else if (resultMode == RESULT_DISPLAY_WAVE) {
                resultMode = RESULT_DISPLAY_TEXT;
                IflySetting.getInstance().setSetting("show_result_mode", resultMode);

                showResultMode(resultMode);

                fvMap.put("d_shown_type", "text");
                fvMap.put("i_sid", recordInfo.getFileId());
                StatisticsAgent.onEvent(getApplicationContext(), "FT98002", System.currentTimeMillis(), System.currentTimeMillis(), fvMap);
            }
        }
    }

    /**
     * 判断是否有wave文件,有wave文件可切换到波形模式
     */
    private boolean hasWaveFile(RecordInfo recordInfo) {
        // Derives the wave path by replacing ".lyb" with ".lybw" in the audio file name, for
        // example rec/a.lyb becomes rec/a.lybw, and reports whether that file exists. A null
        // record or a null or empty name gives false.
        boolean hasWaveFile = false;
        if (recordInfo != null && recordInfo.getFileName() != null) {
            String localAudioPath = recordInfo.getFileName();
            if (!TextUtils.isEmpty(localAudioPath)) {
                String waveFilePath = localAudioPath;
                waveFilePath = waveFilePath.replace(".lyb", ".lybw");

                File waveFile = new File(waveFilePath);
                if (waveFile.exists()) {
                    hasWaveFile = true;
                }
            }
        }

        return hasWaveFile;
    }

    /**
     * Called when a fragment asks to transcribe; it takes the same path as tapping the transfer
     * menu.
     */
    @Override
    public void startTransfer() {
        //进行转写操作
        showTransferMenu();
    }

    /**
     * 显示评分弹框
     */
    private void showRankDialog() {
        // The rating dialog cannot be dismissed by back or by an outside touch. FT95001 logs the
        // file and order ids. Any rating opens the service dialog, closes this one and logs
        // FT95002 with d_rank 1, 0 or -1.
        rankDialog = new RankDialog(this);
        rankDialog.setCanceledOnTouchOutside(false);
        rankDialog.setCancelable(false);
        rankDialog.show();
        //评分弹框埋点
        HashMap<String, String> fvOneMap = new HashMap<String, String>();
        fvOneMap.put("i_sid", recordInfo.getFileId());
        fvOneMap.put("i_orderid", RecordDbManager.getInstance(this).getOrderId(recordInfo.getFileId()));
        StatisticsAgent.onEvent(this, "FT95001", System.currentTimeMillis(), System.currentTimeMillis(), fvOneMap);

        // Final and shared by the three rank callbacks; each callback overwrites d_rank before
        // logging.
        final HashMap<String, String> fvTwoMap = new HashMap<String, String>();
        fvTwoMap.put("i_sid", recordInfo.getFileId());
        fvTwoMap.put("i_orderid", RecordDbManager.getInstance(this).getOrderId(recordInfo.getFileId()));
        //选择评分后的点击事件
        rankDialog.setRankListener(new RankDialog.RankDialogListener() {

            @Override
            public void onRankNormal() {
                showServiceDialog();
                rankDialog.dismiss();
                fvTwoMap.put("d_rank", "0");
                StatisticsAgent.onEvent(ResultPresentationActivity.this, "FT95002", System.currentTimeMillis(), System.currentTimeMillis(), fvTwoMap);
            }

            @Override
            public void onRankBad() {
                showServiceDialog();
                rankDialog.dismiss();
                fvTwoMap.put("d_rank", "-1");
                StatisticsAgent.onEvent(ResultPresentationActivity.this, "FT95002", System.currentTimeMillis(), System.currentTimeMillis(), fvTwoMap);
            }

            @Override
            public void onRankGood() {
                showServiceDialog();
                rankDialog.dismiss();
                fvTwoMap.put("d_rank", "1");
                StatisticsAgent.onEvent(ResultPresentationActivity.this, "FT95002", System.currentTimeMillis(), System.currentTimeMillis(), fvTwoMap);
            }
        });
    }

    /**
     * 显示客服联系方式
     */
    private void showServiceDialog() {
        // Opens only after a rating dialog has been created, and logs FT95003 with the file and
        // order ids. An outside touch does not close it.
        if (rankDialog != null) {
            serviceDialog = new ServiceDialog(this);
            serviceDialog.setCanceledOnTouchOutside(false);
            serviceDialog.show();
            //客服弹框埋点
            HashMap<String, String> fvOneMap = new HashMap<String, String>();
            fvOneMap.put("i_sid", recordInfo.getFileId());
            fvOneMap.put("i_orderid", RecordDbManager.getInstance(this).getOrderId(recordInfo.getFileId()));
            StatisticsAgent.onEvent(this, "FT95003", System.currentTimeMillis(), System.currentTimeMillis(), fvOneMap);
            //选择客服后的处理及相关的埋点
            serviceDialog.setServiceListener(new ServiceDialog.ServiceDialogListener() {

                // Cancel closes the dialog and the activity.
                @Override
                public void onCancelClick() {
                    serviceDialog.dismiss();
                    finish();
                }

                // Logs FT95004 first. Without network it only shows a toast and keeps the dialog
                // open. With network it joins the group through QqHelper when that client is
                // installed, or shows a toast when it is not, and in both cases closes the dialog
                // and the activity.
                @Override
                public void onContactClick() {
                    //转到QQ
                    //埋点
                    HashMap<String, String> fvMap = new HashMap<String, String>();
                    fvMap.put("i_sid", recordInfo.getFileId());
                    fvMap.put("i_orderid", RecordDbManager.getInstance(ResultPresentationActivity.this).getOrderId(recordInfo.getFileId()));
                    StatisticsAgent.onEvent(ResultPresentationActivity.this, "FT95004", System.currentTimeMillis(), System.currentTimeMillis(), fvMap);
                    boolean isNetAvailable = NetworkUtils.isNetworkAvailable(ResultPresentationActivity.this);
                    if (!isNetAvailable) {
                        ToastUtil.makeText(ResultPresentationActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
                    } else {
                        boolean isHasQQ = QqHelper.isQqInstalled(ResultPresentationActivity.this);
                        if (isHasQQ) {
                            QqHelper.joinQqGroup(ResultPresentationActivity.this, "YOUR_QQ_GROUP_KEY");
                        } else {
                            ToastUtil.makeText(ResultPresentationActivity.this, "没有安装手机QQ客户端", Toast.LENGTH_SHORT).show();
                        }

                        serviceDialog.dismiss();
                        finish();
                    }
                }
            });
        }
    }

    /**
     * The back key after the first server result opens the rating dialog and consumes the key. Any
     * other key, or back before that result, gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && hasFirstResult) {
            ErrorLogger.log(TAG, "第一次拿到返回结果");
            showRankDialog();

            result = true;
        }else{
            result = super.onKeyDown(keyCode, event);
        }

        return result ;

    }

}
