/*
 * Drives an AudioPlayer2 for one audio file and fans its events out to a PlayAreaListener and an
 * optional PlayerCallback. Creating an instance registers a player-state listener, a
 * becoming-noisy receiver and a stop-play broadcast receiver. Each of these pauses playback
 * through pauseInternal, which then reports the pause to both listeners. release() stops the
 * player, nulls it and unregisters the receivers; every public method checks for a null player, so
 * calls after release do nothing or return false or 0. Frame indexes are converted to milliseconds
 * at 20 ms per frame.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.io.IOException;

public class PlayerController implements PlaybackListener {
    private static final String TAG = "PlayerController";

    private Context context;
    private AudioPlayer2 audioPlayer;
    private AudioStateListener listener;
    private PlayAreaListener playListener;
    private StopPlayReceiver stopReceiver;
    private PlayerCallback playerCallback;

    /**
     * Audio output becoming noisy pauses playback and then calls onPlayStart on the listener, the
     * same path as the stop broadcast and player states 1 to 3.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pauseInternal();
            if (playListener != null) {
                playListener.onPlayStart();
            }
        }
    };

    /**
     * Receivers are registered right away, so each instance must be released to unregister them.
     */
    public PlayerController(Context context) {
        this.context = context;
        audioPlayer = new AudioPlayer2();
        audioPlayer.setListener(this);
        registerReceivers();
    }

    @Override
    public void onPlayProgress(int currentFrameIndex) {
        if (playListener != null) {
            playListener.onProgress(currentFrameIndex);
        }
        if (playerCallback != null) {
            playerCallback.onPlayProgress(currentFrameIndex);
        }
    }

    @Override
    public void onPlayFinished() {
        if (playListener != null) {
            playListener.onPlayEnd();
        }
        if (playerCallback != null) {
            playerCallback.onPlayComplete();
        }
    }

    /**
     * Only turns off the player's fast mode and does not start audio; start() does that.
     */
    public void resume() {
        if (audioPlayer != null) {
            audioPlayer.disableFastMode();
        }
    }

    public void pause() {
        if (audioPlayer != null) {
            audioPlayer.enableFastMode();
        }
    }

    public void setPlayAreaListener(PlayAreaListener playAreaListener) {
        this.playListener = playAreaListener;
    }

    public void start() {
        if (audioPlayer == null) {
            return;
        }
        // A player that is not yet playing is started. One that is playing and prepared, which
        // isPaused counts as paused, is resumed instead.
        if (!audioPlayer.isPlaying()) {
            audioPlayer.play();
        } else {
            if (audioPlayer.isPrepared()) {
                audioPlayer.resume();
            }
        }
        // The calling thread sleeps 20 ms before listeners are told playback started.
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Logger2.logError(TAG, "start play", e);
        }
        if (playListener != null) {
            playListener.onLoadStateChanged(true);
        }
        if (playerCallback != null) {
            playerCallback.onPlayStateChanged(true);
        }
    }

    public void release() {
        if (audioPlayer == null) {
            return;
        }
        // The player is paused and stopped before its listener is cleared, so no progress or
        // finish events reach the listeners afterwards.
        audioPlayer.pause();
        audioPlayer.stop();
        audioPlayer.clearListener();
        audioPlayer = null;
        unregisterReceivers();
    }

    public boolean load(String fileName) throws IOException {
        if (audioPlayer == null) {
            return false;
        }
        // IOException from opening propagates to the caller; onPrepared fires only when the file
        // opened.
        boolean opened = audioPlayer.open2(fileName);
        if (opened && playerCallback != null) {
            playerCallback.onPrepared();
        }
        return opened;
    }

    /**
     * The older play screen's listener: progress in frames, end, prepared and play state.
     */
    public void setPlayerCallback(PlayerCallback callback) {
        this.playerCallback = callback;
    }

    public boolean isPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /**
     * Started and paused.
     */
    public boolean isPaused() {
        // "Paused" here means the player reports both playing and prepared; getPlayState and
        // togglePlay rely on this combination.
        return audioPlayer != null && audioPlayer.isPlaying() && audioPlayer.isPrepared();
    }

    /**
     * True while playing and not paused.
     */
    public boolean getPlayState() {
        return isPlaying() && !isPaused();
    }

    /**
     * Pauses while playing, else starts or resumes.
     */
    public void togglePlay() {
        if (getPlayState()) {
            stop();
        } else {
            start();
        }
    }

    public boolean seekTo(int frameIndex) {
        //关键要看时间是以帧为单位还是以毫秒为单位
        if (audioPlayer != null) {
            // The argument is passed unchanged as a frame index. The method returns false in every
            // case.
            audioPlayer.seek(frameIndex);
        }
        return false;
    }

    public long getDuration() {
        if (audioPlayer == null) {
            return 0;
        }
        // For example, 3000 frames give 60000 ms; after release the result is 0.
        return audioPlayer.getFrameCount() * 20;
    }

    public boolean stop() {
        pauseInternal();
        return false;
    }

    private void pauseInternal() {
        if (audioPlayer == null) {
            return;
        }
        // The player is paused only when playing and not prepared, that is, not already paused,
        // but listeners are notified in every case.
        if (audioPlayer.isPlaying() && !audioPlayer.isPrepared()) {
            audioPlayer.pause();
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Logger2.logError(TAG, "pause play", e);
        }
        // Both listeners receive the stopped state before onAudioPause, which in the fragment
        // switches the icon back to play.
        if (playListener != null) {
            playListener.onLoadStateChanged(false);
        }
        if (playerCallback != null) {
            playerCallback.onPlayStateChanged(false);
        }
        if (playListener != null) {
            playListener.onAudioPause();
        }
    }

    private void registerReceivers() {
        if (context == null) {
            return;
        }
        // The state listener is registered with the application context and the broadcast
        // receivers with the given context; unregisterReceivers uses the same ones. A null context
        // registers nothing.
        listener = new AudioStateListener();
        // 注册状态监听，释放时取消
        listener.register(context.getApplicationContext());

        // 拔出耳机事件监听
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        context.registerReceiver(noisyReceiver, intentFilter);

        // 多音频停止播放
        stopReceiver = new StopPlayReceiver();
        IntentFilter stopFilter = new IntentFilter("com.iflytek.recinbox.ACTION_STOP_PLAY_STATE");
        context.registerReceiver(stopReceiver, stopFilter);
    }

    private void unregisterReceivers() {
        if (context == null) {
            return;
        }

        // Each unregistration is wrapped separately, so a failure in one still lets the others
        // run.
        if (listener != null) {
            try {
                listener.unregister(context.getApplicationContext());
            } catch (Exception e) {
                Logger2.debug(TAG, "", e);
            }
        }

        if (stopReceiver != null) {
            try {
                context.unregisterReceiver(stopReceiver);
            } catch (Exception e) {
                Logger2.debug(TAG, "", e);
            }
        }

        try {
            context.unregisterReceiver(noisyReceiver);
        } catch (Exception e) {
            Logger2.debug(TAG, "", e);
        }
    }

    /**
     * 收到停止播放广播时暂停播放
     */
    class StopPlayReceiver extends BroadcastReceiver {

        private StopPlayReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            pauseInternal();
            if (playListener != null) {
                playListener.onPlayStart();
            }
        }
    }


    /**
     * 状态为1、2、3时暂停播放
     */
    class AudioStateListener extends PlayerStateListener {

        private AudioStateListener() {
        }

        @Override
        public void onStateChanged(int state) {
            // States 1, 2 and 3 pause playback the same way the broadcasts do; other states are
            // ignored.
            switch (state) {
                case 1:
                case 2:
                case 3:
                    pauseInternal();
                    if (playListener != null) {
                        playListener.onPlayStart();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
