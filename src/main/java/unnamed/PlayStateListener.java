package unnamed;

/** Answers of AutoTranscribeManager's server requests. */
public interface PlayStateListener {
    /**
     * @param errorCode   0 when the request succeeded
     * @param requestType the op code of the request
     */
    void onResult(int errorCode, RecognizeResponse response, long requestId, int requestType);

    void onProgress(int percent);
}
