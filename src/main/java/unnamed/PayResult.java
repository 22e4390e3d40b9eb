/*
 * Wraps a payment result map and, once parse has run, exposes its resultStatus, result and memo
 * values as fields. Until parse is called, or when the map is null, all three getters return null.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result map of an Alipay PayTask.payV2 call: resultStatus ("9000" paid, "8000" being confirmed,
 * "6001" cancelled, ...), result and memo.
 */
public class PayResult {
    private final Map<String, String> rawResult;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Reads the fields from the result map.
     */
    public void parse() {
        if (rawResult == null) {
            return;
        }
        // Only the three known keys are copied. Any other key is ignored, and a key that is absent
        // leaves its field null.
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(key, "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(key, "memo")) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // For example, status "9000", memo "ok" and result "x" give
        // resultStatus={9000};memo={ok};result={x}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
