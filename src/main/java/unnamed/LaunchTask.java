package unnamed;

import android.app.Activity;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

/**
 * Opens the transcription order page for the record on the play screen, as the order result
 * screen does (OrderTransferTask: payment for an order waiting to be paid, a new order otherwise).
 * The order page reads the record itself, so the play screen's sentences (helper) are not handed on.
 */
public class LaunchTask {
    private final Activity activity;
    private final RecordInfo recordInfo;

    public LaunchTask(Activity activity, RecordInfo recordInfo, RecordHelper helper) {
        this.activity = activity;
        this.recordInfo = recordInfo;
    }

    public void start() {
        new OrderTransferTask(activity, recordInfo, (OrderTransferTask.OrderTransferListener) null).start(true);
    }
}
