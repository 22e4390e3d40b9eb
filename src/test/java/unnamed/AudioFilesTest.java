/*
 * Round-trip tests of the audio code: pcm makes a 16-bit ramp, AudioFileWriter stores it as .lyb
 * or .amr with an optional peak file, and AudioFileReader reads it back in 20 ms frames. frame
 * cuts the matching bytes from the source, so each frame is compared byte for byte. WavWriter,
 * WavReader and WavExporter cover WAV output, including a 200–600 ms export, and AacFileEncoder's
 * output is walked header by header as ADTS frames.
 */
package unnamed;

import com.iflytek.recinbox.view.history.share.ShareType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The audio formats the code names: written by the program's writers, read back by its readers. */
@RunWith(RobolectricTestRunner.class)
public class AudioFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** n samples of a ramp, 16-bit little-endian. */
    private static byte[] pcm(int n, int start) {
        // Two bytes per sample, low byte first: pcm(16000, 0) is 32000 bytes, the size asserted
        // after writing.
        byte[] b = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            // The product wraps when cast to short. For example, sample 886 is 32782 and is stored
            // as -32754, so frames far apart still hold different bytes.
            short s = (short) ((start + i) * 37);
            b[2 * i] = (byte) s;
            b[2 * i + 1] = (byte) (s >> 8);
        }
        return b;
    }

    private static byte[] frame(byte[] pcm, int index, int frameBytes) {
        byte[] f = new byte[frameBytes];
        // At 16000 Hz a 20 ms frame is 320 samples, or 640 bytes; at 8000 Hz it is 160 samples, or
        // 320 bytes.
        System.arraycopy(pcm, index * frameBytes, f, 0, frameBytes);
        return f;
    }

    private static TransferTask task(int rate) {
        TransferTask task = new TransferTask();
        task.setSize(rate);
        return task;
    }

    @Test
    public void lybAndAmrWriteThenReadSameSamplesAndWave() throws Exception {
        for (String ext : new String[]{".lyb", ".amr"}) {
            String audio = new File(tmp.getRoot(), "rec" + ext).getPath();
            String wave = new File(tmp.getRoot(), "rec" + ext + ".lybw").getPath();
            byte[] samples = pcm(16000, 0); // 1 s at 16000 Hz
            AudioFileWriter writer = new AudioFileWriter(task(16000), audio, wave);
            assertTrue(writer.open());
            writer.write(samples);
            assertEquals(32000, writer.getSize());
            assertEquals(1000, writer.getDuration());
            writer.close();

            AudioFileReader reader = new AudioFileReader();
            reader.open(audio);
            assertEquals(16000, reader.getSampleRate());
            // 16000 samples at 320 per frame make 50 frames, numbered 0..49, so index 50 reads
            // null.
            assertEquals(50, reader.getFrameCount());
            assertArrayEquals(frame(samples, 0, 640), reader.readFrame(0));
            assertArrayEquals(frame(samples, 49, 640), reader.readFrame(49));
            assertNull(reader.readFrame(50));
            reader.release();

            // One 16-bit peak per 20 ms frame; frame 0 holds samples 0..319.
            byte[] peaks = Files.readAllBytes(new File(wave).toPath());
            assertEquals(50 * 2, peaks.length);
            int max = 0;
            for (int i = 0; i < 320; i++) {
                max = Math.max(max, Math.abs((short) (i * 37)));
            }
            // Peaks are little-endian. The largest in frame 0 is 319 * 37 = 11803, whose high byte
            // is positive, so peaks[1] << 8 adds no sign bits.
            assertEquals(max, (peaks[0] & 0xFF) | (peaks[1] << 8));
        }
    }

    @Test
    public void reopenAppendsAtFileRateAndNarrowbandFrames() throws Exception {
        String audio = new File(tmp.getRoot(), "call.lyb").getPath();
        String wave = new File(tmp.getRoot(), "call.lybw").getPath();
        byte[] first = pcm(8000, 0);
        byte[] second = pcm(4000, 8000);
        AudioFileWriter writer = new AudioFileWriter(task(8000), audio, wave);
        assertTrue(writer.open());
        writer.write(first);
        writer.close();
        // A continued recording: the task names another rate, the file's rate wins.
        writer = new AudioFileWriter(task(16000), audio, wave);
        assertTrue(writer.open());
        // The reopened file already holds 8000 samples at its 8000 Hz rate, which is 1000 ms; 4000
        // more samples bring it to 12000, which is 1500 ms.
        assertEquals(1000, writer.getDuration());
        writer.write(second);
        assertEquals(1500, writer.getDuration());
        writer.close();

        AudioFileReader reader = new AudioFileReader();
        reader.open(audio);
        assertEquals(8000, reader.getSampleRate());
        // 12000 samples at 160 per 20 ms frame make 75 frames. Frame 50 starts at sample 8000, the
        // first sample of the second write.
        assertEquals(75, reader.getFrameCount());
        byte[] all = new byte[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        assertArrayEquals(frame(all, 50, 320), reader.readFrame(50));
        reader.release();
        assertEquals(75 * 2, new File(wave).length());
    }

    @Test
    public void openRefusesWhatIsNotARecording() throws Exception {
        File bad = tmp.newFile("bad.lyb");
        Files.write(bad.toPath(), new byte[100]);
        // The writer reports a file without a header by returning false from open; the reader
        // reports it by throwing IOException.
        assertFalse(new AudioFileWriter(task(16000), bad.getPath(), null).open());
        try {
            new AudioFileReader().open(bad.getPath());
            // AssertionError is not an IOException, so it escapes the catch and fails the test if
            // open succeeds.
            throw new AssertionError("opened a file without a header");
        } catch (java.io.IOException expected) {
        }
    }

    @Test
    public void wavWriterAndExporterReadBackThroughWavReader() throws Exception {
        String wav = new File(tmp.getRoot(), "out.wav").getPath();
        byte[] samples = pcm(16000, 5);
        WavWriter writer = new WavWriter();
        writer.open(wav, 16000);
        writer.write(samples, samples.length);
        writer.finish();
        WavReader reader = new WavReader();
        reader.open(wav);
        assertEquals(16000, reader.getSampleRate());
        assertEquals(1, reader.getChannels());
        byte[] data = new byte[samples.length];
        assertEquals(samples.length, reader.readFrameData(data));
        assertArrayEquals(samples, data);
        reader.close();

        // Export 200 ms to 600 ms of a .lyb recording as WAV: frames 10..29.
        String lyb = new File(tmp.getRoot(), "src.lyb").getPath();
        AudioFileWriter source = new AudioFileWriter(task(16000), lyb, null);
        assertTrue(source.open());
        source.write(samples);
        source.close();
        File exported = new File(tmp.getRoot(), "export.wav");
        new WavExporter().exportWav(new FileOutputStream(exported), lyb, 200, 600,
                RuntimeEnvironment.getApplication(), ShareType.SHARE_TYPE_WAV, null);
        AudioFileReader check = new AudioFileReader();
        // AudioFileReader opens the exported WAV too; its frame 0 must equal source frame 10, the
        // frame at 200 ms.
        check.open(exported.getPath());
        assertEquals(20, check.getFrameCount());
        assertArrayEquals(frame(samples, 10, 640), check.readFrame(0));
        check.release();
    }

    @Test
    public void m4aExportHasOneAacFramePer1024Samples() throws Exception {
        String lyb = new File(tmp.getRoot(), "src.lyb").getPath();
        AudioFileWriter source = new AudioFileWriter(task(16000), lyb, null);
        assertTrue(source.open());
        source.write(pcm(16000, 0));
        source.close();
        File m4a = new File(tmp.getRoot(), "out.m4a");
        new AacFileEncoder(lyb, m4a.getPath(), null).encode();
        byte[] out = Files.readAllBytes(m4a.toPath());
        assertNotNull(out);
        int frames = 0;
        // Each ADTS header starts with 0xFF. Masking byte 1 with 0xF6 keeps the sync bits and the
        // two layer bits, and the layer bits must be zero. The loop stops when fewer than 7 header
        // bytes remain.
        for (int pos = 0; pos + 7 <= out.length; frames++) {
            assertEquals((byte) 0xFF, out[pos]);
            assertEquals(0xF0, out[pos + 1] & 0xF6);
            // The 13-bit frame length, header included, is built from the low 2 bits of byte 3,
            // all of byte 4 and the top 3 bits of byte 5. Adding it moves pos to the next header.
            pos += ((out[pos + 3] & 3) << 11) | ((out[pos + 4] & 0xFF) << 3) | ((out[pos + 5] & 0xFF) >> 5);
        }
        // Integer division gives 15: 15 full frames use 15360 samples, and the 640 samples left
        // over must not add a frame.
        assertEquals(16000 / 1024, frames);
    }
}
