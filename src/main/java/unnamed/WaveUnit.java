package unnamed;

/** One time tick of the older playback waveform, at its time (y, in px = ms). */
public class WaveUnit {
    private final int time;

    public WaveUnit(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    public int getY() {
        return time;
    }

    public boolean isShowTime() {
        return time % WaveConstants.TIME_TEXT_MS == 0;
    }
}
