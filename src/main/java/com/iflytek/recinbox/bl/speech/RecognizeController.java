/*
 * Keeps one app-wide queue of records for speech recognition and feeds them one at a time to a
 * single background RecognizeThread, tracking the state as IDLE, RUNNING, STOP or PAUSE.
 * startRecognize adds a record, and startTask wraps the queue head in a RecognizeTask. The thread
 * reports back through the RecognizeListener callbacks, where onFinish uses the result code to
 * decide whether to drop the record and whether to start the next one or stop. Callbacks reach the
 * attached RecognizeView as mainHandler messages on the main thread. Network changes are coalesced
 * by scheduleDispatch into handleNetEvent, which stops or resumes the queue.
 */
package com.iflytek.recinbox.bl.speech;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.iflytek.base.aitalk.Aitalk5;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import unnamed.AppLogger;
import unnamed.Logger2;
import unnamed.NetworkMonitor2;
import unnamed.NetworkState;
import unnamed.RecognizeListener;
import unnamed.RecognizeSource;
import unnamed.RecognizeTask;
import unnamed.RecognizeThread;
import unnamed.RecognizeView;
import unnamed.RecordDataSource;
import unnamed.RecordItem;
import unnamed.RecordQueue;
import unnamed.RecordStorage;

public class RecognizeController implements RecognizeListener {

    public enum RecognizeStatus {
        IDLE, // 空闲
        RUNNING, // 转写中
        STOP,  //无网络
        PAUSE} // 暂停

    private static final String TAG = "Record_RecognizeController";

    /**
     * Created lazily by getInstance; mainHandler reads this field directly when it handles
     * messages.
     */
    private static RecognizeController instance = null;

    private Context context ;

    private RecordQueue recordQueue ;
    private RecognizeThread recognizeThread ;

    private RecognizeStatus status; //转写状态
    /**
     * elapsedRealtime of the last progress message sent; handleResult uses it to allow at most one
     * progress message per 2000 ms.
     */
    private long lastResultTime = 0; //上一次回调时间

    // 网络状态
    private NetworkState networkState ;

    private IflySetting setting;

    /**
     * 语音转写任务的结果的接收者
     */
    private RecognizeView recognizeView;

    private String lastFileId;

    /**
     * Synchronized so that concurrent first calls create one controller, and with it one
     * RecognizeThread.
     */
    public static synchronized RecognizeController getInstance() {
        if (instance == null) {
            instance = new RecognizeController();
        }
        return instance;
    }

    private RecognizeController() {
        this.context = RecinboxApp.getAppContext();
        recognizeThread = new RecognizeThread(context, this,RecinboxApp.getAppContext());
        recordQueue = RecordQueue.getInstance();
        networkState = new NetworkState();
        // Priority 2 is below Thread.NORM_PRIORITY (5), so recognition yields to normal-priority
        // threads such as the UI.
        recognizeThread.setPriority(2);
        recognizeThread.start();
        // Starting as IDLE lets the first startRecognize call start a task at once.
        status = RecognizeStatus.IDLE;
        setting = IflySetting.getInstance();
    }

    /**
     * 是否在转写列表中
     */
    public  boolean isInQueue(String id) {
        return recordQueue.indexOf(id) >= 0;
    }

    /**
     * Position of the record in the queue: 0 is the one being recognized, -1 not queued.
     */
    public int getQueuePosition(String id) {
        return recordQueue.indexOf(id);
    }

    /**
     * Whether a record is being recognized now.
     */
    public boolean isRecognizing() {
        return status == RecognizeStatus.RUNNING;
    }

    /**
     * The screen that shows the recognition; null detaches it.
     */
    public void setListener(RecognizeView view) {
        recognizeView = view;
    }

    public RecognizeView getListener() {
        return recognizeView;
    }

    /**
     * File id of the record the last screen showed when it went away.
     */
    public void setLastFileId(String fileId) {
        lastFileId = fileId;
    }

    /**
     * true queues the record as a manual request; false takes a record that waits in the queue out
     * of it. A record whose recognition is running stays (see cancelRecognize).
     */
    public void setRecognizing(RecordInfo info, boolean recognizing) {
        if (info == null) {
            return;
        }
        if (recognizing) {
            startRecognize(info, true);
            return;
        }
        // The thread may still hold a finished task, so a record counts as running only if the
        // task is unfinished and its "record_id" matches. Example: with queue [A, B] and A
        // running, passing A with false keeps A, while passing B with false removes B.
        RecognizeTask task = recognizeThread.getCurrentTask();
        boolean running = task != null && !task.isFinished()
                && info.getFileId().equals(task.getBundle().getString("record_id"));
        if (!running) {
            recordQueue.remove(info.getFileId());
        }
    }

