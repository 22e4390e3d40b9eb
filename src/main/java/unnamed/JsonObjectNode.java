package unnamed;

import org.json.JSONObject;

/**
 * A JSON object of {@link JsonParser2}.
 */
public class JsonObjectNode {
    private final JSONObject object;

    JsonObjectNode(JSONObject object) {
        this.object = object;
    }

    public JsonParser2.Node get(String key) {
        return new JsonParser2.Node(object.opt(key));
    }

    /** The member object, or null when missing or not an object. */
    public JsonObjectNode getObject(String key) {
        return get(key).asObject();
    }

    /** The member array, or null when missing or not an array. */
    public JsonArrayNode getArray(String key) {
        return get(key).asArray();
    }

    public boolean has(String key) {
        return object.has(key);
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
