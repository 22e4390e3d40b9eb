/*
 * Wraps an org.json array for read-only use and hands each element back as a JsonParser2.Node,
 * keeping the same typed access.
 */
package unnamed;

import org.json.JSONArray;

/**
 * A JSON array of {@link JsonParser2}.
 */
public class JsonArrayNode {
    private final JSONArray array;

    JsonArrayNode(JSONArray array) {
        this.array = array;
    }

    public int size() {
        return array.length();
    }

    /**
     * opt gives null for an out-of-range index, so this never throws; the Node then reads as null.
     */
    public JsonParser2.Node get(int index) {
        return new JsonParser2.Node(array.opt(index));
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
