package unnamed;

/**
 * The presenter mirrors the playback callbacks of PlayAreaCallback and PlayAreaListener so events
 * can be forwarded. The view shows the range, indices and playing state.
 */
public class ProgressContract {
  public static interface ProgressPresenter extends BasePresenter {

    void onSeekRatio(double ratio);

    void onSegmentChanged(int startTime, int endTime);

    void onTouchAction(String interactionType);

    void onPlayPaused(boolean userClicked);

    void onPlayToggled(boolean userClicked);

    void onPlayRequested();

    void onProgress(int progress);

    void onAudioPause();

    void onPlayEnd();

    void onPlayStart();

    void onPlayStateChanged(boolean playing, double playPositionRatio);

    void onSeekTime(long seekTimeMs);
  }

  public static interface ProgressView extends TextResultListener {
    void setRange(double start, double end);


    void setCurrentIndex(int index);

    void setSelectedIndex(int index);

    void showDuration(long duration);

    void onPausePlay();

    void onStartPlay();

    void onStopPlay();

    boolean isPlayingState();
  }

}
