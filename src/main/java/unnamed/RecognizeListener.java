package unnamed;

/**
 * Callbacks of RecognizeThread, called on the thread itself.
 */
public interface RecognizeListener {

    void onStart(RecognizeTask recognizeTask);

    /**
     * A final result of one part.
     */
    void onResult(RecognizeTask recognizeTask, String result, int curPart);

    /**
     * An intermediate result, replaced by a later one.
     */
    void onPartialResult(RecognizeTask recognizeTask, String result);

    /**
     * Called after the thread has let go of the task, so a new task may start from here. Code 0
     * is success; other codes are the engine's or the stop code passed to stopTask.
     */
    void onFinish(RecognizeTask recognizeTask, int code);
}
