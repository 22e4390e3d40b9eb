/*
 * Plays a decoded audio file through an Android AudioTrack on a background PlayThread, one frame
 * or processed chunk at a time, and reports the index of each written frame to a PlaybackListener.
 * Callers must open2 a file first, which builds the decoder, track and speed processor, and then
 * drive play, pause, resume, seek and stop. The started, paused and writtenCount fields are shared
 * between caller threads and the play thread under lock. On each pass the play thread reads them
 * to pause or restart the track, pick a write path, and finish once writtenCount reaches the frame
 * count. Writes are paced with sleeps measured from lastWriteTime, and fastMode drops those
 * sleeps.
 */
package unnamed;

import android.media.AudioTrack;
import android.os.Environment;
import android.os.SystemClock;

import java.io.IOException;

/**
 * 声音播放
 */

public class AudioPlayer2 {
    public static String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String filePath;
    private AudioFileReader decoder;
    private AudioTrack audioTrack;
    private AudioSpeedProcessor speedProcessor;
    protected boolean stopped = false;
    private PlaybackListener callback;
    private boolean started = false;
    private boolean paused = false;
    private boolean fastMode = false;
    /**
     * Index of the next frame to write. The play thread advances it, and seek and play reset it.
     * Playback ends when it equals getFrameCount().
     */
    private int writtenCount = 0;
    /**
     * Guards started, paused and writtenCount. The play thread holds it while it matches the track
     * to those flags.
     */
    private Object lock = new Object();
    private PlayThread playThread = null;
    /**
     * Lowest frame index that seek may move to, and the index play restarts from after reaching
     * the end.
     */
    private int baseIndex = 0;

    public int getFrameCount() {
        // Delegates to the decoder, so it can only be called after open2.
        return decoder.getFrameCount();
    }

    public void disableFastMode() {
        fastMode = false;
    }

    public void enableFastMode() {
        fastMode = true;
    }

    public AudioPlayer2() {
    }

    private void initAudioTrack(int sampleRateInHZ) {
        // The platform minimum is only logged; the track is built with rbuffer instead.
        int minBuffer = AudioTrack.getMinBufferSize(sampleRateInHZ, 4, 2);
        // Integer division makes the size grow in whole steps of 8000 Hz: 8000 gives 1*160*16 =
        // 2560 bytes, 16000 gives 5120, and 44100 gives 5*2560 = 12800.
        int rbuffer = sampleRateInHZ / 8000 * 160 * 16;
        AppLogger.debug("AudioPlayer", " initializeAndroidAudio buffer=" + minBuffer + " real=" + rbuffer);
        // A track from an earlier open2 is released before the field is replaced.
        if (this.audioTrack != null) {
            this.audioTrack.release();
        }
        this.audioTrack = new AudioTrack(3, sampleRateInHZ, 4, 2, rbuffer, 1);
        // A freshly built track leaves the player not started and paused, which isPrepared reports
        // as true.
        this.started = false;
        this.paused = true;
    }

    /**
     * Synchronized on the instance, like notifyProgress, so swapping the listener never
     * interleaves with a callback in progress.
     */
    public synchronized void setListener(PlaybackListener callback) {
        this.callback = callback;
    }

    public synchronized void clearListener() {
        this.callback = null;
    }

    /**
     * Returns the paused flag. It is true after open2 and after pause, and false once play or
     * resume clears it.
     */
    public boolean isPrepared() {
        synchronized (this.lock) {
            return this.paused;
        }
    }

    public boolean isPlaying() {
        synchronized (this.lock) {
            return this.started;
        }
    }

    /**
     * Opens the file with a new decoder and rebuilds the track and speed processor at its sample
     * rate. The result is true only for 8000 or 16000 Hz, but files at other rates are still
     * opened and left ready to play.
     */
    public boolean open2(String filePath) throws IOException {
        synchronized (this.lock) {
            AppLogger.infoWithThread("AudioPlayer", "audioPlayer open():" + filePath);
            this.filePath = filePath;
            this.decoder = new AudioFileReader();
            this.decoder.open(this.filePath);
            int sampleRate = this.decoder.getSampleRate();
            this.initAudioTrack(sampleRate);
            this.speedProcessor = new AudioSpeedProcessor(sampleRate);
            return sampleRate == 8000 || sampleRate == 16000;
        }
    }

