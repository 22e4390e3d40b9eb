package unnamed;

/**
 * Progress of AacFileEncoder: frame index of total frames.
 */
public interface EncodeProgressListener {
    void onProgress(int total, int index);
}
