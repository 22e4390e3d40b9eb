package unnamed;

import android.content.Context;

/** Reports the edit screen's text actions to the statistics module (through DataPointManager). */
public class ReportHelper {
    private static final String MODULE = "PlayRecordText";

    private final Context context;

    public ReportHelper(Context context) {
        this.context = context;
    }

    /** The user saved an edited sentence of the record. */
    public void reportEdit(String fileId) {
        AppLogger.debug(MODULE, "edit " + fileId);
        DataPointManager.getInstance().logEvent(MODULE, "text_edit");
    }

    /** The user copied a sentence of the record. */
    public void reportCopy(String fileId) {
        AppLogger.debug(MODULE, "copy " + fileId);
        DataPointManager.getInstance().logEvent(MODULE, "text_copy");
    }
}
