/*
 * Maps a playback position to a sentence index using the sentences' start times. The constructor
 * copies each start time, and whether each text is empty, into two parallel arrays. locateSentence
 * binary-searches the start times and can then move forward past empty sentences.
 */
package unnamed;

import com.iflytek.recinbox.sdk.operation.Sentence;

import java.util.Arrays;
import java.util.List;

public class SentenceLocator {

    public static int NOT_FOUND = -1;

    private static String TAG = "bee";

    private long[] startTimes;
    private boolean[] emptyFlags;

    /**
     * Null or empty input leaves both arrays null, so every lookup returns NOT_FOUND. The start
     * times must be in ascending order for the binary search, and each sentence's text must be
     * non-null.
     */
    public SentenceLocator(List<Sentence> data) {
        if (data != null && !data.isEmpty()) {
            startTimes = new long[data.size()];
            emptyFlags = new boolean[data.size()];

            int index = 0;
            for (Sentence s : data) {
                startTimes[index] = s.getBg();
                emptyFlags[index] = s.getText().isEmpty();
                index++;
            }
        }
    }

    /**
     * 根据播放进度定位句子, 返回句子的索引(索引从0开始)
     *
     * @param audioPos      当前播放进度
     * @param skipEmptyText 跳过内容为空的句子，如果后面的句子全是空文本，则返回 -1
     * @return 句子的索引(从0开始)。当没有结果的时候(播放指针的位置后
     * 面都是空白的，那么返回 -1)
     */
    public int locateSentence(long audioPos, boolean skipEmptyText){
        if (startTimes == null) {
            return NOT_FOUND;
        }

        int index = 0;
        // An exact hit gives that index, and with duplicate start times any one of them may be
        // returned. A miss returns minus the insertion point minus one, and stepping back one from
        // the insertion point gives the last sentence starting before audioPos. For example,
        // starts of 0, 2000 and 4100 with position 3000 give -3, so the insertion point is 2 and
        // the index is 1. A position before the first start is clamped to 0.
        int key = Arrays.binarySearch(startTimes, audioPos);
        AppLogger.debug(TAG, "Binary Search return: " + key);

        if (key < 0) {
            index = -key - 1;
            index -= 1;
        } else {
            index = key;
        }
        index = Math.max(0, Math.min(index, startTimes.length - 1));

        // The scan stops at the first non-empty sentence at or after index. If there is none,
        // index stays where it was, and its empty flag returns NOT_FOUND.
        if (skipEmptyText) {
            for (int i = index; i < emptyFlags.length; ++i) {
                if (!emptyFlags[i]) {
                    index = i;
                    break;
                }
            }
            if (emptyFlags[index]) {
                AppLogger.debug(TAG, "locateSentence(" + audioPos + ", " + skipEmptyText
                        + ") => " + index + ", all sentences behind it are empty");
                return NOT_FOUND;
            }
        }

        AppLogger.debug(TAG, "locateSentence(" + audioPos + ", " + skipEmptyText
                + ") => " + index);

        return index;
    }
}
