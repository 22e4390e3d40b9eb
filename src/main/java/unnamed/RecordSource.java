/*
 * Contract for an audio input that starts, returns byte chunks, stops and describes its rate,
 * channels and codec.
 */
package unnamed;

/**
 * 录音输入 源
 *
 */
public interface RecordSource {

    void start();

    byte[] readBytes(int length);

    void stop();

    int getSampleRate();

    int getChannels();

    String getCodec();
}