    /**
     * Drops the record from the queue; a running recognition of it ends as done (824014), and the
     * queue goes on with the next record.
     */
    public void cancelRecognize(String fileId) {
        RecognizeTask task = recognizeThread.getCurrentTask();
        if (task != null && !task.isFinished() && fileId != null
                && fileId.equals(task.getBundle().getString("record_id"))) {
            // onFinish treats 824014 as done: it sends the item update, removes the record and,
            // unless paused, starts the next record.
            recognizeThread.stopTask(824014);
        } else {
            recordQueue.remove(fileId);
        }
    }

    public NetworkState getNetworkState() {
        return networkState;
    }

    /**
     * Whether a record can be recognized without a network: only with the local (offline)
     * engine loaded.
     */
    public boolean isRecordingAllowed() {
        return Aitalk5.isJniLoaded();
    }

    /**
     * Queues the record. An idle controller starts at once; a manual request also restarts a
     * queue stopped by a failure or a lost network. A paused controller resumes via setPaused.
     */
    public void startRecognize(RecordInfo info, boolean isManual) {
        if (info == null) {
            return;
        }
        recordQueue.add(info);
        // Example: after a failure the status is STOP; an automatic add only queues, while a
        // manual add calls startTask, which takes the queue head rather than necessarily this
        // record. RUNNING or PAUSE only queues.
        if (status == RecognizeStatus.IDLE || (isManual && status == RecognizeStatus.STOP)) {
            startTask(isManual ? "MANUAL" : "AUTO");
        }
    }


    private void setStatus(RecognizeStatus targetStatus) {
        Logger2.debug(TAG, "set status " + status + " => " + targetStatus);
        status = targetStatus;
    }

    /**
     * UI刷新用
     * 6: 网络事件, 1: 更新条目, 3: 开始, 4: 进度, 2: 失败
     */
    private static Handler mainHandler = new Handler(RecinboxApp.getAppContext().getMainLooper()) {
        // Overriding dispatchMessage means these branches run for every message posted to this
        // handler.
        public void dispatchMessage(android.os.Message msg) {
            if(msg.what == 6) {
                // Dropping queued duplicates means a burst of network events runs handleNetEvent
                // once; what 6 then continues below but matches no UI case.
                removeMessages(6);
                instance.handleNetEvent();
            }
            RecognizeView ui = instance.recognizeView;
            if (ui == null) {
                Logger2.debug(TAG, "mMsgHandler UI null");
                return;
            }
            // Item updates skip the queue check below, because onFinish removes a finished record
            // from the queue right after sending this message.
            if(msg.what == 1) {
               RecordItem i = (RecordItem) msg.obj;
               ui.updateItem(i);
               return;
            }

            // Start, progress and error messages are dropped while the screen shows a record that
            // is not queued.
            if(!instance.isInQueue(ui.getCurrentId())) {
                Logger2.debug(TAG, "mMsgHandler id not in queue.");
                return;
            }
            switch (msg.what) {
            case 3:
                ui.onItemStart((RecordItem) msg.obj);
                break;
            case 4:
                ui.onItemProgress((RecordItem) msg.obj);
                break;
            case 2:
                // arg1 carries the failure code set in onFinish.
                ui.onItemError((RecordItem) msg.obj, msg.arg1);
                break;
            default:
                break;
            }
        };
    };

    /**
     * 触发网络状态处理
     */
    public void scheduleDispatch() {
        // Removing before the 50 ms delay means repeated calls inside that window lead to a single
        // handleNetEvent.
        mainHandler.removeMessages(6);
        mainHandler.sendEmptyMessageDelayed(6, 50);
    }

    /**
     * pause恢复操作
     */
    public void setPaused(boolean pause) {
        if(pause) {
            // Only a running queue can pause. After 824010 stops the task, onFinish sees PAUSE and
            // neither starts the next task nor sets STOP.
            if(status == RecognizeStatus.RUNNING) {
                setStatus(RecognizeStatus.PAUSE);
                recognizeThread.stopTask(824010);
            }
        } else {
            if(status == RecognizeStatus.PAUSE){
                // Restarts from the queue head; 824010 is not a code that removes a record, so the
                // interrupted record is taken again.
                startTask("RECORD_ENVENT");
            }
        }
    }

