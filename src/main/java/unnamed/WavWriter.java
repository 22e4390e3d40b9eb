/*
 * Writes mono 16-bit PCM audio to a WAV file by putting a 44-byte header in front of the samples.
 * open writes a header with a zero data length, write appends raw bytes, and finish measures the
 * data and rewrites the header in place. finish must therefore run for the file to carry its real
 * length.
 */
package unnamed;

import java.io.IOException;

public class WavWriter extends PcmFileWriter {

    private int sampleRate;
    @Override
    public void open(String path, int sampleRate) throws IOException {
        super.open(path, sampleRate);
        this.sampleRate = sampleRate;
        if(!streaming){
            writeHeader(sampleRate, 0);
        }
    }

    @Override
    public void write(byte[] buffer, int size) throws IOException{
        super.write(buffer, size);
        output.write(buffer, 0, size);
    }

    @Override
    public void finish() throws IOException {
        // The header takes 44 bytes, so the data length is the position minus 44; one second at
        // 16000 Hz is 32000 bytes and leaves the position at 32044.
        final int dataChunkLen = (int)(output.getPosition() - 44);
        writeHeader(sampleRate, dataChunkLen);
        super.finish();
    }

    /**
     * Seeks to the start each time, so the rewrite at finish overwrites the placeholder from open;
     * 36 plus the data length counts every byte after the first 8, for example 32036 for 32000
     * data bytes.
     */
    private void writeHeader(final int rate, final int dataChunkLen)
            throws IOException {
        output.seek(0);
        // RIFF header
        output.writeString("RIFF");
        output.writeInt(36 + dataChunkLen); // Size
        output.writeString("WAVE");

        // fmt subchunk
        output.writeString("fmt ");
        output.writeInt(16); // Subchunk1Size
        output.writeShort((short) 1); // AudioFormat (1 = PCM)
        output.writeShort((short) 1); // NumChannels (1 = Mono)
        output.writeInt(rate); // SampleRate
        // Bytes per second are rate times one channel times two bytes, for example 32000 at 16000
        // Hz.
        output.writeInt(rate * 1 * 16 / 8); // ByteRate
        output.writeShort((short) 2); // BlockAlign
        output.writeShort((short) 16); // BitsPerSample

        // data subchunk
        output.writeString("data");
        output.writeInt(dataChunkLen);
    }


}
