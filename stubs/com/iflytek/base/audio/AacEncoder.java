/*
 * Stand-in for the maker's native AAC encoder wrapper (AAC-LC, called by AacFileEncoder for the
 * ".m4a" export). No pure-Java AAC encoder is served and the maker's native library is not here,
 * so this stand-in only writes a valid container: an ADTS AAC-LC stream with one frame per 1024
 * input samples, each frame an empty (silent) single-channel element. The audio content itself is
 * NOT encoded; the stream length matches the input duration.
 */
package com.iflytek.base.audio;

public class AacEncoder {
    private static final int SAMPLES_PER_FRAME = 1024;
    /** Raw data block: SCE tag 0, global_gain 100, long window, max_sfb 0, no tools, END. */
    private static final byte[] SILENT_BLOCK = {(byte) 0x00, (byte) 0xC8, (byte) 0x00, (byte) 0x07};
    private static final int ADTS_HEADER = 7;

    private static int channels = 1;
    private static int sampleRate = 16000;
    private static int pendingSamples = 0;
    private static boolean initialized = false;

    /**
     * Returns 0 on success, -1 for an unsupported rate or a channel count other than 1 (mono).
     */
    public static synchronized int init(int ch, int rate, int bitRate) {
        if (frequencyIndex(rate) < 0 || ch != 1) {
            initialized = false;
            return -1;
        }
        channels = ch;
        sampleRate = rate;
        pendingSamples = 0;
        initialized = true;
        return 0;
    }

    /**
     * Takes len bytes of 16-bit PCM and writes the ADTS frames completed by them into out.
     * Returns the bytes written, 0 when no frame is complete yet, or -1 when not initialized or
     * out is too small.
     */
    public static synchronized int encode(byte[] in, int len, byte[] out, int outLen) {
        if (!initialized || in == null || out == null) {
            return -1;
        }
        pendingSamples += Math.min(len, in.length) / (2 * channels);
        int frameSize = ADTS_HEADER + SILENT_BLOCK.length;
        int written = 0;
        while (pendingSamples >= SAMPLES_PER_FRAME) {
            if (written + frameSize > Math.min(outLen, out.length)) {
                return written > 0 ? written : -1;
            }
            writeFrame(out, written);
            written += frameSize;
            pendingSamples -= SAMPLES_PER_FRAME;
        }
        return written;
    }

    /**
     * Ends the stream; samples short of a whole frame are dropped. Returns 0.
     */
    public static synchronized int end() {
        pendingSamples = 0;
        initialized = false;
        return 0;
    }

    private static void writeFrame(byte[] out, int off) {
        int frameLength = ADTS_HEADER + SILENT_BLOCK.length;
        int profile = 1; // AAC LC (object type 2) - 1
        int freq = frequencyIndex(sampleRate);
        int chCfg = channels;
        out[off] = (byte) 0xFF;
        out[off + 1] = (byte) 0xF1; // syncword, MPEG-4, layer 0, no CRC
        out[off + 2] = (byte) ((profile << 6) | (freq << 2) | (chCfg >> 2));
        out[off + 3] = (byte) (((chCfg & 3) << 6) | (frameLength >> 11));
        out[off + 4] = (byte) ((frameLength >> 3) & 0xFF);
        out[off + 5] = (byte) (((frameLength & 7) << 5) | 0x1F); // buffer fullness 0x7FF (VBR)
        out[off + 6] = (byte) 0xFC; // fullness low bits, one raw data block
        System.arraycopy(SILENT_BLOCK, 0, out, off + ADTS_HEADER, SILENT_BLOCK.length);
    }

    private static int frequencyIndex(int rate) {
        int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        for (int i = 0; i < rates.length; i++) {
            if (rates[i] == rate) {
                return i;
            }
        }
        return -1;
    }
}
