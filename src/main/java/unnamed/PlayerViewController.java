/*
 * The screen builds it with views from root, then calls init, which builds a RecordHelper on a
 * worker thread and posts it to the main thread to feed the WaveView and the text. loadWave sizes
 * the WaveView from the record's duration. The player drives it through setPosition and
 * onPlayComplete, while setActive and stopFollow decide whether the scroll follows playback.
 * Control-bar buttons go back to the screen through the callback, and release marks the controller
 * dead so a late load result is dropped.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.operation.Sentence;
import com.iflytek.recinbox.ui.play.view.WaveView;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The wave and text area of the older play screen. It loads the record's wave (.lybw) into the
 * WaveView (one pixel per millisecond) and its sentences (RecordHelper) in the background, follows
 * the play position, shows the recognised text, and passes the control bar's buttons to the
 * screen: play/pause, previous/next sentence, and the mode button that switches to the text.
 */
public class PlayerViewController implements PlayerControl {
    private static final String TAG = "PlayerViewController";

    private final Activity activity;
    private final RecordInfo recordInfo;
    private final ControlListener.Callback callback;
    private final WaveScrollView scroller;
    private final WaveView waveView;
    private final TextView textView;
    private final View textPanel;
    /**
     * The worker thread posts the loaded helper here, so all view updates run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RecordHelper helper;
    private String text = "";
    /**
     * The area's height in pixels; it stays 0 until setHeight gives a positive value.
     */
    private int height = 0;
    private int loadPercent = 0;
    private int positionMs = 0;
    private boolean ready = false;
    private boolean active = false;
    /**
     * While true, the scroll follows the play position. stopFollow clears it, and play or
     * completion sets it again.
     */
    private boolean following = true;
    private boolean expanded = false;
    private boolean released = false;

    public PlayerViewController(Activity activity, View root, Resources resources, RecordInfo recordInfo,
                                ControlListener.Callback callback) {
        this.activity = activity;
        this.recordInfo = recordInfo;
        this.callback = callback;
        scroller = (WaveScrollView) root.findViewById(R.id.play_record_wave_scroll);
        waveView = (WaveView) root.findViewById(R.id.play_record_wave);
        textView = (TextView) root.findViewById(R.id.play_record_text);
        textPanel = root.findViewById(R.id.play_record_text_panel);
        waveView.setScreenHeight(resources.getDisplayMetrics().heightPixels);
    }

    public String getAudioPath() {
        return recordInfo.getFileName();
    }

    /** Loads the wave of the audio file (its .lybw beside it). */
    public void loadWave(String audioPath) throws IOException {
        // Throws before touching any view when the wave file is missing, so the caller can show a
        // load error.
        String wavePath = RecordStorage.toLybwPath(audioPath);
        if (!new File(wavePath).exists()) {
            throw new IOException("no wave file " + wavePath);
        }
        waveView.setRecordInfo(recordInfo);
        waveView.setPlayerViewModel(new PlayerWaveViewModel(recordInfo.getDuration()));
        ViewGroup.LayoutParams lp = waveView.getLayoutParams();
        // One pixel per millisecond plus the area's height. For example, a 60000 ms record in an
        // 800 px area is 60800 px tall; a height not yet set counts as 0.
        lp.height = recordInfo.getDuration() + Math.max(height, 0);
        waveView.setLayoutParams(lp);
        // Nothing is read in steps here, so the load reports 100 right after sizing.
        loadPercent = 100;
    }

