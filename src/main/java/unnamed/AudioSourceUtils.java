/*
 * Maps a MediaRecorder audio source value to its index in the settings list: 0 to 7 map to
 * themselves, anything else (e.g. -1 or 9) maps to 0.
 */
package unnamed;

/**
 * 录音来源（MediaRecorder.AudioSource 的取值 0-7）与设置界面音源列表
 * (R.array.detect_audio_source) 下标的对应。
 */
public class AudioSourceUtils {

    /** 列表中的音源个数：DEFAULT、MIC、VOICE_UPLINK、VOICE_DOWNLINK、VOICE_CALL、CAMCORDER、VOICE_RECOGNITION、VOICE_COMMUNICATION */
    private static final int SOURCE_COUNT = 8;

    /**
     * 音源在列表中的下标；未知音源返回 0（默认音源）
     */
    public static int getSourceIndex(int audioSource) {
        if (audioSource < 0 || audioSource >= SOURCE_COUNT) {
            return 0;
        }
        return audioSource;
    }
}
