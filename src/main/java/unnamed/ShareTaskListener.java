package unnamed;

/**
 * What a ShareTask or ShareLinkTask tells the older platform screen
 * (ui/history/share/SharePlatformActivity): progress in percent (negative when cancelled), and
 * the end of the share to the chosen target.
 */
public interface ShareTaskListener {
    void onSuccessExportPlatform(ShareTarget item, boolean isZip);

    void onProgress(int progress);

    void onExportFinished(ShareTarget item, boolean isZip);
}
