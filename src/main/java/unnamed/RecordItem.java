/*
 * Holds one record's recognition state for the screen: the frame counts that give a percent, the
 * text so far, failed and finished flags, and the final results in arrival order. Results get
 * numbered string keys, and a length-first comparator keeps those keys in numeric order.
 */
package unnamed;

import java.util.Comparator;
import java.util.TreeMap;

/**
 * Recognition state of one record as the screen shows it.
 */
public class RecordItem {
    private final String fileId;
    private int current;
    private int total;
    private String text = "";
    private boolean failed;
    private boolean finished;
    /**
     * Compares key length first, then text, so numbered keys sort as numbers: "2" comes before
     * "10" because it is shorter, where a plain string order would put "10" first.
     */
    private final TreeMap<String, String> results = new TreeMap<String, String>(new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
        }
    });

    public RecordItem(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    /**
     * Frames recognized so far.
     */
    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Progress in percent.
     */
    public int getProgress() {
        // Multiplies as a long so a large current cannot overflow before dividing. For example, 3
        // of 7 gives 300 / 7 = 42. A total of zero or less gives 0 instead of dividing by zero.
        return total <= 0 ? 0 : (int) (current * 100L / total);
    }

    /**
     * Text recognized so far.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * The final results so far, in order, keyed "0", "1", ... (one per final result).
     */
    public TreeMap<String, String> getResults() {
        return results;
    }

    public void addResult(String result) {
        // The key is the map size before the insert, so results added only here are keyed "0",
        // "1", "2" and so on.
        results.put(String.valueOf(results.size()), result);
    }
}
