/*
 * Collects the transcription results of one recording into sttMap, ordered by segment number.
 * Subclasses call queryOrgInfo to parse the whole result file, or the stored tag when no file
 * exists. They call queryPartInfo to parse the text read from start position 16000. Both feed
 * parseSttResult, which splits the text into top-level JSON objects and keys each one by its "p"
 * value.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.util.Comparator;
import java.util.TreeMap;

public abstract class AbsRecognizeHelper {
    protected Context context;
    protected RecordInfo recordInfo;
    protected RecognizeResultFile resultFile;
    protected FileInfoAdapter dbHelper;
    /**
     * Keys are compared as parsed numbers, so "2" sorts before "10". Two keys that parse to the
     * same number count as one entry, and a later put replaces the earlier message.
     */
    protected TreeMap<String, String> sttMap; // 转写结果存储对象

    public AbsRecognizeHelper(Context ctx, RecordInfo fileInfo) {
        this.context = ctx.getApplicationContext();
        this.recordInfo = fileInfo;
        dbHelper = FileInfoAdapter.getInstance(context);
        sttMap = new TreeMap<String, String>(new KeyComparator());
        //计算出文件名
        resultFile = new RecognizeResultFile(recordInfo);
    }

    class KeyComparator implements Comparator {
        private KeyComparator() {
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareKeys((String) first, (String) second);
        }

        /**
         * Returns the difference of the parsed numbers: "3" against "10" gives -7, which places
         * "3" first.
         */
        public int compareKeys(String first, String second) {
            return TextHelper.parseInt(first) - TextHelper.parseInt(second);
        }
    }

    /**
     * 查询部分转写结果
     */
    protected void queryPartInfo() {
        TimingLog.logElapsed("Record_AbsRecognizeHelper", "queryPartInfo into");
        String text = resultFile.readResult(16000);
        TimingLog.logElapsed("Record_AbsRecognizeHelper", "queryPartInfo --1-- " + text.length());
        parseSttResult(text);
        TimingLog.logElapsed("Record_AbsRecognizeHelper", "queryPartInfo --2-- size:" + sttMap.size());
    }

    protected void queryOrgInfo() {
        TimingLog.logElapsed("Record_AbsRecognizeHelper", "queryOrgInfo into");
        String tag;
        if (resultFile.exists()) {
            // Start position 0 reads the file from its beginning; the database tag is only the
            // fallback when no result file exists.
            tag = resultFile.readResult(0); // 读结果文件
        } else {
            tag = dbHelper.getTag(recordInfo.getFileId());
        }
        TimingLog.logElapsed("Record_AbsRecognizeHelper", "queryOrgInfo --1-- ");
        parseSttResult(tag);
        TimingLog.logElapsed("Record_AbsRecognizeHelper", "queryOrgInfo --2-- size:" + sttMap.size());
    }

    private void parseSttResult(String text) {
        if (TextUtils.isEmpty(text))
            return;
        Logger2.debug("Record_AbsRecognizeHelper", text);
        int len = text.length();
        int num = 0;
        int begin = 0;
        int end = 0;
        // num counts opening braces and end counts closing braces since the last object was taken.
        // When the counts match, the object that began at the first brace is complete, so nested
        // arrays of objects stay inside one message.
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if (ch == '{') {
                num += 1;
                if (num == 1)
                    begin = i;
            }
            if (ch == '}')
                end += 1;
            //加入转写结果
            if (num > 0 && end == num) {
                //得到一个转写结果
                String msg = text.substring(begin, i + 1);
                // indexOf gives -1 when the marker is absent, which makes start 3, and the start
                // >= 4 check rejects that. Quotes are counted, digits extend stop, and any other
                // character ends the scan. For "p":"1" the scan sees a quote, 1, a quote, then a
                // comma, so the quote-and-1 text is trimmed to "1"; "p":12 yields "12" directly.
                int start = msg.indexOf("\"p\":") + 4;  //{"p":"1","sc":[{"s":0,"w":"随机\/v"}]}
                int dot = 0;
                int stop = 0;
                for (int pos = start; pos < msg.length(); pos++) {
                    ch = msg.charAt(pos);
                    if (ch == '"')
                        dot += 1;
                    else if (ch >= '0' && ch <= '9')
                        stop = pos + 1;
                    else
                        break;
                }
                if (start >= 4 && stop > 0) {
                    String key = msg.substring(start, stop);
                    if (dot > 0)
                        key = key.replace('"', ' ').trim();
                    sttMap.put(key, msg);
                }

                // Both counters are reset so that the next top-level object is counted from
                // scratch.
                num = 0;
                end = 0;
            }
        }
    }
}
