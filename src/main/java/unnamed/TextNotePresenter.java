/*
 * Keeps two optional transcript features, key-span highlighting ("keynote") and text arrangement,
 * in step with the view and with their statuses persisted in IflySetting. Every action is ignored
 * until onTextLoaded() or resetState() sets state to 1. Those calls then run refreshStatus(),
 * which paints the icons from the stored statuses and reloads spans when the keynote status is 2.
 * A click flips a feature on, or asks the view for a close dialog whose answer comes back through
 * the matching on...Result method. Span loading reads sentences from TranscriptSource off the main
 * thread, splits their texts with TextSegmenter and hands the result to the view, while
 * onKeySpanCallBack() and loadKeySpans() decide together when the loading dialog closes.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import com.iflytek.recinbox.sdk.operation.Sentence;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import java.util.List;

public class TextNotePresenter implements ControlContract.ControlPresenter {

    private static final String TAG = "bem";

    /**
     * Handed this presenter through onResult() in the constructor. Apart from the constructor and
     * the null check in loadKeySpans(boolean), the view is called without a null check, so it must
     * be set before any other method runs.
     */
    private ControlContract.ControlView view;
    /**
     * Holds the subscriptions made in loadKeySpans(boolean) and refreshStatus(). destroy() uses
     * clear(), which disposes them and still lets later calls add new ones.
     */
    private CompositeDisposable disposables;
    private TranscriptSource dataSource;

    /**
     * Starts at 0. Only onTextLoaded() and resetState() set it to 1. While it stays 0, onKeynoteClick(),
     * onTextArrangeClick() and the start/stop helpers return immediately.
     */
    private int state = 0;
    /**
     * Time in ms of the last forced keynote start, compared by onKeySpanCallBack() against the
     * current time.
     */
    private long pressTime = 0;
    /**
     * Set by a forced keynote start and cleared only when onKeySpanCallBack() closes the loading
     * after the 1000 ms mark.
     */
    private boolean awaitingLoad = false;
    /**
     * Set when onKeySpanCallBack() defers closing the loading. Both completion paths clear it.
     */
    private boolean loadingPending = false;
    /**
     * True when the last non-empty sentence list gave at least one span. It keeps its old value
     * when the list is empty or the view is null.
     */
    private boolean hasKeySpans = false;

    /**
     * dataSource may be null. Every method that reads it logs and returns, or treats the count as
     * -1.
     */
    public TextNotePresenter(TranscriptSource dataSource,
                             ControlContract.ControlView view) {
        this.dataSource = dataSource;

        this.view = view;
        if (this.view != null) {
            this.view.onResult(this);
        }

        this.disposables = new CompositeDisposable();
    }

    @Override
    public void onTextLoaded() {
        // A null source counts as -1. Only a count of 0 or 1 sets state 1 and paints the view.
        // With any other count, for example 2 or -1, state stays as it was and nothing is shown.
        int count = this.dataSource == null ?
            -1 : this.dataSource.getCount();
        if (count == 0) {
            this.state = 1;
            refreshStatus();
        } else if (count == 1) {
            this.state = 1;
            refreshStatus();
        }
    }

    @Override
    public void resetState() {
        // Unlike onTextLoaded(), this sets state 1 whatever the source's count is.
        this.state = 1;
        refreshStatus();
    }

    @Override
    public void destroy() {
        // Cancels pending sentence and text loads so their callbacks no longer reach the view.
        this.disposables.clear();
    }

    @Override
    public void onKeynoteClick() {
        if (this.state != 1) {
            return;
        }

        // 0, 1 and 3 switch the note on and persist 2. At 2 the note is switched off but the
        // setting keeps 2; only onCloseKeySpanResult(true) writes 3.
        int v = IflySetting.getInstance().getInt("key_note_status", 0);
        switch (v) {
            case 0:
            case 1:
            case 3:
                IflySetting.getInstance().setSetting("key_note_status", 2);
                startKeyNote(true);
                break;

            // stopKeyNote(false) resets the icons but leaves the spans on screen until the user
            // answers the dialog.
            case 2:
                stopKeyNote(false);
                this.view.showCloseKeySpanDialog();
                break;

            // An unrecognised stored value makes the click do nothing.
            default:
                break;
        }
    }

    private void startKeyNote(boolean force) {
        if (this.state != 1) {
            return;
        }

        // The star shows the feature is on, and the hot dot that marks an unused feature is
        // cleared.
        this.view.updateKeynoteStar(true);
        this.view.updateKeynoteHotDot(false);
        // With force false, as from onCloseKeySpanResult(false), only the icons are restored,
        // because the spans were never removed.
        if (force) {
            // Read by onKeySpanCallBack(). The loading finishes there only once more than 1000 ms have passed
            // since this press and awaitingLoad is still set.
            this.pressTime = System.currentTimeMillis();
            this.awaitingLoad = true;
            loadKeySpans(true);
        }
    }

    /**
     * When replaced is true, view.showKeySpanLoading() runs before the new spans are delivered. It is skipped when
     * the source has no sentences.
     */
    private void loadKeySpans(final boolean replaced) {
        if (this.dataSource == null) {
            Logger2.error(TAG, "getKeySpan(): Null data source");
            return;
        }

        // Sentences are read on the io scheduler and delivered on the main thread. The
        // subscription goes into disposables, so destroy() cancels it.
        this.dataSource.getSentences()
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new Observer<RecognizeTextInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    TextNotePresenter.this.disposables.add(d);
                }

                @Override
                public void onNext(RecognizeTextInfo value) {
                    List<Sentence> origin = value.getSentences();
                    // With no sentences nothing reaches the view and hasKeySpans is left
                    // unchanged.
                    if (origin == null || origin.isEmpty()) {
                        return;
                    }

                    // Texts keep the source order, so entry i is the text of sentence i.
                    String[] source = new String[origin.size()];
                    for (int i = 0; i < origin.size(); i++) {
                        source[i] = origin.get(i).getText();
                    }

                    if (TextNotePresenter.this.view == null) {
                        return;
                    }

                    if (replaced) {
                        TextNotePresenter.this.view.showKeySpanLoading();
                    }

                    List spans = TextSegmenter.segment(source);
                    // loadKeySpans() and onKeySpanCallBack() use this flag to choose between view.showKeySpanGuide(true) and view.showKeySpanNotFound().
                    TextNotePresenter.this.hasKeySpans =
                        (spans != null) && (!spans.isEmpty());

                    TextNotePresenter.this.view.showKeySpans(spans);
                }

                @Override
                public void onError(Throwable e) {
                    // Only logs. A loading dialog already shown stays until loadKeySpans() or
                    // onKeySpanCallBack() closes it.
                    Logger2.error(TAG, "showKeySpan(" + replaced + "): Error when load text");
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /**
     * With display false, as when the close dialog is about to open, the icons change but the
     * spans stay visible.
     */
    private void stopKeyNote(boolean display) {
        if (this.state != 1) {
            return;
        }

        this.view.updateKeynoteStar(false);
        this.view.updateKeynoteHotDot(false);
        if (display) {
            this.view.removeKeySpans();
        }
    }

    @Override
    public void onCloseKeySpanResult(boolean show) {
        // true means the user chose to close: the spans are removed and status 3 is stored. false
        // restores the "on" icons and status 2 without reloading spans.
        if (show) {
            stopKeyNote(true);
            IflySetting.getInstance().setSetting("key_note_status", 3);
        } else {
            startKeyNote(false);
            IflySetting.getInstance().setSetting("key_note_status", 2);
        }
    }

    @Override
    public void dismissTextArrangeGuide() {
        // Moves each status from 0 to 1 only. Statuses 1, 2 and 3 are kept. refreshStatus() shows
        // the hot dot for both 0 and 1.
        int v = IflySetting.getInstance().getInt("key_note_status", 0);
        if (v == 0) {
            IflySetting.getInstance().setSetting("key_note_status", 1);
        }

        int i = IflySetting.getInstance().getInt("text_arrange_status", 0);
        if (i == 0) {
            IflySetting.getInstance().setSetting("text_arrange_status", 1);
        }
    }

    @Override
    public void loadKeySpans() {
        // Finishes a loading that onKeySpanCallBack() deferred. It also finishes at once whenever no spans are
        // known, even without a deferred onKeySpanCallBack().
        if (this.loadingPending || !this.hasKeySpans) {
            Logger2.infoWithThread(TAG, "1s的loading时间");
            this.view.dismissLoadingDialog();

            if (this.hasKeySpans) {
                this.view.showKeySpanGuide(true);
            } else {
                this.view.showKeySpanNotFound();
            }

            // awaitingLoad is left set, so a later onKeySpanCallBack() after the 1000 ms mark can
            // still run its completion branch.
            this.loadingPending = false;
        }
    }

    @Override
    public void onKeySpanCallBack() {
        // Example: press at 10 000 ms and onKeySpanCallBack() at 10 600 ms gives 600, which is not above 1000, so
        // completion is left to loadKeySpans(). An onKeySpanCallBack() call with awaitingLoad false is also deferred.
        if ((System.currentTimeMillis() - this.pressTime) > 1000 &&
            this.awaitingLoad) {
            Logger2.infoWithThread(TAG, "真实的loading时间");
            this.view.dismissLoadingDialog();

            if (this.hasKeySpans) {
                this.view.showKeySpanGuide(true);
            } else {
                this.view.showKeySpanNotFound();
            }

            // Both flags are cleared, so a later loadKeySpans() only finishes again when no spans
            // are known.
            this.awaitingLoad = false;
            this.loadingPending = false;
        } else {
            this.loadingPending = true;
        }
    }

    @Override
    public void dismissKeySpanGuide() {
        this.view.showKeySpanGuide(false);
    }

    @Override
    public void onTextArrangeClick() {
        if (this.state != 1) {
            return;
        }

        int v = IflySetting.getInstance().getInt("text_arrange_status", 0);
        switch (v) {
            case 0:
            case 1:
            case 3:
                IflySetting.getInstance().setSetting("text_arrange_status", 2);
                startTextArrange(true);
                break;

            // The arranged text stays visible until onCloseTextArrangeResult() answers.
            case 2:
                stopTextArrange(false);
                this.view.showCloseTextArrangeDialog();
                break;

            default:
                break;
        }
    }

    /**
     * doArrange true, set only by a click, shows the arrangement loading. The dialog's "keep"
     * answer passes false and restores only the icons.
     */
    private void startTextArrange(boolean doArrange) {
        if (this.state != 1) {
            return;
        }

        this.view.updateTextArrangeBook(true);
        this.view.updateTextArrangeHotDot(false);

        if (doArrange) {
            view.showTextArrangeLoading();
        }
    }

    private void stopTextArrange(boolean display) {
        if (this.state != 1) {
            return;
        }

        this.view.updateTextArrangeBook(false);
        this.view.updateTextArrangeHotDot(false);

        if (display) {
            view.removeTextArrange();
        }
    }

    @Override
    public void onCloseTextArrangeResult(boolean show) {
        if (show) {
            stopTextArrange(true);
            IflySetting.getInstance().setSetting("text_arrange_status", 3);
        } else {
            startTextArrange(false);
            IflySetting.getInstance().setSetting("text_arrange_status", 2);
        }
    }

    @Override
    public void applyTextArrange() {
        // Passes true, while the status-2 path in refreshStatus() passes false to the same view
        // call.
        this.view.showTextArrange(true);
    }

    //region Helper methods

    private void refreshStatus() {
        // The title view gets the raw state value before the icons are painted.
        this.view.showTitleView(this.state);

        if (this.state == 1) {
            // Statuses are read from the settings on each refresh, so changes stored by clicks or
            // dialog answers show up on the next call.
            int v1 = IflySetting.getInstance().getInt("key_note_status", 0);
            int v2 = IflySetting.getInstance().getInt("text_arrange_status", 0);

            switch (v1) {
                case 0:
                case 1:
                    this.view.updateKeynoteHotDot(true);
                    this.view.updateKeynoteStar(false);
                    break;

                case 2:
                    this.view.updateKeynoteHotDot(false);
                    this.view.updateKeynoteStar(true);
                    // At status 2 spans are reloaded without clearing via view.showKeySpanLoading(). pressTime and
                    // awaitingLoad are untouched.
                    loadKeySpans(false);
                    break;

                case 3:
                    this.view.updateKeynoteHotDot(false);
                    this.view.updateKeynoteStar(false);
                    break;

                default:
                    break;
            }

            switch (v2) {
                case 0:
                case 1:
                    this.view.updateTextArrangeHotDot(true);
                    this.view.updateTextArrangeBook(false);
                    break;

                case 2:
                    this.view.updateTextArrangeHotDot(false);
                    this.view.updateTextArrangeBook(true);
                    this.view.showTextArrange(false);
                    break;

                case 3:
                    this.view.updateTextArrangeHotDot(false);
                    this.view.updateTextArrangeBook(false);
                    break;

                default:
                    break;
            }

            // Whatever order type the source emits, the manual-transfer control and the
            // machine-result tips are hidden. Errors are only logged.
            if (dataSource != null) {
                this.disposables.add(this.dataSource.getTexts()
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String orderType) throws Exception {
                            if ("1".equals(orderType)) {
                                TextNotePresenter.this.view.updateManualTransfer(false);
                                TextNotePresenter.this.view.showMachineResultTips(false);
                            } else {
                                TextNotePresenter.this.view.updateManualTransfer(false);
                                TextNotePresenter.this.view.showMachineResultTips(false);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger2.error(TAG, "getorder type error:", throwable);
                        }
                    }));
            }
        } else if (this.state == 0) {
            loadKeySpans(false);
            this.view.showTextArrange(false);
        }
    }

    //endregion
}
