package unnamed;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * A stretch of the recording (a sentence, or a part of the whole) on the older playback waveform.
 * Its edges are its start and end in ms, which are its pixels down the time axis (WaveConstants).
 */
public class WaveSegment {
    private final int index;
    private final int bg;
    private final int ed;
    private final String text;
    public boolean visible = false;
    public List<WaveLine> cachedLines = null;
    /** The largest peak of the loaded lines, at least 1; wave widths are relative to it. */
    public int maxValue = 1;

    public WaveSegment(int index, int bg, int ed, String text) {
        this.index = index;
        this.bg = bg;
        this.ed = ed;
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public int getDuration() {
        return ed - bg;
    }

    public int getTopY() {
        return bg;
    }

    public int getBottomY() {
        return ed;
    }

    /** Drops the loaded lines of a segment scrolled out of sight; the next draw loads them again. */
    public void recycle() {
        cachedLines = null;
    }

    /** Ticks at each whole second from the segment's start to its end. */
    public List<WaveUnit> getUnits() {
        List<WaveUnit> units = new ArrayList<>();
        int first = (bg + WaveConstants.UNIT_MS - 1) / WaveConstants.UNIT_MS * WaveConstants.UNIT_MS;
        for (int t = first; t <= ed; t += WaveConstants.UNIT_MS) {
            units.add(new WaveUnit(t));
        }
        return units;
    }

    /** Reads this segment's frame peaks from the record's .lybw file (little-endian 16-bit). */
    public List<WaveLine> loadLines(RecordInfo record) throws IOException {
        List<WaveLine> lines = new ArrayList<>();
        String wavePath = RecordStorage.toLybwPath(record.getFileName());
        try (RandomAccessFile file = new RandomAccessFile(wavePath, "r")) {
            long frames = file.length() / 2;
            int max = 1;
            for (long f = bg / WaveConstants.FRAME_MS; f < frames && f * WaveConstants.FRAME_MS < ed; f++) {
                file.seek(f * 2);
                int value = file.read() | (file.read() << 8);
                max = Math.max(max, value);
                lines.add(new WaveLine((int) (f * WaveConstants.FRAME_MS), value));
            }
            maxValue = max;
        }
        return lines;
    }
}
