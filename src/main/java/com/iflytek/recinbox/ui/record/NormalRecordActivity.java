/*
 * Runs the main recording screen: it wires the header, item card, wave, info and bottom panels to
 * the shared NormalRecordControler singleton and redraws them from that controller's callbacks.
 * onCreate builds the helpers and views and then routes the launching intent through
 * processIntent, which onNewIntent reuses for later intents. onResume registers this activity as
 * the controller's UI listener and requests audio focus. onPause gives up focus and pauses the
 * helpers, and only finish clears the listener and stops recording. A receiver registered between
 * onStart and onStop passes file-error broadcasts to messageHandler, which picks one of three
 * dialogs by type.
 */
package com.iflytek.recinbox.ui.record;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.base.settings.IflySetting;
import com.iflytek.blc.version.ClientUpdateInfo;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.record.normal.NormalRecordControler;
import com.iflytek.recinbox.bl.speech.RecognizeController;
import com.iflytek.recinbox.ui.history.HistoryListActivity;
import com.iflytek.zxing.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppLogger;
import unnamed.BackGuard;
import unnamed.BottomPanel;
import unnamed.DialogUtil;
import unnamed.ErrorLogger;
import unnamed.ActivityHelper;
import unnamed.HeaderController;
import unnamed.HintController;
import unnamed.InfoPanel;
import unnamed.PropertyAnimatorCompat;
import unnamed.RecordDbManager;
import unnamed.StatisticsAgent;
import unnamed.StorageChecker;
import unnamed.AudioFocusManager;
import unnamed.ToastUtil;
import unnamed.TransferHelper;
import unnamed.UpdateChecker;
import unnamed.WaveView;

public class NormalRecordActivity extends Activity implements NormalRecordControler.RecordUiListener, TransferHelper.TransferCallback
{
    private UpdateChecker updateChecker;
    private HintController hintController;
    /**
     * 录音控制
     */
    private NormalRecordControler recordController;

    /**
     * Elapsed milliseconds since boot, taken at construction and cast to int; it serves as this
     * instance's listener id and tags every lifecycle log line so separate instances can be told
     * apart.
     */
    private int createdAt;
    private AudioFocusManager statusMonitor;
    private HeaderController headerController;
    private View rootLayout;
    private ItemView itemView;
    private InfoPanel infoPanel;
    private WaveView waveView;
    private BottomPanel bottomPanel;
    private BackGuard backGuard;
    private TransferHelper transferHelper;

    private DisplayMetrics displayMetrics;

    public NormalRecordActivity()
    {
        createdAt = (int) SystemClock.elapsedRealtime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ErrorLogger.log("NormalRecordActivity", "onCreate Home. TIME " + RecinboxApp.getStartupTime());
        setContentView(R.layout.activity_normal_record);
        // Singleton shared with any other instance of this screen; getListenerId lets the
        // controller tell which UI listener is attached.
        recordController = NormalRecordControler.getInstance(this);
        statusMonitor = AudioFocusManager.getInstance(this);
        backGuard = new BackGuard();
        updateChecker = new UpdateChecker(this);
        // TransferHelper gets the launching intent and this activity as its TransferCallback, and
        // its progress is started and stopped from the record callbacks below.
        transferHelper = new TransferHelper(this, this, getIntent());
        initViews();
        updateChecker = new UpdateChecker(this);
        hintController = new HintController(this);
        // The recognizer is initialized before processIntent, which may start a recording straight
        // away.
        RecognizeController.getInstance().getRecognizer().init();
        processIntent(getIntent());
        ErrorLogger.log("NormalRecordActivity", "onCreate " + createdAt);
        ErrorLogger.log("NormalRecordActivity", "onCreate Home end. TIME " + RecinboxApp.getStartupTime());
        displayMetrics = new DisplayMetrics();
        // Auto-transfer is switched off on every creation of this screen.
        IflySetting.getInstance().setSetting("KEY_IS_AUTO_TRANSFER", false);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        ErrorLogger.log("NormalRecordActivity", "onNewIntent " + createdAt);
        processIntent(intent);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Both actions reach errorReceiver, but it acts only on POP_TIPS_ERROR_FILE;
        // REFRESH_TO_DEFAULT_LIST broadcasts are received and ignored here.
        IntentFilter intentFilter = new IntentFilter("REFRESH_TO_DEFAULT_LIST");
        intentFilter.addAction("POP_TIPS_ERROR_FILE");
        registerReceiver(errorReceiver, intentFilter);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (errorReceiver != null)
        {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // the failure is logged instead of crashing onStop.
            try
            {
                unregisterReceiver(errorReceiver);
            }
            catch (Exception e)
            {
                AppLogger.error("NormalRecordActivity", "解注册广播error", e);
            }
        }
    }

