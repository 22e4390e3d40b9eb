/*
 * Drives the result page end to end under Robolectric. Each test creates a record, either through
 * the real recorder or by writing an audio file and inserting a RecordInfo, then opens the history
 * list, taps its first row and builds ResultPresentationActivity from the intent the list started.
 * The WebView shadow appends every URL passed to loadUrl to one static list. The tests assert on
 * those javascript: calls and call the TextCallBackObj bridge themselves. Playback is seen through
 * an AudioTrack listener that counts written bytes and sleeps as long as they take to play, so
 * progress checks poll with awaitTrue. newProcess resets shared state before each test, and
 * closePages tears down every opened page.
 */
package com.iflytek.recinbox.view.play;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.record.normal.NormalRecordController;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.history.HistoryListActivity;
import com.iflytek.recinbox.view.history.HistoryListActivityTest;
import com.iflytek.recinbox.view.history.share.ShareTypeChoiceActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import unnamed.AudioFileWriter;
import unnamed.FileInfoAdapter;
import unnamed.RecordInfoAdapter;
import unnamed.RecordStorage;
import unnamed.TransferTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result page as the record list opens it. Robolectric runs no JavaScript: the test reads the
 * calls the page gets (javascript: URLs) and calls TextCallBackObj as doc-panel.html does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResultPresentationActivityTest.ShadowTextPage.class)
public class ResultPresentationActivityTest {
    /** A stored result in the format OrderResultHelper saves (st/et in ms). */
    static final String STORED = "{\"display\":[{\"st\":0,\"et\":1000,\"text\":\"开会了。\"},"
            + "{\"st\":1000,\"et\":2000,\"text\":\"首先说预算。\"},{\"st\":2000,\"et\":3000,\"text\":\"散会。\"}],"
            + "\"new_tag\":\"order_new_type\"}";
    /**
     * The asset page the text fragment loads first. loadPage waits for this exact string in the
     * call list, then reports it finished to the page's client.
     */
    static final String PAGE = "file:///android_asset/play/doc-panel.html";

