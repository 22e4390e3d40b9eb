package unnamed;

/** An answer of the transcript server: its retcode and description. */
public class RecognizeResponse {
    private String retCode;
    private String desc;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
