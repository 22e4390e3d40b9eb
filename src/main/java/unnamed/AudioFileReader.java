package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads recordings frame by frame: .lyb (as written by AudioFileWriter), .wav and any other
 * RIFF/WAVE file with 16-bit PCM. A frame is 20 ms of PCM (320 bytes at 8000 Hz mono, 640 bytes
 * at 16000 Hz mono). The frame count follows the file length, so a file still being recorded can
 * be read as it grows. Files in a compressed format (AMR) need a codec library that is not loaded
 * here, so open throws IOException for them.
 */
public class AudioFileReader {
    private static final String TAG = "Record_AudioFileReader";

    private RandomAccessFile file;
    private String path;
    private int sampleRate = 0;
    private int channels = 1;
    private long dataOffset = AudioFileWriter.HEADER_SIZE;
    private long dataLength = -1;
    private int frameBytes = 640;

    public synchronized void open(String path) throws IOException {
        close();
        if (path == null) {
            throw new IOException("null path");
        }
        this.path = path;
        RandomAccessFile f = new RandomAccessFile(path, "r");
        try {
            parseHeader(f);
        } catch (IOException e) {
            f.close();
            throw e;
        }
        this.file = f;
        this.frameBytes = sampleRate * channels * 2 / 50;
        Logger2.debug(TAG, "open " + path + " rate=" + sampleRate + " channels=" + channels
                + " frames=" + getFrameCount());
    }

    public synchronized int getSampleRate() {
        return sampleRate;
    }

    public synchronized int getFrameCount() {
        if (file == null || frameBytes <= 0) {
            return 0;
        }
        try {
            long len = file.length() - dataOffset;
            if (dataLength >= 0 && dataLength < len) {
                len = dataLength;
            }
            return len <= 0 ? 0 : (int) (len / frameBytes);
        } catch (IOException e) {
            Logger2.logError(TAG, "getFrameCount error", e);
            return 0;
        }
    }

    /**
     * Returns frame index (20 ms of PCM), or null when the index is out of range or the read fails.
     */
    public synchronized byte[] readFrame(int index) {
        if (file == null || index < 0 || index >= getFrameCount()) {
            return null;
        }
        byte[] buffer = new byte[frameBytes];
        try {
            file.seek(dataOffset + (long) index * frameBytes);
            file.readFully(buffer);
            return buffer;
        } catch (IOException e) {
            Logger2.logError(TAG, "readFrame error " + index, e);
            return null;
        }
    }

    public synchronized void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                Logger2.logError(TAG, "close error", e);
            }
            file = null;
        }
    }

    /**
     * Closes the file and forgets what was read from it.
     */
    public synchronized void release() {
        close();
        path = null;
        sampleRate = 0;
        channels = 1;
        dataOffset = AudioFileWriter.HEADER_SIZE;
        dataLength = -1;
    }

    public String getPath() {
        return path;
    }

    private void parseHeader(RandomAccessFile f) throws IOException {
        f.seek(0);
        byte[] id = new byte[4];
        f.readFully(id);
        String magic = new String(id, "ISO-8859-1");
        if (!"RIFF".equals(magic)) {
            throw new IOException("unsupported audio format: " + path);
        }
        f.skipBytes(4);
        f.readFully(id);
        if (!"WAVE".equals(new String(id, "ISO-8859-1"))) {
            throw new IOException("not a WAVE file: " + path);
        }
        boolean haveFmt = false;
        while (f.getFilePointer() + 8 <= f.length()) {
            f.readFully(id);
            String chunk = new String(id, "ISO-8859-1");
            long chunkLen = readIntLE(f) & 0xFFFFFFFFL;
            long body = f.getFilePointer();
            if ("fmt ".equals(chunk)) {
                int format = readShortLE(f);
                channels = readShortLE(f);
                sampleRate = readIntLE(f);
                f.skipBytes(6);
                int bits = readShortLE(f);
                if ((format != 1 && format != 0xFFFE) || bits != 16 || channels <= 0 || sampleRate <= 0) {
                    throw new IOException("unsupported PCM format " + format + "/" + bits + " bit: " + path);
                }
                haveFmt = true;
            } else if ("data".equals(chunk)) {
                if (!haveFmt) {
                    throw new IOException("data before fmt: " + path);
                }
                dataOffset = body;
                // A header still holding 0 (recording not closed yet) means "up to the end".
                dataLength = chunkLen == 0 || chunkLen == 0xFFFFFFFFL ? -1 : chunkLen;
                return;
            }
            f.seek(body + chunkLen + (chunkLen & 1));
        }
        throw new IOException("no data chunk: " + path);
    }

    /**
     * Sample rate from the header of a file written by AudioFileWriter, or 0 when it has none.
     */
    static int readHeaderRate(RandomAccessFile f) throws IOException {
        long pos = f.getFilePointer();
        try {
            byte[] header = new byte[AudioFileWriter.HEADER_SIZE];
            f.seek(0);
            f.readFully(header);
            String s = new String(header, "ISO-8859-1");
            if (!s.startsWith("RIFF") || !"WAVEfmt ".equals(s.substring(8, 16))
                    || !"data".equals(s.substring(36, 40))) {
                return 0;
            }
            int channels = (header[22] & 0xFF) | (header[23] & 0xFF) << 8;
            int bits = (header[34] & 0xFF) | (header[35] & 0xFF) << 8;
            if (channels != 1 || bits != 16) {
                return 0;
            }
            return (header[24] & 0xFF) | (header[25] & 0xFF) << 8 | (header[26] & 0xFF) << 16
                    | (header[27] & 0xFF) << 24;
        } finally {
            f.seek(pos);
        }
    }

    /**
     * The 44-byte header of a mono 16-bit PCM WAVE file holding dataLength bytes.
     */
    static byte[] buildWavHeader(int rate, long dataLength) {
        int len = (int) Math.min(dataLength, 0xFFFFFFFFL - 36);
        byte[] h = new byte[AudioFileWriter.HEADER_SIZE];
        putString(h, 0, "RIFF");
        putInt(h, 4, 36 + len);
        putString(h, 8, "WAVE");
        putString(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, rate);
        putInt(h, 28, rate * 2);
        putShort(h, 32, 2);
        putShort(h, 34, 16);
        putString(h, 36, "data");
        putInt(h, 40, len);
        return h;
    }

    private static void putString(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static int readIntLE(RandomAccessFile f) throws IOException {
        int b0 = f.read(), b1 = f.read(), b2 = f.read(), b3 = f.read();
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new IOException("truncated header");
        }
        return b0 | b1 << 8 | b2 << 16 | b3 << 24;
    }

    private static int readShortLE(RandomAccessFile f) throws IOException {
        int b0 = f.read(), b1 = f.read();
        if ((b0 | b1) < 0) {
            throw new IOException("truncated header");
        }
        return b0 | b1 << 8;
    }
}
