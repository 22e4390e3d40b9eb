package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Base of the PCM file writers (WavWriter). Holds the output file, which can seek back to rewrite
 * a header, and counts the PCM bytes handed to write. Subclasses write the samples themselves.
 */
public class PcmFileWriter {

    /**
     * True when the output is written once front to back, so no header is written at open.
     */
    protected boolean streaming = false;
    protected Output output;
    protected String path;
    protected long dataSize = 0;

    public void open(String path, int sampleRate) throws IOException {
        this.path = path;
        this.dataSize = 0;
        this.output = new Output(path);
    }

    public void write(byte[] buffer, int size) throws IOException {
        if (output == null) {
            throw new IOException("writer not open");
        }
        dataSize += size;
    }

    public void finish() throws IOException {
        if (output != null) {
            output.close();
            output = null;
        }
    }

    public long getDataSize() {
        return dataSize;
    }

    /**
     * Random-access output with little-endian integers, as the RIFF format stores them.
     */
    public static class Output {
        private final RandomAccessFile file;

        public Output(String path) throws IOException {
            file = new RandomAccessFile(path, "rw");
            file.setLength(0);
        }

        public void seek(long pos) throws IOException {
            file.seek(pos);
        }

        public long getPosition() throws IOException {
            return file.getFilePointer();
        }

        public void writeString(String s) throws IOException {
            for (int i = 0; i < s.length(); i++) {
                file.write(s.charAt(i));
            }
        }

        public void writeInt(int v) throws IOException {
            file.write(v & 0xFF);
            file.write((v >> 8) & 0xFF);
            file.write((v >> 16) & 0xFF);
            file.write((v >> 24) & 0xFF);
        }

        public void writeShort(short v) throws IOException {
            file.write(v & 0xFF);
            file.write((v >> 8) & 0xFF);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            file.write(b, off, len);
        }

        public void close() throws IOException {
            file.close();
        }
    }
}
