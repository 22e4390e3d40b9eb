/*
 * Shows one recording for playback beside its transcribed text and drives transcription for it.
 * onCreate reads the RecordInfo from the intent and builds the views, the audio player and the
 * waveform controller. It then either asks AutoTranscribeManager for the server transcript or
 * checks locally whether the saved result is too short, so recognition must start again. Callbacks
 * from the player, RecognizeController, the transcript query and the views arrive through the
 * implemented interfaces and become view updates, often posted to controlHandler or uiHandler so
 * they run on the main looper. A close broadcast and the static currentHelper and
 * autoTranscribeOwner are shared between instances, so a newer instance can close older ones
 * without their teardown undoing its own state.
 */
package com.iflytek.recinbox.ui.play;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.metadata.vspp.JniVsppResultModel;
import com.iflytek.recinbox.bl.speech.RecognizeController;
import com.iflytek.recinbox.sdk.IflytekLybClient;
import com.iflytek.recinbox.sdk.operation.IOperationResult;
import com.iflytek.recinbox.view.history.HistoryListActivity;
import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.ui.play.view.PlayControllerView;

import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

import unnamed.OrderTransferTask;
import unnamed.PlayerController;
import unnamed.PlayRecordView;
import unnamed.TipsWindow;
import unnamed.RecordHelper;
import unnamed.AppLogger;
import unnamed.ConnectionManager;
import unnamed.FileUtils;
import unnamed.RecordStorage;
import unnamed.ToastUtil;
import unnamed.FileInfoAdapter;
import unnamed.RecordInfoAdapter;
import unnamed.VsppResultParser;
import unnamed.AudioFocusManager;
import unnamed.RecognizeView;
import unnamed.RecognizeResultFile;
import unnamed.RecognizeHelper;
import unnamed.RecordItem;
import unnamed.CacheCleaner;
import unnamed.ResultSync;
import unnamed.OperationResult;
import unnamed.PlayStateListener;
import unnamed.LaunchTask;
import unnamed.AutoTranscribeManager;
import unnamed.ControlListener;
import unnamed.PlayerViewController;
import unnamed.PlayerCallback;
import unnamed.ActionListener;

/**
 * Implements the listener and view interfaces so the player, the recognition queue, the transcript
 * query and the views all call back into this one object, which maps each callback to view or
 * player changes.
 */
