/*
 * Mutable record describing one file transfer: its local name and path, size and duration, remote
 * id and token, an uploaded flag, and a short status code. It holds no logic; each setter only
 * stores its argument. Duration and uploaded can be set but have no getter in this class.
 */
package unnamed;

public class TransferTask {
    private String fileName;
    private String path;
    private int size;
    private int duration;
    private String remoteId;
    private String token;
    private boolean uploaded;
    private short status;

    public short getStatus() {
        return this.status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getRemoteId() {
        return this.remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
