package unnamed;

/** The older play screen's player events (PlayerController.setPlayerCallback); positions are 20 ms frames. */
public interface PlayerCallback {
    void onPlayProgress(int currentPosition);

    void onPlayComplete();

    /** The file is opened and can be played. */
    void onPrepared();

    /** true when playing starts, false when it pauses. */
    void onPlayStateChanged(boolean playing);
}
