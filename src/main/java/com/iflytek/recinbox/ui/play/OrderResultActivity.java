/*
 * Shows a recording's transcription result next to an audio player and keeps the two in step. On
 * create it reads the RecordInfo from the intent and builds the play area. It then loads the
 * result from the result file or the record's tag, and asks AutoTranscribeManager for a newer one.
 * onResult compares the returned timestamp with the one cached in IflySetting, and either applies
 * the new result or asks the user first. During playback onProgress highlights the sentence whose
 * time range covers the position, and tapping the text seeks the player to that sentence. The
 * fields start, end, spannedResult and localResult are shared by these paths and are changed from
 * runnables posted to the main handler.
 */
package com.iflytek.recinbox.ui.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.speech.RecognizeController;
import com.iflytek.recinbox.sdk.operation.IOperationResult;
import com.iflytek.recinbox.sdk.operation.OrderResult;
import com.iflytek.recinbox.sdk.operation.Sentence;
import com.iflytek.recinbox.view.history.HistoryListActivity;

import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.OrderTransferTask;
import unnamed.PlayerController;
import unnamed.AppLogger;
import unnamed.FileUtils;
import unnamed.TimeFormat;
import unnamed.NetworkUtil2;
import unnamed.ToastUtil;
import unnamed.FileInfoAdapter;
import unnamed.RecognizeView;
import unnamed.RecognizeResultFile;
import unnamed.RecordItem;
import unnamed.OperationResult;
import unnamed.PlayStateListener;
import unnamed.ClickableResultSpan;
import unnamed.OrderResultHelper;
import unnamed.PlayAreaView;
import unnamed.ScrollContentView;
import unnamed.AutoTranscribeManager;
import unnamed.PlayAreaListener;

public class OrderResultActivity extends Activity implements View.OnClickListener, RecognizeView, PlayStateListener, ClickableResultSpan.SpanClickListener, ScrollContentView.ScrollContentListener, PlayAreaListener {
    private final String TAG = OrderResultActivity.class.getSimpleName();
    /**
     * Record passed in the intent extra; initViews and loadResult read it directly, so the
     * activity relies on the extra being present.
     */
    private RecordInfo recordInfo;

    private TextView transferMenu;

    private PlayAreaView playbackController;
    private PlayerController audioPlayer;
    /**
     * Set in onDestroy and cleared in onResume; onResult checks it so that callbacks arriving
     * after teardown do nothing.
     */
    private boolean destroyed;
    /**
     * Created during field initialisation on the main thread, so posted runnables run on the UI
     * thread; player and recognition callbacks use it to touch views.
     */
    private Handler handler = new Handler();
    /**
     * Last playback position on the sentence time scale (player position times 20); -1 until the
     * first progress tick and reset to 0 when playback ends.
     */
    private int playPosition = -1;
    private TextView pastTimeText, durationText;
    /**
     * True when the activity was started with START_ONE_MINUTE; in onResult it keeps the
     * one-minute banner hidden.
     */
    private boolean isOneMinute = false;

    /**
     * Acquired in onResume and released in onPause, so the screen stays on only while this screen
     * is visible.
     */
    private PowerManager.WakeLock wakeLock;

    private AutoTranscribeManager transcribeManager;

    private ImageView bannerView;

    /**
     * Clickable part of the appended tips text; recreated whenever the text is rebuilt for
     * resultSource 0, and cleared in onDestroy.
     */
    private ClickableResultSpan clickSpan;
    /**
     * A single highlight span instance; because it is one object, removing it before setting it
     * moves the highlight instead of adding a second one.
     */
    private BackgroundColorSpan span = new BackgroundColorSpan(0xFFB2DCF5);
    /**
     * Cached styled text of the current result; setting it to null makes buildSpannedText rebuild
     * it, which callers do whenever localResult or resultSource changes.
     */
    private SpannableStringBuilder spannedResult;
    /**
     * Time range (bg and ed) of the highlighted sentence; progress ticks inside this range skip
     * rebuilding the text, and both being zero means nothing is highlighted.
     */
    private int start = 0;
    private int end = 0;

