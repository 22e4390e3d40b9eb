package unnamed;

/** Listeners of the older playback screen's controls. */
public interface ControlListener {
    /** A sentence's text as recognised and as the user edited it, by sentence index. */
    interface TextChangeListener {
        String getOriginalText(int index);

        String getEditedText(int index);
    }

    /** What the older play screen's wave and text area (PlayerViewController) asks of the screen. */
    interface Callback {
        /** The record's sentences are loaded. */
        void onDataLoaded(RecordHelper helper);

        /** The user starts (true) or ends (false) dragging the wave. */
        void onScanChanged(boolean isScan);

        void togglePlay();

        boolean isPlaying();

        boolean isPaused();

        /** Position in 20 ms frames. */
        void seekTo(int value);

        void resetPlay();

        void stopPlay();

        void showController();

        void refreshController();

        void updatePlayButton(boolean isChecked);

        void updateRewindButton(boolean isChecked);

        void updateForwardButton(boolean isChecked);

        void disableView();

        void enableView();

        void expandView();

        void collapseView();

        void restoreView();

        void toggleView();
    }
}