    /** Records every URL a WebView loads, javascript: calls included. */
    @Implements(WebView.class)
    public static class ShadowTextPage extends ShadowWebView {
        /**
         * Static, so tests read it without a handle on the shadow instance. It outlives each test,
         * so newProcess clears it. A CopyOnWriteArrayList lets the polling loop iterate over it
         * and call contains while calls are still being appended.
         */
        static final List<String> calls = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Recorded first, then passed on, so the shadow's own loaded-URL tracking still works
            // as usual.
            calls.add(url);
            super.loadUrl(url);
        }
    }

    private RecinboxApp app;
    private RecordInfoAdapter db;
    /**
     * PCM bytes written to any AudioTrack since this test instance was created. JUnit makes a new
     * instance per test, so each test starts from zero.
     */
    private final AtomicLong audioBytes = new AtomicLong();
    /** The audio device: takes each write in the real time it plays (16 kHz 16-bit mono). */
    private final ShadowAudioTrack.OnAudioDataWrittenListener audio = (track, data, format) -> {
        audioBytes.addAndGet(data.length);
        try {
            // At 16 kHz, 16-bit mono, 32 bytes are one millisecond, so a 640-byte frame sleeps 20
            // ms. This holds the player thread to real time, so the byte count and the progress
            // bar move together.
            Thread.sleep(data.length / 32);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    };
    /**
     * Both the list controllers and the result-page controllers go here, so closePages can tear
     * all of them down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        app = HistoryListActivityTest.newProcessPastAgreement();
        Field recorder = NormalRecordController.class.getDeclaredField("instance");
        recorder.setAccessible(true);
        // Clears NormalRecordController's static instance, so getInstance in the recording test
        // builds one for this test's app instead of reusing one from an earlier test.
        recorder.set(null, null);
        db = RecordInfoAdapter.getInstance(app);
        ShadowTextPage.calls.clear();
        // Added per test and removed in closePages; otherwise a listener from an earlier test
        // instance would go on counting and sleeping.
        ShadowAudioTrack.addAudioDataListener(audio);
    }

    @After
    public void closePages() {
        for (ActivityController<?> c : opened) {
            // Driven through pause and stop before destroy, following the lifecycle order, so each
            // page's pause and stop handlers run before the next test.
            c.pause().stop().destroy();
        }
        ShadowAudioTrack.removeAudioDataListener(audio);
    }

    @Test
    public void recordingMadeOnTheHomeScreenPlaysFromTheResultPage() throws Exception {
        // The microphone gives 16 kHz 16-bit samples in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Same pacing as the playback listener, size/32 ms. Recording for about 1.5 s
                    // therefore yields about 48000 bytes of samples.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = offset; i < offset + size; i++) {
                    // Fills the buffer with a non-silent wrapping byte pattern rather than zeros.
                    data[i] = (byte) (i * 7);
                }
                return size;
            }
        });
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        NormalRecordController recorder = NormalRecordController.getInstance(app);
        recorder.startRecord("notification");
        // About 1.5 s of recording, which is why the duration must fall between 1000 and 2000 ms
        // and the page shows 00:00:01.
        Thread.sleep(1500);
        recorder.stopRecord();
        // Lets the recorder finish storing the record on the looper before the database is read.
        HistoryListActivityTest.settle();
        ShadowAudioRecord.clearSource();
        List<RecordInfo> made = db.listRecords();
        assertEquals(1, made.size());
        assertTrue(made.get(0).getDuration() >= 1000 && made.get(0).getDuration() < 2000);

        ResultPresentationActivity act = open();
        SeekBar bar = act.findViewById(R.id.play_progress);
        assertEquals("00:00:01", text(act, R.id.play_duration));
        act.findViewById(R.id.btn_play).performClick();
        // 20 × 640 bytes is 20 frames of 20 ms, 400 ms of audio. Also requiring a moved progress
        // bar shows the UI follows the player, not just the device.
        awaitTrue(() -> audioBytes.get() >= 20 * 640 && bar.getProgress() > 0);
    }

    @Test
    public void recordingPlaysWithItsPositionMovingAndPausesOnButtonUnplugStopAndCall() throws Exception {
        record("a", 10);
        ResultPresentationActivity act = open();
        SeekBar bar = act.findViewById(R.id.play_progress);
        assertEquals("00:00:10", text(act, R.id.play_duration));

        act.findViewById(R.id.btn_play).performClick();
        awaitTrue(() -> audioBytes.get() >= 20 * 640 && bar.getProgress() > 0);
        // One frame is 16000 samples/s × 2 bytes × 0.02 s = 640 bytes. If every write is a whole
        // frame, the total stays a multiple of 640.
        assertEquals(0, audioBytes.get() % 640); // whole 20 ms frames at 16 kHz
        act.findViewById(R.id.btn_play).performClick();
        // A second tap on the same button pauses; assertStopped checks that no bytes arrive for a
        // while.
        assertStopped();

        // Dragging the bar to 50 % seeks to frame 250 (5 s); play goes on from there.
        bar.setProgress(50);
        // setProgress alone is not a touch, so the shadow's registered listener is called with
        // start and stop tracking, as a drag would do.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        drag.onStopTrackingTouch(bar);
        // Lets the seek run on the main looper before the paused byte count is taken as the
        // baseline.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        long paused = audioBytes.get();
        act.findViewById(R.id.btn_play).performClick();
        awaitTrue(() -> audioBytes.get() > paused + 5 * 640);
        // On the 10 s file 50 is the 5 s point. Only about 100 ms plays before this check (5 × 640
        // bytes), so progress stays below 60.
        assertTrue(bar.getProgress() >= 50 && bar.getProgress() < 60);
        assertEquals("00:00:05", text(act, R.id.play_past_time));

        // Three interruptions, in turn: audio becoming noisy (headphones unplugged), the app's
        // stop-play broadcast, and null, which makes the loop set a ringing call state on the
        // TelephonyManager shadow instead of broadcasting.
        Intent[] stops = {new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY),
                new Intent("com.iflytek.recinbox.ACTION_STOP_PLAY_STATE"), null};
        for (Intent stop : stops) {
            if (stop != null) {
                app.sendBroadcast(stop);
            } else {
                TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
                shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
            }
            assertStopped();
            // The button shows "play" again: one tap goes on playing.
            long before = audioBytes.get();
            act.findViewById(R.id.btn_play).performClick();
            // 5 × 640 bytes is 100 ms of further audio after the single tap.
            awaitTrue(() -> audioBytes.get() > before + 5 * 640);
        }
    }

    @Test
    public void storedResultShowsSentencesHighlightsThePlayingOneAndSeeksOnTap() throws Exception {
        record("a", 3);
        // Stores STORED as the record's tag, so the page has timed sentences to show.
        FileInfoAdapter.getInstance(app).setTag("a", STORED);
        ResultPresentationActivity act = open();
        TextModeWebViewFragment.TextCallBack page = loadPage(act);

        // With unquote, the JS string argument of loadText is turned back into its text, which is
        // a JSON array of sentences. In it, bg carries the start time, 1000 ms for the second
        // sentence whose st is 1000.
        JSONArray sentences = new JSONArray(lastCall("javascript:loadText(", true));
        assertEquals(3, sentences.length());
        assertEquals("首先说预算。", sentences.getJSONObject(1).getString("text"));
        assertEquals(1000, sentences.getJSONObject(1).getLong("bg"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.title_search_ll).getVisibility());
        // Timed text: the marker on the audio bar shows, the page is asked for its visible sentences.
        assertEquals(View.VISIBLE, act.findViewById(R.id.img_text_marker_on_audio_bar).getVisibility());
        awaitCall("javascript:getTextBound();");
        // Answers the page's getTextBound request the way the script would, reporting sentences 0
        // to 2 as the visible range.
        page.onTextBoundReady(0, 2);

        act.findViewById(R.id.btn_play).performClick();
        awaitCall("javascript:setHighLight(0)");
        // Each sentence spans 1000 ms, so sentence 1 is highlighted once playback passes the first
        // second of the 3 s file.
        awaitCall("javascript:setHighLight(1)");
        act.findViewById(R.id.btn_play).performClick();
        assertStopped();
        // A tap on the first sentence while paused plays from 0 ms: it is the one marked again.
        ShadowTextPage.calls.clear();
        long before = audioBytes.get();
        // The index comes as a string, as the page passes it.
        page.onClickText("0");
        awaitCall("javascript:setHighLight(0)");
        awaitTrue(() -> audioBytes.get() > before + 5 * 640);
        // A third of the bar is the 1000 ms mark on the 3 s file. Playing from the first
        // sentence's 0 ms start stays under it.
        assertTrue(((SeekBar) act.findViewById(R.id.play_progress)).getProgress() < 33);
    }

    @Test
    public void searchKeyMarksAndSmartLayoutWithTheirSavedSwitches() throws Exception {
        record("a", 3);
        FileInfoAdapter.getInstance(app).setTag("a", STORED);
        ResultPresentationActivity act = open();
        TextModeWebViewFragment.TextCallBack page = loadPage(act);

        act.findViewById(R.id.title_search_ll).performClick();
        ((EditText) act.findViewById(R.id.search_et)).setText("预 算");
        // last() settles first. The expected call shows the space typed between the two characters
        // removed before the keywords reach setSearchKeywords.
        assertEquals("javascript:setSearchKeywords(\"预算\")", last());
        act.findViewById(R.id.search_clear_tv).performClick();
        assertEquals("javascript:setSearchKeywords(\"\")", last());

        // Key marks: "首先" marks its sentence and the next ones in its reach.
        act.findViewById(R.id.emphasize_keynote_relative_layout).performClick();
        // Waits for the last of the key-mark calls, then checks that the call for the earlier
        // sentence was also sent.
        awaitCall("javascript:setKeySpan(2,0,3,true)");
        assertTrue(ShadowTextPage.calls.contains("javascript:setKeySpan(1,0,6,false)"));
        // The page reports its key marks done. After about one second the page is asked to show
        // its guide, hence the 1100 ms idle.
        page.onKeySpanCallBack();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("javascript:showKeySpanGuide()", last());
        // Smart layout after its one-second loading.
        act.findViewById(R.id.emphasize_text_arrange_layout).performClick();
        // 1100 ms covers the one-second loading before setTextArrange is sent.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(ShadowTextPage.calls.contains("javascript:setTextArrange(true)"));
        assertEquals(2, IflySetting.getInstance().getInt("key_note_status", 0));
        // Turning each switch on leaves its saved status at 2 in IflySetting. That is what lets a
        // new page restore it without a tap.
        assertEquals(2, IflySetting.getInstance().getInt("text_arrange_status", 0));

        // Opened again, the page gets both back without a tap.
        ShadowTextPage.calls.clear();
        // A second list and result page on the same record. The first page stays in opened until
        // closePages.
        act = open();
        loadPage(act);
        // Awaited rather than read from last(), since both calls come once loading has settled and
        // their order is not checked.
        awaitCall("javascript:setTextArrange(false)");
        awaitCall("javascript:setKeySpan(2,0,3,true)");

        // A tap on either asks to close it: 取消 keeps it, 确定 closes it.
        answerClose(act, R.id.emphasize_keynote_relative_layout, R.string.dialog_btn_cancel);
        answerClose(act, R.id.emphasize_text_arrange_layout, R.string.dialog_btn_cancel);
        assertEquals(2, IflySetting.getInstance().getInt("key_note_status", 0));
        assertEquals(2, IflySetting.getInstance().getInt("text_arrange_status", 0));
        assertFalse(ShadowTextPage.calls.contains("javascript:removeKeySpan()"));
        assertFalse(ShadowTextPage.calls.contains("javascript:removeTextArrange()"));
        answerClose(act, R.id.emphasize_keynote_relative_layout, R.string.dialog_btn_ok);
        answerClose(act, R.id.emphasize_text_arrange_layout, R.string.dialog_btn_ok);
        assertEquals(3, IflySetting.getInstance().getInt("key_note_status", 0));
        assertEquals(3, IflySetting.getInstance().getInt("text_arrange_status", 0));
        assertTrue(ShadowTextPage.calls.contains("javascript:removeKeySpan()"));
        assertTrue(ShadowTextPage.calls.contains("javascript:removeTextArrange()"));
    }

    /** Taps a switch that is on and, in the dialog it opens, the button labelled answer. */
    private static void answerClose(ResultPresentationActivity act, int id, int answer) throws Exception {
        act.findViewById(id).performClick();
        HistoryListActivityTest.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The two buttons are matched by label, not side, so the helper works whichever side holds
        // the answer. If neither label matches, nothing is clicked and the isShowing assertion
        // fails.
        for (int button : new int[]{R.id.dialog_common_tv_left, R.id.dialog_common_tv_right}) {
            TextView view = dialog.findViewById(button);
            if (view.getText().toString().equals(act.getString(answer))) {
                view.performClick();
            }
        }
        HistoryListActivityTest.settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void renameShareAndFileErrorDialog() throws Exception {
        record("a", 3);
        ResultPresentationActivity act = open();

        act.findViewById(R.id.title_menu_ll).performClick();
        // The popup is held in the private field moreMenu, so it is read by reflection to reach
        // its item list.
        PopupWindow menu = (PopupWindow) field(act, "moreMenu");
        ListView items = menu.getContentView().findViewById(R.id.listview);
        items.performItemClick(null, 0, 0); // 重命名
        HistoryListActivityTest.settle();
        // The rename input is a DialogFragment added under the tag "dialog". Its Dialog holds the
        // edit field and the save button.
        DialogFragment input = (DialogFragment) act.getFragmentManager().findFragmentByTag("dialog");
        Dialog dialog = input.getDialog();
        EditText name = dialog.findViewById(R.id.editName);
        // "Memo" is the title record() gives every test record.
        assertEquals("Memo", name.getText().toString());
        name.setText("Budget\ntalk");
        dialog.findViewById(R.id.save_btn).performClick();
        // The newline is dropped on save: "Budget\ntalk" comes back as "Budgettalk", both in the
        // page title and as the stored description.
        awaitTrue(() -> "Budgettalk".equals(text(act, R.id.record_info_title)));
        assertEquals("Budgettalk", db.findByFileId("a").getDesc());

        act.findViewById(R.id.title_share_ll).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareTypeChoiceActivity.class.getName(), share.getComponent().getClassName());
        ExportData export = (ExportData) share.getSerializableExtra("EXPORT_DATA");
        assertTrue(export.isSingleExport());
        // A single-file export whose size equals the length of the recorded file on disk.
        assertEquals(new File(db.findByFileId("a").getFileName()).length(), export.getExportFilesSize());

        // The ordered error broadcast shows its dialog here and goes no further.
        boolean[] below = {false};
        IntentFilter low = new IntentFilter("POP_TIPS_ERROR_FILE");
        // In an ordered broadcast, receivers with higher priority run first. below staying false
        // shows that the page's receiver showed its dialog and aborted the broadcast before this
        // priority-100 receiver was reached.
        low.setPriority(100);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                below[0] = true;
            }
        }, low);
        app.sendOrderedBroadcast(new Intent("POP_TIPS_ERROR_FILE"), null);
        HistoryListActivityTest.settle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_audio_file_error),
                ((TextView) error.findViewById(R.id.dialog_common_content)).getText().toString());
        assertFalse(below[0]);
    }

    // ---------------------------------------------------------------------------------------

    /** Opens the record list and taps its first row, then the page the list started. */
    private ResultPresentationActivity open() throws Exception {
        ActivityController<HistoryListActivity> listController =
                Robolectric.buildActivity(HistoryListActivity.class, new Intent(app, HistoryListActivity.class)).setup();
        opened.add(listController);
        HistoryListActivity list = listController.get();
        HistoryListActivityTest.settle();
        // After settle, gives posts delayed on the main looper 600 ms to run before the rows are
        // read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ListView rows = ((StickyListHeadersListView) list.findViewById(R.id.activity_history_list_view)).getWrappedList();
        // No layout pass happens here on its own, so the wrapped list is measured and laid out at
        // 1080×1920. Only then does getChildAt(0) return a row view to click.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        HistoryListActivityTest.settle();
        // The list starts the result page itself. Building the page from that exact intent keeps
        // the extras the list put in it.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ResultPresentationActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ResultPresentationActivity> c = Robolectric.buildActivity(ResultPresentationActivity.class, next).setup();
        opened.add(c);
        HistoryListActivityTest.settle();
        return c.get();
    }

    /** The text page loads as a WebView loads it: its client hears the page finish, the page shows the text. */
    private TextModeWebViewFragment.TextCallBack loadPage(ResultPresentationActivity act) throws Exception {
        awaitCall(PAGE);
        WebView web = (WebView) ((ViewGroup) act.findViewById(R.id.web_view_ll)).getChildAt(0);
        // Robolectric's WebView never finishes a load by itself, so the page's WebViewClient is
        // told the page finished, as the engine would. The test then waits for loadText.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        awaitTrue(() -> lastCall("javascript:loadText(", false) != null);
        TextModeWebViewFragment.TextCallBack page =
                (TextModeWebViewFragment.TextCallBack) shadowOf(web).getJavascriptInterface("TextCallBackObj");
        // Reports the text loaded, as the script does once loadText has run.
        page.onLoadTextFinish(true);
        HistoryListActivityTest.settle();
        return page;
    }

    private void assertStopped() throws Exception {
        HistoryListActivityTest.settle();
        // Waits 100 ms for any write already in progress, then requires the count to stay
        // unchanged for another 200 ms, ten frames' worth.
        Thread.sleep(100);
        long stopped = audioBytes.get();
        Thread.sleep(200);
        assertEquals(stopped, audioBytes.get());
    }

    private static String last() throws Exception {
        // Settles first so calls posted to the main looper are in the list. An empty list makes
        // get(-1) throw.
        HistoryListActivityTest.settle();
        return ShadowTextPage.calls.get(ShadowTextPage.calls.size() - 1);
    }

    /** The argument of the last call starting with prefix, unquoted when it is a JS string. */
    private static String lastCall(String prefix, boolean unquote) throws Exception {
        for (int i = ShadowTextPage.calls.size() - 1; i >= 0; i--) {
            String call = ShadowTextPage.calls.get(i);
            if (call.startsWith(prefix)) {
                // Drops the prefix and the last character, the closing parenthesis. For
                // loadText("...") this leaves the quoted argument.
                String arg = call.substring(prefix.length(), call.length() - 1);
                // Wrapping the argument in brackets makes it a one-element JSON array, so
                // JSONArray unescapes the JS string literal. Without unquote, the raw argument is
                // returned.
                return unquote ? new JSONArray("[" + arg + "]").getString(0) : arg;
            }
        }
        // null when no call starts with prefix. loadPage polls on this until loadText appears.
        return null;
    }

    private static void awaitCall(String call) throws Exception {
        awaitTrue(() -> ShadowTextPage.calls.contains(call));
    }

    private static void awaitTrue(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 s, idling the main looper each round so UI work posted by
        // other threads runs while the test thread waits.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call() && System.nanoTime() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // On failure the message lists every page call, so a missing or misspelt call can be seen.
        assertTrue("page calls: " + ShadowTextPage.calls, condition.call());
    }

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so the
        // field must be declared on the activity class.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** A recording as the recorder writes it: 16 kHz 16-bit mono behind a WAV header. */
    private RecordInfo record(String id, int seconds) throws Exception {
        // The record is written into the directory RecordStorage gives for type "0", matching the
        // type set on the RecordInfo below.
        File f = new File(RecordStorage.getRecordDirPath("0") + id + ".lyb");
        TransferTask task = new TransferTask();
        task.setSize(16000);
        AudioFileWriter writer = new AudioFileWriter(task, f.getPath(), RecordStorage.toLybwPath(f.getPath()));
        assertTrue(writer.open());
        // 32000 bytes per second: 16000 samples × 2 bytes. A 10-second record is 320000 bytes, 500
        // frames of 640.
        byte[] pcm = new byte[32000 * seconds];
        for (int i = 0; i < pcm.length; i += 2) {
            // A sine of amplitude 8000 keeps the audio non-silent. Each sample is stored low byte
            // first, then high byte.
            short s = (short) (Math.sin(i / 20.0) * 8000);
            pcm[i] = (byte) s;
            pcm[i + 1] = (byte) (s >> 8);
        }
        writer.write(pcm);
        writer.close();
        RecordInfo r = new RecordInfo();
        r.setFileId(id);
        r.setFileName(f.getAbsolutePath());
        r.setTitle("Memo");
        r.setDesc("");
        r.setDate(System.currentTimeMillis());
        r.setType("0");
        r.setStatus("0");
        assertTrue(db.insert2(r));
        // The duration is set in ms after insert, so 10 seconds is stored as 10000 and shown as
        // 00:00:10.
        assertTrue(db.updateDuration(id, seconds * 1000));
        return r;
    }
}
