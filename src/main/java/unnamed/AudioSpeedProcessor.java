/*
 * Wraps the native AudioSpeed routine for one sample rate. Audio passes through untouched when
 * speed is 100; otherwise it is rewritten into an internal buffer.
 */
package unnamed;

import com.iflytek.base.audio.AudioSpeed;

public class AudioSpeedProcessor {
    private int speed = 100;
    private int sampleRate;
    private int handle = 0;
    private AudioSpeedProcessor.ProcessResult result = new AudioSpeedProcessor.ProcessResult();
    private byte[] buffer = new byte[16000];

    public AudioSpeedProcessor(int sampleRateInHZ) {
        this.sampleRate = sampleRateInHZ;
    }

    public int getSpeed() {
        return this.speed;
    }

    public synchronized void release() {
        if (this.handle != 0) {
            AudioSpeed.uninit(this.handle);
            this.handle = 0;
        }

    }

    /**
     * Returns the same ProcessResult on every call. When processing runs, its data points at the
     * shared 16000-byte buffer, so callers must use the data before the next call.
     */
    public AudioSpeedProcessor.ProcessResult process(byte[] data, int size) {
        this.result.data = data;
        this.result.length = size;
        if (100 != this.speed && size > 0) {
            synchronized (this) {
                this.result.length = AudioSpeed.process(this.handle, data, size, this.buffer, this.buffer.length);
                this.result.data = this.buffer;
            }
        }

        return this.result;
    }

    public class ProcessResult {
        byte[] data;
        int length;

        public ProcessResult() {
        }
    }
}
