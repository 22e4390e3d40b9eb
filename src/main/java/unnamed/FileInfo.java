/*
 * Holds the stored text and labels for one audio record, keyed by fileId and read and written
 * through FileInfoAdapter. RecordInfoAdapter creates one with only fileId set when it inserts a
 * record, so the other fields stay null until a setter fills them.
 */
package unnamed;

public class FileInfo {
    private String fileId;
    /**
     * The text FileInfoAdapter.getContent returns when no .vsp file lies beside the audio file.
     */
    private String content;
    private String title;
    private String tag;
    private String desc;
    private String summary;

    public FileInfo(String fileId, String content, String title, String tag,
            String desc, String summary) {
        this.fileId = fileId;
        this.content = content;
        this.title = title;
        this.tag = tag;
        this.desc = desc;
        this.summary = summary;
    }

    public FileInfo() {
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}
