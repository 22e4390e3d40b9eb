/*
 * Callbacks AudioPlayer2 makes from its play thread: frame progress and the end of playback.
 */
package unnamed;

public interface PlaybackListener {

    void onPlayProgress(int wroteCount);

    void onPlayFinished();

}
