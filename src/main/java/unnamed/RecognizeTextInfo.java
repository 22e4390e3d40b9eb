/*
 * Holds the result of one transcript fetch: a source label, a return code, a description and the
 * sentence list. The list starts empty, so readers get a list rather than null unless setSentences
 * is given null.
 */
package unnamed;

import com.iflytek.recinbox.sdk.operation.Sentence;

import java.util.ArrayList;
import java.util.List;

public class RecognizeTextInfo {

    private String from;
    private String retCode;
    private String desc;
    private List<Sentence> sentences = new ArrayList<>(0);

    RecognizeTextInfo() {

    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<Sentence> getSentences() {
        return sentences;
    }

    @Override
    public String toString() {
        // Prints the whole sentence list; the repository writes this into its log for every
        // emission.
        return "RecognizeTextInfo{" +
                "from='" + from + '\'' +
                ", retCode='" + retCode + '\'' +
                ", desc='" + desc + '\'' +
                ", sentences=" + sentences +
                '}';
    }

    public void setSentences(List<Sentence> sentences) {
        this.sentences = sentences;
    }
}
