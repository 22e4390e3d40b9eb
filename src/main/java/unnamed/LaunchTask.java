package unnamed;

import android.app.Activity;

import com.google.gson.GsonBuilder;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.IflytekLybClient;

/**
 * Opens the transcription order page for the record, with the record's order JSON as the record
 * list does (RecordRequest).
 */
public class LaunchTask {
    private static final String TAG = "LaunchTask";

    private final Activity activity;
    private final RecordInfo recordInfo;
    private final RecordHelper helper;

    public LaunchTask(Activity activity, RecordInfo recordInfo, RecordHelper helper) {
        this.activity = activity;
        this.recordInfo = recordInfo;
        this.helper = helper;
    }

    public void start() {
        if (recordInfo == null) {
            return;
        }
        String json = new GsonBuilder().create().toJson(new RecordRequest(recordInfo), RecordRequest.class);
        AppLogger.debug(TAG, "order " + json);
        IflytekLybClient.setHeaderState(true);
        new IflytekLybClient(activity).startOrder(json);
    }
}