    /**
     * 网络改变触发
     */
    private void handleNetEvent() {
        NetworkMonitor2 netInfo = new NetworkMonitor2(context);
        boolean  isWifi = netInfo.getActiveNetworkType() == ConnectivityManager.TYPE_WIFI;
        boolean isNetUsable = netInfo.isConnected();
        RecognizeTask netTask = recognizeThread.getCurrentTask();

        Logger2.debug(TAG, "handleNetEvent " + isNetUsable + " isWifi=" + isWifi);

        // Read before setConnected overwrites the stored state, so that a move from Wi‑Fi can be
        // detected below.
        boolean wasWifi = networkState.isWifi();
        networkState.setConnected(isNetUsable,netInfo.getActiveNetworkType());
        if(!isNetUsable) {
            if(netTask == null || netTask.isFinished()) {
                Logger2.debug(TAG, "handleNetEvent disconnect not deal.");
            } else {
                Logger2.debug(TAG, "handleNetEvent disconnect,stop netTask.");
                // 800008 appears in neither switch of onFinish, so the record stays queued, is
                // marked failed, and the status becomes STOP unless paused.
                recognizeThread.stopTask(800008);
            }

        } else {
            // Reconnecting on Wi‑Fi restarts a stopped queue; on a mobile network only the screen
            // is refreshed, and a manual startRecognize is left to restart.
            if(status == RecognizeStatus.STOP) {
            	if(isWifi) {//无网络状态下，已切换到 wifi 情况,自动恢复
                    startTask("NET_CONNECT");
                    Logger2.debug(TAG, "handleNetEvent auto resume.");
                } else {
                    refreshCurrent();
                }
            }else if(wasWifi && !isWifi) {
                // Moving from Wi‑Fi to another connected network stops a running task with the
                // same code as a disconnect.
                if(netTask != null && !netTask.isFinished()) {
                    Logger2.debug(TAG, "handleNetEvent wifi->moile ,auto stop netTask.");
                    recognizeThread.stopTask(800008);
                }
            } else {
                Logger2.debug(TAG, "handleNetEvent not deal:" + status);
            }
        }

    }

    /**
     * 切换流量状态处理
     */
    private void refreshCurrent(){

        if(recognizeView != null) {
            // Exceptions from the screen are logged and swallowed, so the network handling on the
            // main thread continues.
            try {
                String fileId = recognizeView.getCurrentId();
                if(isInQueue(fileId)) {
                    recognizeView.refresh(fileId);
                }

            } catch (Exception e) {
                Logger2.error(TAG, "", e);
            }
        }
    }

    /**
     * 队列内有转写内容会自动转写
     */
    private synchronized void startTask(String reason) {
        // getFirst reads the head; the record leaves the queue only through onFinish or an
        // explicit remove.
        RecordInfo record = recordQueue.getFirst();
        if (record == null) {/// 空任务不开启
            setStatus(RecognizeStatus.IDLE);

            writeTraceLog("startTask"," empty to IDLE");
            return;
        }

        RecognizeTask task = recognizeThread.getCurrentTask();
        // Any task still held by the thread blocks a new start, so only one record is handed over
        // at a time.
        if (task != null) {
            // 任务进行中
            Logger2.debug(TAG, "startTask  runing");
            return;
        }

        task = new RecognizeTask();
        Bundle bundle = new Bundle();
        //转写源
        RecognizeSource dataSource = new RecordDataSource(context, record);
            task.setSource(dataSource);
            task.setBundle(bundle);
            task.setLocal(record.isLocalTask());

            bundle.putInt("sample_rate", dataSource.getSampleRate());
            bundle.putString("aue_param", dataSource.getAueParam());
            // "record_id" is what cancelRecognize, setRecognizing and handleResult compare against
            // to identify the running record.
            bundle.putString("record_id", record.getFileId());
            recognizeThread.startTask(task);
            setStatus(RecognizeStatus.RUNNING);

            writeTraceLog("startTask","" + reason +" "+ record.getFileId() +" local:"+ record.isLocalTask());
    }


