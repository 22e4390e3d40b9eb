package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The whole recording as waveform segments for the older playback waveform, one per minute. */
public class PlayerWaveViewModel {
    private static final int SEGMENT_MS = 60000;
    private final List<WaveSegment> waveSegments = new ArrayList<>();

    public PlayerWaveViewModel(int durationMs) {
        for (int start = 0, i = 0; start < durationMs; start += SEGMENT_MS, i++) {
            waveSegments.add(new WaveSegment(i, start, Math.min(start + SEGMENT_MS, durationMs), null));
        }
    }

    public List<WaveSegment> getWaveSegments() {
        return waveSegments;
    }
}
