/*
 * Records a 3000 ms clip through the program with a fresh HomeProcess, draws WaveView once into a
 * tall bitmap, and then checks the first segment that the PlayerWaveViewModel cached against the
 * raw bytes of the record's peak file. The view only fills the model when it draws, which is why
 * draw has to come before any model read.
 */
package com.iflytek.recinbox.ui.play.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.ui.MadeRecord;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import unnamed.PlayerWaveViewModel;
import unnamed.RecordStorage;
import unnamed.WaveLine;
import unnamed.WaveSegment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older playback waveform: its time axis is one pixel per millisecond. */
@RunWith(RobolectricTestRunner.class)
public class WaveViewTest {
    private HomeProcess process;

    @Before
    public void newProcess() throws Exception {
        process = new HomeProcess(true);
    }

    @After
    public void end() throws Exception {
        process.end();
    }

    @Test
    public void drawsARecordsPeaksOneFrameEveryTwentyPixels() throws Exception {
        RecordInfo made = MadeRecord.record(process, 3000);
        // The peak file holds one 16-bit value per frame, low byte first, as the loop below reads
        // it.
        byte[] peaks = Files.readAllBytes(new File(RecordStorage.toLybwPath(made.getFileName())).toPath());
        WaveView view = new WaveView(process.app);
        view.setRecordInfo(made);
        PlayerWaveViewModel model = new PlayerWaveViewModel(made.getDuration());
        view.setPlayerViewModel(model);
        // A 4000-pixel canvas is taller than the 3000 pixels a 3000 ms record spans at one pixel
        // per millisecond.
        view.draw(new Canvas(Bitmap.createBitmap(200, 4000, Bitmap.Config.ARGB_8888)));

        WaveSegment seg = model.getWaveSegments().get(0);
        // The segment's height in pixels equals the duration in milliseconds.
        assertEquals(made.getDuration(), seg.getBottomY() - seg.getTopY());
        List<WaveLine> lines = seg.cachedLines;
        assertTrue(lines.size() > 100);
        // One line is drawn per 20 ms, rounded up, but never more than the peak file has values;
        // for 3000 ms that is 150 lines if the file holds at least 300 bytes.
        assertEquals(Math.min(peaks.length / 2, (made.getDuration() + 19) / 20), lines.size());
        // max starts at 1, so a file of all-zero peaks still expects a maxValue of 1.
        int max = 1;
        for (int i = 0; i < lines.size(); i++) {
            assertEquals(i * 20, lines.get(i).getY());
            // The & 0xFF masks stop Java's signed bytes from sign-extending before they are
            // combined.
            int peak = (peaks[2 * i] & 0xFF) | ((peaks[2 * i + 1] & 0xFF) << 8);
            assertEquals(peak, lines.get(i).value);
            max = Math.max(max, peak);
        }
        assertEquals(max, seg.maxValue);
    }
}
