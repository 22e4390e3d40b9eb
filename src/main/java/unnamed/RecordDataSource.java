/*
 * Feeds a record's audio to recognition frame by frame and collects the text that comes back. open
 * starts the helper and takes the frame count, readFrame hands out frames by index up to that
 * count, and close stops the helper. These and updateResult are synchronized on the source. The
 * RecordItem it owns carries progress, text and failure for the screen.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

/**
 * Recognition source of one record: reads the record's audio through RecognizeRunHelper from the
 * first part without a result, and appends final results to the record's result file.
 */
public class RecordDataSource implements RecognizeSource {
    private static final String TAG = "Record_RecordDataSource";

    private final RecordInfo record;
    private final RecognizeRunHelper helper;
    private final RecognizeResultFile resultFile;
    private final RecordItem recordItem;
    private final StringBuilder text = new StringBuilder();

    private boolean opened = false;
    private int total = 0;
    private int currentIndex = 0;
    private long startTime = 0;

    public RecordDataSource(Context context, RecordInfo record) {
        this.record = record;
        this.helper = new RecognizeRunHelper(context, record);
        this.resultFile = new RecognizeResultFile(record);
        this.recordItem = new RecordItem(record.getFileId());
    }

    @Override
    public int getSampleRate() {
        return helper.getChannels();
    }

    @Override
    public String getAueParam() {
        return helper.getCodec();
    }

    @Override
    public synchronized void open() {
        // Repeated opens are ignored, so the counters are not reset mid-run.
        if (opened) {
            return;
        }
        helper.start();
        opened = true;
        // RecognizeRunHelper.getSampleRate() is the number of frames still to recognize.
        total = helper.getSampleRate();
        currentIndex = 0;
        startTime = SystemClock.elapsedRealtime();
        recordItem.setTotal(total);
        recordItem.setCurrent(0);
        // A fresh open clears a failure left by markFailed.
        recordItem.setFailed(false);
    }

    @Override
    public synchronized byte[] readFrame() {
        // Returns null before open, after close, and at the end: with total 3, calls give frames
        // 0, 1 and 2, then null.
        if (!opened || currentIndex >= total) {
            return null;
        }
        byte[] frame = helper.readBytes(currentIndex);
        currentIndex++;
        recordItem.setCurrent(currentIndex);
        return frame;
    }

    @Override
    public synchronized void close() {
        if (opened) {
            helper.stop();
            opened = false;
        }
    }

    public String getFileId() {
        return record.getFileId();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getTotal() {
        return total;
    }

    public RecordItem getRecordItem() {
        return recordItem;
    }

    /**
     * Time since the source was opened, in ms.
     */
    public long getElapsed() {
        // 0 until the first open; after that it is measured from the latest open, which resets
        // startTime.
        return startTime == 0 ? 0 : SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * Final results are saved to the result file; a partial one only shows on screen.
     */
    public synchronized void updateResult(boolean isLast, String result, boolean isFinal, int curPart) {
        if (result == null) {
            return;
        }
        if (isFinal) {
            // Final results accumulate in text: with "ab" saved, partial "c" shows "abc", and then
            // final "cd" makes "abcd".
            text.append(result);
            recordItem.setText(text.toString());
            recordItem.addResult(result);
            // A failed save is only logged, and the text stays on screen.
            if (!resultFile.saveResult(result)) {
                AppLogger.error(TAG, "save result failed, part " + curPart);
            }
        } else {
            recordItem.setText(text.toString() + result);
        }
        // The item is marked finished only when the last part's result is final; a last partial
        // result does not count.
        if (isLast && isFinal) {
            recordItem.setFinished(true);
        }
    }

    public synchronized void markFailed() {
        recordItem.setFailed(true);
        // close stops the helper, so readFrame returns null afterwards.
        close();
    }

    public synchronized void release() {
        close();
    }
}
