/*
 * Runs one shared recording session at a time. startRecord, pauseRecord, resumeRecord,
 * continueRecord and stopRecord change the IDLE/RECORDING/PAUSE status and ask RecorderManager to
 * start or stop. Through the RecordCallback methods, openWriter creates the RecordWriter and the
 * list database row, onData writes each audio chunk and reports the time once per second, and
 * onRecordStarted either reports a pause or closes the writer and reports the finished file id.
 * Every UI notification is posted to the static uiHandler as a numbered message, so the current
 * RecordUiListener can be replaced or absent. The inner CallStateListener pauses recording during
 * calls and schedules a resume two seconds after the line goes idle.
 */
package com.iflytek.recinbox.bl.record.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iflytek.base.lbs.LbsAddress;
import com.iflytek.base.settings.IflySetting;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.record.RecorderManager;
import com.iflytek.recinbox.bl.speech.RecognizeController;

import java.io.File;

import unnamed.AppLogger;
import unnamed.StorageSpaceUtil;
import unnamed.CallRejector;
import unnamed.BaseCallStateListener;
import unnamed.AddressCallback;
import unnamed.AddressManager;
import unnamed.ErrorLogger;
import unnamed.PathUtils;
import unnamed.TimeFormatter;
import unnamed.RecordReporter;
import unnamed.RecordWriter;
import unnamed.ConfigManager;
import unnamed.LocalDataManager;
import unnamed.RecordDbManager;
import unnamed.RecordParams;
import unnamed.RecordCallback;
import unnamed.RecordSettings;
import unnamed.RecordTagManager;
import unnamed.AudioFocusManager;
import unnamed.AudioPlaybackHelper;
import unnamed.RecordStatistics;

/**
 * 录音控制器
 * <p>
 * 控制单例录音，当需要开始录音时调用startRecord()并传入启动入口；录音中可调用pauseRecord()暂停录音,resumeRecord()恢复录音,
 * addTag()添加录音标志,stopRecord()停止录音；录音过程中通过RecordUiListener接口提供相应回调供录音界面更新录音数据
 * 录音数据写入录音文件和wav文件，并将本次录音写入到录音列表数据库中
 * 录音中有通话则自动暂停录音，通话结束后自动继续录音
 * </P>
 *
 */
