package unnamed;

import android.content.Context;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.operation.RecognizeTextReqHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Shared query of a record's transcript on the server (op 4010). One query runs at a time; its
 * answer goes to the listener set last. The query sends no timestamp, so the server answers
 * with its latest transcript and the caller compares timestamps itself.
 */
public class AutoTranscribeManager {

    private static final String TAG = "AutoTranscribeManager";

    private static AutoTranscribeManager instance;

    private final Context context;
    private final RecognizeTextReqHelper reqHelper = new RecognizeTextReqHelper();
    private PlayStateListener listener;
    private Disposable running;

    private AutoTranscribeManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AutoTranscribeManager getInstance(Context context) {
        if (instance == null) {
            instance = new AutoTranscribeManager(context);
        }
        return instance;
    }

    public synchronized void setListener(PlayStateListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isRunning() {
        return running != null && !running.isDisposed();
    }

    /**
     * Cancels the running query; its answer is not delivered.
     */
    public synchronized void stop() {
        if (running != null) {
            running.dispose();
            running = null;
        }
        reqHelper.cancel();
    }

    public synchronized void queryResult(RecordInfo recordInfo) {
        stop();
        final long time = System.currentTimeMillis();
        // op 4010 (OperationCode.getTxtData)
        final int taskType = 4010;
        running = reqHelper.getRecognizeText(context, recordInfo, "")
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<OperationResult>() {
                    @Override
                    public void accept(OperationResult result) throws Exception {
                        // "000000" is success (0); any other return code is passed on as a number.
                        int code = TextHelper.parseIntOrDefault(result.getUserId(), -1);
                        deliver(code, result, time, taskType);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        AppLogger.error(TAG, "query transcript failed", e);
                        deliver(-1, null, time, taskType);
                    }
                });
    }

    private void deliver(int code, OperationResult result, long time, int taskType) {
        PlayStateListener target;
        synchronized (this) {
            running = null;
            target = listener;
        }
        if (target != null) {
            target.onResult(code, result, time, taskType);
        }
    }
}
