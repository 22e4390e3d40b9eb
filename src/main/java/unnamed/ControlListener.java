package unnamed;

/** Listeners of the older playback screen's controls. */
public interface ControlListener {
    /** A sentence's text as recognised and as the user edited it, by sentence index. */
    interface TextChangeListener {
        String getOriginalText(int index);

        String getEditedText(int index);
    }
}
