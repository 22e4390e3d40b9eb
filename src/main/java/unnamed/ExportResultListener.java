package unnamed;

import com.iflytek.recinbox.bl.sharemode.ExportData;

/**
 * Objects implement the interface will receive export result.
 */
public interface ExportResultListener {

    /**
     * Call back when export ends.
     *
     * @param exportData export result.
     * @param isSucceed  flag indicates export result.
     */
    void onExportResult(ExportData exportData, boolean isSucceed);
}