public class NormalRecordControler implements
        AddressCallback, RecordCallback {

    private static final String TAG = "RecordControler";

    private Context context;
    /**
     * 录音控制器
     */
    private RecorderManager recorderManager;
    /**
     * 录音系统设置管理器
     */
    private RecordSettings recordSettings;

    /**
     * 录音的文件输出维护器
     */
    private RecordWriter writer;
    /**
     * 当前录音的列表数据库信息
     */
    private RecordInfo currentRecord;
    /**
     * 当前录音的地址维护器
     */
    private AddressManager addressManager;
    /**
     * 当前录音的标签维护器
     */
    private RecordTagManager tagManager;
    /**
     * 当前录音的数据库存储维护器
     */
    private RecordDbManager recordDb;
    /**
     * 当前录音的一些基本参数
     */
    private RecordParams recordParams;
    /**
     * 当前录音的统计维护类
     */
    private RecordStatistics statistics;
    /**
     * 当前录音的通知维护类
     */
    private AudioFocusManager notifier;
    /**
     * 当前录音的配置维护类
     */
    private ConfigManager config;
    /**
     * 当前录音情况的UI接口
     */
    private RecordUiListener uiListener;
    /**
     * 电话监听
     */
    private CallStateListener callListener;

    /**
     * Last whole second sent to the UI. onData compares it with the writer duration divided by
     * 1000, so at most one time update is sent per second. It is only changed in onData.
     */
    private int lastSecond = 0;
    /**
     * Only written through setStatus, which logs each transition.
     */
    private NoramlRecordStatus status;
    /**
     * File that receives milestone log entries: create, session start, per-minute sizes, finish
     * and automatic stop or resume.
     */
    private String logPath = PathUtils.getRootDir() + "/log/normal.log";

    /**
     * Read directly by uiHandler, so handled messages assume getInstance has already run.
     */
    private static NormalRecordControler instance;

    /**
     * Keeps the application context so the singleton does not hold on to a caller's context. The
     * call listener is registered once here and stays registered for the life of the instance.
     */
    private NormalRecordControler(Context context) {
        this.context = context.getApplicationContext();
        recorderManager = RecorderManager.getInstance(this.context);
        recordSettings = RecordSettings.getInstance(this.context);
        recordDb = RecordDbManager.getInstance(this.context);
        addressManager = new AddressManager(this.context, this);
        notifier = AudioFocusManager.getInstance(context);
        config = ConfigManager.getInstance(this.context);
        callListener = new CallStateListener();
        callListener.register(this.context);
        setStatus(NoramlRecordStatus.IDLE);
        ErrorLogger.logToFile(logPath, TAG, "Create process");
    }

    /**
     * Lazy, synchronized singleton. The context passed in is used only on the first call and
     * ignored afterwards.
     */
    public synchronized static NormalRecordControler getInstance(Context context) {
        if (instance == null) {
            instance = new NormalRecordControler(context);
        }
        return instance;
    }

    /**
     * 设定录音Ui接口
     *
     * @param uiListener RecordUiListener
     */
    public void setUiListener(RecordUiListener uiListener) {
        // Id 0 is logged when the listener is being cleared.
        int id = 0;
        if (uiListener != null) {
            id = uiListener.getId();
        }
        ErrorLogger.log(TAG, "setUiListener ui to:" + id);
        this.uiListener = uiListener;
        // Brings a newly attached UI up to date with a session in progress: start date and elapsed
        // duration, the address (null when hidden), the existing tag count with isAuto false, and
        // the paused state. Any exception during this is logged and swallowed, so attaching a UI
        // never throws.
        if (uiListener != null && (isRecording() || isPaused())) {
            try {
                uiListener.onStart(TimeFormatter.formatDate(currentRecord.getDate()),
                        writer.getDuration());
                if (recordParams.isHidden()) {
                    uiListener.onAddressUpdate(null);
                } else {
                    uiListener.onAddressUpdate(addressManager.getAddress());
                }
                if (tagManager.getTagCount() > 0) {
                    uiListener.onTagChanged(false, tagManager.getTagCount());
                }
                if (isPaused()) {
                    uiListener.onPaused();
                }
            } catch (Exception e) {
                ErrorLogger.logError(TAG, "setUiListener ", e);
            }
        }
    }

    /**
     * 录音写入线程写数据的处理回调
     *
     * @param data 当前写入录音文件的数据
     * @return 返回当前录音的文件大小
     */
    @Override
    public int onData(byte[] data) {
        // With no writer, ret and time stay 0, so the caller is told the size is 0.
        int ret = 0;
        int time = 0;
        if (uiListener != null) {
            uiListener.onAudioData(data);
        }

        // The returned value is the file length narrowed to int.
        if (writer != null) {
            writer.write(data);
            ret = (int) writer.getLength();
            time = writer.getDuration();
            // Logs the size when the duration is an exact multiple of one minute, for example at
            // 60000 and 120000 ms, and also at 0.
            if (time % (60 * 1000) == 0) {
                ErrorLogger.logToFile(logPath, TAG, "save size:" + ret);
            }
        }
        // Example: a chunk that moves time from 2999 to 3000 ms changes second from 2 to 3.
        // Message 4 then carries 3000 to onTimeUpdate, and the notification is refreshed with
        // false, where the pause path passes true.
        int second = time / 1000;
        if (second != lastSecond) {
            Message msg = uiHandler.obtainMessage(4);
            msg.arg1 = time;
            uiHandler.sendMessage(msg);
            notifier.updateNotification(time, false);
            lastSecond = second;
        }
        return ret;
    }

    /**
     * 录音控制器的当前状态
     * <p>
     * IDLE:空闲状态,表示还未准备录音或已经停止录音；RECORDING:正在录音；PAUSE:录音暂停；
     * </P>
     *
     */
    enum NoramlRecordStatus {
        /**
         * IDLE:空闲状态,表示还未准备录音或已经停止录音
         */
        IDLE,
        /**
         * RECORDING:正在录音
         */
        RECORDING,
        /**
         *  PAUSE:录音暂停
         */
        PAUSE
    }

    /**
     * Numbered UI messages: 1 start, 2 error, 3 finished, 4 time, 5 tag, 6 address, 7 paused, 8
     * resumed, 9 automatic resume, 10 storage checked. dispatchMessage is overridden, so every
     * message sent here goes through this switch.
     */
    private static Handler uiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            RecordUiListener ui = instance.uiListener;
            // Code 9 is checked before the listener null test, so an automatic resume still
            // happens when no screen is attached.
            if (msg.what == 9) {
                instance.resumeRecord();
            } else if (ui == null) {
                ErrorLogger.log(TAG, "mUiHandler msg:" + msg + " UI NULL.");
            } else {
                switch (msg.what) {
                    case 1: {
                        String date = (String) msg.obj;
                        ui.onStart(date, msg.arg1);
                    }
                    break;
                    case 2:
                        ui.onError(msg.arg1);
                        break;
                    case 3:
                        ui.onRecordFinished((String) msg.obj);
                        break;
                    case 4:
                        ui.onTimeUpdate(msg.arg1);
                        break;
                    case 5:
                        // arg2 holds the tag count. The tag time in arg1 is not passed on.
                        ui.onTagChanged(true, msg.arg2);
                        break;
                    case 6:
                        String
                                address = (String) msg.obj;
                        ui.onAddressUpdate(address);
                        break;
                    case 7:
                        ui.onPaused();
                        break;
                    case 8:
                        ui.onResumed();
                        break;
                    case 10:
                        ui.onStorageChecked();
                        break;
                    default:
                }
            }
        }
    };

    /**
     * 设置录音状态
     *
     * @param newStatus NoramlRecordStatus
     */
    private void setStatus(NoramlRecordStatus newStatus) {
        // Logs the transition as old => new.
        ErrorLogger.log(TAG, "setStatus " + status + " =>" + newStatus);
        this.status = newStatus;
    }

    /**
     * 录音控制器返回错误时 界面回调通知,并结束当前录音
     *
     * @param errorCode    错误码
     * @param recordParams 当前录音的参数
     */
    @Override
    public synchronized void onRecordError(RecordParams recordParams,
                                           int errorCode) {
        // Order: tell the UI, drop the notification, then close the writer, which saves or deletes
        // the database row, before stopping the recorder with a null callback instead of this. The
        // status returns to IDLE last.
        Message msg = uiHandler.obtainMessage(2);
        msg.arg1 = errorCode;
        uiHandler.sendMessage(msg);
        notifier.cancelNotification();
        closeWriter();
        recorderManager.stopRecord((RecordCallback) null);
        notifyError(errorCode);
        setStatus(NoramlRecordStatus.IDLE);
    }

    /**
     * 录音控制器停止录音的异步回调
     * <p>
     * 暂停时通知界面已暂停；否则关闭写入器并通知界面录音文件ID
     * </P>
     *
     * @param params RecordParams
     */
    @Override
    public void onRecordStarted(RecordParams params) {
        // In the PAUSE branch the writer stays open, so a later resume appends to the same files
        // and openWriter only reports a resume.
        if (status == NoramlRecordStatus.PAUSE) {
            uiHandler.sendMessage(uiHandler.obtainMessage(7));
            notifier.updateNotification(writer.getDuration(), true);
        } else {
            notifier.cancelNotification();
            // closeWriter returns an empty string when there is no writer or no current record,
            // and that case is reported as error 824003.
            String fileId = closeWriter();
            if (TextUtils.isEmpty(fileId)) {
                ErrorLogger.log(TAG, "onStart writer file error.");
                Message msg = uiHandler.obtainMessage(2);
                msg.arg1 = 824003;
                uiHandler.sendMessage(msg);
                notifyError(824003);
                recorderManager.stopRecord((RecordCallback) null);
            } else {
                // On success the UI gets message 3 with the file id, and the save and stop are
                // reported.
                Message msg = uiHandler.obtainMessage(3);
                msg.obj = fileId;
                uiHandler.sendMessage(msg);
                RecordReporter.reportRecordSaved(context, fileId);
                RecordReporter.reportRecordStop(context);
            }
        }
    }

    /**
     * 录音开始时打开写入器；已有写入器时(恢复录音)只通知界面
     * <p>
     * 写入文件创建成功后初始化添加进列表的录音信息，地址监听等
     * </P>
     *
     * @param param RecordParams
     * @return 若返回为真，则开始接受录音的回调数据
     */
    @Override
    public boolean openWriter(RecordParams param) {
        // An existing writer means the session is being resumed, or that continueRecord already
        // opened the file. In that case only the resumed message 8 is sent and the result is true.
        boolean ret = true;
        long nowTime = System.currentTimeMillis();
        if (writer != null) {
            Message msg = uiHandler.obtainMessage(8);
            uiHandler.sendMessage(msg);
            ret = true;
        } else {
            // New session: the name is the type '0' record directory, plus a time prefix, plus the
            // file id, plus the configured audio extension. The wav file uses the same base name
            // with the wave extension.
            String path = PathUtils.getRecordDir('0');
            File pathFile = new File(path);
            pathFile.mkdirs();
            String prefix = TimeFormatter.formatFilePrefix(nowTime);
            String audioPathName = path + prefix + param.getFileId()
                    + config.getAudioExtension();
            String wavPathName = path + prefix + param.getFileId()
                    + PathUtils.EXTENSION_WAVE;
            AppLogger.debug(TAG, "audioPathName:" + audioPathName
                    + ", wavPathName:" + wavPathName);
            // The audio path is stored in the params so the record entry built below gets the same
            // file name.
            param.setFileName(audioPathName);
            writer = new RecordWriter(param, audioPathName, wavPathName);
            // If the file cannot be opened, the session is torn down: status IDLE, error 824003,
            // recorder stopped. false is returned.
            ret = writer.open();
            if (!ret) {
                ErrorLogger.log(TAG, "onStart writer file error.");
                closeWriter();
                setStatus(NoramlRecordStatus.IDLE);
                Message msg = uiHandler.obtainMessage(2);
                msg.arg1 = 824003;
                uiHandler.sendMessage(msg);
                notifyError(824003);
                this.recorderManager.stopRecord((RecordCallback) null);
            } else {
                // 通知录音界面当前录音开始
                {
                    // Start message with the formatted start time and 0 ms elapsed.
                    Message msg = uiHandler.obtainMessage(1);
                    msg.obj = TimeFormatter.formatDate(nowTime);
                    msg.arg1 = 0;
                    uiHandler.sendMessage(msg);
                }
                notifier.setUiListener(uiListener);
                // 初始化当前录音数据信息,并存入录音列表数据库中
                {
                    // The new row has status '0'. ret becomes the insert result, so a failed
                    // insert makes openWriter return false even though the writer is open.
                    currentRecord = new RecordInfo();
                    currentRecord.setDate(nowTime);
                    currentRecord.setFileName(param.getFileName());
                    currentRecord.setFileId(param.getFileId());
                    currentRecord.setDesc("");
                    currentRecord.setTitle(TimeFormatter.formatDate(nowTime));
                    currentRecord.setType(param.getType());
                    currentRecord.setStatus('0');
                    ret = recordDb.insert(currentRecord);
                    ErrorLogger.logToFile(logPath, TAG, "onStart :" + param.getFileId());
                }
                // Each new session starts with an empty tag list.
                tagManager = new RecordTagManager();
                // 初始化当前录音的地址监听
                {
                    // The lookup is keyed by file id. Its result arrives in onAddressFound.
                    addressManager.requestAddress(param.getFileId());
                }
                // 发送广播通知
                {
                    // Broadcasts a stop-play action and stops any playback before recording goes
                    // on.
                    Intent intent = new Intent();
                    intent.setAction("com.iflytek.recinbox.ACTION_STOP_PLAY_STATE");
                    context.sendBroadcast(intent);
                    // 有播放录音时，停止播放
                    AudioPlaybackHelper.stopPlay(context);
                    RecordReporter.reportRecordStart(context);
                }
            }
        }
        return ret;
    }

    @Override
    public void onStorageFull() {
        // Only reports error 824010, which notifyError shows whatever the start source. Recording
        // is not stopped here.
        notifyError(824010);
    }

    /**
     * 关闭录音的输出写入器，更新录音时长并提交统计信息
     *
     * @return 返回当前录音的文件ID，无录音信息时为空串
     */
    private String closeWriter() {
        // Files up to MIN_FILE_SIZE are treated as empty: their database row is deleted and no
        // statistics are sent. Larger files get their duration saved and reported. When a current
        // record exists, its file id is returned in both cases.
        String result = "";
        if (writer == null) {
            ErrorLogger.log(TAG, "closeWriter null.");
            return "";
        }
        int length = (int) writer.getLength();
        int time = writer.getDuration();
        if (currentRecord != null) {
            if (length > PathUtils.MIN_FILE_SIZE) {
                currentRecord.setDuration(time);
                recordDb.updateDuration(currentRecord.getFileId(), time);
                if (statistics != null) {
                    statistics.setTagCount(tagManager.getTagCount());
                    statistics.setRejectEnabled(callListener.isRejectEnabled());
                    statistics.setDuration(currentRecord.getDuration());
                    statistics.report(currentRecord.getFileId());
                }
                ErrorLogger.logToFile(logPath, TAG, "finish ok,duration:"
                        + currentRecord.getDuration() + " id:"
                        + currentRecord.getFileId());
            } else {
                recordDb.delete(currentRecord);
                ErrorLogger.log(TAG, "onFinished error file size.");
            }
            result = currentRecord.getFileId();
        }
        // The writer's JSON data, when there is any, is saved locally under the file id.
        if (currentRecord != null) {
            String data = writer.getJsonData();
            if (data != null) {
                LocalDataManager.getInstance(context).save(currentRecord.getFileId(),
                        data);
            }
        }
        // Clears the writer, statistics, record and address for the next session. tagManager and
        // recordParams are kept, so getTagCount and isHidden still answer until a new session
        // replaces them.
        writer.close();
        writer = null;
        statistics = null;
        currentRecord = null;
        addressManager.setAddress(null);
        return result;
    }

    /**
     * 录音过程中通知用户录音发生错误
     *
     * @param code 错误码
     */
    private void notifyError(int code) {
        // Shows the error for sessions started from "notification". For other sources only 824010
        // is shown. The catch also covers recordParams being null before any session exists.
        try {
            if ("notification".equals(recordParams.getFrom())) {
                notifier.showError(code);
            } else if (code == 824010) {
                notifier.showError(code);
            }
        } catch (Exception e) {
            ErrorLogger.logError(TAG, "", e);
        }
    }

    /**
     * 地址回调，通知UI地址信息已回调
     *
     * @param id      当前录音FileId
     * @param address LBS地址信息
     */
    @Override
    public void onAddressFound(String id, LbsAddress address) {
        // Shortens the address: removes the first match of the area and the province, then turns
        // the city's "市" into a separator. Example: "安徽省合肥市蜀山区X路" with area "蜀山区", province "安徽省"
        // and city "合肥市" gives "合肥 • X路". The names are used as regular expressions by
        // replaceFirst.
        Message msg = uiHandler.obtainMessage(6);
        String detail = null;
        if (address != null && address.getAddressName() != null) {
            detail = address.getAddressName();
            if (address.getArea() != null) {
                detail = detail.replaceFirst(address.getArea(), "");
            }
            if (address.getProvince() != null) {
                detail = detail.replaceFirst(address.getProvince(), "");
            }
            if (address.getCity() != null) {
                String city = address.getCity().replace("市", " • ");
                detail = detail.replaceFirst(address.getCity(), city);
            }
            ErrorLogger.log(TAG, "onLbsFinish id:" + id + " detail:" + detail
                    + " address:" + address);
            // When hidden, the address is still kept in addressManager, but the database stores
            // null with the hidden flag and the UI gets null.
            boolean hidden = isHidden();
            addressManager.setAddress(detail);
            recordDb.updateAddress(id, hidden ? null : detail, hidden);
            msg.obj = hidden ? null : detail;
        } else {
            ErrorLogger.log(TAG, "onLbsFinish null,id:" + id);
        }

        // Message 6 is sent even when the lookup failed, with a null address.
        uiHandler.sendMessage(msg);
    }

    /**
     * 检测存储空间，不足时停止录音，并在2秒后通知界面
     */
    public void checkStorage() {
        // With internal storage, any available size above zero passes. Otherwise StorageSpaceUtil
        // decides. Recording is stopped only if the recorder is actually running.
        boolean isNeedStop = false;
        if (config.useInternalStorage()) {
            if (StorageSpaceUtil
                    .getAvailableSize(StorageSpaceUtil.getStoragePath()) <= 0) {
                isNeedStop = true;
            }
        } else if (!StorageSpaceUtil.hasEnoughSpace()) {
            isNeedStop = true;
        }

        if (isNeedStop && recorderManager.isRecording()) {
            stopRecord();
        }
        // Message 10 is always posted 2000 ms later, whether or not recording was stopped.
        uiHandler.sendEmptyMessageDelayed(10, 2000);
    }

    /**
     * 隐藏当前录音的地址信息
     */
    public void enableHidden() {
        // Does nothing without an active record. The address stays in addressManager, so
        // disableHidden can write it back.
        if (currentRecord == null || recordParams == null) {
            return;
        }
        recordParams.setHidden(true);
        recordDb.updateAddress(currentRecord.getFileId(), null, true);
    }

    /**
     * 显示当前录音的地址信息
     */
    public void disableHidden() {
        if (currentRecord == null || recordParams == null) {
            return;
        }
        recordParams.setHidden(false);
        recordDb.updateAddress(currentRecord.getFileId(), addressManager.getAddress(), false);
    }

    /**
     * 获取当前录音的位置信息
     */
    public String getAddress() {
        // Returns the address even while it is hidden.
        return addressManager.getAddress();
    }

    /**
     * 重新获取当前的录音位置信息
     */
    public void refreshAddress() {
        // Re-queries only while a record exists. The answer again goes through onAddressFound.
        if (currentRecord != null) {
            addressManager.requestAddress(currentRecord.getFileId());
        }
    }

    /**
     * 当前录音的地址是否已经被隐藏了
     *
     * @return 录音参数为空 返回False
     */
    public boolean isHidden() {
        return recordParams != null ? recordParams.isHidden() : false;
    }

    /**
     * 录音界面回调接口
     * <p>
     * 录音界面在启动时注册，用于通知录音开始、暂停、恢复、结束，录音时间、地址、标签更新以及录音数据等
     *
     */
    public interface RecordUiListener {
        /**
         * 启动录音后的回调
         *
         * @param date 当前录音的开始日期
         * @param time 当前录音的时长
         */
        void onStart(String date, int time);

        /**
         * 录音绘制所需要的录音数据
         *
         * @param data 原始的录音数据
         */
        void onAudioData(byte[] data);

        /**
         * 录音中记录时间更新
         *
         * @param time 当前录音的时长
         */
        void onTimeUpdate(int time);

        /**
         * 录音中地址信息的更新
         *
         * @param address 当前录音的位置地址信息，地址隐藏时为空
         */
        void onAddressUpdate(String address);

        /**
         * 录音过程中产生异常的处理回调
         *
         * @param errorCode 录音过程中产生的异常代码
         */
        void onError(int errorCode);

        /**
         * 录音结束后当前录音的文件ID
         *
         * @param recordFileId 录音文件的唯一编号
         */
        void onRecordFinished(String recordFileId);

        /**
         * 标签个数变化
         *
         * @param isAuto   为真表示刚添加了标签，为假表示注册界面时同步已有标签
         * @param tagCount 当前录音的标签个数
         */
        void onTagChanged(boolean isAuto, int tagCount);

        /**
         * 录音已暂停
         */
        void onPaused();

        /**
         * 录音已恢复
         */
        void onResumed();

        /**
         * 存储空间检测完成后的回调
         */
        void onStorageChecked();

        /**
         * 返回当前录音界面的唯一编号
         */
        int getId();
    }

    /**
     * 开始录音的入口
     * <p>
     * 创建录音参数并启动录音控制器，状态改变为RECORDING
     * </P>
     *
     * @param from 触发录音的来源入口，用于统计分析
     */
    public synchronized void startRecord(String from) {
        // During a call, error 824008 is reported and nothing else changes. A non-IDLE status is
        // only logged.
        ErrorLogger.log(TAG, " startRecord into. " + status);
        if (callListener.isOffHook()) {
            Message msg = uiHandler.obtainMessage(2);
            msg.arg1 = 824008;
            uiHandler.sendMessage(msg);
            notifyError(824008);
        } else if (status != NoramlRecordStatus.IDLE) {
            ErrorLogger.log(TAG, " startRecord status error:" + status);
        } else {
            // RECORDING is set before the recorder is started, and statistics are created after
            // startRecord returns.
            setStatus(NoramlRecordStatus.RECORDING);

            recordParams = new RecordParams();
            recordParams.setFrom(from);
            String fileId = PathUtils.newFileId();
            ErrorLogger.log(TAG, " startRecord:" + fileId);
            recordParams.setFileId(fileId);
            // Type '0' matches the record directory used by openWriter.
            recordParams.setType('0');
            recorderManager.startRecord(this, recordParams, recordSettings);
            statistics = new RecordStatistics(context, from);
            RecognizeController.getInstance().setRecording(true);
        }
    }

    /**
     * 停止录音的入口
     * <p>
     * 通知停止录音控制器线程工作，并结束当前录音,状态改变为IDLE
     * </P>
     */
    public synchronized void stopRecord() {
        // IDLE is set before stopping, so when the stop callback runs onRecordStarted takes the
        // finishing branch instead of the paused one. A pending automatic resume is cancelled
        // first so it cannot restart recording afterwards.
        ErrorLogger.log(TAG, " stopRecord into. " + status);
        setStatus(NoramlRecordStatus.IDLE);
        callListener.cancelAutoResume();
        recorderManager.stopRecord(this);
        RecognizeController.getInstance().setRecording(false);
    }

    /**
     * 暂停录音的入口
     * <p>
     * 正在录音时停止录音控制器，状态改变为PAUSE
     * </P>
     */
    public synchronized void pauseRecord() {
        // Both the controller status and the recorder must be recording.
        ErrorLogger.log(TAG, "pauseRecord into." + status);
        if (status != NoramlRecordStatus.RECORDING) {
            ErrorLogger.log(TAG, "pauseRecord not recording.");
            return;
        } else if (!recorderManager.isRecording()) {
            ErrorLogger.log(TAG, "pauseRecord not recording.");
            return;
        }
        // PAUSE is set before stopping, so the stop callback keeps the writer open and reports a
        // pause.
        setStatus(NoramlRecordStatus.PAUSE);
        recorderManager.stopRecord(this);
    }

    /**
     * 恢复录音的入口
     * <p>
     * 通话中则通知错误；录音控制器空闲时以原有录音参数重新启动录音
     * </P>
     */
    public synchronized void resumeRecord() {
        // Only the call state and recorder idleness are checked, not the controller status. The
        // automatic resume path relies on this. The existing recordParams are reused, so
        // openWriter sees the open writer and sends only message 8.
        ErrorLogger.log(TAG, "resumeRecord into." + status);
        if (callListener.isOffHook()) {
            Message msg = uiHandler.obtainMessage(2);
            msg.arg1 = 824008;
            uiHandler.sendMessage(msg);
            notifyError(824008);
        } else if (!recorderManager.isIdle()) {
            ErrorLogger.log(TAG, "resumeRecord recorder not idle.");
            return;
        } else {
            setStatus(NoramlRecordStatus.RECORDING);
            recorderManager.startRecord(this, recordParams, recordSettings);
        }
    }

    /**
     * 继续录音的入口
     * <p>
     * 在已有录音文件的基础上继续录音；通话中则等通话结束后再继续
     * </P>
     *
     * @param record 需要继续录音的录音列表信息
     */
    public synchronized void continueRecord(RecordInfo record) {
        // Checks the call state through TelephonyManager instead of the offHook flag. During a
        // call the record is stored and replayed by CallStateListener when the line goes idle.
        ErrorLogger.log(TAG, " continueRecord:" + record);
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            callListener.setPendingRecord(record);
            ErrorLogger.log(TAG, " continueRecord is calling...");
            return;
        } else if (status != NoramlRecordStatus.IDLE) {
            ErrorLogger.log(TAG, " continueRecord error:" + status);
            return;
        }

        // Restores the saved address and tags so the continued session keeps them.
        addressManager.setAddress(record.getAddress());
        tagManager = new RecordTagManager();
        // 加载原有的tag
        String tags = recordDb.getTags(record.getFileId());
        tagManager.setTags(tags);
        recordParams = new RecordParams();
        recordParams.setFrom("home");
        recordParams.setFileId(record.getFileId());
        recordParams.setType('0');
        recordParams.setAudioConfig(recordSettings.getAudioConfig());
        // A positive addressHide value restores the hidden flag.
        if (record.getAddressHide() > 0) {
            recordParams.setHidden(true);
        }
        // Appends to the existing audio file, with the wav path derived from it.
        String audioPathName = record.getFileName();
        String wavPathName = PathUtils.getWavPath(audioPathName);
        recordParams.setFileName(audioPathName);
        // The writer is opened here, before the recorder starts, so openWriter later sends only
        // the resumed message. No new start message or database row is produced.
        writer = new RecordWriter(recordParams, audioPathName, wavPathName);
        boolean ret = writer.open();
        // On failure the writer and params are dropped and the status stays IDLE.
        if (!ret) {
            writer.close();
            recordParams = null;
            writer = null;
            ErrorLogger.log(TAG, "continueRecord writer file error.");
            return;
        } else {
            currentRecord = record;
            setStatus(NoramlRecordStatus.RECORDING);
            statistics = new RecordStatistics(context, "home");
            recorderManager.startRecord(this, recordParams, recordSettings);
            ErrorLogger.logToFile(logPath, TAG, "continueRecord :" + recordParams.getFileId());
        }
    }

    /**
     * 当前录音状态是否为录音中
     */
    public boolean isRecording() {
        return status == NoramlRecordStatus.RECORDING;
    }

    /**
     * 当前录音中是否为暂停状态
     */
    public boolean isPaused() {
        return status == NoramlRecordStatus.PAUSE;
    }

    /**
     * 录音是否因通话被自动暂停
     */
    public boolean isAutoPaused() {
        return callListener.isAutoStopped();
    }

    /**
     * 当前录音添加标签
     * <p>
     * 当前录音处于录音状态或暂停状态时，添加标签,并通知当前最新的标签列表数量以及，时长
     * </P>
     */
    public boolean addTag() {
        // Works while paused too, because the writer stays open between pause and resume.
        if (writer == null || tagManager == null) {
            return false;
        } else {
            int time = writer.getDuration();
            // The tag is placed at the current duration. tagManager may refuse it, in which case
            // nothing is saved or sent.
            if (tagManager.addTag(time)) {
                String tag = tagManager.getTagInfo();
                ErrorLogger.log(TAG, "addTag  " + tag);
                // The full tag info string is saved under the file id, then message 5 carries the
                // time and the new count.
                recordDb.updateTags(this.recordParams.getFileId(), tag);
                Message msg = uiHandler.obtainMessage(5);
                msg.arg1 = time;
                msg.arg2 = tagManager.getTagCount();
                uiHandler.sendMessage(msg);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取当前录音的标签数量
     */
    public int getTagCount() {
        // Returns 0 before any session. After a session it returns the last session's count.
        return tagManager != null ? tagManager.getTagCount() : 0;
    }

    /**
     * 电话状态监听接口
     * <p>
     *     监听来去电话，用来实现电话暂停和恢复录音
     * </P>
     *
     */
    class CallStateListener extends BaseCallStateListener {

        /**
         * Delay, in ms, before message 9 resumes recording after a call ends.
         */
        final private int resumeDelayMs = 2000;
        /**
         * Set only when a call paused an active recording. It decides whether the idle state
         * triggers a resume.
         */
        private boolean autoStopped = false;
        private boolean offHook = false;
        private RecordInfo pendingRecord;

        @Override
        public void onCallStateChanged(int state) {
            // On idle, the resume is scheduled through the delayed message 9, then offHook is
            // cleared, then any deferred continueRecord request runs once.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    autoResumeRecord();
                    offHook = false;
                    if(pendingRecord != null){
                        continueRecord(pendingRecord);
                        pendingRecord = null;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    autoStopRecord("CALL_STATE_OFFHOOK");
                    offHook = true;
                    break;
                // With the prevent-disturb setting on and a session recording or paused, the
                // incoming call is rejected. Otherwise recording is paused as for other calls.
                case TelephonyManager.CALL_STATE_RINGING:
                    boolean rejectFlag = isRejectEnabled();
                    if(rejectFlag && (isRecording() || isPaused())){
                        CallRejector.getInstance(context).rejectCall();
                    } else {
                        autoStopRecord("CALL_STATE_RINGING");
                    }
                    break;
                // 去电
                case 3:
                    autoStopRecord("CALL_STATE_OUTGOING");
                    break;
                default:
                    break;
            }
        }

        /**
         * Removes a pending message 9 so a scheduled resume cannot restart a stopped session.
         */
        public void cancelAutoResume() {
            uiHandler.removeMessages(9);
            autoStopped = false;
        }

        public boolean isOffHook() {
            return offHook;
        }

        protected void setPendingRecord(RecordInfo record){
            pendingRecord = record;
        }

        protected boolean isRejectEnabled(){
            return IflySetting.getInstance().getBoolean("KEY_IS_PREVENT_DISTURB", false);
        }

        /**
         * Any pending resume is cancelled first, so a new call during the two-second delay keeps
         * recording paused. autoStopped is set before pauseRecord, even if pauseRecord then
         * declines.
         */
        private void autoStopRecord(String msg) {
            uiHandler.removeMessages(9);
            if (recorderManager.isRecording()) {
                ErrorLogger.warn(TAG, "auto stopRecord."+msg);
                autoStopped = true;
                pauseRecord();
                ErrorLogger.logToFile(logPath, TAG, msg + ",auto stopRecord.");
            }
        }

        /**
         * Resumes only if a call paused the session and the recorder is not running. Any earlier
         * message 9 is replaced. autoStopped is cleared either way.
         */
        private void autoResumeRecord() {
            if (autoStopped && !recorderManager.isRecording()) {
                uiHandler.removeMessages(9);
                uiHandler.sendEmptyMessageDelayed(9, resumeDelayMs);
                ErrorLogger.logToFile(logPath, TAG,
                        "CALL_STATE_IDLE,auto resumeRecord.");
            } else {
                ErrorLogger.info(TAG, "auto resumeRecord not deal.");
            }
            autoStopped = false;
        }

        public boolean isAutoStopped() {
            return autoStopped;
        }
    }
}
