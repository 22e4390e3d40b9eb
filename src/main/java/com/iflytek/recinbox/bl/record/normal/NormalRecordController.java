/*
 * Drives one ordinary recording session through start, pause, resume, continue and finish by
 * acting as the callback for RecorderManager. accept opens or reuses the AudioFileWriter and
 * inserts the database row, feed writes each audio block and reports elapsed time, remove either
 * keeps the file open for a pause or closes it, and onStep ends the session on an error. Public
 * calls such as startRecord, pauseRecord and stopRecord set status first, and remove reads that
 * status to choose between pausing and finishing. UI updates travel as numbered messages through a
 * main-looper Handler, and a phone-call listener pauses recording during calls and schedules a
 * resume two seconds after they end.
 */
package com.iflytek.recinbox.bl.record.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.record.RecorderManager;

import java.io.File;

import unnamed.AppSettings;
import unnamed.AudioFileWriter;
import unnamed.DataFlowPointManager;
import unnamed.DefaultAudioParams;
import unnamed.FileInfoAdapter;
import unnamed.Logger2;
import unnamed.PlayerStateListener;
import unnamed.RecordInfoAdapter;
import unnamed.RecordNotifier;
import unnamed.RecordStorage;
import unnamed.SdCardHelper;
import unnamed.TagBuffer;
import unnamed.TimeFormat;
import unnamed.TransferCallback;
import unnamed.TransferTask;

public class NormalRecordController implements TransferCallback {
    /**
     * Shared controller created by getInstance; the main-thread handler reads uiListener through
     * this field rather than through its enclosing object.
     */
    private static NormalRecordController instance = null;

    private RecordNotifier notifier;

    /**
     * Session state, one of IDLE, RECORDING or PAUSE; remove depends on it being set before the
     * recorder is told to stop.
     */
    private NoramlRecordStatus status;

    private RecorderManager recorderManager;
    private RecordInfoAdapter recordDbHelper;
    private DefaultAudioParams settings;

    /**
     * Task for the current session, kept across a pause so resumeRecord restarts with the same
     * path and token; its token decides in notifyError whether errors become notifications.
     */
    private TransferTask recordParams;
    private String logPath;
    /**
     * Stays open while paused; accept treats a non-null writer as a resumed or continued session
     * rather than a new file.
     */
    private AudioFileWriter writer;
    private TagBuffer tagTracker;
    private RecordInfo recordInfo;

    private UiListener uiListener;

    private AppSettings callStateMonitor;

    private CallStateListener callListener;

    /**
     * Last whole second reported by feed, so duration messages go out at most once per second of
     * audio.
     */
    private int lastSecond = 0;
    private Context context;

    private Handler uiHandler;

