package unnamed;

/**
 * What the older play control bar (ui/play/view/PlayControllerView) tells its owner when a button
 * is tapped.
 */
public interface PlayerControl {
    void onPrevious();

    void onPlay();

    void onPause();

    void onNext();

    void onSpeedChange();

    void onModeChange();
}
