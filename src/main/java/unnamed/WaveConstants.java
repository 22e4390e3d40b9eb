package unnamed;

/**
 * The scale of the older playback waveform (ui/play/view/WaveView). The view compares a play
 * position in milliseconds with its screen height and segment edges in pixels with no conversion,
 * so one millisecond is one pixel down the time axis.
 */
public final class WaveConstants {
    /** The .lybw file holds one peak per 20 ms frame, so wave lines lie 20 px apart. */
    public static final int FRAME_MS = 20;
    /** A time tick every second; its time is written every TIME_TEXT_MS. */
    public static final int UNIT_MS = 1000;
    public static final int TIME_TEXT_MS = 5000;
    /** Extra shift of the wave edges' inner points; the tree gives no other value. */
    public static final int Y_OFFSET = 0;

    private WaveConstants() {
    }
}