    @Override
    public void onStart(RecognizeTask recognizeTask) {
        // Relies on startTask always setting a RecordDataSource as the source.
        RecordDataSource dataSource = (RecordDataSource) recognizeTask.getSource();
        if(dataSource == null) {
            return;
        }

        writeTraceLog("onStart ","pos:" +dataSource.getCurrentIndex() + "/" + dataSource.getTotal() + " taskSize:" +recordQueue.size());

        Message msg = mainHandler.obtainMessage(3);
        msg.obj =  dataSource.getRecordItem();
        mainHandler.sendMessage(msg);// 更新状态
    }


    @Override
    public void onResult(RecognizeTask recognizeTask, String result, int curPart) {
        handleResult(recognizeTask, result, true, curPart);

    }

    @Override
    public void onPartialResult(RecognizeTask recognizeTask, String result) {
        handleResult(recognizeTask, result, false, 0);

    }

    private void handleResult(RecognizeTask task, String result, boolean isFinal, int curPart){
        String taskId = task.getBundle().getString("record_id");
        RecordDataSource dataSource = (RecordDataSource) task.getSource();
        if(taskId == null || dataSource == null) {
            return;
        }
        // Every result is stored; only the UI messages below are throttled.
        dataSource.updateResult(task.isLast(),result, isFinal, curPart);

        // 转写大于 170 分钟 停止
        if(dataSource.getElapsed() > 170 * 60 * 1000) {
            recognizeThread.stopTask(824013);
        }

        // 控制结果返回回调时 2秒回调一次
        if(SystemClock.elapsedRealtime() - lastResultTime < 2000) {
            return;
        }

       writeTraceLog("onResult ",""+dataSource.getCurrentIndex() +"/"+dataSource.getTotal());

        // The clock is shared across tasks, so the first result of a new record can also be held
        // back.
        lastResultTime = SystemClock.elapsedRealtime();

        RecordItem i = dataSource.getRecordItem();

        Message msg = mainHandler.obtainMessage(4);
        msg.obj = i;
        mainHandler.sendMessage(msg);

    }

    @Override
    public void onFinish(RecognizeTask recognizeTask, int code) {
        boolean next = false;
        RecordDataSource dataSource = (RecordDataSource) recognizeTask.getSource();
        writeTraceLog("onFinish","code=" + code);
        AppLogger.info(TAG,"onFinish code = " + code);

       if(dataSource == null) {
			return;
		}

        RecordItem i = dataSource.getRecordItem();
        String fileId = dataSource.getFileId();
        // Only 10118, 0 and 824014 count as done: the record is removed and its item refreshed.
        // Every other code marks it failed and leaves it queued.
        if(code == 10118 || code == 0 || 824014 == code) {

            Message msg = mainHandler.obtainMessage(1);
            msg.obj = i;
            mainHandler.sendMessage(msg);
            recordQueue.remove(fileId);
            if(!recognizeTask.isLast()) {
                dataSource.release();
            }
            writeTraceLog("onFinish", "remove " +fileId);
        } else {
            //失败
            dataSource.markFailed();//失败
            Message msg = mainHandler.obtainMessage(2);
            msg.arg1 = code;
            msg.obj = i;
            mainHandler.sendMessage(msg);
        }

        // When paused, the messages above are still sent, but the queue neither advances nor
        // becomes STOP; setPaused(false) restarts it.
        if(status == RecognizeStatus.PAUSE) {
            writeTraceLog("onFinish", "is PAUSE.not deal.");
            return;
        }

        switch (code) {
            //继续转写
            case 0:
            case 10118:
            case 824011:
            case 824012:
            case 824013:
                next = true;
                break;
            case 824014:
                recordQueue.remove(fileId);
                next = true;
                break;
            default:
                break;
        }

        switch (code) {
            // These failure codes drop the record so a later restart does not take it again, yet
            // the status still becomes STOP. For example, 824009 removes and stops, while 800008
            // keeps the record and stops.
            case 824009:
            case 824028:
            case 824024:
            case 824025:
            case 824026:
                recordQueue.remove(fileId);
                break;
            default:
                break;
        }

        if(next) {
            // startTask itself sets IDLE when the queue is empty.
            startTask("FINISH_AUTO");
        } else {
            setStatus(RecognizeStatus.STOP);
        }

    }

    private void writeTraceLog(String tag, String msg) {
        // trans.log in the record log directory is written only while logging is enabled.
        if(Logger2.isLogEnabled()) {
            Logger2.writeLogFile(RecordStorage.getLogDirPath() + "/trans.log",tag, msg);
        }
    }

}
