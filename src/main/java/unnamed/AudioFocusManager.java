package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Audio focus of the play screens. A screen requests it when it shows and gives it up when it is
 * left while not playing. When another app takes the focus, the play screens are told to pause
 * through the stop-play broadcast they listen to.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    static final String ACTION_STOP_PLAY = "com.iflytek.recinbox.ACTION_STOP_PLAY_STATE";

    private static AudioFocusManager instance;

    private final Context context;
    private final AudioManager audioManager;

    public static synchronized AudioFocusManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFocusManager(context.getApplicationContext());
        }
        return instance;
    }

    private AudioFocusManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public boolean requestFocus() {
        return audioManager != null && audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @SuppressWarnings("deprecation")
    public void abandonFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            context.sendBroadcast(new Intent(ACTION_STOP_PLAY).setPackage(context.getPackageName()));
        }
    }
}
