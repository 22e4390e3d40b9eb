/*
 * Base for reading recording files through a read-only RandomAccessFile. open stores the path and
 * opens the file, and subclasses fill in the format fields after it. readBytes and getLength throw
 * IOException until open has succeeded. close releases the file and clears it, so calls made after
 * close fail the same way.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件读取
 */
public abstract class RecordFileReader {
    protected RandomAccessFile file;
    protected String path;
    protected int sampleRate;
    protected int channels;     //通道数
    protected int step;         //每毫秒的字节数
    protected int duration;     //总时长，单位毫秒
    protected int frameSize;

    public int getSampleRate() {
        return sampleRate;
    }


    public int getChannels() {
        return channels;
    }

    public String getPath() {
        return path;
    }

    public void open(String path) throws IOException {
        // A null path leaves the reader unopened, so readBytes and getLength will throw.
        if (path == null) {
            return;
        }
        this.path = path;
        this.file = new RandomAccessFile(path, "r");

    }

    public void close() {
        try {
            if (file != null) {
                file.close();
                file = null;
            }
        } catch (IOException e) {
            Logger2.debug("Record_FileReader",  "", e);
        }
    }


    public long getLength() throws IOException {
        if (file == null) {
            throw new IOException();
        }
        return file.length();
    }


    protected int readBytes(byte[] buffer) throws IOException {
        if (file == null) {
            throw new IOException();
        }
        return file.read(buffer);
    }

}
