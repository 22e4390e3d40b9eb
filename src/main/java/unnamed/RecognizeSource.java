package unnamed;

/**
 * Audio fed to the recognizer, as 20 ms frames.
 */
public interface RecognizeSource {

    /**
     * Sample rate of the frames, in Hz.
     */
    int getSampleRate();

    /**
     * Audio encoding parameter of the engine (e.g. "speex-wb;7"), or null for raw PCM.
     */
    String getAueParam();

    /**
     * Opens the audio and finds the first frame not yet recognized.
     */
    void open();

    /**
     * The next frame, or null at the end.
     */
    byte[] readFrame();

    void close();
}
