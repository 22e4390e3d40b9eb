package unnamed;

/** One point of the older playback waveform: a frame's peak at its time (y, in px = ms). */
public class WaveLine {
    private final int y;
    public final int value;

    public WaveLine(int y, int value) {
        this.y = y;
        this.value = value;
    }

    public int getY() {
        return y;
    }
}
