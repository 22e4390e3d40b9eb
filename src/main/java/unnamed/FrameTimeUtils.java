package unnamed;

/**
 * Playback positions are counted in 20 ms audio frames.
 */
public final class FrameTimeUtils {

    /** Length of one frame in milliseconds. */
    public static final int FRAME_MILLIS = 20;

    private FrameTimeUtils() {
    }

    /** Frame index to milliseconds. */
    public static long framesToMillis(long frames) {
        return frames * FRAME_MILLIS;
    }

    /**
     * Position of the frame as a ratio (0..1) of the duration in milliseconds; 0 for no duration.
     */
    public static double framesPerSecond(long frames, long durationMillis) {
        if (durationMillis <= 0) {
            return 0;
        }
        return (double) (frames * FRAME_MILLIS) / durationMillis;
    }
}
