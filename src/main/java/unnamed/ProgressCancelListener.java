package unnamed;

/**
 * The cancel button of the share progress dialog, as the older platform screen
 * (ui/history/share/SharePlatformActivity) takes it.
 */
public interface ProgressCancelListener {
    void onCancel();
}
