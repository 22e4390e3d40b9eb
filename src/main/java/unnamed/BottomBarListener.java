package unnamed;

/** What the edit screen's bottom bar (PlayerBottomBar) tells its owner. */
public interface BottomBarListener {
    /** The play/pause button was tapped. */
    void onPlayToggle();

    /** The copy button was tapped. */
    void onCopy();

    /** The edited text changed (true) since the screen opened. */
    void setDirty(boolean isDirty);
}
