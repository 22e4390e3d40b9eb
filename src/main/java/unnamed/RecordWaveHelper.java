package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animates the home screen's wave area while recording. It receives no audio, so the wave is a
 * steady pulse: running while recording, held while paused, reset when stopped.
 */
public class RecordWaveHelper {
    private View waveView;
    private ObjectAnimator animator;

    public RecordWaveHelper(View waveView) {
        this.waveView = waveView;
    }

    public void onRecording() {
        if (waveView == null) {
            return;
        }
        waveView.setVisibility(View.VISIBLE);
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(waveView, "scaleY", 1f, 0.6f, 1f);
            animator.setDuration(1200);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
        } else if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void onPaused() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    public void onStopped() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (waveView != null) {
            waveView.setScaleY(1f);
        }
    }

    public void release() {
        onStopped();
        waveView = null;
    }
}
