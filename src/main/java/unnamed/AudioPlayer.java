/*
 * Plays 16-bit PCM audio through an AudioTrack in streaming mode. The constructor sizes and
 * creates the track once. play then writes the caller's bytes to it in chunks, starting playback
 * if needed, and release stops and frees the track. play and release lock on the same object, so
 * release waits for a running write loop to finish. After release, a later play only logs that the
 * track is missing.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlayer {

    private AudioTrack track;
    private int bufferSize;
    private int streamType = AudioManager.STREAM_MUSIC;
    private int sampleRate;
    private boolean stopped = false;

    private byte[] buffer;
    private Object lock = new Object();
    private boolean fillSilence = true;

    public AudioPlayer(int streamType, int sampleRate, int channelConfig) {

        init(streamType, sampleRate, channelConfig);
    }


    public static AudioPlayer createDefault() {
        // A 16 kHz mono player on the music stream; at this rate play writes 2000-byte chunks.
        return new AudioPlayer(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO);
    }

    private void init(int streamType, int sampleRate, int channelConfig) throws IllegalArgumentException {
        this.sampleRate = sampleRate;
        this.streamType = streamType;
        // Four times the platform minimum for this format. getMinBufferSize returns a negative
        // error code for unsupported parameters, which stays non-positive after scaling and is
        // replaced below by 2560 bytes.
        bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT) * 4;
        if (track != null) {
            release();
        }

        if (bufferSize <= 0) {
            bufferSize = 640 * 4;

        }
        // If construction throws, the exception is only logged and track stays null, so play logs
        // and returns without writing.
        try {
            track = new AudioTrack(this.streamType, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            Logger2.debug("Record_AudioPlayer", "create error buffer = " + bufferSize);
        }

        if (track != null) {
            Logger2.debug("Record_AudioPlayer", "create ok buffer = " + bufferSize);
        }
        // Zero-filled and sized like the track buffer, so writing it plays that much silence.
        buffer = new byte[bufferSize];
    }


    public void release() {
        synchronized (lock) {
            if (track != null) {
                try {
                    // stop is called only while playing. A failure in stop or release is logged,
                    // and the reference is cleared either way.
                    if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        track.stop();
                    }
                    track.release();
                    Logger2.debug("Record_AudioPlayer", "release ok");
                } catch (Exception e) {
                    Logger2.error("Record_AudioPlayer", "", e);
                }
                track = null;
            }
        }
    }

    public void play(byte data[], int length) {

        // Null or empty input returns before the track is touched. A negative length passes this
        // check, but the loop below then writes nothing.
        if (null == data || length == 0) {
            Logger2.error("Record_AudioPlayer", "play mAudio  data=0");
            return;
        }
        stopped = false;
        synchronized (lock) {
            try {
                if (track != null) {
                    if (track.getState() != AudioTrack.STATE_INITIALIZED) {
                        Logger2.error("Record_AudioPlayer", "play mAudio STATE_INITIALIZED");
                        return;
                    }
                    if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING && !stopped) {
                        Logger2.error("Record_AudioPlayer", " play mAudio not PLAYSTATE_PLAYING");
                        track.play();
                    }
                    int index = 0;

                    while (index < length) {

                        if (stopped) {
                            Logger2.error("Record_AudioPlayer", "play but Aisound is stopped.");

                            if (fillSilence) {
                                track.write(buffer, 0, buffer.length);
                            }
                            break;
                        }
                        // The chunk size in bytes is an eighth of the sample rate, trimmed for the
                        // tail: at 16000 Hz, 4500 bytes go out as 2000, 2000 and 500.
                        int outSize = sampleRate / 8;
                        if (length - index < outSize) {
                            outSize = length - index;
                        }

                        // A zero or negative result is only logged; index still advances, so that
                        // chunk is not retried.
                        int ret = track.write(data, index, outSize);
                        if (ret <= 0) {
                            Logger2.error("Record_AudioPlayer", " mAudio write data ret =" + ret);
                        }
                        index += outSize;
                    }
                } else {
                    Logger2.error("Record_AudioPlayer", "play mAudio null");
                }
            } catch (Exception e) {
                Logger2.error("Record_AudioPlayer", "", e);
            }
        }
    }

}
