package unnamed;

/**
 * The older play screen's log helper: the play control bar (ui/play/view/PlayControllerView)
 * logs each tap of previous, play, pause, next and speed through it.
 */
public class CacheCleaner {
    private static final String TAG = "PlayRecordLog";

    public CacheCleaner() {
    }

    public CacheCleaner(android.content.Context context) {
    }

    /** Ends the play log of the current playback. */
    public void clean() {
        Logger2.debug(TAG, "stop");
    }

    /** Ends the play log of the record when its screen is left. */
    public void clean(String fileId) {
        Logger2.debug(TAG, "leave " + fileId);
    }

    public void logPrevious() {
        Logger2.debug(TAG, "previous");
    }

    public void logPlay() {
        Logger2.debug(TAG, "play");
    }

    public void logPause() {
        Logger2.debug(TAG, "pause");
    }

    public void logNext() {
        Logger2.debug(TAG, "next");
    }

    public void logSpeed() {
        Logger2.debug(TAG, "speed");
    }
}
