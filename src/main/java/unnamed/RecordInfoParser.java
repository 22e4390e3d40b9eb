/*
 * Turns the recording JSON exchanged with the H5 order pages into an H5RecordInfo, field by field,
 * through a shared lazily created instance. Missing keys take the defaults given here. Text fields
 * default to null and numbers to 0, while the name and id fall back to the file path.
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.recinbox.sdk.h5helper.H5RecordInfo;

import org.json.JSONObject;

/**
 * Reads the recording JSON the native side hands to the H5 order pages and gets back from them
 * ({"filePath","duration","title","orderid","desc",...}) into an {@link H5RecordInfo}.
 */
public class RecordInfoParser {

    private static final String TAG = "RecordInfoParser";

    private static RecordInfoParser instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RecordInfoParser getInstance() {
        if (instance == null) {
            instance = new RecordInfoParser();
        }
        return instance;
    }

    /**
     * Null for empty or invalid JSON.
     */
    public H5RecordInfo parseRecordInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            H5RecordInfo info = new H5RecordInfo();
            info.setFilePath(obj.optString("filePath", null));
            // filePath is set first because fileName and fileId fall back to it through the
            // getter.
            info.setFileName(obj.optString("fileName", info.getFilePath()));
            info.setFileId(obj.optString("fileId", info.getFilePath()));
            info.setTitle(obj.optString("title", null));
            info.setDesc(obj.optString("desc", null));
            info.setDuration(obj.optInt("duration", 0));
            info.setDate(obj.optLong("date", 0));
            info.setType(obj.optString("type", null));
            info.setStatus(obj.optString("status", null));
            info.setCallName(obj.optString("callName", null));
            info.setCallNumber(obj.optString("callNumber", null));
            info.setAddress(obj.optString("address", null));
            info.setRingDuration(obj.optInt("ringDuration", 0));
            info.setOrderid(obj.optString("orderid", null));
            info.setRealorderid(obj.optString("realorderid", null));
            info.setFilesize(obj.optString("filesize", null));
            return info;
        } catch (Exception e) {
            Logger2.logError(TAG, "parse record info error", e);
            return null;
        }
    }
}