public class PlayRecordActivity extends Activity implements OrderTransferTask.Listener,
        PlayRecordView.Listener, RecognizeView, PlayStateListener, ControlListener.Callback, PlayerCallback, ActionListener{

    /**
     * The record being shown, read from the intent extra in onCreate. Most methods dereference it
     * with no null check, so the activity must be started with that extra set.
     */
    private RecordInfo recordInfo;

    private PlayRecordView playRecordView;
    private TipsWindow tipsWindow;
    private RecognizeController recognizeController;
    private CacheCleaner cacheCleaner;
    private PlayControllerView playerControllerView;
    private PlayerViewController playerViewController;

    /**
     * Created with this activity as its listener; here it only receives the scan mode from
     * onScanChanged.
     */
    private OrderTransferTask playbackMonitor;
    /**
     * Last successful transcript-query response kept by onResult; showRedownloadDialog shows
     * nothing while it is null.
     */
    private OperationResult recognizeInfo;

    /**
     * Set to null after every release, and every use below checks for null first.
     */
    private PlayerController audioPlayer;

    /**
     * Shared by every instance. onDataLoaded sets it and launch hands it to LaunchTask. onDestroy
     * clears it only when it still belongs to this instance's recordInfo (same reference), so an
     * older instance being destroyed keeps a newer one's helper. It is read and written only
     * through the synchronized accessors below.
     */
    private static RecordHelper currentHelper = null;

    private final int stateZero = 0;
    private final int stateOne = 1;
    private final int stateTwo = 2;
    private final int stateThree = 3;
    /**
     * Fully qualified name of this class, compared with the top activity's class name in onCreate.
     */
    private final String className = "com.iflytek.recinbox.ui.play.PlayRecordActivity";
    /**
     * First character of the record's stored status as it was before onCreate overwrote it with
     * "2". It is '0' when no stored record or status exists and stays '2' when recordInfo is null;
     * for example a stored status "1" gives '1'. onDataLoadFinish offers the auto-transfer tip
     * only when it is not '2'.
     */
    private char transferFlag = '2';
    /**
     * Set at the end of onCreate so that only the first onResume posts message 100 for the
     * waveform height.
     */
    private boolean firstResume = false;

    private int lastPosition = 0;
    private AutoTranscribeManager autoTranscribeManager;
    /**
     * Identity hash of the instance that last registered as AutoTranscribeManager's listener.
     * onDestroy removes the listener only if the hash still matches, so destroying an older
     * instance after a newer one was created leaves the newer listener in place.
     */
    private static int autoTranscribeOwner = 0;
    private ResultSync resultSync;

    // handler
    private Handler controlHandler = new Handler() {
        // Dispatches by message code: 100 copies the wave view height into the controller and
        // relays it out, 101 reactivates the player view, 103 restarts the transcript query and
        // 104 opens the re-download dialog. Other codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 is posted once, 30 ms after the first onResume, so the height is read
            // after layout has run; onWindowFocusChanged repeats this step if the height is still
            // unset.
            if (100 == msg.what) {
                playerViewController.setHeight(playerViewController.getWaveView().getHeight());
                playerViewController.refreshLayout();
            } else if(101 == msg.what) {
                // Same guard as onResume: a showing popup, the open delete dialog or edit mode
                // keeps the player view inactive.
                if (!playRecordView.isPopupShowing() && !dialogShowing && !playRecordView.isEditMode()
                        && playerViewController != null) {
                    playerViewController.setActive(true);
                }
            } else if(103 == msg.what) {
                // A running query is stopped first so the new one does not overlap it; the answer
                // arrives in onResult.
                if(autoTranscribeManager.isRunning()) {
                    autoTranscribeManager.stop();
                }
                autoTranscribeManager.queryResult(recordInfo);
            } else if(msg.what == 104) {
                //弹对话框
                showRedownloadDialog();

            }
        }
    };

    /**
     * Runs player and data callbacks on the main looper: 0 shows the playback controller, 1 stops
     * playback, 2 finishes the data load, 3 refreshes the text once the player view is ready.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    playerControllerView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                    }
                    break;
                case 2:
                    //获得数据时
                    AppLogger.log("BubbleViewHelper", "----------------function DATA_LOAD_FINISH");
                    onDataLoadFinish();
                    break;
                case 3:
                    //当文字已加载完成时
                    if(playerViewController.isReady()) {
                        playerViewController.refreshText();
                    }
                    else {
                        // Not ready yet, so retry in 100 ms. The message keeps re-posting itself
                        // until isReady() is true or onDestroy clears this handler's queue.
                        Message message = uiHandler.obtainMessage(3);
                        uiHandler.sendMessageDelayed(message, 100L);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showToast(String message) {
        ToastUtil.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // broadcast receiver
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        // Each instance registers this receiver in onCreate. A new instance sends the close
        // broadcast before registering its own receiver, so the broadcast releases the player and
        // finishes the earlier instances.
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();

            if ("CLOSE_PLAY_RECORD_ACTIVITY".equals(action)) {
                if (audioPlayer != null) {
                    audioPlayer.release();
                }
                // Set to null after release so later callbacks such as togglePlay or onPause skip
                // the released player.
                audioPlayer = null;

                finish();
                return;
            }
        }
    };

    private boolean dialogShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info("PlayRecordActivity", "playRecordActivity OnCreate");
        setContentView(R.layout.activity_record_play);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // If the top task activity is this class, or the check throws, every other open instance
        // is told to close before this one registers for the same broadcast.
        if (isTopActivity(className)) {
            sendCloseBroadcast();
        }

        registerCloseReceiver();

        // 初始化实例
        recognizeController = RecognizeController.getInstance();
        Intent item = getIntent();
        if(item == null) {
            recordInfo = null;
        }
        else {
            // The record travels as a Serializable extra under this key; with no intent it stays
            // null.
            recordInfo = (RecordInfo)item.getSerializableExtra("IFLY_PLAYRECODACTIVITY");
        }

        cacheCleaner = new CacheCleaner(this);
        resultSync = new ResultSync(this);
        // Registered for this file id here and unregistered in onDestroy with the same id.
        resultSync.register(recordInfo.getFileId());

        playRecordView = new PlayRecordView(this, findViewById(R.id.play_record_layout),
                recordInfo, this);

        tipsWindow = new TipsWindow((TextView) findViewById(R.id.tipsWindow));
        tipsWindow.hide();

        playerControllerView = (PlayControllerView) findViewById(R.id.play_controller_view);
        
        playerControllerView.setLogHelper(cacheCleaner);

        // 播放器控制视图
        playerViewController = new PlayerViewController(this, getWindow().getDecorView(), getResources(), recordInfo, this);
        // The controller bar sends its clicks to playerViewController, which was built with this
        // activity as its callback.
        playerControllerView.setControlListener(playerViewController);

        // Any exception from creating the player, loading the file or loading the wave switches
        // the page to its load-error view.
        try {
            audioPlayer = new PlayerController(getApplicationContext());
            audioPlayer.setPlayerCallback(this);
            loadAudioFile();
            initPlayback();
        } catch (Exception e) {
            AppLogger.error("PlayRecordActivity", "", e);
            showLoadError();
        }

        playbackMonitor = new OrderTransferTask(this, recordInfo, this);
        if(recordInfo != null) {
            RecordInfo stored = RecordInfoAdapter.getInstance(this).findByFileId(recordInfo.getFileId());
            // Captures the previous status before the next line overwrites it: a stored status
            // "1..." gives '1', a missing record or an empty status gives '0'.
            transferFlag = stored == null || TextUtils.isEmpty(stored.getStatus()) ? '0' : stored.getStatus().charAt(0);
            // Marking the record "2" means a later opening reads '2' and does not offer the
            // auto-transfer tip again.
            RecordInfoAdapter.getInstance(this).setStatus(recordInfo.getFileId(), "2");

        }
        firstResume = true;
        lastPosition = 0;

        autoTranscribeManager = AutoTranscribeManager.getInstance(this);
        autoTranscribeManager.setListener(this);
        // Records this instance as the listener owner that onDestroy compares against.
        autoTranscribeOwner = System.identityHashCode(this);
        // Stops a query that is already running before deciding below whether to start a new one.
        if (autoTranscribeManager.isRunning()) {
            autoTranscribeManager.stop();
        }

        // With the auto-transfer setting off (the default) the locally stored result is checked by
        // checkRetranscribe; with it on, the server transcript is queried and the answer is
        // handled in onResult.
        if(!IflySetting.getInstance().getBoolean("KEY_IS_AUTO_TRANSFER", false)) {
            checkRetranscribe();
        }
        //设置是否要自动转写
        else {
            autoTranscribeManager.queryResult(recordInfo);
        }

    }

    // 判断是否需要自动转写
    private boolean shouldAutoRecognize(String orgResult) {
        // Decides whether recognition must run again for this record. An empty stored result
        // always needs it. Otherwise size is the count of distinct "p" entries and the segment at
        // index size-1 is taken as the last one already covered.
        boolean isNeedRecognize = true;

        if (!TextUtils.isEmpty(orgResult)) {
            // A result with no parsable "p" entry still counts as one segment.
            int size = countJsonEntries(orgResult);
            if(size <= 0) {
                size = 1;
            }

            // 检测是否需要自动开始转写
            FileInfoAdapter fileInfoAdapter = FileInfoAdapter.getInstance(this);
            String vsppInfo = fileInfoAdapter.getContent(recordInfo.getFileId(), recordInfo.getFileName());

            VsppResultParser vspp = new VsppResultParser();
            List<JniVsppResultModel> vsppResultList = null;

            if(!TextUtils.isEmpty(vsppInfo)) {
                vsppResultList = vspp.buildSegments(vsppInfo, recordInfo);
            }

            // The method returns true when no segment list is available or the list has fewer than
            // size segments.
            if(vsppResultList != null && vsppResultList.size() >= 1 && vsppResultList.size() >= size) {
                JniVsppResultModel vsppResult = vsppResultList.get(size - 1);
                if(vsppResult != null) {
                    // Recordings shorter than 60 000 ms never need recognition again.
                    if(recordInfo.getDuration() < 60 * 1000) {
                        isNeedRecognize = false;
                    } else {
                        int bg = vsppResult.getBgMS();
                        int ed = vsppResult.getEdMS();

                        // The covered segment makes recognition unnecessary when it starts at 30
                        // 000 or later, or when it starts before 60 000 and ends at or after 60
                        // 000.
                        if(30 * 1000 <= bg) {
                            isNeedRecognize = false;
                        } else if(60 * 1000 > bg && 60 * 1000 <= ed) {
                            isNeedRecognize = false;
                        }
                        else if(size < vsppResultList.size()) {
                            // Otherwise the following segment decides: if it starts at 60 000 or
                            // later, nothing more is needed. Example with duration 120 000, size 2
                            // and segments 0-20 000, 20 000-50 000, 50 000-70 000: index 1 starts
                            // at 20 000 and ends at 50 000, and the next starts at 50 000, so the
                            // method returns true.
                            vsppResult = vsppResultList.get(size);
                            if(vsppResult.getBgMS() >= 60 * 1000)
                                isNeedRecognize = false;
                        }
                    }
                }
            }
        }

        return isNeedRecognize;
    }

    // 判断当前结果是多少段
    private int countJsonEntries(String orgResult) {
        // Counts distinct "p" values among the top-level brace objects in the text. The TreeMap
        // keyed by the p string makes duplicates count once, and objects without a numeric p are
        // skipped.
        TreeMap<String, String> orgJson = new TreeMap<String, String>();
        if (TextUtils.isEmpty(orgResult)) {
            return 0;
        }

        // 分析本文格式
        char ch;
        int length = orgResult.length();
        int begin = 0;
        int i_begin = 0;
        int i_end = 0;
        int i;
        for (i = 0; i < length; i++) {
            ch = orgResult.charAt(i);
            // i_begin counts every '{' and i_end every '}', so nested objects stay inside the
            // outer one; begin is set only at the first '{' of an object.
            if (ch == '{' && ++i_begin == 1) {
                begin = i;
            }
            if (ch == '}') {
                i_end++;
            }
            // The braces are balanced, so the object from begin to i is complete; both counters
            // reset after it is handled.
            if (i_begin > 0 && i_end == i_begin) {
                int end = i;
                String subStr = orgResult.substring(begin, end + 1);

                int p_begin = 0;
                int p_end = 0;
                int symbol = 0;
                String p_str = null;

                // indexOf gives -1 when the key is absent, which makes p_begin 3, and the check
                // p_begin >= 4 below rejects that object.
                p_begin = subStr.indexOf("\"p\":") + 4;
                p_end = 0;

                char ch_k;
                int i_len = 0;
                // Reads the run of quote and digit characters after the key. p_end points just
                // past the last digit, so a closing quote is left out.
                for (i_len = p_begin; i_len < subStr.length(); i_len++) {
                    ch_k = subStr.charAt(i_len);
                    if (ch_k == '"') {
                        symbol++;
                    } else if (ch_k >= '0' && ch_k <= '9') {
                        p_end = i_len + 1;
                    } else {
                        break;
                    }
                }
                if (p_begin >= 4 && p_end > 0) {
                    p_str = subStr.substring(p_begin, p_end);
                    if (symbol > 0) {
                        // Example: {"p":"1","w":"a"} yields the raw text "1 with its opening
                        // quote, which becomes 1 here; {"p":2} yields 2 directly. Text holding
                        // {"p":"1"}{"p":2}{"p":"1"} counts as 2.
                        p_str = p_str.replace('"', ' ');
                        p_str = p_str.trim();
                    }
                    orgJson.put(p_str, subStr);
                }
                i_begin = 0;
                i_end = 0;
            }
        }

        return orgJson.size();
    }

    // 初始化播放控制点
    private void initPlayback() {
        // The waveform is loaded only if the file at the lybw path for this record exists;
        // otherwise a toast is the only feedback. An IOException is logged and leaves the waveform
        // unset, while other exceptions propagate to the catch in onCreate.
        String filename = RecordStorage.toLybwPath(recordInfo.getFileName());
        boolean success = FileUtils.exists(filename);
        if (!success) {
            showToast(getString(R.string.play_error_wav_file));
        } else {
            try {
                playerViewController.loadWave(playerViewController.getAudioPath());
                playerViewController.init();
                playerViewController.getWaveView().setScrollEnabled(true);
                playerViewController.getScroller().setListener(this);
            } catch (IOException e) {
                AppLogger.error("PlayRecordActivity", "", e);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Covers the case where message 100 has not set the height yet; the height is set whenever
        // the window focus changes while it is unset.
        if (!playerViewController.isHeightSet()) {
            playerViewController.setHeight(playerViewController.getWaveView().getHeight());
            playerViewController.refreshLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 播放展示层
        playRecordView.onResume();

        // A showing popup, the delete dialog or edit mode keeps the player view inactive; the
        // delete dialog reactivates it on cancel.
        if (!playRecordView.isPopupShowing() && !dialogShowing && !playRecordView.isEditMode()
                && playerViewController != null) {
            playerViewController.setActive(true);
        }

        // Connected here and disconnected in onStop and again in onDestroy.
        ConnectionManager.getInstance(RecinboxApp.getAppContext()).connect();

        AudioFocusManager.getInstance(this).requestFocus();

        recognizeController.setListener(this);
        if (audioPlayer != null) {
            audioPlayer.resume();
        }

        IflytekLybClient.setHeaderState(true);
        if (firstResume) {
            firstResume = false;
            controlHandler.sendMessageDelayed(controlHandler.obtainMessage(100), 30L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        playRecordView.onPause();

        boolean isEndWork = true;
        if (audioPlayer != null) {
            // Audio focus is kept only when playback was running (playing and not paused) at the
            // moment of pausing; the player is paused either way.
            if(audioPlayer.isPlaying() && !audioPlayer.isPaused()) {
                isEndWork = false;
            } else {
                isEndWork = true;
            }
            audioPlayer.pause();
        }

        if(isEndWork) {
            AudioFocusManager.getInstance(this).abandonFocus();
        }

        if (playerViewController != null) {
            playerViewController.getWaveView().stopScroll();
            playerViewController.setActive(false);
        }
    }

    private void exitToList() {
        // Common exit path for the back key, onBack, onBackPressed and a confirmed delete. It
        // releases the player, cleans cached data for this file only, opens the history list and
        // finishes with a slide-right animation.
        setResult(Activity.RESULT_OK);

        if (audioPlayer != null) {
            audioPlayer.release();
        }

        audioPlayer = null;

        if(cacheCleaner != null && recordInfo != null) {
            cacheCleaner.clean(recordInfo.getFileId());
        }

        Intent listIntent = new Intent(this, HistoryListActivity.class);
        startActivity(listIntent);

        finish();
        overridePendingTransition(R.anim.push_toright_exit,R.anim.push_toright_exits);
    }

    public void showLoadError() {
        playRecordView.showLoadError();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and returns true without calling super. It first closes an
        // open popup and exits only when none is open; other keys get the default handling.
        boolean retBool = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (playRecordView.isPopupShowing()) {
                playRecordView.dismissPopup();
            } else {
                exitToList();
            }
        } else {
            retBool = super.onKeyDown(keyCode, event);
        }
        return retBool;
    }

    /**
     * 载入音频
     *
     * @throws java.io.IOException
     */
    private void loadAudioFile() throws IOException {

        // Checks the record's own file name, not the lybw path that initPlayback checks. A missing
        // file only shows a toast, and load exceptions reach the catch in onCreate.
        boolean success = FileUtils.exists(recordInfo.getFileName());
        if (!success) {
            showToast(getString(R.string.play_error_audio_file));
        } else if (audioPlayer != null) {
            audioPlayer.load(recordInfo.getFileName());
        }
    }

    @Override
    public void onPlayProgress(int currentPosition) {
        // The controller bar is shown once playback passes a twentieth of the duration, or when
        // the player reports -1; for example a duration of 100 000 gives 5 000. Visibility is
        // changed through uiHandler message 0.
        if (currentPosition >= recordInfo.getDuration() / 20L || currentPosition == -1) {
            uiHandler.sendEmptyMessage(0);
        }

        playerViewController.setPosition(currentPosition);
    }

    @Override
    public void onPlayComplete() {
        uiHandler.sendEmptyMessage(0);
        playerViewController.onPlayComplete();
    }

    @Override
    protected void onStop() {
        super.onStop();

        ConnectionManager.getInstance(RecinboxApp.getAppContext()).disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(resultSync != null && recordInfo != null) {
            resultSync.unregister(recordInfo.getFileId());
        }

        ConnectionManager.getInstance(RecinboxApp.getAppContext()).disconnect();


        if (closeReceiver != null) {
            try {
                unregisterReceiver(closeReceiver);
            } catch (Exception e) {

            }
        }


        if (audioPlayer != null) {
            audioPlayer.release();
        }

        audioPlayer = null;

        // Clears the pause flag that onPlayStateChanged may have set, so recognition is not left
        // paused after this page closes.
        recognizeController.setPaused(false);
        // The shared controller's listener is cleared only if a newer instance has not replaced
        // it.
        if (recognizeController.getListener() == this) {
            recognizeController.setListener(null);
        }

        if (currentHelper != null && currentHelper.getRecordInfo() == recordInfo) {
            PlayRecordActivity.setCurrentHelper(null);
        }

        // Drops pending uiHandler messages, including a message 3 that keeps re-posting itself,
        // before the player view is released.
        uiHandler.removeCallbacksAndMessages(null);
        playerViewController.release();

        if (autoTranscribeManager != null && autoTranscribeManager.isRunning()) {
            autoTranscribeManager.stop();
            lastPosition = 0;
        }
        if (autoTranscribeManager != null && autoTranscribeOwner == System.identityHashCode(this)) {
            autoTranscribeManager.setListener(null);
        }

        if (controlHandler != null) {
            // Pending query restarts and dialog requests are removed so neither runs after
            // destruction.
            controlHandler.removeMessages(104);
            controlHandler.removeMessages(103);

            controlHandler = null;
        }
    }

    @Override
    public void onBack() {
        exitToList();
    }

    @Override
    public void startRecognize() {
        // 尝试入队
        recognizeController.startRecognize(recordInfo, false);

        // The record is enqueued first. If it is in the queue, a positive position means other
        // files are ahead, so the waiting tip and the queue state are shown; otherwise only the
        // recognizing state is shown.
        if (recognizeController.isInQueue(getCurrentId())) {
            // 排队数量
            int quenePos = recognizeController.getQueuePosition(recordInfo.getFileId());
            if (quenePos > 0) {
                tipsWindow.show(getString(R.string.tips_inquene));

                playRecordView.showRecognizing();
                playRecordView.resetState();
                playRecordView.showQueue();
            } else {
                playRecordView.showRecognizing();
                playRecordView.resetState();
            }
        }
        enableView();

        checkAutoTranscribe();
    }

    @Override
    public void launch() {
        // currentHelper holds whichever helper was loaded most recently by any instance, and is
        // null before the first load.
        LaunchTask launchTask = new LaunchTask(this, recordInfo, currentHelper);
        launchTask.start();
    }

    @Override
    public void cancelRecognize() {
        recognizeController.cancelRecognize(getCurrentId());
    }

    @Override
    public void togglePlay() {
        if (audioPlayer != null) {
            audioPlayer.togglePlay();
            // When getPlayState() is false after the toggle, the play button is shown again.
            if (!audioPlayer.getPlayState()) {
                playerControllerView.showPlayButton();
            }
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onItemError(RecordItem result, int code) {
        // Refreshes progress and text first, then shows the error code.
        onItemProgress(result);
        playRecordView.showError(code);
    }

    @Override
    public void onItemProgress(RecordItem result) {
        // Queue progress is refreshed for any file; text and status change only when the item
        // belongs to this record.
        playRecordView.updateProgress();
        if (result.getFileId().equals(getCurrentId())) {
            if(playerViewController.isReady()) {
                playerViewController.updateText(result.getText());
            }
            playRecordView.updateStatus(result);
        }
    }

    @Override
    public void onItemStart(RecordItem result) {
        playRecordView.resetState();
        // When another file's item starts, this record is still waiting, so the queue state is
        // shown.
        if (result.getFileId().equals(getCurrentId())) {
            playRecordView.showRecognizing();
            playRecordView.updateStatus(result);

            // 刷新识别视图
            if(playerViewController.isReady()) {
                playerViewController.updateText(result.getText());
            }
        } else {
            // 显示排队数量
            playRecordView.showQueue();
        }
    }

    @Override
    public void onRecognizeStop() {
        playRecordView.resetState();
        playRecordView.showIdle();
    }

    @Override
    public void updateItem(RecordItem result) {
        if (result.getFileId().equals(getCurrentId())) {
            // If the player view is not ready, the text is stored and message 3 polls every 100 ms
            // until it can be drawn.
            if(playerViewController.isReady()) {
                playerViewController.updateText(result.getText());
            }
            else {
                playerViewController.setText(result.getText());
                Message message = uiHandler.obtainMessage(3);
                uiHandler.sendMessageDelayed(message, 100L);
            }
            playRecordView.showFinished();
        }
    }

    @Override
    public String getCurrentId() {
        String id = null;
        if (recordInfo != null) {
            id = recordInfo.getFileId();
        }
        return id;
    }

    @Override
    public void onDataLoaded(RecordHelper helper) {
        // The helper is posted as message 2 so onDataLoadFinish runs on the main looper, and it is
        // also kept statically for launch.
        Message msg = uiHandler.obtainMessage(2);
        msg.obj = helper;
        uiHandler.sendMessage(msg);
        PlayRecordActivity.setCurrentHelper(helper);
    }

    @Override
    public void refresh(String fileId) {
        // Only a refresh for this record's file id marks the page as failed.
        if (fileId != null && fileId.equals(recordInfo.getFileId())) {
            playRecordView.showFailed();
        }
    }

    private static synchronized void setCurrentHelper(RecordHelper value) {
        PlayRecordActivity.currentHelper = value;
    }

    public static synchronized RecordHelper getCurrentHelper() {
        return PlayRecordActivity.currentHelper;
    }

    // 注册关闭界面的广播
    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLOSE_PLAY_RECORD_ACTIVITY");
        registerReceiver(closeReceiver, filter);
    }

    /**
     * checks whether the class is top one
     */
    @SuppressWarnings("deprecation")
    private boolean isTopActivity(String cmdName) {
        try {
            // Looks only at the top activity of the most recent task. A null list returns false;
            // any exception, including one from an empty list, returns true, so onCreate then
            // sends the close broadcast.
            ActivityManager manager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));

            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
            String cmpNameTemp = null;

            if (null != runningTaskInfos) {
                cmpNameTemp = (runningTaskInfos.get(0).topActivity).getClassName().toString();
            }

            return cmpNameTemp == null ? false : cmpNameTemp.equals(cmdName);

        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * send broadcast
     */
    private void sendCloseBroadcast() {
        Intent closeIntent = new Intent("CLOSE_PLAY_RECORD_ACTIVITY");
        sendBroadcast(closeIntent);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, and exitToList then performs the same exit as the back
        // key.
        super.onBackPressed();
        exitToList();
    }

    @Override
    public void onPlayStateChanged(boolean flag) {
        if (recognizeController != null) {
            // While the flag is true the recognition controller is paused; onDestroy resets it to
            // false.
            recognizeController.setPaused(flag);
        }
    }

    private void onDataLoadFinish() {
        try {
            int lengthProgress = playerViewController.getLoadPercent();
            AppLogger.log("PlayRecordActivity", "onMsgLoadFinish " + lengthProgress + "%");
            boolean isRecognizing = recognizeController.isInQueue(getCurrentId());
            // The loading flag passed to the view is true only when this record is queued and the
            // controller is recognizing.
            boolean isLoading = isRecognizing && recognizeController.isRecognizing();
            playRecordView.setLoadProgress(lengthProgress, isLoading);

            int quenePos = recognizeController.getQueuePosition(getCurrentId());
            if (quenePos > 0) {
                // 显示排队数量
                tipsWindow.show(getString(R.string.tips_inquene));
            }

            // The tip and the auto-transcribe check run only once some data is loaded, meaning the
            // percent is above 0.
            if (lengthProgress > 0) {

                boolean isautotransfer = IflySetting.getInstance().getBoolean("KEY_IS_NEED_HINT_AUTO_TRANSFER", true);
                // The tip appears at most once overall: it needs the setting, which defaults to
                // true and is turned false right after, and a record whose status was not already
                // "2".
                if(isautotransfer){
                    if (transferFlag != '2') {
                        // 提示可开启自动转写
                        tipsWindow.show(getString(R.string.auto_transfer_tips));
                        IflySetting.getInstance().setSetting("KEY_IS_NEED_HINT_AUTO_TRANSFER", false);
                    }
                }

                checkAutoTranscribe();
            }
        } catch (Exception e) {
            AppLogger.error("PlayRecordActivity", "", e);
        }
    }

    @Override
    public boolean isPlaying() {
        return audioPlayer!=null?audioPlayer.isPlaying():false;
    }

    @Override
    public void resetPlay() {
        if (audioPlayer != null) {
            // Stops and then seeks to 0 so the next play starts at the beginning.
            audioPlayer.stop();
            audioPlayer.seekTo(0);
        }
    }

    @Override
    public void seekTo(int value) {
        if (audioPlayer != null) {
            audioPlayer.seekTo(value);
        }
    }

    @Override
    public void stopPlay() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            if (cacheCleaner != null) {
                // Unlike exitToList, which cleans only this file, this calls the no-argument
                // clean.
                cacheCleaner.clean();
            }
        }
    }

    @Override
    public void onScanChanged(boolean isScan) {
        // During playback a scan stops the view following the play position and keeps the
        // controller visible; the scan mode is forwarded either way.
        if (isPlaying()) {
            playerViewController.stopFollow();
            playerControllerView.setVisibility(View.VISIBLE);
        }
        playbackMonitor.setScanMode(isScan);
    }

    @Override
    public void updateState(String progressStr) {
        playRecordView.setState(progressStr);
    }

    @Override
    public boolean isPaused() {
        return audioPlayer!=null?audioPlayer.isPaused():false;
    }

    @Override
    public void expandView() {
        playerViewController.expand();
    }

    @Override
    public void collapseView() {
        playerViewController.collapse();
    }

    @Override
    public void restoreView() {
        // Restoring collapses the view, the same as collapseView.
        playerViewController.collapse();
    }

    @Override
    public void toggleView() {
        playerViewController.toggle();
    }

    @Override
    public void showController() {
        // 显示控制器
        playerControllerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshController() {
        if (playerControllerView != null) {
            playerControllerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updatePlayButton(boolean isChecked) {
        if (!isChecked) {
            playerControllerView.showPlayButton();
        }
    }

    @Override
    public void updateRewindButton(boolean isChecked) {
        playerControllerView.setPreEnabled(isChecked);
    }

    @Override
    public void updateForwardButton(boolean isChecked) {
        playerControllerView.setNextEnabled(isChecked);
    }

    @Override
    public void disableView() {
        playerViewController.setActive(false);
    }

    @Override
    public void enableView() {
        playerViewController.setActive(true);
    }

    @Override
    public void showDeleteDialog() {
        // dialogShowing stays true while the dialog is open, which blocks the reactivation in
        // onResume and in message 101; both buttons reset it.
        BaseDialog.ButtonListener listener = new BaseDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                dialogShowing = false;
                // The page exits only if the view reports the record deleted.
                if (playRecordView.deleteRecord(recordInfo)) {
                    exitToList();
                }
            }

            @Override
            public void onCancel() {
                dialogShowing = false;
                playerViewController.setActive(true);
            }
        };

        BaseDialog tmpDialog = new BaseDialog(this, listener);

        String content = getString(R.string.history_list_dialog_delete_prompt);

        tmpDialog.show(content, getString(R.string.dialog_btn_cancel), getString(R.string.dialog_btn_ok));
        dialogShowing = true;
    }

    @Override
    public void suspendView() {
        playerViewController.setActive(false);
    }

    @Override
    public void resumeView() {
        playerViewController.setActive(true);
    }

    @Override
    public void refreshView() {
        if(playerViewController != null) {
            playerViewController.refresh();
        }
    }

    private void checkAutoTranscribe() {

    }

    @Override
    public void onResult(int errorCode, IOperationResult responseInfo, long requestId, int requestType) {
        // Any failure or empty response falls back to the local check in checkRetranscribe.
        if(errorCode != 0 || responseInfo == null) {
            checkRetranscribe();
        } else {
            // Only the transcript query (4010, AutoTranscribeManager) answers with an
            // OperationResult. This method casts the response to that type for this case alone.
            if(4010 == requestType && recordInfo != null) {
                recognizeInfo = (OperationResult)responseInfo;

                // The result code is used as the transcript timestamp; an empty one falls back to
                // the local check.
                if(TextUtils.isEmpty(recognizeInfo.getResultCode())) {
                    //时间串为空时，尝试去开启重传
                    checkRetranscribe();

                } else {
                    //cur

                    String nowTime = recognizeInfo.getResultCode();

                    //old
                    String oldTime = IflySetting.getInstance().getString(recordInfo.getFileId()+"_old_timestamp");

                    // The new timestamp is stored under the file id, which makes later
                    // checkRetranscribe calls skip the local check, and under the _old_timestamp
                    // key for the next comparison. oldTime was read before this write; otherwise
                    // the comparison below would always match.
                    if(!TextUtils.isEmpty(nowTime)){
                        IflySetting.getInstance().setSetting(recordInfo.getFileId(), nowTime);
                        IflySetting.getInstance().setSetting(recordInfo.getFileId()+"_old_timestamp",nowTime);
                    }


                    // Example: with "A" stored, receiving "B" posts message 104 and the
                    // re-download dialog, while receiving "a" matches ignoring case and shows
                    // nothing. An empty or missing old value never matches, so any non-empty
                    // timestamp then posts the dialog.
                    if(!TextUtils.isEmpty(nowTime) && !nowTime.equalsIgnoreCase(oldTime)) {
                        controlHandler.sendEmptyMessage(104);
                    }


                }
            }
        }
    }

    @Override
    public void onProcess(int percent) {
    }

    private void checkRetranscribe() {
        // Runs only while no transcript timestamp is stored for this file id; once onResult has
        // stored one, this method does nothing.
        String time = IflySetting.getInstance().getString(recordInfo.getFileId());
        AppLogger.log("PlayRecordActivity","时间戳："+time);

        if(TextUtils.isEmpty(time)) {
            String orgResult = null;

            RecognizeResultFile mResultFile = new RecognizeResultFile(recordInfo);
            // Reads the first result from the record's result file when it exists, otherwise the
            // tag stored in FileInfoAdapter.
            if(mResultFile.exists()) {
                orgResult = mResultFile.readResult(0);
            } else {
                orgResult = FileInfoAdapter.getInstance(this).getTag(recordInfo.getFileId());
            }

            if(shouldAutoRecognize(orgResult)) {
                AppLogger.log("PlayRecordActivity","需要重新转写");
                // The tag is cleared before recognition restarts.
                FileInfoAdapter.getInstance(this).setTag(recordInfo.getFileId(),"");
                //此时开始自动转写
                startRecognize();
            }
        }
    }

    //提示重新下载 对话框
    private void showRedownloadDialog() {

        // The dialog needs the last 4010 response, so nothing is shown without one.
        if(recognizeInfo!=null)
        {
            final String type = ""; // the transcript answer names no type
            BaseDialog.ButtonListener listener = new BaseDialog.ButtonListener() {
                @Override
                public void onConfirm() {
                    // Confirming downloads the transcript again, clears the player view, reloads
                    // the waveform and posts message 3 after 500 ms. That message keeps polling
                    // every 100 ms until the view is ready to show the new text.
                    RecognizeHelper recognizeHelper = new RecognizeHelper(PlayRecordActivity.this, recordInfo);
                    recognizeHelper.download("", type);
                    playerViewController.clear();
                    try{
                        playerViewController.loadWave(playerViewController.getAudioPath());
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                    Message message = uiHandler.obtainMessage(3);
                    uiHandler.sendMessageDelayed(message, 500L);

                }

                @Override
                public void onCancel() {
                }
            };

            BaseDialog tmpDialog = new BaseDialog(this, listener);

            String dialog_content = getString(R.string.show_download_recognize_tips);

            tmpDialog.show(dialog_content, getString(R.string.dialog_btn_cancel),  getString(R.string.dialog_btn_ok));
        }

    }
}
