/*
 * Turns JSON text into Node values. parse reads one value with JSONTokener. Node, JsonObjectNode
 * and JsonArrayNode wrap the org.json objects, so looking up a missing key or index yields a null
 * Node instead of an exception. JSON null becomes Java null inside Node, so isNull, asString and
 * the number readers treat it exactly like a missing value.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Small JSON reader over org.json with typed access: parse(text).asArray()/asObject(), then
 * get(index|key) and asString()/asInt(). A missing value reads as null (asInt 0).
 */
public class JsonParser2 {

    /**
     * Parses the text; throws IllegalArgumentException for invalid JSON.
     */
    public Node parse(String text) {
        try {
            // Every failure here, including empty or null text, is rethrown as
            // IllegalArgumentException with the cause attached.
            return new Node(new JSONTokener(text).nextValue());
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid json", e);
        }
    }

    /**
     * One JSON value.
     */
    public static class Node {
        private final Object value;

        Node(Object value) {
            // Folding the JSONObject.NULL sentinel into null makes {"a":null} and {} read the same
            // for key "a".
            this.value = value == JSONObject.NULL ? null : value;
        }

        public boolean isNull() {
            return value == null;
        }

        public JsonArrayNode asArray() {
            return value instanceof JSONArray ? new JsonArrayNode((JSONArray) value) : null;
        }

        public JsonObjectNode asObject() {
            return value instanceof JSONObject ? new JsonObjectNode((JSONObject) value) : null;
        }

        public String asString() {
            // Numbers and booleans give their text form, and a wrapped object or array gives its
            // JSON text.
            return value == null ? null : value.toString();
        }

        public int asInt() {
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            if (value instanceof String) {
                try {
                    // Numeric strings go through double and are truncated: " 3.9 " gives 3.
                    // Non-numeric text gives 0, and so do booleans, objects and arrays.
                    return (int) Double.parseDouble(((String) value).trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
            return 0;
        }

        public long asLong() {
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            if (value instanceof String) {
                try {
                    // Same rules as asInt, but widened to long: "12.7" gives 12, and unparsable
                    // text gives 0.
                    return (long) Double.parseDouble(((String) value).trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
            return 0;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
