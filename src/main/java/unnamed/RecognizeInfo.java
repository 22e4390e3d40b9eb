package unnamed;

/** The server's transcript of a record: its timestamp, content and the type of the transcript. */
public class RecognizeInfo extends RecognizeResponse {
    private String timestamp;
    private String content;
    private String type;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