    private void initViews()
    {
        rootLayout = findViewById(R.id.normal_record_layout);
        itemView = (ItemView) findViewById(R.id.home_item_view);
        View infoView = findViewById(R.id.normal_record_info);
        View wavView = findViewById(R.id.normal_record_wavview);
        View bottomView = findViewById(R.id.normal_record_bottom);
        headerController = new HeaderController(rootLayout, itemView);
        LinearLayout scanBtn = headerController.getScanButton();
        // The header may offer no scan button; when it does, it opens the QR capture screen with
        // request code 100, and onActivityResult reads its result.
        if (scanBtn != null)
        {
            scanBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent openCameraIntent = new Intent(NormalRecordActivity.this, CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 100);
                }
            });
        }
        itemView.setCallback(headerController);
        bottomPanel = new BottomPanel(bottomView, recordController);
        waveView = new WaveView(wavView);
        infoPanel = new InfoPanel(infoView);
        infoPanel.setTipsView((LinearLayout) rootLayout.findViewById(R.id.normal_record_hide_address_tips));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ErrorLogger.log("NormalRecordActivity", "onResume Home begin. TIME " + RecinboxApp.getStartupTime());
        // The listener is set again on each resume, but onPause does not clear it, so record
        // callbacks keep reaching this screen while it is paused until finish removes it.
        recordController.setUiListener(this);
        statusMonitor.requestFocus();
        updateChecker.start();
        infoPanel.resetContent();
        hintController.show();
        transferHelper.resume();
        ErrorLogger.log("NormalRecordActivity", "onResume Home end. TIME " + RecinboxApp.getStartupTime());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        updateChecker.stop();
        statusMonitor.abandonFocus();
        transferHelper.pause();
        hintController.hide();
    }

    @Override
    public void finish()
    {
        // Recording stops only when the activity finishes, not when it is merely paused or
        // stopped, so leaving the screen through Home keeps a recording running.
        super.finish();
        ErrorLogger.log("NormalRecordActivity", "finish and stop. " + createdAt);
        recordController.stopRecord();
        recordController.setUiListener(null);
        hintController.onRecordStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ErrorLogger.log("NormalRecordActivity", "onDestroy. " + createdAt);
        // Each view helper and TransferHelper releases its own resources; ActivityHelper.release
        // runs last, after all of them.
        headerController.release();
        bottomPanel.release();
        waveView.release();
        infoPanel.release();
        transferHelper.release();
        updateChecker.release();
        ActivityHelper.release(this);
    }

    @Override
    public void onAddressChanged(String fileId, int remainTime)
    {
        // A new recording moves every panel into its recording state, hides the previous record
        // card and cancels any pending update check.
        bottomPanel.showRecording();
        waveView.reset();
        headerController.onRecordStarted();
        infoPanel.setInfo(fileId, remainTime);
        transferHelper.startProgress();
        hintController.onRecordStart();
        updateChecker.cancelCheck();
        if (itemView.getVisibility() == View.VISIBLE)
            itemView.setVisibility(View.GONE);
    }

    @Override
    public void onAddressResolved(String address)
    {
        infoPanel.setAddress(address);
    }

    @Override
    public void onPaused()
    {
        waveView.pause();
        bottomPanel.showPaused();
    }

    @Override
    public void onStopped()
    {
        bottomPanel.showStopped();
    }

    @Override
    public void onError(int err)
    {
        // Code 824008 only shows the calling tip and leaves the panels as they are. Every other
        // code resets the screen to idle. For 824003, the storage-full dialog appears when
        // StorageChecker reports full, and otherwise a toast appears.
        if (err == 824008)
        {
            showToast(R.string.normal_record_error_calling_tips);
        }
        else
        {
            bottomPanel.showIdle();
            waveView.stop();
            infoPanel.hideTips();
            transferHelper.stopProgress();
            updateChecker.hide();
            if (err == 824003)
            {
                infoPanel.resetContent();
                if (StorageChecker.getInstance(this).isFull())
                {
                    updateChecker.showStorageFull();
                }
                else
                {
                    showToast(R.string.normal_record_error_sd_full_tips);
                }
            }
            else
                showToast(R.string.normal_record_error_tips);
            hintController.onRecordStop();
            headerController.onRecordError();
        }
    }

    @Override
    public void onStarted(String fileId)
    {
        // Resets the panels to idle like the error path, then slides in the card for the record
        // whose id the controller passed.
        headerController.onRecordSaved();
        bottomPanel.showIdle();
        waveView.stop();
        infoPanel.hideTips();
        transferHelper.stopProgress();
        hintController.onRecordStop();
        updateChecker.hide();
        showRecordPanel(fileId);
    }

    @Override
    public void onTimeChanged(int currentTime)
    {
        infoPanel.setTime(currentTime);
    }

    @Override
    public void onTagAdded(boolean isAdded, int tagNum)
    {
        bottomPanel.updateTags(isAdded, tagNum);
    }

    @Override
    public int getListenerId()
    {
        // Returns the construction timestamp, so each instance reports a different id to the
        // controller.
        return createdAt;
    }

    @Override
    public void onAutoPause()
    {
        infoPanel.resetContent();
    }

    @Override
    public void onBackPressed()
    {
        // BackGuard decides whether this press exits; when it refuses, only the quit tip toast is
        // shown.
        if (backGuard.canExit())
            finish();
        else
            showToast(R.string.normal_record_quit_tips);
    }

    @Override
    public void onData(byte[] data)
    {
        waveView.feed(data);
    }

    private void showToast(int msg)
    {
        // Toasts are shifted vertically by a dimension resource; the float pixel value is
        // truncated to int.
        float offset = getResources().getDimension(R.dimen.normal_record_toast_offsety);
        ToastUtil.makeText(
                this,
                getString(msg),
                Toast.LENGTH_SHORT,
                (int) offset).show();
    }

    @Override
    public void onClientUpdate(final ClientUpdateInfo info)
    {
        // Posting to the root view runs showUpdate on the UI thread, whatever thread delivers the
        // update info.
        rootLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                updateChecker.showUpdate(info);
            }
        });
    }

    private void processIntent(Intent intent)
    {
        // A null intent leaves action as "", and a null action hits the empty first branch;
        // neither matches any handled action, so nothing happens.
        String action = "";
        if (intent != null)
        {
            action = intent.getAction();
        }
        if (action == null)
        {
        }
        // 处理列表Intent
        else if ("com.iflytek.recinbox.ACTION_SHOW_RECORD_LIST".equals(action))
        {
            // The history list opens only while no recording is in progress; otherwise the intent
            // is ignored.
            if (!recordController.isRecording())
            {
                if (itemView.getVisibility() == View.VISIBLE)
                    itemView.setVisibility(View.GONE);
                Intent listIntent = new Intent(this, HistoryListActivity.class);
                startActivity(listIntent);
                overridePendingTransition(R.anim.push_torigth_in, R.anim.push_torigth_out);
                ErrorLogger.log("NormalRecordActivity", "processIntent show list");
            }
        }
        // 处理正常录音
        else if ("com.iflytek.recinbox.ACTION_START_NORMAL_RECORD".equals(action))
        {
            // Starting a record is skipped when one is already running, so repeated notification
            // taps cannot start a second one.
            if (!recordController.isRecording())
            {
                recordController.startRecord("notification");
                ErrorLogger.log("NormalRecordActivity", "processIntent start record");
            }
        }
        else if ("com.iflytek.recinbox.ACTION_GOTO_PLAY_RECORD_FROM_NOTIFICATION".equals(action))
        {
            // 处理从通知栏过来Intent，跳到历史录音列表界面
            if (itemView.getVisibility() == View.VISIBLE)
                itemView.setVisibility(View.GONE);
            Intent listIntent = new Intent(this, HistoryListActivity.class);
            // The notification's RecordInfo and action are forwarded unchanged; CLEAR_TOP with
            // SINGLE_TOP reuses an existing HistoryListActivity in the task, which then receives
            // the intent in onNewIntent.
            RecordInfo curItem = (RecordInfo) intent.getSerializableExtra("IFLY_PLAYRECODACTIVITY");
            listIntent.putExtra("IFLY_PLAYRECODACTIVITY", curItem);
            listIntent.setAction(action);
            listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(listIntent);
            overridePendingTransition(R.anim.push_torigth_in, R.anim.push_torigth_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data, such as a cancelled scan, are ignored; a null url string goes to
        // the second branch and is still passed on as the result extra.
        if (null != data)
        {
            String url = data.getStringExtra("result");
            if (null != url && url.contains("192.168."))
            {// 内网地址
                Intent intent = new Intent(this, ScreenWebViewActivity.class);
                intent.putExtra("result", url);
                startActivity(intent);
            }
            else
            {// 外网地址的web页面
                Intent intent = new Intent(this, ScreenWebViewActivity.class);
                intent.putExtra("result", url);
                startActivity(intent);
            }

        }
    }

    private int dpToPx(int dp)
    {
        // Metrics are refreshed from the display on every call, so a density change is picked up;
        // for example, 50 dp at density 2.0 gives 100 px.
        if (null == displayMetrics)
        {
            displayMetrics = new DisplayMetrics();
        }
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                displayMetrics);
    }

    private void showRecordPanel(String fileId)
    {
        itemView.setVisibility(View.VISIBLE);
        RecordInfo curItem = RecordDbManager.getInstance(getApplicationContext()).getRecord(fileId);
        itemView.bind(curItem, false);
        int dis = 50;
        int toff = dpToPx(dis);
        // The card slides down from its resting position to 50 dp below it over 300 ms, which is
        // 150 px at density 3.0.
        float[] values = new float[] { 0.0f, toff };
        PropertyAnimatorCompat animator = PropertyAnimatorCompat.ofFloat(itemView, "translationY",
                values);
        animator.setDuration(300);
        animator.start();
        // A statistics event records the file id and the duration divided by 1000, using the same
        // timestamp for start and end.
        Map<String, String> params = new HashMap<>();
        params.put("i_sid", fileId);
        params.put("i_record_length", String.valueOf(curItem.getDuration() / 1000));
        StatisticsAgent.onEvent(this, "FT96001",
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                params);
    }

    /**
     * 显示错误弹窗
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {

            // Only what 1 is handled. arg1 selects the dialog: types 2 and 3 show a message, type
            // 1 adds an OK button, and any other type shows nothing.
            switch (msg.what)
            {
                case 1:
                    int type = msg.arg1;
                    // 弹窗询问
                    if (type == 2)
                    {
                        DialogUtil.showDialog(NormalRecordActivity.this,
                                null,
                                getString(R.string.dialog_audio_file_error));
                    }
                    else if (type == 1)
                    {
                        DialogUtil.showDialog(NormalRecordActivity.this,
                                null,
                                getString(R.string.dialog_file_error),
                                getString(R.string.dialog_btn_ok));
                    }
                    else if (type == 3)
                    {
                        // 弹窗询问3
                        DialogUtil.showDialog(NormalRecordActivity.this,
                                null,
                                getString(R.string.dialog_audio_file_send_error));
                    }
                    break;

            }
        }
    };

    /**
     * 接收外部广播
     */
    private BroadcastReceiver errorReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            // The action is compared ignoring case. The type comes from the TYPE extra, defaulting
            // to 2, and travels as arg1 of message 1 to messageHandler, which was created with the
            // activity on the main thread, so dialogs open on the UI thread.
            if ("POP_TIPS_ERROR_FILE".equalsIgnoreCase(action))
            {
                AppLogger.error("NormalRecordActivity", "intent:extra:" + intent.getIntExtra("TYPE", 2));
                Message msg = messageHandler.obtainMessage(1, intent.getIntExtra("TYPE", 2), 0);
                messageHandler.sendMessage(msg);
            }
        }
    };
}
