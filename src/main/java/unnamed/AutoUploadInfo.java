/*
 * Plain holder for one auto-upload row, stored and loaded through AutoUploadAdapter under its
 * String key.
 */
package unnamed;

public class AutoUploadInfo {
    /**
     * The record's fileId, which AutoUploadAdapter uses as the row key and
     * RecordInfoAdapter.removeRecord deletes by.
     */
    private String key;
    private long time;
    /**
     * AutoUploadAdapter.addRecord starts both state and retries at 0.
     */
    private int state;
    private int retries;

    public AutoUploadInfo(String key, long time, int state, int retries) {
        this.key = key;
        this.time = time;
        this.state = state;
        this.retries = retries;
    }

    public AutoUploadInfo() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }
}
