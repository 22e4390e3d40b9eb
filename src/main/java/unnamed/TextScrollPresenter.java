/*
 * Keeps the transcript view in step with audio playback. The view reports the visible sentence
 * range through onTextBoundReady(), and the presenter asks for it again after scrolls, layout
 * changes and loading. Times are mapped to sentence indexes by a SentenceLocator built
 * asynchronously from the source's sentences, and the view is scrolled when the playing or sought
 * sentence sits at the bottom of the visible range or outside it. onFrame() highlights the
 * sentence under the current frame, caching its time bounds to skip lookups, and tapping a
 * sentence seeks the audio to its start. onTextLoaded() must run first to build the locator and
 * choose auto-scroll, and destroy() cancels the pending loads.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import com.iflytek.recinbox.sdk.operation.Sentence;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import java.util.List;

public class TextScrollPresenter implements ProgressContract.ProgressPresenter {

    private static final String TAG = "ben";

    private ProgressContract.ProgressView view;
    private CompositeDisposable disposables;
    private TranscriptSource dataSource;
    private SentenceLocator locator;

    /**
     * Marks "no sentence". textEnd and playingIndex start at this value, and moveMarkerToText()
     * treats it as time 0.
     */
    private static int noIndex = -1;
    private int textStart = 0;//默认开始为0
    /**
     * Index of the bottom visible sentence, inclusive, as corrected by setTextBound().
     */
    private int textEnd = noIndex;
    /**
     * Last index handled by onPlayTime(). A repeated index returns early, so each sentence
     * triggers at most one scroll check in a row.
     */
    private int playingIndex = noIndex;
    /**
     * Chosen in bindTextAudio(). While false, seeks, play time and bound changes cause no
     * scrolling or marker moves.
     */
    private boolean autoScroll = false;
    /**
     * Set by onScrollBegin(true) and cleared only by onScrollEnd(true). While set, onPlayTime does not
     * auto-scroll.
     */
    private boolean scrolling = false;
    /**
     * Top visible index saved by pauseSync() so resumeSync() can scroll back to it.
     */
    private int arrangeStart =0;

    /**
     * Start and end times in ms of the sentence onFrame() last located. setPlayingText() fills
     * them asynchronously, and resetPlayingSentence() sets them to 0.
     */
    private long sentenceStart = 0;
    private long sentenceEnd = 0;

    public TextScrollPresenter(TranscriptSource dataSource,
                               ProgressContract.ProgressView view) {
        this.dataSource = dataSource;

        this.view = view;
        if (this.view != null) {
            this.view.onResult(this);
        }

        this.disposables = new CompositeDisposable();
    }

    @Override
    public void onTextLoaded() {
        // The locator loads asynchronously. Until it arrives, onPlayTime, onFrame and scrollIfUnseen
        // log and return without scrolling.
        loadSentenceLocator();
        bindTextAudio();
    }

    @Override
    public void destroy() {
        this.disposables.clear();
    }

    public void enableAutoScroll() {
        this.autoScroll = true;
        if (hasView()) {
            this.view.showTextMarker();
        }
    }

    public void disableAutoScroll() {
        this.autoScroll = false;
        if (hasView()) {
            this.view.hideTextMarker();
        }
    }


    @Override
    public void onScrollBegin(boolean scrolling) {
        Logger2.infoWithThread(TAG, "onTextScrolling(" + scrolling + ")");
        if (scrolling) {
            this.scrolling = true;
        }
    }

    @Override
    public void onScrollEnd(boolean scrolling) {
        Logger2.infoWithThread(TAG, "onTextScrollEnd(" + scrolling + ")");
        if (scrolling) {
            this.scrolling = false;

            IflySetting setting = IflySetting.getInstance();
            if ((setting != null) &&
                (!setting.getBoolean("KEY_HAS_SHOWN_CLICK_TEXT_GUIDE", false)) &&
                (hasView())) {
                // The flag is persisted only when view.showClickTextGuide() returns true, so the guide is tried
                // again on later scroll ends until then.
                if (this.view.showClickTextGuide()) {
                    setting.setSetting("KEY_HAS_SHOWN_CLICK_TEXT_GUIDE", true);
                }
            }
        }

        updateTextBound();
    }

    @Override
    public void onTextBoundReady(int begin, int end) {
        if (autoScroll) {
            onVisibleBoundChanged(begin, end);
        }

        setTextBound(begin, end);
    }

    @Override
    public void onPlayFromBtn(boolean play, double progress) {
        Logger2.infoWithThread(TAG, "onPlayFromBtn(" + play + ", " + progress + ")");

        if (!play) {
            return;
        }

        // A progress from 1.0 up to but not including 2.0 is treated as 0, so playing again from
        // the end looks up the first sentence. A progress of 0.5 gives floor 0 and is kept.
        int p = (int) Math.floor(progress);
        if (p == 1) {
            progress = 0;
        }

        if (autoScroll) {
            scrollIfUnseen(progress);
        }
    }

    @Override
    public void onSeekBarPosChanged(double progress) {
        Logger2.infoWithThread(TAG, "onSeekBarPosChanged(" + progress + ")");
        if (autoScroll) {
            scrollIfUnseen(progress);
        }
    }

    @Override
    public void onPlayTime(long position) {
        Logger2.infoWithThread(TAG, "onPlayingText(" + position + ")");
        if (!scrolling && autoScroll) {
            //通过实际音频播放位置查找对应的句子位置
            if (this.locator == null) {
                Logger2.error(TAG, "onPlayingText(" + position + "): " +
                    "Null locator");
                return;
            }

            // Sentence lookup needs the locator loaded by onTextLoaded(). NOT_FOUND leaves playingIndex
            // unchanged.
            int index = this.locator.locateSentence(position, true);
            if (index == SentenceLocator.NOT_FOUND) {
                Logger2.error(TAG, "Invalide Search Status(array searched is null)");
                return;
            }
            Logger2.infoWithThread(TAG, "Playing index: " + index + ", text bound = [" +
                this.textStart + ", " + this.textEnd + "]");

            //自动播放的音频和当前的索引一样，不做处理
            if (index == this.playingIndex) {
                return;
            }

            this.playingIndex = index;//当前播放的句子
            // A scroll happens only when the playing sentence is the bottom visible one, which is
            // then moved to the top. Example: range [10, 15] with index 15 gives
            // scrollTextToTop(15), while index 12 only updates playingIndex.
            if (isLastVisible(index) && hasView()) {
                    Logger2.infoWithThread(TAG, "Auto scroll to index: " + index);
                    this.view.scrollTextToTop(index);//自动定位的句子

            }

        }
    }

    @Override
    public void pauseSync() {
        Logger2.infoWithThread(TAG, "onTextArrangeChangeBegin()");
        // Only saves the top index. Playback sync is not otherwise changed here.
        this.arrangeStart=this.textStart;
    }

    @Override
    public void resumeSync() {
        Logger2.infoWithThread(TAG, "onTextArrangeChangeEnd()");
        if (hasView()) {
            // The saved index is restored first, and the view is then asked for the new range,
            // which arrives through onTextBoundReady().
            this.view.scrollTextToTop(this.arrangeStart);
            this.view.requireTextBound();
        }
    }

    @Override
    public void onKeyboardChanged(){
        Logger2.infoWithThread(TAG, "onTextAreaSizeChanged");
        if (hasView()) {
            // Keeps the current top sentence at the top after the text area changes size, then
            // refreshes the stored range.
            this.view.scrollTextToTop(this.textStart);
            this.view.requireTextBound();
        }
    }

    @Override
    public void resetScroll() {
        resetPlayingSentence();
    }

    @Override
    public void onFrame(int position) {
        if ((this.locator == null) ||
            (this.view == null)) {
            Logger2.error(TAG, "onPlaying(" + position + "): " +
                "Null locator or view");
            return;
        }


        // Frames are converted to ms before the lookup. While the time falls inside the cached
        // sentence, no lookup or highlight happens.
        long pos = FrameTimeUtils.framesToMillis(position);
        //根据实际播放位置定位文本
        if (!isInPlayingSentence(pos)) {
            int index = this.locator.locateSentence(pos, true);
            if (index == SentenceLocator.NOT_FOUND) {
                return;
            }
            // The cached bounds arrive asynchronously, so frames that come before them look up the
            // sentence again and repeat the highlight.
            setPlayingText(index);
            Logger2.infoWithThread(TAG, "最终定位到："+index);
            this.view.setHighLight(index);
        }
    }

    /**
     * 文本点击事件
     */
    @Override
    public void onClickText(String tag) {
        Logger2.infoWithThread(TAG, "onClickText(" + tag + ")");

        if (this.dataSource == null) {
            Logger2.error(TAG, "onClickText(" + tag + "): Null data source");
            return;
        }

        int index = 0;
        try {
            index = Integer.parseInt(tag);
        } catch (NumberFormatException ex) {
            Logger2.error(TAG, "onClickText(" + tag + "): 本地H5解析参数错误");
            return;
        }

        Disposable d = this.dataSource.getSentence(index)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new Consumer<Sentence>() {
                @Override
                public void accept(Sentence value) throws Exception {
                    if (value == null) {
                        return;
                    }

                    long position = value.getBg();
                    if ((0 <= position) &&
                        (TextScrollPresenter.this.view != null)) {
                        TextScrollPresenter.this.view.seekTo(position);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger2.error(TAG, "onClickText(" + tag + "): " +
                        "Error when load sentence");
                }
            });
        this.disposables.add(d);
    }

    //region Helper methods

    private void loadSentenceLocator() {
        if (this.dataSource == null) {
            Logger2.error(TAG, "initSentenceSearch(): Null data source");
            return;
        }


        this.dataSource.getSentences()
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new Observer<RecognizeTextInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    TextScrollPresenter.this.disposables.add(d);
                }

                @Override
                public void onNext(RecognizeTextInfo value) {
                    List<Sentence> sentences = value.getSentences();
                    if (sentences == null || sentences.isEmpty()) {
                        return;
                    }

                    TextScrollPresenter.this.locator =
                        new SentenceLocator(sentences);
                }

                @Override
                public void onError(Throwable e) {
                    Logger2.error(TAG, "initSentenceSearch(): " +
                        "Error when load all sentences");
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /**
     * A source count of -1 turns auto-scroll off and hides the marker. Any other count turns it on
     * and shows the marker. The range is then requested in either case.
     */
    private void bindTextAudio() {
        if (this.dataSource == null) {
            Logger2.error(TAG, "initTextAudioBind(): Null data source");
            return;
        }

        if (this.dataSource.getCount() == -1) {
            disableAutoScroll();
        } else {
            enableAutoScroll();
        }
        if (hasView()) {
            this.view.requireTextBound();
        }
    }

    private void updateTextBound() {
        Logger2.infoWithThread(TAG, "updateTextBound()");
        if (hasView()) {
            this.view.requireTextBound();
        }
    }



    /**
     * getPosition() is used as the total length in ms. Example: 120000 and progress 0.25 give
     * 30000 ms, and the view scrolls only if that sentence lies outside [textStart, textEnd].
     */
    private void scrollIfUnseen(double progress) {
        if (this.dataSource == null) {
            Logger2.error(TAG, "scrollIfUnseen(" + progress + "): " +
                "Null data source");
            return;
        }

        long duration = this.dataSource.getPosition();
        long position = (long) Math.floor(duration * progress);

        if (this.locator == null) {
            Logger2.error(TAG, "scrollIfUnseen(" + progress + "): Null locator");
            return;
        }

        int seeked = this.locator.locateSentence(position, true);
        if (seeked == SentenceLocator.NOT_FOUND) {
            return;
        }

        if (!isInTextBound(seeked)) {
            if (hasView()) {
                Logger2.infoWithThread(TAG, "Scroll to text[" + seeked + "]");
                this.view.scrollTextToTop(seeked);
            }
        }
    }

    /**
     * Both ends are inclusive, matching how setTextBound() stores the range.
     */
    private boolean isInTextBound(int seeked) {
        return (seeked >= this.textStart) && (seeked <= this.textEnd);
    }

    private boolean isLastVisible(int playing) {
        //playing item is the last visible one
        return playing == textEnd;
    }

    /**
     * The second argument (end from onTextBoundReady) is compared with textEnd. The marker moves only
     * when the bottom of the visible range changes.
     */
    private void onVisibleBoundChanged(int max, int min) {

        if ((min != this.textEnd) && hasView()) {
            moveMarkerToText(min);
        }
    }

    /**
     * Converts two sentence end times into fractions of the length for the marker. Example: a
     * previous end of 30000 ms, a current end of 45000 ms and a length of 120000 give start 0.25
     * and end 0.375. Each fraction is clamped to [0, 1].
     */
    private void moveMarkerToText(final int index) {
        if (this.dataSource == null) {
            Logger2.error(TAG, "calcAudioTimeRatio(" + index + "): " +
                "Null data source");
            return;
        }
        final int previousEnd = this.textEnd;

        this.dataSource.getSentences()
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new Observer<RecognizeTextInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The load is added to disposables, so destroy() cancels a marker move still
                    // pending.
                    TextScrollPresenter.this.disposables.add(d);
                }

                @Override
                public void onNext(RecognizeTextInfo value) {
                    List<Sentence> sentences = value.getSentences();
                    if (sentences == null || sentences.isEmpty()) {
                        Logger2.error(TAG, "moveMarkerToText(" + index + "): " +
                            "No sentences");
                        return;
                    }

                    // textEnd is read when the result was requested, not when it arrives. noIndex
                    // falls back to a start time of 0.
                    long previous = previousEnd ==
                        noIndex ? 0 : sentences.get(previousEnd).getEd();
                    long current = sentences.get(index).getEd();
                    long duration = TextScrollPresenter.this.
                        dataSource.getPosition();

                    // A zero length would make the fractions undefined, so the marker is left
                    // where it is.
                    if (duration == 0) {
                        Logger2.error(TAG, "moveMarkerToText(" + index + "): " +
                            "Zero duration");
                        return;
                    }

                    double start = Math.max(0, Math.min(previous / (double) duration, 1));
                    double end = Math.max(0, Math.min(current / (double) duration, 1));
                    TextScrollPresenter.this.view.moveTextMarker(start, end);
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /**
     * Returns false for a null view and logs it, so callers skip their view calls.
     */
    private boolean hasView() {
        if (this.view == null) {
            Logger2.error(TAG, "Null View Object");
            return false;
        }

        return true;
    }

    /**
     * Clamps the reported range before storing it. Example: (-2, -5) becomes (0, 0), and (5, 3)
     * becomes (5, 5).
     */
    private void setTextBound(int start, int end) {
        Logger2.infoWithThread(TAG, "Original Text Bound: (" + start + ", "
            + end + ")");
        if (start < 0) {
            Logger2.error(TAG, "可见文段不能为负数。");
            start = 0;
        }

        if (end < start) {
            Logger2.error(TAG, "可见底部文段大于顶部文段索引。");
            end = start;
        }

        Logger2.infoWithThread(TAG, "Corrected Text Bound: (" + start + ", "
            + end + ")");

        this.textStart = start;
        this.textEnd = end;
    }

    private boolean isInPlayingSentence(long position) {
        // Both bounds are exclusive, so a time equal to the start or end of the cached sentence
        // counts as outside it and triggers a new lookup.
        return position > sentenceStart && position < sentenceEnd;
    }

    /**
     * Only caches the sentence's start and end times for isInPlayingSentence(). The highlight
     * itself is set by onFrame().
     */
    private void setPlayingText(final int index) {
        if (this.dataSource == null) {
            Logger2.error(TAG, "setPlayingText(" + index + "): " +
                "Null data source");
            return;
        }

        Disposable d =
                this.dataSource.getSentence(index)
                        .subscribeOn(RxSchedulers.io())
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new Consumer<Sentence>() {
                            @Override
                            public void accept(Sentence sentence) throws Exception {
                                TextScrollPresenter.this.sentenceStart =
                                        sentence.getBg();
                                TextScrollPresenter.this.sentenceEnd =
                                        sentence.getEd();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger2.error(TAG, "setPlayingText(" + index + "): " +
                                        "Error when load sentence");
                            }
                        });
        this.disposables.add(d);
    }

    private void resetPlayingSentence() {
        // With both bounds 0, no position satisfies isInPlayingSentence, so the next onFrame always
        // relocates the sentence.
        this.sentenceStart = 0;
        this.sentenceEnd = 0;
    }

    //endregion
}
