package unnamed;

import android.content.Context;

import com.iflytek.base.aitalk.Aitalk5;

/**
 * Worker that runs one RecognizeTask at a time. A task reads its source frame by frame and passes
 * the audio to the recognition engine; stopTask ends it with the given code.
 *
 * No recognition engine ships with this build: the cloud engine is the maker's speech library and
 * the local one needs Aitalk5's native library. As on a phone without them, a task then ends at
 * once with ERROR_ENGINE_UNAVAILABLE, which the listener treats as a failure.
 */
public class RecognizeThread extends Thread {
    private static final String TAG = "Record_RecognizeThread";

    /**
     * No engine to recognize with.
     */
    public static final int ERROR_ENGINE_UNAVAILABLE = 800001;

    private final Context context;
    private final RecognizeListener listener;
    private final Object lock = new Object();
    private RecognizeTask currentTask;
    private boolean taskPending;

    public RecognizeThread(Context context, RecognizeListener listener, Context appContext) {
        super("RecognizeThread");
        this.context = appContext != null ? appContext : context;
        this.listener = listener;
    }

    /**
     * The task in hand, or null when idle.
     */
    public RecognizeTask getCurrentTask() {
        synchronized (lock) {
            return currentTask;
        }
    }

    /**
     * Queues the task when idle; ignored while another task is in hand.
     */
    public void startTask(RecognizeTask task) {
        synchronized (lock) {
            if (currentTask != null || task == null) {
                return;
            }
            currentTask = task;
            taskPending = true;
            lock.notifyAll();
        }
    }

    /**
     * Stops the current task; it finishes with the given code.
     */
    public void stopTask(int code) {
        synchronized (lock) {
            if (currentTask != null && !currentTask.isFinished()) {
                currentTask.setStopCode(code);
                lock.notifyAll();
            }
        }
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            RecognizeTask task;
            synchronized (lock) {
                while (!taskPending) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                taskPending = false;
                task = currentTask;
            }
            int code;
            try {
                code = runTask(task);
            } catch (Exception e) {
                AppLogger.error(TAG, "runTask", e);
                code = ERROR_ENGINE_UNAVAILABLE;
            }
            task.setFinished(true);
            synchronized (lock) {
                currentTask = null;
            }
            listener.onFinish(task, code);
        }
    }

    private int runTask(RecognizeTask task) {
        listener.onStart(task);
        if (task.getStopCode() != 0) {
            return task.getStopCode();
        }
        AppLogger.info(TAG, "no recognition engine, local:" + task.isLocal()
                + " aitalk loaded:" + Aitalk5.isJniLoaded());
        return ERROR_ENGINE_UNAVAILABLE;
    }
}
