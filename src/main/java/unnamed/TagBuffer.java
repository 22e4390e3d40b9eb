/*
 * Holds time marks as a JSON array of {"tag": time} objects, loaded from and saved back to a JSON
 * string. Marks must be a minimum gap apart, and their number is capped.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标记缓存
 */
public class TagBuffer {

    private String TAG = "TagHelper";

    private long lastTagTime = 0;

    private JSONArray tags = new JSONArray();


    public TagBuffer() {

    }

    public void loadJson(String jsonString) {
        if (TextHelper.isEmpty(jsonString)) {
            return;
        }
        try {
            tags = new JSONArray(jsonString);
        } catch (JSONException e) {
            AppLogger.debug(TAG, "", e);
        }
    }

    /**
     * Returns false when time is less than 5000 after the last accepted mark, for example last
     * 10000 and time 13000. At 99 marks it returns true without adding. loadJson does not restore
     * lastTagTime, so the first mark after a load is not gap-checked.
     */
    public boolean addTag(long time) {
        if ((time - lastTagTime) < 5000L
                && lastTagTime > 0) {
            return false;
        }
        if (tags.length() >= 99) {
            return true;
        }
        lastTagTime = time;

        try {
            JSONObject obj = new JSONObject();
            obj.put("tag", time);
            tags.put(obj);
        } catch (JSONException e) {
            AppLogger.debug(TAG, "addTag error()");
        }
        return true;
    }

    public int size() {
        return tags.length();
    }

    public String toJsonString() {
        if (tags != null) {
            return tags.toString();
        }
        return null;
    }

    public void clear() {
        if (tags != null) {
            tags = new JSONArray();
        }
    }
}
