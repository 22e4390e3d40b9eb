package com.iflytek.recinbox.bl.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;

import unnamed.DefaultAudioParams;
import unnamed.Logger2;
import unnamed.TransferCallback;
import unnamed.TransferTask;

/**
 * Records 16-bit mono PCM from the microphone on its own thread and hands it to a
 * TransferCallback: accept(task) before the first chunk (a false answer aborts), feed(pcm) for
 * every chunk, flush() when the microphone stops delivering, onStep(task, code) when it cannot be
 * opened, and remove(task) after a stop requested with a callback, after an interruption and after
 * accept refused. A pause is a stop: the ended thread keeps its task until a new start or a stop
 * with no callback (which a finished recording sends), and a stop requested with a callback then
 * calls remove(task) at once, so that the paused recording ends.
 *
 * stopRecord asks the thread to end and waits at most STOP_WAIT_MS for it, so a callback that
 * holds its own lock while calling stopRecord cannot block the recording thread for long. isIdle()
 * turns true once the thread has released the microphone.
 */
public class RecorderManager {
    private static final String TAG = "Record_RecorderManager";
    /** The microphone could not be opened or started. */
    public static final int ERROR_RECORDER_OPEN = 824001;

    private static final long STOP_WAIT_MS = 500;

    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_STOPPING = 2;

    private static RecorderManager instance;

    private final Object lock = new Object();
    private int state = STATE_IDLE;
    private RecordThread thread;

    public static synchronized RecorderManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecorderManager();
        }
        return instance;
    }

    private RecorderManager() {
    }

    /**
     * Starts recording asynchronously. Ignored unless the recorder is idle.
     */
    public void startRecord(TransferCallback callback, TransferTask task, DefaultAudioParams params) {
        synchronized (lock) {
            if (state != STATE_IDLE) {
                Logger2.warn(TAG, "startRecord ignored, state=" + state);
                return;
            }
            state = STATE_RECORDING;
            thread = new RecordThread(callback, task, params);
            thread.start();
        }
    }

    /**
     * Asks the recording thread to stop. When callback is not null its remove(task) is called once
     * the microphone is released, or at once when a pause has already released it; null stops
     * without a callback.
     */
    public void stopRecord(TransferCallback callback) {
        RecordThread running;
        boolean paused;
        synchronized (lock) {
            running = thread;
            if (running == null) {
                return;
            }
            paused = state == STATE_IDLE;
            if (paused) {
                thread = null;
            } else {
                state = STATE_STOPPING;
                running.requestStop(callback);
            }
        }
        if (paused) {
            if (callback != null) {
                callback.remove(running.task);
            }
            return;
        }
        // From another thread, wait a little for the microphone to be released so that a resume
        // right after a pause finds the recorder idle. The wait is bounded: the recording thread
        // may itself be waiting on the caller's lock (onStep).
        if (Thread.currentThread() != running) {
            try {
                running.join(STOP_WAIT_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isRecording() {
        synchronized (lock) {
            return state == STATE_RECORDING;
        }
    }

    public boolean isIdle() {
        synchronized (lock) {
            return state == STATE_IDLE;
        }
    }

    private void onThreadEnd(RecordThread ended) {
        synchronized (lock) {
            if (thread == ended) {
                state = STATE_IDLE;
            }
        }
    }

    private class RecordThread extends Thread {
        private final TransferCallback callback;
        private final TransferTask task;
        private final DefaultAudioParams params;
        private volatile boolean stopRequested = false;
        private volatile boolean notifyOnStop = false;

        RecordThread(TransferCallback callback, TransferTask task, DefaultAudioParams params) {
            super("RecorderManager");
            this.callback = callback;
            this.task = task;
            this.params = params;
        }

        void requestStop(TransferCallback stopCallback) {
            notifyOnStop = stopCallback != null;
            stopRequested = true;
        }

        @Override
        public void run() {
            AudioRecord record = null;
            boolean interrupted = false;
            boolean refused = false;
            try {
                int rate = params.getSize();
                int encoding = params.reset() == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
                int source = params.getValue(parseType(task.getFileName()));
                if (task.getSize() <= 0) {
                    task.setSize(rate);
                }
                // 100 ms chunks: 3200 bytes at 16000 Hz, 16 bit, mono.
                int chunk = rate * (params.reset() / 8) / 10;
                int minBuffer = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, encoding);
                int bufferSize = Math.max(minBuffer, chunk * 4);
                try {
                    record = new AudioRecord(source, rate, AudioFormat.CHANNEL_IN_MONO, encoding, bufferSize);
                    if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                        throw new IllegalStateException("AudioRecord not initialized");
                    }
                    record.startRecording();
                } catch (Exception e) {
                    Logger2.logError(TAG, "open recorder error", e);
                    if (record != null) {
                        record.release();
                        record = null;
                    }
                    callback.onStep(task, ERROR_RECORDER_OPEN);
                    return;
                }
                if (stopRequested) {
                    return;
                }
                if (!callback.accept(task)) {
                    // The recording ends here: remove(task) lets the callback finish it.
                    Logger2.debug(TAG, "recording not accepted");
                    refused = true;
                    return;
                }
                byte[] buffer = new byte[chunk];
                while (!stopRequested) {
                    int len = record.read(buffer, 0, buffer.length);
                    if (len < 0) {
                        Logger2.error(TAG, "read error " + len);
                        interrupted = true;
                        break;
                    }
                    if (stopRequested) {
                        break;
                    }
                    if (len == 0) {
                        // Nothing delivered yet; wait instead of spinning.
                        Thread.sleep(10);
                        continue;
                    }
                    byte[] data = new byte[len];
                    System.arraycopy(buffer, 0, data, 0, len);
                    callback.feed(data);
                }
            } catch (Exception e) {
                Logger2.logError(TAG, "recording error", e);
                interrupted = true;
            } finally {
                if (record != null) {
                    try {
                        record.stop();
                    } catch (Exception e) {
                        Logger2.logError(TAG, "stop recorder error", e);
                    }
                    record.release();
                }
                boolean notify = notifyOnStop;
                onThreadEnd(this);
                if (interrupted) {
                    callback.flush();
                    notify = true;
                }
                if (refused) {
                    notify = true;
                }
                if (notify) {
                    callback.remove(task);
                }
            }
        }

        private int parseType(String type) {
            try {
                return type == null ? 0 : Integer.parseInt(type);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
