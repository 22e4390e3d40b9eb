/*
 * Handles start requests that carry a record's file ID and, when auto transcription is enabled in
 * settings, starts recognition of that record as an automatic task. Each request is checked in
 * order: first the setting, then connectivity or the controller's recording-allowed flag, then the
 * record lookup, and last the call-recording rule.
 */
package com.iflytek.recinbox.bl.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.speech.RecognizeController;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import unnamed.AppLogger;
import unnamed.NetworkMonitor2;
import unnamed.RecordInfoAdapter;

/**
 * 自动转写服务，用来处理申请自动转写的检查
 * 申请自动转写检查的条件：
 * 1. 设置中设置为自动转写服务
 * 2. 网络已连接
 */
public class AutoSttService extends Service {

    private RecognizeController recognizeController;
    private IflySetting iflySetting;
    private RecordInfoAdapter recordDao;

    public AutoSttService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        recordDao = RecordInfoAdapter.getInstance(this);

        recognizeController = RecognizeController.getInstance();

        iflySetting = IflySetting.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String id = intent.getStringExtra("EXT_FILE_ID");
            startAutoStt(id);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each failed check only logs and returns, so a request that fails is dropped and not retried.
     */
    private void startAutoStt(String id) {
        boolean isAutoTransfer = iflySetting.getBoolean("KEY_IS_AUTO_TRANSFER", false);
        if (!isAutoTransfer) {
            AppLogger.info("Record_AutoSttService", "onStartCheck not auto stt.");
            return;
        }

        boolean isCallRecallign = recognizeController.isRecordingAllowed();
        boolean isNetworkConn = new NetworkMonitor2(this).isConnected();
        // Stops only when both are false, so either a connected network or an allowed recording
        // lets the request proceed.
        if (!isNetworkConn && !isCallRecallign) {
            AppLogger.info("Record_AutoSttService", "onStartCheck not network.");
            return;
        }

        RecordInfo info = recordDao.findByFileId(id);
        if (info != null) {
            // 类型 "0" 为通话录音
            if (!isCallRecallign && info.getType().equals("0")) {
                AppLogger.info("Record_AutoSttService", "onStartCheck callrecord,not auto stt");
                return;
            }
            AppLogger.info("Record_AutoSttService", "onStartCheck auto start:" + id);
            boolean isManual = false;
            // The record is marked as automatic before it is handed over with isManual false, so
            // the controller gets both signals for this task.
            info.setAutoTask(true);
            recognizeController.startRecognize(info, isManual);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
