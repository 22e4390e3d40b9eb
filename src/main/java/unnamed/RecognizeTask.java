package unnamed;

import android.os.Bundle;

/**
 * One recognition run of a source. The bundle carries "sample_rate", "aue_param" and
 * "record_id".
 */
public class RecognizeTask {
    private RecognizeSource source;
    private Bundle bundle = new Bundle();
    private boolean local;
    private volatile boolean last;
    private volatile boolean finished;
    private volatile int stopCode = 0;

    public RecognizeSource getSource() {
        return source;
    }

    public void setSource(RecognizeSource source) {
        this.source = source;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * True for the local (offline) engine, false for the cloud one.
     */
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * True once the last audio of the source has been sent.
     */
    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * The code a stop was asked with, 0 when none.
     */
    public int getStopCode() {
        return stopCode;
    }

    public void setStopCode(int stopCode) {
        this.stopCode = stopCode;
    }
}
