/*
 * One stored share: the fileId it belongs to, the share time as an int and the two links produced.
 * ShareInfoAdapter builds it either from a ShareModel or from strings, parsing the time with
 * Integer.parseInt.
 */
package unnamed;

public class ShareRecord {
    //文件id
    private String fileId;

    //分享时间
    private int shareTime;
    //播放页链接
    private String outUrl;
    //音频文件链接
    private String audioUrl;

    public ShareRecord(String fileId, int shareTime, String outUrl,
                       String audioUrl) {
        this.fileId = fileId;
        this.shareTime = shareTime;
        this.outUrl = outUrl;
        this.audioUrl = audioUrl;
    }

    public ShareRecord() {
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getShareTime() {
        return shareTime;
    }

    public void setShareTime(int shareTime) {
        this.shareTime = shareTime;
    }

    public String getOutUrl() {
        return outUrl;
    }

    public void setOutUrl(String outUrl) {
        this.outUrl = outUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
    /**
     * Returns the same field as getAudioUrl.
     */
    public String getAudioUrlValue(){
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
