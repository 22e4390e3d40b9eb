package unnamed;

import android.content.Context;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import com.iflytek.recinbox.sdk.operation.OrderResult;
import com.iflytek.recinbox.sdk.operation.RecognizeTextReqHelper;

import io.reactivex.schedulers.Schedulers;

/**
 * Downloads the server's transcript of a record (op 4010) and saves it as the record's result
 * (OrderResultHelper.saveNewOrderResult), where the play screens read it.
 */
public class RecognizeHelper {
    private static final String TAG = "RecognizeHelper";

    private final Context context;
    private final RecordInfo recordInfo;

    public RecognizeHelper(Context context, RecordInfo recordInfo) {
        this.context = context;
        this.recordInfo = recordInfo;
    }

    /**
     * @param timestamp timestamp of the transcript held here ("" for none: the server sends it)
     * @param type      the transcript's type, as the server named it
     */
    public void download(String timestamp, final String type) {
        new RecognizeTextReqHelper().getRecognizeText(context, recordInfo, timestamp)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    AppLogger.debug(TAG, "download type " + type + " retcode " + result.getUserId());
                    if (!"000000".equals(result.getUserId())) {
                        return;
                    }
                    // As the result page's remote source: only a transcript with sentences is saved.
                    OrderResultHelper helper = new OrderResultHelper(context, recordInfo);
                    OrderResult parsed = helper.parseSttResult(result.getPhone());
                    if (parsed != null && parsed.getOriginalresult() != null && !parsed.getOriginalresult().isEmpty()) {
                        helper.saveNewOrderResult(result.getPhone());
                    }
                }, e -> AppLogger.error(TAG, "download", e));
    }
}