    private NormalRecordController(Context context) {
        logPath = RecordStorage.getDataRootPath() + "/log/normal.log";
        // Runs on the main thread. Message 9 resumes recording even with no UI attached; every
        // other code is dropped with a log line while uiListener is null.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                NormalRecordController.UiListener uiListener = instance.uiListener;
                if (msg.what == 9) {
                    instance.resumeRecord();
                    return;
                }
                if (uiListener == null) {
                    Logger2.debug("RecordController", "mUiHandler msg:" + msg
                            + " UI NULL.");
                    return;
                }
                switch (msg.what) {
                    case 1:
                        uiListener.onFileStarted((String) msg.obj, msg.arg1);
                        break;
                    case 2:
                        uiListener.onErrorCode(msg.arg1);
                        break;
                    case 4:
                        uiListener.onDurationChanged(msg.arg1);
                        break;
                    case 5:
                        uiListener.onTagChanged(true, msg.arg2);
                        break;
                    case 3:
                        uiListener.onFileNamed((String) msg.obj);
                        break;
                    case 7:
                        uiListener.onRecordResumed();
                        break;
                    case 8:
                        uiListener.onRecordStarted();
                        break;
                    case 10:
                        uiListener.onStateCheck();
                }
            }
        };
        this.context = context.getApplicationContext();
        this.recorderManager = RecorderManager.getInstance(this.context);
        this.settings = DefaultAudioParams.getInstance(this.context);
        this.recordDbHelper = RecordInfoAdapter.getInstance(this.context);
        this.notifier = RecordNotifier.getInstance(context);
        this.callStateMonitor = AppSettings.getInstance(this.context);
        // The call listener exists only when the constructing thread has a Looper; without it,
        // every check that tests callListener is skipped and recording is not paused for calls.
        if (Looper.myLooper() != null) {
            this.callListener = new CallStateListener();
            this.callListener.register(this.context);
        }
        setStatus(NoramlRecordStatus.IDLE);
        Logger2.writeLogFile(logPath, "RecordController", "Create process");
    }

    /**
     * Lazily creates the singleton; only the first caller's context is used, reduced to its
     * application context.
     */
    public static synchronized NormalRecordController getInstance(Context context) {
        if (instance == null) {
            instance = new NormalRecordController(context);
        }
        return instance;
    }

    /**
     * Replays the running session to a newly attached UI: the title from the record date with the
     * writer's current duration, the tag count without animation, and onRecordResumed when paused,
     * the same callback that message 7 sends when a pause completes. Failures during the replay
     * are only logged.
     */
    public void setUiListener(UiListener uiListener){
        Logger2.debug("RecordController", "setUiListener ui to:" + (uiListener != null ? uiListener.getUiId() : 0));
        this.uiListener = uiListener;
        if (this.uiListener != null && (isRecording() || isPaused())) {
            try {
                uiListener.onFileStarted(TimeFormat.formatChineseDateTime(recordInfo.getDate()), this.writer.getDuration());
                if (this.tagTracker.size() > 0) {
                    uiListener.onTagChanged(false, this.tagTracker.size());
                }
                if (isPaused()) {
                    uiListener.onRecordResumed();
                }
            } catch (Exception e) {
                Logger2.logError("RecordController", "set ui listener", e);
            }
        }
    }

    @Override
    public void onStep(TransferTask transferTask, int errorCode) {
        synchronized (this) {

            Message message = this.uiHandler.obtainMessage(2);
            message.arg1 = errorCode;
            this.uiHandler.sendMessage(message);
            this.notifier.stopRecording();

            closeWriter();
            this.recorderManager.stopRecord(null);
            notifyError(errorCode);

            setStatus(NoramlRecordStatus.IDLE);
        }
    }

    @Override
    public void remove(TransferTask transferTask) {
        // pauseRecord sets PAUSE before stopping, so this branch keeps the writer and its database
        // row and only shows the paused time; the same file continues on the next accept.
        if (this.status == NoramlRecordStatus.PAUSE) {
            this.uiHandler.sendMessage(this.uiHandler.obtainMessage(7));
            this.notifier.showTimeNotification(this.writer.getDuration(), true);
            return;
        }
        this.notifier.stopRecording();
        // closeWriter returns the file id, or an empty string when there was no writer or no
        // record.
        String fileName = closeWriter();
        setStatus(NoramlRecordStatus.IDLE);
        // The recording is finished, so the recorder drops the ended thread and a later stop does
        // nothing.
        this.recorderManager.stopRecord(null);
        // An empty id means nothing could be saved, so it is reported as the write error 824003.
        if (TextUtils.isEmpty(fileName)) {
            Logger2.debug("RecordController", "onStart writer file error.");
            Message message = this.uiHandler.obtainMessage(2);
            message.arg1 = 824003;
            this.uiHandler.sendMessage(message);
            notifyError(824003);
            this.recorderManager.stopRecord(null);
            return;
        }
        // Message 3 hands the saved file id to the UI as onFileNamed.
        Message message2 = this.uiHandler.obtainMessage(3);
        message2.obj = fileName;
        this.uiHandler.sendMessage(message2);
    }

    @Override
    public boolean accept(TransferTask transferTask) {
        boolean ret;
        long timestamp = System.currentTimeMillis();
        if (this.writer != null) {
            this.uiHandler.sendMessage(this.uiHandler.obtainMessage(8));
            ret = true;
        } else {
            String dir = RecordStorage.getRecordDirPath("0");
            new File(dir).mkdirs();
            String data = TimeFormat.formatFileTimestamp(timestamp);
            // Both names are directory + timestamp + the uuid that startRecord set as path, ending
            // in the audio-type extension for the audio file and lybwExt for the second file.
            String audioPathName = dir + data + transferTask.getPath() + callStateMonitor.getAudioType();
            String wavPathName = dir + data + transferTask.getPath() + RecordStorage.lybwExt;
            Logger2.infoWithThread("RecordController", "audioPathName:" + audioPathName + ", wavPathName:" + wavPathName);
            transferTask.setRemoteId(audioPathName);
            this.writer = new AudioFileWriter(transferTask, audioPathName, wavPathName);
            ret = this.writer.open();
            // The writer is closed and cleared on failure, so a later start creates a fresh one
            // instead of taking the resume branch.
            if (!ret) {
                Logger2.debug("RecordController", "onStart writer file error.");
                closeWriter();
                Message message = this.uiHandler.obtainMessage(2);
                message.arg1 = 824003;
                this.uiHandler.sendMessage(message);
                notifyError(824003);
                this.recorderManager.stopRecord(null);
                return ret;
            }
            // Message 1 starts the UI timer at position 0, titled with the formatted start time.
            Message message2 = this.uiHandler.obtainMessage(1);
            message2.obj = TimeFormat.formatChineseDateTime(timestamp);
            message2.arg1 = 0;
            this.uiHandler.sendMessage(message2);
            this.notifier.showRecording(uiListener);
            this.recordInfo = new RecordInfo();
            this.recordInfo.setDate(timestamp);
            this.recordInfo.setFileName(transferTask.getRemoteId());
            this.recordInfo.setFileId(transferTask.getPath());
            this.recordInfo.setDesc("");
            this.recordInfo.setTitle(TimeFormat.formatChineseDateTime(timestamp));
            // The type is the task's file name, which startRecord and continueRecord both set to
            // "0".
            this.recordInfo.setType(transferTask.getFileName());
            this.recordInfo.setStatus("0");
            ret = this.recordDbHelper.insert2(this.recordInfo);
            Logger2.writeLogFile(logPath, "RecordController", "onStart :" + transferTask.getPath());
            // A new file starts with no tags; continueRecord loads stored ones instead.
            this.tagTracker = new TagBuffer();
            Intent intent = new Intent();
            intent.setAction("com.iflytek.recinbox.ACTION_STOP_PLAY_STATE");
            this.context.sendBroadcast(intent);
        }
        return ret;
    }

    @Override
    public int feed(byte[] data) {

        int duration = 0;
        int size = 0;

        if (this.writer != null) {

            size = (int) this.writer.getSize();
            // Cap the file size; data beyond the limit is dropped
            if (size < 576000000) {
                // Example: at 575,999,000 bytes a 4,096-byte block gives allowSize 1,000, so only
                // its first 1,000 bytes are written; once the cap is reached, blocks are skipped
                // but duration is still read.
                int allowSize = 576000000 - size;
                if (allowSize <= data.length) {
                    byte[] tmp = new byte[allowSize];
                    System.arraycopy(data, 0, tmp, 0, allowSize);
                    data = tmp;
                }
                if (!this.writer.write(data)) {
                    // The storage is full or failing: end the recording with what was written,
                    // reported as a write failure (824003).
                    onStep(this.recordParams, 824003);
                    return size;
                }
                size = (int) this.writer.getSize();
            }

            duration = this.writer.getDuration();
            // Logs only when the duration lands exactly on a whole minute.
            if (duration % 60000 == 0) {
                Logger2.writeLogFile(logPath, "RecordController", "save size:" + size);
            }
        }
        // With no writer the duration is 0. Example: durations of 1,950 and 2,010 ms give seconds
        // 1 and 2, so only the second sends message 4 and updates the notification.
        int second = duration / 1000;
        if (second != this.lastSecond) {
            Message message = this.uiHandler.obtainMessage(4);
            message.arg1 = duration;
            this.uiHandler.sendMessage(message);
            this.notifier.showTimeNotification(duration, false);
            this.lastSecond = second;
        }

        return size;
    }

    @Override
    public void flush() {
        // The recorder's flush callback is reported as error 824010, which notifyError shows as a
        // notification whatever the token.
        notifyError(824010);
    }

    /**
     * Refused with 824008 while a call holds recording, and ignored unless IDLE. Each start gets a
     * new uuid as path, which names the file and becomes the record's file id in accept; the token
     * "notification" makes notifyError show every error.
     */
    public synchronized void startRecord(String token) {
        Logger2.debug("RecordController", " startRecord into. " + this.status);

        if (this.callListener != null && this.callListener.isPausedByCall()) {
            Message message = this.uiHandler.obtainMessage(2);
            message.arg1 = 824008;
            this.uiHandler.sendMessage(message);
            notifyError(824008);
            return;
        }
        if (this.status != NoramlRecordStatus.IDLE) {
            Logger2.debug("RecordController", " startRecord status error:" + this.status);
            return;
        }
        // Status is set before the recorder starts, so a second call arriving meanwhile is
        // ignored.
        setStatus(NoramlRecordStatus.RECORDING);

        this.recordParams = new TransferTask();
        this.recordParams.setToken(token);
        String uuid = RecordStorage.generateUuid();
        Logger2.debug("RecordController", " startRecord:" + uuid);
        this.recordParams.setPath(uuid);
        this.recordParams.setFileName("0");
        this.recorderManager.startRecord(this, this.recordParams, this.settings);
    }

    /**
     * Sets IDLE before stopping so remove finishes the file instead of treating the stop as a
     * pause, and cancels any scheduled auto-resume so a call ending later does not restart
     * recording.
     */
    public synchronized void stopRecord() {
        Logger2.debug("RecordController", " stopRecord into. " + this.status);
        setStatus(NoramlRecordStatus.IDLE);
        if (this.callListener != null) {
            this.callListener.cancelAutoResume();
        }
        this.recorderManager.stopRecord(this);
    }

    /**
     * Requires both the controller in RECORDING and the recorder actually recording.
     */
    public synchronized void pauseRecord() {
        Logger2.debug("RecordController", "pauseRecord into." + this.status);
        if (this.status != NoramlRecordStatus.RECORDING) {
            Logger2.debug("RecordController", "pauseRecord not recording.");
            return;
        }
        if (!this.recorderManager.isRecording()) {
            Logger2.debug("RecordController", "pauseRecord not recording.");
            return;
        }
        setStatus(NoramlRecordStatus.PAUSE);
        this.recorderManager.stopRecord(this);
    }

    /**
     * Restarts with the same task so accept finds the open writer; reached from the user and from
     * message 9 after a call. Requires an idle recorder and is refused with 824008 while a call
     * holds recording.
     */
    public synchronized void resumeRecord() {
        Logger2.debug("RecordController", "resumeRecord into." + this.status);
        if (this.callListener != null && this.callListener.isPausedByCall()) {
            Message message = this.uiHandler.obtainMessage(2);
            message.arg1 = 824008;
            this.uiHandler.sendMessage(message);
            notifyError(824008);
            return;
        }
        if (!this.recorderManager.isIdle()) {
            Logger2.debug("RecordController", "resumeRecord recorder not idle.");
            return;
        }

        setStatus(NoramlRecordStatus.RECORDING);
        this.recorderManager.startRecord(this, this.recordParams, this.settings);
    }

    /**
     * Appends to an existing record. During an off-hook call the record is stored on the call
     * listener and continued when the call ends; otherwise, from IDLE only, it reloads the saved
     * tags, rebuilds the task from the record's file id and file name, and opens the existing
     * audio file before starting, so accept sees an open writer.
     */
    public synchronized void continueRecord(RecordInfo info) {
        Logger2.debug("RecordController", " continueRecord:" + info);

        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        int stateCall = tm.getCallState();
        if (stateCall == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (this.callListener != null) {
                this.callListener.setPendingInfo(info);
            }
            Logger2.debug("RecordController", " continueRecord is calling...");
            return;
        }

        if (this.status != NoramlRecordStatus.IDLE) {
            Logger2.debug("RecordController", " continueRecord error:" + this.status);
            return;
        }
        this.tagTracker = new TagBuffer();
        String tags = this.recordDbHelper.getTagInfo(info.getFileId());
        this.tagTracker.loadJson(tags);
        this.recordParams = new TransferTask();
        this.recordParams.setToken("home");
        this.recordParams.setPath(info.getFileId());
        this.recordParams.setFileName("0");
        this.recordParams.setSize(this.settings.getSize());
        if (info.getAddressHide() > 0) {
            this.recordParams.setUploaded(true);
        }
        String audioPathName = info.getFileName();
        String wavPathName = RecordStorage.toLybwPath(audioPathName);
        this.recordParams.setRemoteId(audioPathName);
        this.writer = new AudioFileWriter(this.recordParams, audioPathName, wavPathName);
        // On failure everything set here is cleared and the status stays IDLE.
        if (!this.writer.open()) {
            this.writer.close();
            this.writer = null;
            this.recordParams = null;
            Logger2.debug("RecordController", "continueRecord writer file error.");
            return;
        }
        this.recordInfo = info;
        setStatus(NoramlRecordStatus.RECORDING);
        DataFlowPointManager.getInstance().createFlow("FLOW1");
        this.recorderManager.startRecord(this, this.recordParams, this.settings);
        Logger2.writeLogFile(logPath, "RecordController", "continueRecord :" + recordParams.getPath());
    }

    public boolean isRecording() {
        return this.status == NoramlRecordStatus.RECORDING;
    }

    public boolean isPaused() {
        return this.status == NoramlRecordStatus.PAUSE;
    }

    /**
     * Adds a tag at the writer's current duration; fails with no session or when TagBuffer rejects
     * the position. The whole tag list is saved as JSON under the task path, and message 5 gives
     * the UI the new count with animation.
     */
    public boolean addTag() {
        if (this.writer == null || this.tagTracker == null) {
            return false;
        }
        int pos = this.writer.getDuration();
        if (!this.tagTracker.addTag(pos)) {
            return false;
        }
        String tagInfo = this.tagTracker.toJsonString();
        Logger2.debug("RecordController", "addTag  " + tagInfo);
        this.recordDbHelper.setTagInfo(this.recordParams.getPath(), tagInfo);
        Message message = this.uiHandler.obtainMessage(5);
        message.arg1 = pos;
        message.arg2 = this.tagTracker.size();
        this.uiHandler.sendMessage(message);

        return true;
    }

    public int getTagCount() {
        if (this.tagTracker != null) {
            return this.tagTracker.size();
        }
        return 0;
    }

    /**
     * A file larger than the WAV header keeps its database row with the final duration, while one
     * holding only the header has its row removed. Writer content is saved for the record, then
     * writer and record are cleared so the next accept starts a new file.
     */
    private String closeWriter() {
        String fileId = "";
        if (this.writer == null) {
            Logger2.debug("RecordController", "closeWriter null.");
            return fileId;
        }
        int size = (int) this.writer.getSize();
        int duration = this.writer.getDuration();
        if (this.recordInfo != null) {
            if (size > RecordStorage.wavHeaderSize) {
                this.recordInfo.setDuration(duration);
                this.recordDbHelper.updateDuration(this.recordInfo.getFileId(), duration);
                Logger2.writeLogFile(logPath, "RecordController", "finish ok,duration:" + this.recordInfo.getDuration() + " id:" + this.recordInfo.getFileId());
            } else {
                this.recordDbHelper.removeRecord(this.recordInfo.getFileId());
                Logger2.debug("RecordController", "onFinished error file size.");
            }
            fileId = this.recordInfo.getFileId();
        }
        if (this.recordInfo != null) {
            String content = this.writer.getContent();
            if (content != null) {
                FileInfoAdapter.getInstance(this.context).setContent(this.recordInfo.getFileId(), content);
            }
        }
        this.writer.close();
        this.writer = null;
        this.recordInfo = null;
        return fileId;
    }

    /**
     * Callbacks delivered on the main thread through uiHandler, one per message code.
     */
    public interface UiListener {
        int getUiId();

        void onFileNamed(String name);

        void onFileStarted(String fileName, int pos);

        void onErrorCode(int errCode);

        void onTagChanged(boolean startAnim, int tagCount);

        void onDurationChanged(int duration);

        void onRecordResumed();

        void onRecordStarted();

        void onStateCheck();
    }

    enum NoramlRecordStatus {
        IDLE,
        RECORDING,
        PAUSE;
    }

    /**
     * Shows an error notification for any code when the session was started from the notification,
     * otherwise only for 824010; any exception here is logged, not thrown.
     */
    private void notifyError(int code) {
        Logger2.debug("RecordController", "errorCode: " + code);
        try {
            if ("notification".equals(recordParams.getToken())) {
                notifier.showErrorNotification(code);
            } else if (code == 824010) {
                notifier.showErrorNotification(code);
            }
        } catch (Exception e) {
            Logger2.logError("RecordController", "notify error " + code, e);
        }
    }

    /**
     * pausedByCall blocks startRecord and resumeRecord until the call ends; autoResumePending
     * decides whether the end of the call schedules message 9.
     */
    class CallStateListener extends PlayerStateListener {
        private final int delayMs = 2000;
        private boolean autoResumePending = false;

        private boolean pausedByCall = false;
        private RecordInfo pendingInfo;


        private CallStateListener() {
        }

        @Override
        public void onStateChanged(int state) {
            // The end of a call schedules an auto-resume, clears the call hold, then continues any
            // record stored by continueRecord. Ringing, off-hook and an outgoing call (3) pause a
            // running recording and hold it until the call ends.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                autoResume();
                pausedByCall = false;
                if (pendingInfo != null) {
                    continueRecord(pendingInfo);
                    pendingInfo = null;
                }
            } else {
                // A resume still pending from an earlier call must not run during this one; the
                // hold is kept so that the end of this call resumes instead.
                if (uiHandler.hasMessages(9)) {
                    uiHandler.removeMessages(9);
                    pausedByCall = true;
                    autoResumePending = true;
                } else if (recorderManager.isRecording()) {
                    pausedByCall = true;
                    autoResumePending = true;
                    pauseRecord();
                }
            }
        }

        /**
         * Called from stopRecord so a stopped session is not restarted when a call ends.
         */
        public void cancelAutoResume() {
            uiHandler.removeMessages(9);
            autoResumePending = false;
        }

        public boolean isPausedByCall() {
            return pausedByCall;
        }

        protected void setPendingInfo(RecordInfo info) {
            this.pendingInfo = info;
        }

        /**
         * Schedules message 9 two seconds ahead only when a call paused this session and the
         * recorder is not running again; a queued message is replaced, not doubled. The flag is
         * cleared either way, so one call end resumes at most once.
         */
        private void autoResume() {
            if (!autoResumePending || recorderManager.isRecording()) {
                Logger2.warn("RecordController", "auto resumeRecord not deal.");
            } else {
                uiHandler.removeMessages(9);
                uiHandler.sendEmptyMessageDelayed(9, 2000);
                Logger2.writeLogFile(logPath, "RecordController", "CALL_STATE_IDLE,auto resumeRecord.");
            }
            autoResumePending = false;
        }

        public boolean isAutoResumePending() {
            return autoResumePending;
        }
    }

    /**
     * With external storage selected, recording stops when the secondary path reports no free
     * space; otherwise it stops when external storage is not mounted. Either way message 10
     * reaches the UI as onStateCheck two seconds later.
     */
    public void checkRecordState() {
        boolean isStorageUnaviable;
        boolean isUseExternal = callStateMonitor.isUseExtStorage();
        if (isUseExternal) {
            isStorageUnaviable = SdCardHelper.getAvailableSpace(SdCardHelper.getSecondaryStoragePath()) <= 0;
        } else {
            isStorageUnaviable = !SdCardHelper.isExternalStorageMounted();
        }
        if (isStorageUnaviable && recorderManager.isRecording()) {
            stopRecord();
        }
        this.uiHandler.sendEmptyMessageDelayed(10, 2000);
    }

    private void setStatus(NoramlRecordStatus newStatus) {
        Logger2.debug("RecordController", "setStatus " + status + " =>" + newStatus);
        this.status = newStatus;
    }

    /**
     * False when no call listener was created.
     */
    public boolean isAutoResuming() {
        if (callListener != null){
            return callListener.isAutoResumePending();
        }
        return false;
    }
}
