package unnamed;

import com.iflytek.recinbox.bl.metadata.vspp.VsppEngine;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes a recording: 16-bit mono PCM at the task's sample rate (TransferTask.getSize(), 16000
 * when unset) into the audio file, and one wave point per 20 ms frame into the sibling .lybw file.
 *
 * The audio file (.lyb, and .amr when that type is chosen; no AMR codec library is loaded here)
 * is a 44-byte RIFF/WAVE header followed by the samples, so AudioFileReader, RecordInfoChecker
 * (files of 44 bytes or less hold no audio) and any WAV reader agree on it. The header lengths are
 * rewritten at close. The .lybw file is a run of little-endian 16-bit values, the peak absolute
 * sample of each 20 ms frame.
 *
 * open appends when the audio file already holds a recording at the same rate (resume or
 * continueRecord), otherwise it starts a new file.
 */
public class AudioFileWriter {
    private static final String TAG = "Record_AudioFileWriter";
    public static final int HEADER_SIZE = 44;

    private final TransferTask task;
    private final String audioPath;
    private final String wavePath;
    private int sampleRate;
    private RandomAccessFile audioFile;
    private RandomAccessFile waveFile;
    /** PCM bytes in the audio file after the header. */
    private long size = 0;
    /** Bytes of the current frame not yet turned into a wave point. */
    private int framePos = 0;
    private int framePeak = 0;

    public AudioFileWriter(TransferTask task, String audioPath, String wavePath) {
        this.task = task;
        this.audioPath = audioPath;
        this.wavePath = wavePath;
        int rate = task != null ? task.getSize() : 0;
        this.sampleRate = rate == 8000 ? 8000 : 16000;
    }

    public synchronized boolean open() {
        try {
            File file = new File(audioPath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            audioFile = new RandomAccessFile(file, "rw");
            long len = audioFile.length();
            int existingRate = len >= HEADER_SIZE ? AudioFileReader.readHeaderRate(audioFile) : 0;
            if (len >= HEADER_SIZE && existingRate <= 0) {
                throw new IOException("not a recording file: " + audioPath);
            }
            if (existingRate > 0) {
                // Append: keep the samples already there, dropping a half sample at the end.
                sampleRate = existingRate;
                size = (len - HEADER_SIZE) & ~1L;
                audioFile.setLength(HEADER_SIZE + size);
            } else {
                audioFile.setLength(0);
                size = 0;
            }
            // A data length of 0 marks a recording in progress: readers take the data up to the
            // end of the file until close writes the real length.
            writeHeader(0);
            audioFile.seek(HEADER_SIZE + size);
            if (wavePath != null) {
                waveFile = new RandomAccessFile(wavePath, "rw");
                long waveLen = size > 0 ? (size / getFrameBytes()) * 2 : 0;
                waveFile.setLength(Math.min(waveFile.length(), waveLen));
                waveFile.seek(waveFile.length());
            }
            framePos = (int) (size % getFrameBytes());
            framePeak = 0;
            Logger2.debug(TAG, "open " + audioPath + " rate=" + sampleRate + " size=" + size);
            return true;
        } catch (IOException e) {
            Logger2.logError(TAG, "open error", e);
            closeFiles();
            return false;
        }
    }

    /**
     * @return false when the file can't take the data (disk full or an I/O error), so that the
     * caller stops instead of losing what follows
     */
    public synchronized boolean write(byte[] data) {
        if (audioFile == null || data == null) {
            return true;
        }
        int len = data.length & ~1;
        try {
            audioFile.write(data, 0, len);
            size += len;
            writeWave(data, len);
            return true;
        } catch (IOException e) {
            Logger2.logError(TAG, "write error", e);
            return false;
        }
    }

    /**
     * PCM bytes written, including those of an appended-to file.
     */
    public synchronized long getSize() {
        return size;
    }

    /**
     * Duration in ms of the PCM written (16000 Hz: 32 bytes per ms).
     */
    public synchronized int getDuration() {
        return (int) (size / (sampleRate * 2 / 1000));
    }

    /**
     * Speaker-segmentation (VSPP) result as JSON: the segmentation engine run over the PCM written,
     * or null when the file can't be read.
     */
    public synchronized String getContent() {
        try (FileInputStream in = new FileInputStream(audioPath)) {
            in.skip(HEADER_SIZE);
            return VsppEngine.segment(new BufferedInputStream(in), sampleRate);
        } catch (IOException e) {
            Logger2.logError(TAG, "content error", e);
            return null;
        }
    }

    public synchronized void close() {
        if (audioFile != null) {
            try {
                writeHeader(size);
            } catch (IOException e) {
                Logger2.logError(TAG, "close header error", e);
            }
        }
        closeFiles();
        if (task != null) {
            task.setDuration(getDuration());
        }
    }

    private int getFrameBytes() {
        return sampleRate * 2 / 50;
    }

    private void writeWave(byte[] data, int len) throws IOException {
        if (waveFile == null) {
            return;
        }
        int frameBytes = getFrameBytes();
        for (int i = 0; i + 1 < len; i += 2) {
            int sample = Math.abs((short) ((data[i] & 0xFF) | (data[i + 1] << 8)));
            if (sample > framePeak) {
                framePeak = sample;
            }
            framePos += 2;
            if (framePos >= frameBytes) {
                int peak = Math.min(framePeak, Short.MAX_VALUE);
                waveFile.write(peak & 0xFF);
                waveFile.write((peak >> 8) & 0xFF);
                framePos = 0;
                framePeak = 0;
            }
        }
    }

    private void writeHeader(long dataLength) throws IOException {
        long pos = audioFile.getFilePointer();
        byte[] header = AudioFileReader.buildWavHeader(sampleRate, dataLength);
        audioFile.seek(0);
        audioFile.write(header);
        audioFile.seek(Math.max(pos, HEADER_SIZE));
    }

    private void closeFiles() {
        try {
            if (audioFile != null) {
                audioFile.close();
            }
        } catch (IOException e) {
            Logger2.logError(TAG, "close error", e);
        }
        audioFile = null;
        try {
            if (waveFile != null) {
                waveFile.close();
            }
        } catch (IOException e) {
            Logger2.logError(TAG, "close wave error", e);
        }
        waveFile = null;
    }
}
