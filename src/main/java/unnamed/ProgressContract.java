/*
 * Contracts for keeping a transcript in step with playback. The presenter takes scroll begin and
 * end, text bounds, play-button and seek-bar changes, play times, frames, keyboard changes and
 * text clicks. The view answers with a text marker, a highlight, scrolling, seeking and a
 * click-text guide.
 */
package unnamed;

public class ProgressContract {
  public static interface ProgressPresenter extends BasePresenter {
    void onTextLoaded();

    void destroy();

    void onScrollBegin(boolean scrolling);

    void onScrollEnd(boolean scrolling);

    void onTextBoundReady(int begin, int end);

    void onPlayFromBtn(boolean play, double progress);

    void onSeekBarPosChanged(double progress);

    void onPlayTime(long position);

    void pauseSync();

    void resumeSync();

    void onKeyboardChanged();

    void resetScroll();

    void onFrame(int position);

    void onClickText(String tag);
  }

  public static interface ProgressView extends TextResultListener {
    void showTextMarker();

    void hideTextMarker();

    boolean showClickTextGuide();

    void scrollTextToTop(int top);

    void requireTextBound();

    void setHighLight(int index);

    void seekTo(long position);

    void moveTextMarker(double curProgRatio, double newProgRatio);
  }
}
