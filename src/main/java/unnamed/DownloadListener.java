package unnamed;

/**
 * Hears a {@link Downloader}. Both calls come on the downloading thread.
 */
public interface DownloadListener {
    /**
     * @param currentProgress percent of the archive received, 0 to 100
     * @param totalLength     size of the archive in bytes
     */
    void onProgress(int currentProgress, long totalLength);

    /**
     * The end of a download: errorCode is {@link Downloader#SUCCESS_CODE} once the record is saved,
     * otherwise one of the Downloader's error codes. A cancelled download ends with no call.
     */
    void onError(int errorCode, String desc);
}
