package unnamed;

import com.iflytek.recinbox.sdk.operation.IOperationResult;

/**
 * Listener of {@link AutoTranscribeManager}: the answer to a transcript query, on the thread
 * that received it.
 */
public interface PlayStateListener {

    /**
     * @param errorCode 0 when the server answered "000000", else its return code (or -1 when
     *                  no answer came)
     * @param result    the answer (for op 4010 an {@link OperationResult}), null when none came
     * @param time      when the request was sent, in ms
     * @param taskType  the op code of the request (4010: transcript)
     */
    void onResult(int errorCode, IOperationResult result, long time, int taskType);

    void onProcess(int percent);
}