    /**
     * Set from contentLoader in loadLocalResult, forced to 0 in updateItem and to 1 in
     * applyUpdate; only 0 makes buildSpannedText append the tips footer.
     */
    private int resultSource;
    /**
     * Parsed result currently on screen; its sentence list drives both the playback highlight and
     * seeking by text click.
     */
    private OrderResult localResult;

    private ImageView animalImage;
    private LinearLayout animalLayout;

    private RecognizeController recognizeController;
    /**
     * Last successful query reply of task type 4010; applyUpdate reads the content from getPhone
     * and the timestamp from getResultCode.
     */
    private OperationResult recognizeInfo;

    private OrderResultHelper contentLoader;

    private TextView resultText;
    private ScrollContentView scrollContent;

    /**
     * Whether loadResult found stored text; it decides between applying a newer result silently
     * and asking first, and whether failures show the banner.
     */
    private boolean hasLocalResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews creates scrollContent and the player before initTranscribe runs
        // loadResult, which writes into scrollContent, and contentLoader must exist before
        // loadResult calls loadLocalResult.
        AppLogger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_result);

        if (null != getIntent())
            recordInfo = (RecordInfo) getIntent().getSerializableExtra("IFLY_PLAYRECODACTIVITY");
        initViews();

        recognizeController = RecognizeController.getInstance();
        contentLoader = new OrderResultHelper(this, recordInfo);
        initTranscribe();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is only created here; onResume acquires it each time the screen comes
        // back.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "real record");

        if (null != getIntent() && getIntent().getBooleanExtra("START_ONE_MINUTE", false)) {
            // 展示1分钟转换结果
            isOneMinute = true;
            AppLogger.debug(TAG, "显示一分钟转换结果");
            showOneMinuteTips();
        }
    }

    private void initViews() {
        transferMenu = (TextView) findViewById(R.id.include_head_transfer_menu);
        transferMenu.setVisibility(View.VISIBLE);
        transferMenu.setOnClickListener(this);
        transferMenu.setText(R.string.transfer_start);
        transferMenu.setTextSize(12);

        pastTimeText = (TextView) findViewById(R.id.play_past_time);
        durationText = (TextView) findViewById(R.id.play_duration);

        animalLayout = (LinearLayout) findViewById(R.id.order_result_animal);
        animalImage = (ImageView) findViewById(R.id.order_result_animal_img);

        bannerView = (ImageView) findViewById(R.id.one_minute_banner);
        bannerView.setOnClickListener(this);
        findViewById(R.id.include_head_ll_return).setOnClickListener(this);
        findViewById(R.id.play_mask).setOnClickListener(this);

        resultText = (TextView) findViewById(R.id.txt_msc_result);

        // The play area callbacks pass play, pause and seek on to audioPlayer, which stays null
        // when the audio file is missing, so each of them checks for null first.
        playbackController = new PlayAreaView(findViewById(R.id.content),
                new PlayAreaView.PlayAreaCallback() {
                    @Override
                    public void onPlayToggled(boolean userClicked) {
                        if (audioPlayer != null)
                            audioPlayer.start();
                    }

                    @Override
                    public void onPlayPaused(boolean userClicked) {
                        if (audioPlayer != null)
                            audioPlayer.stop();
                    }

                    @Override
                    public void onSeekTo(int pos) {
                        if (audioPlayer != null) {
                            audioPlayer.seekTo(pos);
                        }
                    }

                    // 主动拖动进度条刷新
                    @Override
                    public void onSeekProgressChanged(SeekBar seekBar, int progress) {
                        long past = 0;
                        if (seekBar.getMax() != 0) {
                            // Maps the seek bar fraction onto the player duration; for example,
                            // progress 50 of max 100 with duration 60000 gives 30000. A max of 0
                            // is skipped to avoid dividing by zero.
                            past = progress * audioPlayer.getDuration() / seekBar.getMax();
                        }
                        pastTimeText.setText(TimeFormat.formatDuration(past));
                    }

                    @Override
                    public void onTouchAction(String interactionType) {
                    }
                });
        // The player is built only when the audio file exists; otherwise audioPlayer stays null
        // and setPlayEnabled is never called.
        String filePath = recordInfo.getFileName();
        if (isAudioValid(filePath)) {
            initPlayer(filePath);
        }
        // Created last; loadResult runs later from initTranscribe and writes into it.
        scrollContent = new ScrollContentView(findViewById(R.id.scroll_content), this);
    }

    /**
     * 初始化一分钟转换
     */
    private void initTranscribe() {
        // The shared manager stops any job it is already running before this activity queries for
        // its own record, and its callbacks now come here.
        transcribeManager = AutoTranscribeManager.getInstance(this);
        transcribeManager.setListener(this);
        if (transcribeManager.isRunning()) {
            transcribeManager.stop();
        }

        loadResult();
    }

    private void loadResult() {
        RecognizeResultFile mResultFile = new RecognizeResultFile(recordInfo);

        String mResult;
        // The result file takes precedence. The result stored in the record's tag is only the
        // fallback.
        if (mResultFile.exists()) {
            // Reads the stored result from the start of the file.
            mResult = mResultFile.readResult(0);
        } else {
            mResult = FileInfoAdapter.getInstance(this).getTag(recordInfo.getFileId());
            AppLogger.debug(TAG, "从metainfo获取");
        }
        AppLogger.debug(TAG, "mResultFile :" + mResult);

        // With no local text the loading animation is shown. When offline, a tip is shown and the
        // animation is hidden after 300 ms; otherwise the reply is awaited in onResult.
        if (TextUtils.isEmpty(mResult)) {// 本地没有转写结果
            AppLogger.debug(TAG, "本地无转写结果");
            showAnimal();
            hasLocalResult = false;
            if (!NetworkUtil2.isNetworkAvailable(this)) {// 不联网
                scrollContent.showTips(getString(R.string.order_result_un_net));
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideAnimal();
                    }
                }, 300);
            } else {
                AppLogger.debug(TAG, "去下载转写结果");
                transcribeManager.queryResult(recordInfo);
            }
        } else {// 本地有转写结果
            AppLogger.debug(TAG, "本地有转写结果,还是会去下载转写结果。");
            hasLocalResult = true;

            // The server is queried even when local text exists, so that a newer result can
            // replace it through onResult.
            transcribeManager.queryResult(recordInfo);

            localResult = loadLocalResult();

            spannedResult = null;// 使得buildSpannedText每次都会重新执行。
            if (null != localResult) {
                List<Sentence> sentences = localResult.getOriginalresult();
                if (sentences == null || sentences.isEmpty()) {
                    // 没有详细结果，解析出来的为空。
                    FileInfoAdapter.getInstance(this).setTag(recordInfo.getFileId(), "");
                    scrollContent.showEmpty(getString(R.string.order_result_one_minute_empty));
                } else {
                    // Only the first ten sentences are joined to test whether the result holds any
                    // text at all.
                    int size = sentences.size();
                    if (size > 10)
                        size = 10;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < size; i++) {
                        if (sentences.get(i) != null) {
                            sb.append(sentences.get(i).getText());
                        }
                    }
                    if (TextUtils.isEmpty(sb.toString())) {
                        FileInfoAdapter.getInstance(this).setTag(recordInfo.getFileId(), "");
                        scrollContent.showEmpty(getString(R.string.order_result_one_minute_empty));
                    } else {
                        // -1 builds the text with no sentence highlighted.
                        scrollContent.setContent(buildSpannedText(localResult, -1));
                    }
                }
            }
        }
    }

    /**
     * Called from showOneMinuteTips just before startRecognize; without a local result it clears
     * the record's tag and takes the record out of the recognize queue.
     */
    private void checkLocalResult() {
        if (!hasLocalResult) {
            // 本地没对应的转写结果，需要更新状态
            FileInfoAdapter.getInstance(this).setTag(recordInfo.getFileId(), "");
            stopRecognize();
        }
    }

    private void stopRecognize() {
        // Marks the record as not recognizing in the shared controller, and cancels it if it is
        // still queued.
        recognizeController.setRecognizing(recordInfo, false);
        if (recognizeController.isInQueue(recordInfo.getFileId())) {
            recognizeController.cancelRecognize(recordInfo.getFileId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        destroyed = false;
        wakeLock.acquire();

        // Registers as listener on each resume; onDestroy unregisters only if this activity is
        // still the listener, so a listener set later by another screen is left in place.
        recognizeController.setListener(this);

        if (audioPlayer != null) {
            audioPlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Balances the acquire in onResume.
        wakeLock.release();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        if (audioPlayer != null)
            audioPlayer.release();
        audioPlayer = null;

        if (transcribeManager != null && transcribeManager.isRunning()) {
            transcribeManager.stop();
        }
        if (transcribeManager != null) {
            transcribeManager.setListener(null);
        }

        // Clears the controller's paused flag and, if this activity is still its listener, stores
        // the current file id as the last one before unregistering.
        recognizeController.setPaused(false);

        if (recognizeController.getListener() == this) {
            recognizeController.setLastFileId(getCurrentId());
            recognizeController.setListener(null);
        }
        clickSpan = null;
    }

    private void initPlayer(String fileName) {
        // Exceptions from creating or loading the player are logged and swallowed, so the screen
        // still opens.
        try {
            audioPlayer = new PlayerController(getApplicationContext());
            audioPlayer.setPlayAreaListener(this);
            loadAudio(fileName);
        } catch (Exception e) {
            AppLogger.error(TAG, "", e);
        }
    }

    private void loadAudio(String fileName) throws IOException {
        if (!FileUtils.exists(fileName)) {
            showToast(getString(R.string.play_error_audio_file));
            return;
        }
        if (null != audioPlayer) {
            audioPlayer.load(fileName);
            // The duration sets both the seek bar range and the duration label.
            playbackController.setDuration(audioPlayer.getDuration());
            playbackController.setPlayEnabled(true);
            durationText.setText(TimeFormat.formatDuration(audioPlayer.getDuration()));
        }
    }

    private void showToast(String msg) {
        ToastUtil.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(final int currentPosition) {
        // 播放时刷新进度条
        playPosition = currentPosition * 20;
        // The label is left alone while the user drags the seek bar, so that onSeekProgressChanged
        // controls it during the drag.
        if (!playbackController.isTracking()) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    pastTimeText.setText(TimeFormat.formatDuration(playPosition));
                }
            });
        }
        playbackController.updateProgress(currentPosition * 20);

        // Without sentences there is nothing to highlight.
        if (localResult == null || localResult.getOriginalresult() == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                int time = currentPosition * 20;
                pastTimeText.setText(TimeFormat.formatDuration(time));
                // The rebuild is skipped while the position stays inside the highlighted sentence;
                // with start 3000 and end 5200, ticks up to 5180 change nothing.
                if (time >= start && time < end) {
                    return;
                }

                SpannableStringBuilder txt = buildSpannedText(localResult, currentPosition * 20);
                if (null != txt) {
                    scrollContent.setContent(txt);
                } else {
                    AppLogger.log(TAG, "null");
                }
            }
        });
    }

    @Override
    public void onPlayEnd() {
        // 播放完毕，修改状态未播放中
        playPosition = 0;
        start = 0;
        end = 0;
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (localResult != null) {
                    scrollContent.setContent(localResult.getString());
                }
                playbackController.showPlayButton();
                playbackController.setProgress(0);
                start = 0;
                end = 0;
            }
        });
    }

    @Override
    public void onPlayStart() {
        // 播放被外部事件（拔出耳机、来电、停止广播）停止
        handler.post(new Runnable() {

            @Override
            public void run() {
                playbackController.showPlayButton();
            }
        });
    }

    @Override
    public void onLoadStateChanged(boolean playing) {

    }

    @Override
    public void onAudioPause() {

    }

    private boolean isAudioValid(String fileName) {
        return FileUtils.exists(fileName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The banner and the header's transfer menu each open their own flow; the return
            // button goes to the history list.
            case R.id.one_minute_banner:
                showOneMinuteTips();
                break;
            case R.id.include_head_ll_return:
                goBack();
                break;
            case R.id.include_head_transfer_menu:
                openTransferMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the tips text and the loading animation, hides the banner and starts recognition for
     * this record; the results come back through the controller's listener callbacks.
     */
    private void showOneMinuteTips() {
        scrollContent.showTips(getString(R.string.order_result_one_minute_tips));
        bannerView.setVisibility(View.GONE);
        showAnimal();
        checkLocalResult();
        if (recordInfo != null) {
            recognizeController.startRecognize(recordInfo, true);
        }
    }

    /**
     * Stops playback, then runs an order transfer task whose state changes relabel the header menu
     * through updateTransferState.
     */
    private void openTransferMenu() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }

        // 订单转写处理
        new OrderTransferTask(this, recordInfo, new OrderTransferTask.OrderTransferListener() {

            @Override
            public void onStateChanged(String state) {
                updateTransferState(state);
            }
        }).start(true);
    }

    /**
     * Maps a state code to the menu label; an unknown code falls back to the start label, just
     * like 0.
     */
    private void updateTransferState(String state) {
        int resid;
        if ("0".equals(state)) {// 开始转写
            resid = R.string.transfer_start;
        } else if ("1".equals(state)) {// 待定价
            resid = R.string.transfer_pending_price;
        } else if ("2".equals(state)) {// 可支付
            resid = R.string.transfer_tobe_paid;
        } else if ("3".equals(state)) {// 转写中
            resid = R.string.transfer_text_doing;
        } else if ("4".equals(state)) {// 转写完成
            resid = R.string.transfer_text_scanning;
        } else if ("-1".equals(state)) {// 订单失效
            resid = R.string.transfer_order_invalid;
        } else {
            resid = R.string.transfer_start;
        }
        transferMenu.setText(resid);
    }

    @Override
    public void onResult(final int errorCode, IOperationResult result, long time, int taskType) {
        // When a query fails or returns null, the only reaction happens without a local result:
        // the animation is hidden and the banner is shown, unless the activity is in one-minute
        // mode.
        if (destroyed) {
            return;
        }

        if (errorCode != 0 || null == result) {
            if (!hasLocalResult) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideAnimal();
                        if (!isOneMinute) {
                            AppLogger.debug(TAG, "显示1minbanner。");
                            bannerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            return;
        }
        // Only task type 4010 is handled; replies of other types are ignored.
        if (4010 == taskType && !destroyed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideAnimal();
                }
            });
            recognizeInfo = (OperationResult) result;
            // The result code serves as a timestamp and is compared, ignoring case, with the value
            // cached under fileId plus _old_timestamp; only a non-empty, different value counts as
            // new.
            String newTimestamp = recognizeInfo.getResultCode();
            String setting = IflySetting.getInstance().getString(recordInfo.getFileId() + "_old_timestamp");// 缓存本地文件的时间戳
            // 有新的时间戳时更新结果
            if (!TextUtils.isEmpty(newTimestamp) && !newTimestamp.equalsIgnoreCase(setting)) {
                String content = recognizeInfo.getPhone();
                AppLogger.debug(TAG, "content=" + content);
                // Parsed here only to check that the reply holds sentences; applyUpdate parses the
                // content again before showing it.
                final OrderResult tmpResult = parseLocalContent(content);
                if (null != tmpResult) {
                    List<Sentence> sentences = tmpResult.getOriginalresult();
                    if ((sentences == null) || sentences.isEmpty()) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                scrollContent.showTips(getString(R.string.order_result_empty));
                            }
                        });
                        return;
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!destroyed) {
                                // With local text present, the user must confirm the replacement;
                                // otherwise the new result is applied directly.
                                if (hasLocalResult) {
                                    showDownloadDialog();
                                } else {
                                    applyUpdate();
                                }
                            }
                        }
                    });

                }
            } else if (!NetworkUtil2.isNetworkAvailable(this)) {
                handler.post(new Runnable() {
                    public void run() {
                        scrollContent.showTips(getString(R.string.order_result_un_net));
                    }
                });
            } else if (!hasLocalResult) {// 没有更新的结果
                handler.post(new Runnable() {
                    public void run() {
                        if (!isOneMinute) {
                            AppLogger.debug(TAG, "显示1分钟banner。");
                            bannerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onProcess(int percent) {

    }

    private void goBack() {
        // Releases the player before leaving, starts the history list explicitly and finishes with
        // a slide-right animation.
        OrderResultActivity.this.setResult(RESULT_OK);
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        Intent intent = new Intent(OrderResultActivity.this, HistoryListActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_toright_exit, R.anim.push_toright_exits);
    }

    private void showDownloadDialog() {
        // Confirm applies the downloaded result; cancel keeps the local text on screen.
        if (recognizeInfo != null) {
            BaseDialog.ButtonListener listener = new BaseDialog.ButtonListener() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    applyUpdate();
                }
            };

            BaseDialog tmpDialog = new BaseDialog(OrderResultActivity.this, listener);
            String content = getString(R.string.show_download_recognize_tips);
            tmpDialog.show(content, getString(R.string.dialog_btn_cancel), getString(R.string.dialog_btn_ok));
        }
    }

    @Override
    public void onItemError(RecordItem result, int taskId) {
        hideAnimal();
        scrollContent.showEmpty(getString(R.string.order_result_one_minute_empty));
    }

    @Override
    public void onItemStart(RecordItem result) {
    }

    @Override
    public void onItemProgress(RecordItem result) {
    }

    /**
     * Handles one-minute recognition output. Each map value is a JSON object whose w field holds
     * text. If the joined text, with [] removed, is empty, the empty message shows; otherwise the
     * stored result is reloaded and displayed.
     */
    @Override
    public void updateItem(RecordItem result) {
        hideAnimal();
        TreeMap<String, String> tm = result.getResults();
        if (tm != null && !tm.isEmpty()) {
            int size = tm.size();
            StringBuilder sb = new StringBuilder();
            try {
                for (int i = 0; i < size; i++) {
                    // Values are looked up by the keys "0" to size-1, not by iterating the map, so
                    // the keys have to run without gaps from 0.
                    JSONObject joResult = new JSONObject(tm.get(String.valueOf(i)));
                    if (!joResult.isNull("w")) {
                        sb.append(joResult.getString("w"));
                    }
                }
                String resultStr = sb.toString().replace("[]", "");
                if (TextUtils.isEmpty(resultStr)) {
                    scrollContent.showEmpty(getString(R.string.order_result_one_minute_empty));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            localResult = loadLocalResult();
            if (null != localResult) {
                spannedResult = null;
                // Forcing source 0 adds the tips footer to the displayed text.
                resultSource = 0;
                scrollContent.setResultSource(resultSource);

                scrollContent.setContent(buildSpannedText(localResult, -1));
            } else {
                // 下载没结果展示。
                scrollContent.showEmpty(getString(R.string.order_result_one_minute_empty));
            }
        } else {
            scrollContent.showEmpty(getString(R.string.order_result_one_minute_empty));
        }
    }

    @Override
    public void refresh(String fileId) {

    }

    public void onRecognizeStopped() {

    }

    @Override
    public String getCurrentId() {
        return recordInfo != null ? recordInfo.getFileId() : null;
    }

    /**
     * Returns the result text with the sentence at currentPosition highlighted, or null when
     * nothing should change; a position of -1 turns highlighting off. The styled text is cached in
     * spannedResult and rebuilt only when that field is null.
     */
    private SpannableStringBuilder buildSpannedText(OrderResult localResult, int currentPosition) {
        if (localResult == null) {
            return null;
        }
        // 在当前时间区间以内，不需要更新
        if (currentPosition > start && currentPosition < end) {
            return null;
        }

        String wholeContent = localResult.getString();
        if (TextUtils.isEmpty(wholeContent)) {
            return null;
        }

        int wholeLen = wholeContent.length();
        if (spannedResult == null) {
            if (resultSource == 0) {
                // For source 0 a tips string is appended after the result: it is grey, centred and
                // 16 dp, and the three characters from offset 8 of that string form a blue
                // clickable span that calls onSpanClick.
                wholeContent += getString(R.string.order_result_one_minute_result);
                spannedResult = new SpannableStringBuilder(wholeContent);
                ForegroundColorSpan tipsSpan = new ForegroundColorSpan(0xFFA7A7A7);
                spannedResult.setSpan(tipsSpan, wholeLen, wholeContent.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                clickSpan = new ClickableResultSpan();
                clickSpan.setListener(this);
                spannedResult.setSpan(clickSpan, wholeLen + 8, wholeLen + 8 + 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan clickTips = new ForegroundColorSpan(0xFF5E8AED);
                spannedResult.setSpan(clickTips, wholeLen + 8, wholeLen + 8 + 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                AlignmentSpan.Standard as = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
                spannedResult.setSpan(as, wholeLen, wholeContent.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
                spannedResult.setSpan(absoluteSizeSpan, wholeLen, wholeContent.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannedResult = new SpannableStringBuilder(wholeContent);
            }
        }
        // The single highlight span is removed first, so the text never carries more than one
        // highlight.
        spannedResult.removeSpan(span);

        // 句子在文本中的起始位置
        int offset = 0;
        boolean isSetSpan = currentPosition >= 0;
        List<Sentence> sentences = localResult.getOriginalresult();

        if (null == sentences || sentences.isEmpty()) {
            return null;
        }
        int size = sentences.size();
        for (int i = 0; i < size; i++) {
            Sentence sentence = sentences.get(i);
            if (sentence == null) {
                continue;
            }
            String content = sentence.getText();

            if (!TextUtils.isEmpty(content)) {
                // Offsets advance by the length of each non-empty sentence, so a highlight lines
                // up with the text only when the whole content is those sentences joined in order.
                int offsetEnd = offset + content.length();
                if (isSetSpan) {
                    // The first sentence that ends after the position is highlighted, and its bg
                    // and ed become start and end; for example, with ends at 2000 and 5200 and
                    // position 3000, the second sentence is highlighted.
                    if (currentPosition < sentence.getEd()) {
                        spannedResult.setSpan(span, offset, offsetEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = (int) sentence.getBg();
                        end = (int) sentence.getEd();
                        break;
                    }
                }
                offset += content.length();
            }
        }
        // If no sentence matches (the position is past the last end), the text comes back without
        // a highlight and start and end keep their old values.
        return spannedResult;
    }

    @Override
    public void onScrollAction(int now) {
    }

    /**
     * Maps a tapped character position to the sentence containing it, using the same running
     * offsets as buildSpannedText, and seeks to that sentence's bg; with sentence lengths 5 and 8,
     * pos 7 falls in the range 5 to 12 and seeks to the second sentence.
     */
    @Override
    public void onTextClick(int pos) {
        int startTime;
        int endTime = 0;
        if (localResult == null || localResult.getOriginalresult() == null) {
            return;
        }

        int len = 0;
        int size = localResult.getOriginalresult().size();
        for (int j = 0; j < size; j++) {
            if (TextUtils.isEmpty(localResult.getOriginalresult().get(j).getText())) {
                continue;
            }

            endTime = len + localResult.getOriginalresult().get(j).getText().length();
            if (len <= pos && endTime > pos) {
                startTime = (int) localResult.getOriginalresult().get(j).getBg();
                AppLogger.log("ceshi", startTime + "");
                seekTo(startTime);
                break;
            }
            len = endTime;
        }
        // A position past the last sentence's end returns without changing the button; otherwise
        // the play area switches to its pause button.
        if (pos > endTime) {
            return;
        }
        playbackController.showPauseButton();
    }

    /**
     * Converts a time to a player position by dividing by 20, rounding up. Example: 1010 gives 50
     * with remainder 10, so 51, which maps back to 1020. onProgress is called so the highlight
     * and time update before the next tick.
     */
    private void seekTo(int startTime) {
        pastTimeText.setText(TimeFormat.formatDuration(startTime));
        if (null != audioPlayer) {
            int pos = startTime / 20;
            pos = startTime % 20 == 0 ? pos : (pos + 1);
            audioPlayer.seekTo(pos);
            onProgress(pos);
        }
    }

    private OrderResult parseLocalContent(String content) {
        // Parsing is left to contentLoader; the result may be null, and every caller checks for
        // that.
        return contentLoader.parseSttResult(content);
    }

    private OrderResult loadLocalResult() {
        // Also refreshes resultSource from contentLoader and passes it to scrollContent; callers
        // reset spannedResult before building the text again.
        OrderResult result = contentLoader.getLocalContent();
        resultSource = contentLoader.getResultType();
        scrollContent.setResultSource(resultSource);
        return result;
    }

    /**
     * 1分钟转写结果获取最新时间戳，缓存下来，更新旧结果
     */
    private void applyUpdate() {
        String content = recognizeInfo.getPhone();
        // Empty content changes nothing, not even the cached timestamp.
        if (!TextUtils.isEmpty(content)) {
            localResult = parseLocalContent(content);
            if (null != localResult) {
                spannedResult = null;
                resultSource = 1;
                scrollContent.setResultSource(resultSource);

                scrollContent.setContent(buildSpannedText(localResult, -1));
            }
            // The raw content is saved even if parsing failed; storing the new timestamp
            // afterwards stops onResult from offering the same result again.
            contentLoader.saveNewOrderResult(content);
            final String newTimeStamp = recognizeInfo.getResultCode();// 获取最新查询时间的
            // 时间戳
            if (!TextUtils.isEmpty(newTimeStamp)) {
                IflySetting.getInstance().setSetting(
                        recordInfo.getFileId() + "_old_timestamp", newTimeStamp);
            }
            ToastUtil.makeText(OrderResultActivity.this, getString(R.string.order_result_update_success), Toast.LENGTH_SHORT).show();

        }
    }

    private void showAnimal() {
        animalLayout.setVisibility(View.VISIBLE);
        animalImage.setVisibility(View.VISIBLE);
        // The image background has to be an AnimationDrawable, otherwise this cast throws.
        AnimationDrawable frameAnim1 = (AnimationDrawable) animalImage.getBackground();
        frameAnim1.start();
    }

    private void hideAnimal() {
        AnimationDrawable frameAnim1 = (AnimationDrawable) animalImage.getBackground();
        frameAnim1.stop();
        animalImage.setVisibility(View.GONE);
        animalLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSpanClick() {
        // The footer link and the transfer callback both open the same transfer flow.
        openTransferMenu();
    }

    @Override
    public void onTransferClick() {
        openTransferMenu();
    }
}
