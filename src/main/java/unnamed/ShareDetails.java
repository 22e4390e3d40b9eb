/*
 * Plain holder for what a share produces: its title and three addresses, for the play page, the
 * audio file and the link handed out. Nothing here checks or converts them.
 */
package unnamed;

public class ShareDetails {

    //分享标题
    private String title;
    //播放页地址
    private String url;
    //音频文件地址
    private String audioUrl;
    //分享出的地址
    private String outUrl;

    public ShareDetails(String title, String url, String audioUrl, String outUrl) {
        this.title = title;
        this.url = url;
        this.audioUrl = audioUrl;
        this.outUrl = outUrl;
    }

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public ShareDetails(){

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getOutUrl() {
        return outUrl;
    }

    public void setOutUrl(String outUrl) {
        this.outUrl = outUrl;
    }
}
