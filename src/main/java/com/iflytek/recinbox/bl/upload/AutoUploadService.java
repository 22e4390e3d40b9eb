/*
 * Uploads queued recordings one at a time over Wi-Fi, within a daily limit. A start command, a
 * config update or a successful result calls processUpload. It takes the first pending file ID
 * from the upload queue, resolves it to a record, checks the file and hands it to the file
 * manager. currentRecord marks an upload in flight and is cleared by finishUpload when the result
 * arrives, or by the early exits. Both methods that touch it are synchronized on the service, so a
 * new upload cannot start while one is pending.
 */
package com.iflytek.recinbox.bl.upload;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.service.FileManager;
import com.iflytek.recinbox.service.RecinboxManager;
import com.iflytek.recinbox.service.ServerCallBack;
import com.iflytek.recinbox.service.domain.RecResponse;

import java.io.File;

import unnamed.AppLogger;
import unnamed.AutoUploadManager;
import unnamed.NetworkMonitor2;
import unnamed.RecordInfoAdapter;
import unnamed.UploadRecordDao;

/**
 * 自动上传录音文件的服务
 */
public class AutoUploadService extends Service implements ServerCallBack, AutoUploadManager.AutoUploadCallback {
    private UploadRecordDao uploadRecordDao;
    private RecordInfoAdapter recordDao;
    private AutoUploadManager autoUploadManager;
    /**
     * Non-null while an upload is in flight; processUpload refuses to start another in that state.
     */
    private RecordInfo currentRecord = null;
    private FileManager fileManager;

    public AutoUploadService() {
    }

    @Override
    public synchronized void onCreate() {
        super.onCreate();
        autoUploadManager = AutoUploadManager.getInstance(getApplicationContext());
        //获取FileManager接口
        fileManager = RecinboxManager.getFileManager();
        recordDao = RecordInfoAdapter.getInstance(getApplicationContext());
        uploadRecordDao = UploadRecordDao.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        processUpload();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * processUpload 必须为同步操作，防止并发
     */
    synchronized private void processUpload() {
        AppLogger.info("Record_AutoUploadService", "processCheck into");
        // Waits for the config refresh to end; registering this service makes onConfigUpdated call
        // processUpload again.
        if (autoUploadManager.isConfigUpdating()) {
            autoUploadManager.registerCallback(this);
            AppLogger.info("Record_AutoUploadService", "processCheck getConfig return.");
            return;
        }

        //如果当前非空，则表示上一个文件还在在上传，
        if (currentRecord != null) {
            AppLogger.info("Record_AutoUploadService", "processCheck is uploading return.");
            return;
        }
        //如果当前日上传测试已经超过最大上限，则直接返回
        if (autoUploadManager.getTryCount() > autoUploadManager.getMaxDailySend()) {
            AppLogger.info("Record_AutoUploadService", "processCheck try > " + autoUploadManager.getMaxDailySend() + " return.");
            return;
        }
        long startTime = autoUploadManager.getTodayStartTime();
        // Counts uploads sent in the window from today's start, 24 h or 86,400,000 ms wide.
        int todaySent = uploadRecordDao.getSentCount(startTime, startTime + 1000 * 60 * 60 * 24);
        int maxDaySend = autoUploadManager.getMaxDailySend();
        AppLogger.info("Record_AutoUploadService", "processCheck todaySent:" + todaySent + " maxSend:" + maxDaySend);
        // A negative count also stops the run, just like reaching the limit.
        if (todaySent < 0 || todaySent >= maxDaySend) {
            AppLogger.info("Record_AutoUploadService", "processCheck  >= maxDaySend return.");
            return;
        }
        String fileId = uploadRecordDao.getFirstPendingFileId();
        //从数据库中获取一条上传记录
        currentRecord = recordDao.findByFileId(fileId);
        // A null ID means the queue is empty and nothing is deleted. A non-null ID with no record
        // is purged so it no longer sits at the queue head on every call.
        if (currentRecord == null) {
            //上传队列下的该记录找不到文件，说明该文件是被删除的无效记录，从上传队列中删除
            if (fileId != null) {
                AppLogger.info("Record_AutoUploadService", "processCheck null,delete." + fileId);
                uploadRecordDao.deleteUploadRecord(fileId);
            }
            return;
        }
        // The record stays queued, and currentRecord is cleared so a later call can try again on
        // Wi-Fi.
        if (new NetworkMonitor2(getApplicationContext()).getActiveNetworkType() != ConnectivityManager.TYPE_WIFI) {
            AppLogger.info("Record_AutoUploadService", "processCheck not wifi return.");
            currentRecord = null;
            return;
        }
        //自动上传的文件路径
        File file = new File(currentRecord.getFileName());
        // Unreadable or non-file paths are taken off the queue for good, so they are not retried.
        if (!file.canRead() || !file.isFile()) {
            uploadRecordDao.removeUploadRecord(fileId);
            currentRecord = null;
            return;
        }
        try {
            //上传接口调用
            AppLogger.info("Record_AutoUploadService", "start upload:" + file.getAbsolutePath());
            fileManager.autoupload(file, this);//自动上传接口
        } catch (Exception e) {
            uploadRecordDao.removeUploadRecord(fileId);
            currentRecord = null;
            AppLogger.error("Record_AutoUploadService", "", e);
        }
        autoUploadManager.onUploadStarted();
    }

    @Override
    public void onConfigUpdated() {
        processUpload();
    }

    @Override
    public void onResult(RecResponse hiRecUpResponse) {
        // Only state 1 counts as success; a null response is a failure.
        boolean ret = hiRecUpResponse != null && hiRecUpResponse.getState() == 1;
        AppLogger.info("Record_AutoUploadService", "onUploadFinish ret:" + ret);
        // Chains to the next file only when the finished one was removed from the queue. After a
        // failed upload the file stays queued and nothing more runs until the next start command
        // or config update.
        if (finishUpload(ret)) {
            processUpload();
        }
    }

    /**
     * finishUpload 必须为同步操作，防止并发
     */
    synchronized private boolean finishUpload(boolean success) {
        boolean ret = false;
        // Read before currentRecord is cleared; it is null if no upload was in flight.
        String fileId = currentRecord != null ? currentRecord.getFileId() : null;

        if (success) {
            ret = uploadRecordDao.removeUploadRecord(fileId);
        }
        currentRecord = null;
        return ret;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