    /**
     * Clears started and waits for the play thread, which stops and releases the track, before
     * closing the decoder. A track left without a running thread is released here.
     */
    public void stop() {
        synchronized (this.lock) {
            this.started = false;
        }

        // Read once so that the join and the liveness check below refer to the same thread.
        Thread thread = this.playThread;
        // The join is skipped when stop runs on the play thread itself, for example from a
        // listener callback, so the thread never waits on its own end.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                AppLogger.logError("AudioPlayer", "stop play error", e);
                // Restores the interrupt flag after an interrupted join so callers can still see
                // it.
                Thread.currentThread().interrupt();
            }
        }

        synchronized (this.lock) {
            if (this.audioTrack != null && (thread == null || !thread.isAlive())) {
                this.audioTrack.release();
                this.audioTrack = null;
            }
        }

        // Because it comes after the join, the close normally happens once the play thread has
        // stopped reading frames.
        if (this.decoder != null) {
            this.decoder.close();
        }

        if (this.speedProcessor != null) {
            this.speedProcessor.release();
        }

    }

    /**
     * Starts playback only when it is not already started. Starting again after the end rewinds
     * writtenCount to baseIndex, and each start creates a new PlayThread.
     */
    public void play() {
        synchronized (this.lock) {
            if (!this.started) {
                this.started = true;
                this.paused = false;
                if (this.writtenCount == this.getFrameCount()) {
                    this.writtenCount = this.baseIndex;
                }
            } else {
                return;
            }
        }

        try {
            // The 50 ms sleep happens outside the lock, so other calls are not blocked during it.
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            AppLogger.logError("AudioPlayer", "start play error", e);
        }

        // Returns without starting a thread if there is no track or its state is not 1.
        if (this.audioTrack == null || this.audioTrack.getState() != 1) {
            return;
        }

        this.audioTrack.play();
        this.playThread = new AudioPlayer2.PlayThread();
        this.playThread.setPriority(9);
        this.playThread.start();

    }

    /**
     * Only sets the flag. The play thread sees it on its next pass and pauses and flushes the
     * track, and the chunk writers stop partway through a chunk.
     */
    public void pause() {
        synchronized (this.lock) {
            if (!this.paused && this.started) {
                this.paused = true;
            }
        }
    }

    /**
     * Clamps the target to [baseIndex, getFrameCount() - 5]. With 100 frames and baseIndex 0,
     * seek(120) lands on 95 and seek(-3) lands on 0. The play thread picks up the new index on its
     * next pass.
     */
    public void seek(int startIndex) {
        synchronized (this.lock) {
            if (startIndex >= this.getFrameCount() - 5) {
                this.writtenCount = this.getFrameCount() - 5;
            } else if (startIndex < this.baseIndex) {
                this.writtenCount = this.baseIndex;
            } else {
                this.writtenCount = startIndex;
            }

        }
    }

    /**
     * Clears paused only while started; the play thread then restarts the track.
     */
    public void resume() {
        synchronized (this.lock) {
            if (this.paused && this.started) {
                this.paused = false;
            }

        }
    }

    /**
     * The processor's speed is compared with 150 here and with 80 in isSlowSpeed. Any other value,
     * including the default 100, selects the single-frame path in PlayThread.
     */
    public boolean isFastSpeed() {
        return 150 == this.speedProcessor.getSpeed();
    }

    public boolean isSlowSpeed() {
        return 80 == this.speedProcessor.getSpeed();
    }

    /**
     * A wroteCount of -1 signals the end of playback; any other value is the frame index just
     * written.
     */
    private synchronized void notifyProgress(int wroteCount) {
        if (this.callback != null) {
            if (wroteCount == -1) {
                this.callback.onPlayFinished();
            } else {
                this.callback.onPlayProgress(wroteCount);
            }
        }

    }

    /**
     * Writes one decoded frame and counts it even when readFrame returns null. It then sleeps so
     * that writes are about 19 ms apart, with no wait in fastMode. If 7 ms have passed since
     * lastWriteTime it sleeps 12 ms; if 25 ms have passed it does not sleep.
     */
    private void writeNormalFrame(int startIndex) {
        byte[] data = this.decoder.readFrame(startIndex);
        synchronized (this.lock) {
            ++this.writtenCount;
        }
        if (this.audioTrack != null && data != null) {
            int byteCount = data.length;
            this.audioTrack.write(data, 0, byteCount);
        }

        int sleep = this.fastMode ? 0 : 19;
        sleep -= (int) (SystemClock.elapsedRealtime() - this.lastWriteTime);
        if (sleep > 0) {
            SystemClock.sleep(sleep);
        }

        // lastWriteTime is taken after the callback, so time spent in the listener does not
        // shorten the next wait.
        this.notifyProgress(startIndex);
        this.lastWriteTime = SystemClock.elapsedRealtime();
    }

    /**
     * Start of the pacing window shared by all three write paths.
     */
    private long lastWriteTime = SystemClock.elapsedRealtime();

    /**
     * Feeds frames to the speed processor until one yields output, counting the frames that yield
     * nothing in usableCount. writtenCount then advances past every frame consumed, and the output
     * is written in usableCount + 1 equal pieces paced 24 ms apart. For example, two empty frames
     * followed by 3000 bytes give writtenCount += 3 and three 1000-byte writes reported as
     * startIndex, +1 and +2. If the frames run out without output, only usableCount is added.
     */
    private void writeSlowChunk(int startIndex) {
        int frameCount = this.decoder.getFrameCount();
        byte[] dataToPlay = null;
        int i = startIndex;
        int dataLength = 0;
        int usableCount = 0;

        while (i < frameCount) {
            byte[] decodeData = this.decoder.readFrame(i);
            if (decodeData == null) {
                break;
            }

            int frameLength = decodeData.length;
            AudioSpeedProcessor.ProcessResult result = this.speedProcessor.process(decodeData, frameLength);
            if (result.length <= 0) {
                ++usableCount;
                ++i;
            } else {
                dataToPlay = result.data;
                dataLength = result.length;
                break;
            }
        }

        this.writtenCount += dataToPlay != null ? usableCount + 1 : usableCount;
        if (dataToPlay != null) {
            if (this.audioTrack != null) {
                int lastPlayPoint = 0;
                int countPerWrite = dataLength / (usableCount + 1);
                int wroteNumber = 0;

                // Checking started and paused before each piece lets stop or pause cut a chunk
                // short; the rest of that chunk is not written.
                while (lastPlayPoint < dataLength && this.started && !this.paused) {
                    int remaining = dataLength - lastPlayPoint;
                    int countLeft = remaining < countPerWrite ? remaining : countPerWrite;
                    this.audioTrack.write(dataToPlay, lastPlayPoint, countLeft);
                    lastPlayPoint += countLeft;
                    int sleepTime = 24;
                    if (this.fastMode) {
                        sleepTime = 0;
                    }

                    sleepTime -= (int) (SystemClock.elapsedRealtime() - this.lastWriteTime);
                    if (sleepTime > 0) {
                        SystemClock.sleep(sleepTime);
                    }

                    this.notifyProgress(startIndex + wroteNumber);
                    ++wroteNumber;
                    this.lastWriteTime = SystemClock.elapsedRealtime();
                }
            }

        }
    }

    /**
     * Uses the same scan as writeSlowChunk, but splits the output into quarters paced 15 ms apart,
     * however many frames went in. With 4002 bytes countPerWrite is 1000, giving four full writes
     * and a fifth write of 2 bytes.
     */
    private void writeFastChunk(int startIndex) {
        int frameCount = this.decoder.getFrameCount();
        byte[] dataToPlay = null;
        int i = startIndex;
        int dataLength = 0;
        int usableCount = 0;

        while (i < frameCount) {
            byte[] decodeData = this.decoder.readFrame(i);
            if (decodeData == null) {
                break;
            }

            int frameLength = decodeData.length;
            AudioSpeedProcessor.ProcessResult result = this.speedProcessor.process(decodeData, frameLength);
            if (result.length <= 0) {
                ++usableCount;
                ++i;
            } else {
                dataToPlay = result.data;
                dataLength = result.length;
                break;
            }
        }

        this.writtenCount += dataToPlay != null ? usableCount + 1 : usableCount;
        if (dataToPlay != null) {
            if (this.audioTrack != null) {
                int lastPlayPoint = 0;
                int countPerWrite = dataLength / 4;
                int wroteNumber = 0;

                while (lastPlayPoint < dataLength && this.started && !this.paused) {
                    int remaining = dataLength - lastPlayPoint;
                    int countLeft = remaining < countPerWrite ? remaining : countPerWrite;
                    this.audioTrack.write(dataToPlay, lastPlayPoint, countLeft);
                    lastPlayPoint += countLeft;
                    int sleepTime = 15;
                    if (this.fastMode) {
                        sleepTime = 0;
                    }

                    sleepTime -= (int) (SystemClock.elapsedRealtime() - this.lastWriteTime);
                    if (sleepTime > 0) {
                        SystemClock.sleep(sleepTime);
                    }

                    this.notifyProgress(startIndex + wroteNumber);
                    ++wroteNumber;
                    this.lastWriteTime = SystemClock.elapsedRealtime();
                }
            }

        }
    }

    /**
     * Each pass matches the track to started and paused, idles while the track is paused, ends
     * playback at the last frame, and otherwise writes the next frame or chunk.
     */
    public class PlayThread extends Thread {
        public PlayThread() {
        }

        @Override
        public void run() {
            while (true) {
                synchronized (AudioPlayer2.this.lock) {
                    // When stop clears started, the thread stops and releases the track itself and
                    // exits, which is what stop waits for in its join.
                    if (!AudioPlayer2.this.started) {
                        AudioPlayer2.this.audioTrack.stop();
                        AudioPlayer2.this.audioTrack.release();
                        AudioPlayer2.this.audioTrack = null;
                        return;
                    }

                    // While paused, the track is paused and flushed, so buffered audio is dropped
                    // rather than played after resume.
                    if (AudioPlayer2.this.started && AudioPlayer2.this.paused && AudioPlayer2.this.audioTrack.getPlayState() != 2) {
                        AudioPlayer2.this.audioTrack.pause();
                        AudioPlayer2.this.audioTrack.flush();
                    }

                    if (AudioPlayer2.this.started && !AudioPlayer2.this.paused && AudioPlayer2.this.audioTrack.getPlayState() != 3) {
                        AudioPlayer2.this.audioTrack.play();
                    }
                }

                // While the track's play state is 2 the thread only sleeps 20 ms and checks again,
                // so no frames are written in that state.
                if (AudioPlayer2.this.audioTrack.getPlayState() == 2) {
                    try {
                        Thread.sleep(20L);
                        continue;
                    } catch (InterruptedException e) {
                        AppLogger.logError("AudioPlayer", "write data thread error", e);
                    }
                }

                int writtenCount = 0;
                // Reading writtenCount under lock gives a consistent snapshot. Reaching the frame
                // count fires onPlayFinished and clears started, and the track is left for stop to
                // release because the thread has then ended.
                synchronized (AudioPlayer2.this.lock) {
                    writtenCount = AudioPlayer2.this.writtenCount;
                    if (AudioPlayer2.this.getFrameCount() == writtenCount) {
                        AudioPlayer2.this.notifyProgress(-1);
                        AudioPlayer2.this.started = false;
                        return;
                    }
                }

                // The speed decides the write path: 150 uses writeFastChunk, 80 uses
                // writeSlowChunk, and anything else writes one frame per pass.
                if (AudioPlayer2.this.isFastSpeed()) {
                    AudioPlayer2.this.writeFastChunk(writtenCount);
                } else if (AudioPlayer2.this.isSlowSpeed()) {
                    AudioPlayer2.this.writeSlowChunk(writtenCount);
                } else {
                    AudioPlayer2.this.writeNormalFrame(writtenCount);
                }
            }
        }
    }
}
