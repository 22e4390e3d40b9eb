package unnamed;

import android.content.Context;

/**
 * Records which target a share went to (ui/history/share/SharePlatformActivity): the record's file
 * id for a single export or the batch size, the export type and the target package.
 */
public class ShareStatisticsHelper {
    private static final String TAG = "ShareStatistics";

    public ShareStatisticsHelper(Context context) {
    }

    public void record(String fileId, String exportKind, String size, String typeKey, String packageName) {
        Logger2.debug(TAG, exportKind + " " + typeKey + " -> " + packageName
                + (fileId != null ? " file " + fileId : "") + (size != null ? " size " + size : ""));
    }
}
