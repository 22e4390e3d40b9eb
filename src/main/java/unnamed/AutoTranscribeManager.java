package unnamed;

import android.content.Context;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.operation.RecognizeTextReqHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the server for a record's transcript (op 4010, through RecognizeTextReqHelper), one request
 * at a time, and gives the answer to the listener on the main thread: errorCode 0 with a
 * RecognizeInfo when the server answered "000000", else the retcode (or -1 when the request
 * failed) without one.
 */
public class AutoTranscribeManager {
    private static final String TAG = "AutoTranscribeManager";
    public static final int REQUEST_TYPE = 4010;

    private static AutoTranscribeManager instance;

    private final Context context;
    private PlayStateListener listener;
    private RecognizeTextReqHelper reqHelper;
    private Disposable running;
    private long requestId = 0;

    public static synchronized AutoTranscribeManager getInstance(Context context) {
        if (instance == null) {
            instance = new AutoTranscribeManager(context.getApplicationContext());
        }
        return instance;
    }

    private AutoTranscribeManager(Context context) {
        this.context = context;
    }

    public void setListener(PlayStateListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isRunning() {
        return running != null && !running.isDisposed();
    }

    public synchronized void cancel() {
        if (running != null) {
            running.dispose();
            running = null;
        }
        if (reqHelper != null) {
            reqHelper.cancel();
        }
    }

    public synchronized void request(RecordInfo recordInfo) {
        if (recordInfo == null) {
            return;
        }
        final long id = ++requestId;
        reqHelper = new RecognizeTextReqHelper();
        String timestamp = RecordInfoAdapter.getInstance(context).getModifyTimeText(recordInfo.getFileId());
        running = reqHelper.getRecognizeText(context, recordInfo, timestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    finished(id);
                    if ("000000".equals(result.getUserId())) {
                        RecognizeInfo info = new RecognizeInfo();
                        info.setRetCode(result.getUserId());
                        info.setDesc(result.getSid());
                        info.setTimestamp(result.getResultCode());
                        info.setContent(result.getPhone());
                        deliver(0, info, id);
                    } else {
                        deliver(parseCode(result.getUserId()), null, id);
                    }
                }, e -> {
                    AppLogger.error(TAG, "request", e);
                    finished(id);
                    deliver(-1, null, id);
                });
    }

    private synchronized void finished(long id) {
        if (id == requestId) {
            running = null;
        }
    }

    private void deliver(int code, RecognizeResponse response, long id) {
        PlayStateListener l = listener;
        if (l != null) {
            l.onResult(code, response, id, REQUEST_TYPE);
        }
    }

    private static int parseCode(String retCode) {
        try {
            return Integer.parseInt(retCode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