    /** Loads the record's sentences in the background; the screen hears onDataLoaded. */
    public void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RecordHelper loaded = new RecordHelper(activity, recordInfo);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have called release while the helper was loading; in that
                        // case its views are left alone.
                        if (released) {
                            return;
                        }
                        helper = loaded;
                        waveView.setTextChangeListener(loaded);
                        waveView.setOrderResultHelper(loaded.getResultHelper());
                        setText(joinSentences(loaded.getSentences()));
                        ready = true;
                        refreshText();
                    }
                });
                // Runs on the worker thread and may run before the posted block above, so the
                // screen cannot assume helper is set yet.
                callback.onDataLoaded(loaded);
            }
        }, TAG).start();
    }

    private static String joinSentences(List<Sentence> sentences) {
        StringBuilder sb = new StringBuilder();
        for (Sentence s : sentences) {
            // Sentences without text are skipped, and the rest are joined with no separator.
            if (s.getText() != null) {
                sb.append(s.getText());
            }
        }
        return sb.toString();
    }

    public boolean isReady() {
        return ready;
    }

    public int getLoadPercent() {
        return loadPercent;
    }

    public WaveScrollView getWaveView() {
        return scroller;
    }

    public WaveScrollView getScroller() {
        return scroller;
    }

    public void setHeight(int height) {
        this.height = height;
        // Zero or negative heights are stored but not passed to the wave, and isHeightSet then
        // stays false.
        if (height > 0) {
            waveView.setScreenHeight(height);
        }
    }

    public boolean isHeightSet() {
        return height > 0;
    }

    public void refreshLayout() {
        // Offsets the wave by half the area's height, for example 400 for an 800 px area.
        waveView.setOffsetY(height / 2);
        waveView.requestLayout();
        waveView.invalidate();
    }

    public void setActive(boolean active) {
        this.active = active;
        // An inactive area can't be scrolled by the user and isn't moved by setPosition.
        scroller.setScrollEnabled(active);
    }

    /** Play position in 20 ms frames; the wave follows it unless the user scans. */
    public void setPosition(int frames) {
        // Each frame is 20 ms, and negative values clamp to 0. For example, frame 150 becomes 3000
        // ms, which is also the scroll offset because the wave uses one pixel per millisecond.
        positionMs = Math.max(frames, 0) * 20;
        waveView.updatePlayState(positionMs, true);
        if (following && active) {
            scroller.scrollTo(0, positionMs);
        }
    }

    public void onPlayComplete() {
        waveView.updatePlayState(positionMs, false);
        // Following is turned back on so the next playback scrolls the wave again.
        following = true;
    }

    public void stopFollow() {
        following = false;
    }

    public void setText(String text) {
        // Null is stored as an empty string, so the TextView never receives null.
        this.text = text == null ? "" : text;
    }

    public void updateText(String text) {
        setText(text);
        refreshText();
    }

    public void refreshText() {
        textView.setText(text);
    }

    public void refresh() {
        waveView.invalidate();
        refreshText();
    }

    public void clear() {
        setText("");
        refreshText();
        // getLoadPercent reads 0 from here until loadWave runs again.
        loadPercent = 0;
    }

    /** The text fills the area (the wave is hidden). */
    public void expand() {
        expanded = true;
        // Only the wave's scroller is hidden; the text panel is visible in both states, and
        // collapse shows the scroller again.
        scroller.setVisibility(View.GONE);
        textPanel.setVisibility(View.VISIBLE);
    }

    /** Wave and text both show. */
    public void collapse() {
        expanded = false;
        scroller.setVisibility(View.VISIBLE);
        textPanel.setVisibility(View.VISIBLE);
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void release() {
        // Set before stopping the wave, so a load result posted later is ignored.
        released = true;
        waveView.stopPlaying();
    }

    @Override
    public void onPlay() {
        // Pressing play resumes following even if the user had scrolled away.
        following = true;
        callback.togglePlay();
    }

    @Override
    public void onPause() {
        callback.togglePlay();
    }

    @Override
    public void onPrevious() {
        seekToSentence(-1);
    }

    @Override
    public void onNext() {
        seekToSentence(1);
    }

    /** The speed is the player's; this area has no speed of its own. */
    @Override
    public void onSpeedChange() {
        AppLogger.debug(TAG, "speed not handled here");
    }

    @Override
    public void onModeChange() {
        callback.toggleView();
    }

    /** Seeks to the start of the sentence before (-1) or after (1) the one playing. */
    private void seekToSentence(int step) {
        if (helper == null) {
            return;
        }
        List<Sentence> sentences = helper.getSentences();
        int current = -1;
        for (int i = 0; i < sentences.size(); i++) {
            // Picks the last sentence that starts at or before the position. Before the first
            // sentence it stays -1, so next goes to sentence 0.
            if (sentences.get(i).getBg() <= positionMs) {
                current = i;
            }
        }
        // For example, with starts at 0, 4000 and 9000 ms and the position at 5000, current is 1:
        // previous seeks to 0 and next seeks to 9000 ms.
        int target = current + step;
        if (target < 0 || target >= sentences.size()) {
            // There is no wrap-around: stepping before the first sentence or past the last does
            // nothing.
            return;
        }
        // Integer division drops the remainder, so a start of 4010 ms seeks to frame 200, which is
        // 4000 ms.
        int frames = (int) (sentences.get(target).getBg() / 20);
        positionMs = frames * 20;
        callback.seekTo(frames);
        // The wave is drawn as playing only when the player is playing and not paused.
        waveView.updatePlayState(positionMs, callback.isPlaying() && !callback.isPaused());
    }
}
