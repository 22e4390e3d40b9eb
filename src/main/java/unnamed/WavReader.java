/*
 * Reads the 44-byte WAV header and fills channels from bytes 22–23 and the sample rate from bytes
 * 24–27, both little-endian. step is bytes per millisecond for 16-bit samples. For example, 16000
 * Hz mono gives 32, so a 320044-byte file lasts (320044-44)/32 = 10000 ms.
 */
package unnamed;

import java.io.IOException;

public class WavReader extends RecordFileReader {

    @Override
    public void open(String path) throws IOException {
        super.open(path);

        byte[] byteHeader = new byte[44];
        this.readBytes(byteHeader);

        channels = (int) (byteHeader[22] & 0xFF) | (byteHeader[23] & 0xFF) << 8;
        sampleRate = (int) (byteHeader[25] & 0xFF) << 8 | (byteHeader[24] & 0xFF) |
                (byteHeader[26] & 0xFF) << 16 | (byteHeader[27] & 0xFF) << 24;
        step = sampleRate * 2 * channels / 1000;

        duration = (int) ((this.getLength() - 44) / step);

        Logger2.debug("Record_FileReader",  "play_wav " + path + " channels="
                + channels + " sampleRate=" + sampleRate + " step=" + step
                + " duration=" + duration);
    }


    /**
     * Reads up to the buffer's length and returns the byte count, -1 at end of file, or 0 on an
     * error or on a buffer shorter than frameSize.
     */
    public int readFrameData(byte[] buffer) {

        if (buffer == null || buffer.length < frameSize) {
            Logger2.error("Record_FileReader", "readFrameData error buffer");
            return 0;
        }

        try {
            return this.readBytes(buffer);
        } catch (IOException e) {
            Logger2.debug("Record_FileReader", "", e);
        }        
        return 0;
    }
}
