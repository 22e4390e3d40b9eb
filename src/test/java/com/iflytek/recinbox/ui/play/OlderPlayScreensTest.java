package com.iflytek.recinbox.ui.play;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.speech.RecognizeController;
import com.iflytek.recinbox.ui.MadeRecord;
import com.iflytek.recinbox.ui.play.model.RecognizeEditModel;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.OperationResult;
import unnamed.OrderResultHelper;
import unnamed.PlayerViewController;
import unnamed.RecognizeResultFile;
import unnamed.RecordHelper;
import unnamed.RecordQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The older play screen and its sentence edit screen, on a record the recorder made. */
@RunWith(RobolectricTestRunner.class)
public class OlderPlayScreensTest {
    /** The transcript as the order result is saved (OrderResultHelper.saveOrderResult), in seconds. */
    private static final String TRANSCRIPT = "[{\"startTime\":0,\"endTime\":1,\"content\":\"你好，\"},"
            + "{\"startTime\":1,\"endTime\":3,\"content\":\"这是录音。\"}]";

    private HomeProcess process;
    private ActivityController<PlayRecordActivity> play;
    private final AtomicLong played = new AtomicLong();
    /** The audio device: takes each write in the real time it plays (16 kHz 16-bit mono). */
    private final ShadowAudioTrack.OnAudioDataWrittenListener device = (track, data, format) -> {
        played.addAndGet(data.length);
        try {
            Thread.sleep(data.length / 32);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    };

    @Before
    public void newProcess() throws Exception {
        process = new HomeProcess(true);
        // The recognition queue of a new process: empty, its controller not yet made.
        HomeProcess.setStatic(RecognizeController.class, "instance", null);
        HomeProcess.setStatic(RecordQueue.class, "instance", null);
        ShadowAudioTrack.addAudioDataListener(device);
    }

    @After
    public void end() throws Exception {
        if (play != null) {
            play.pause().stop().destroy();
        }
        process.end();
        ShadowAudioTrack.removeAudioDataListener(device);
    }

    private PlayRecordActivity openPlay(RecordInfo made) throws Exception {
        // The result goes to the record's result file, which the screen reads first.
        new RecognizeResultFile(made).saveResult(" ");
        assertTrue(new OrderResultHelper(process.app, made).saveOrderResult(TRANSCRIPT));
        Intent open = new Intent(process.app, PlayRecordActivity.class).putExtra("IFLY_PLAYRECODACTIVITY", made);
        play = Robolectric.buildActivity(PlayRecordActivity.class, open).setup();
        PlayRecordActivity screen = play.get();
        // The sentences load on a thread of their own; a cold sandbox loads their classes slowly.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && PlayRecordActivity.getCurrentHelper() == null) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        HomeProcess.await("sentences loaded", () -> PlayRecordActivity.getCurrentHelper() != null);
        return screen;
    }

    @Test
    public void playScreenShowsTheRecordAndQueuesItsRecognition() throws Exception {
        process.mic.mute();
        RecordInfo made = MadeRecord.record(process, 3000);
        PlayRecordActivity screen = openPlay(made);

        assertEquals(made.getTitle(), text(screen, R.id.play_record_title));
        assertEquals("00:00:03", text(screen, R.id.play_record_duration));
        RecordHelper helper = PlayRecordActivity.getCurrentHelper();
        assertEquals(made.getFileId(), helper.getRecordInfo().getFileId());
        // The last sentence ends its paragraph (OrderResultHelper).
        assertEquals("这是录音。\n\n", helper.getOriginalText(1));
        // A silent recording has no speech segments, so the screen queues the record for
        // recognition; without the offline engine (no native library here, as on a phone without
        // it) the task ends with 800001, which the status line shows.
        HomeProcess.await("recognition ended", () -> text(screen, R.id.play_record_status).equals("转写出错（800001）"));
        assertEquals(getString(R.string.play_record_recognize), text(screen, R.id.play_record_recognize));
    }

    @Test
    public void controlBarShowsItsButtonsAndPlayAndPauseDrivePlayback() throws Exception {
        PlayRecordActivity screen = openPlay(MadeRecord.record(process, 3000));
        for (int id : new int[]{R.id.view_play_pre_fragment, R.id.view_play_btn, R.id.view_pause_btn,
                R.id.view_play_next_fragment}) {
            assertNotNull(((ImageView) screen.findViewById(id)).getDrawable());
        }
        assertEquals(getString(R.string.play_ctr_mode), text(screen, R.id.play_ctr_mode_chang_btn));
        // Previous and next show in two colours, and each moves to its sentence.
        assertNotEquals(colour(screen, R.id.view_play_pre_fragment), colour(screen, R.id.view_play_next_fragment));
        screen.findViewById(R.id.view_play_next_fragment).performClick();
        assertEquals(1000, position(screen));
        screen.findViewById(R.id.view_play_pre_fragment).performClick();
        assertEquals(0, position(screen));

        screen.findViewById(R.id.view_play_btn).performClick();
        HomeProcess.await("playing", () -> played.get() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_pause_btn).getVisibility());
        screen.findViewById(R.id.view_pause_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_play_btn).getVisibility());
        Thread.sleep(200);
        long paused = played.get();
        Thread.sleep(300);
        assertEquals(paused, played.get());
    }

    private static int colour(PlayRecordActivity screen, int id) {
        Drawable shown = ((ImageView) screen.findViewById(id)).getDrawable().getCurrent();
        return ((GradientDrawable) shown).getColor().getDefaultColor();
    }

    /** Where the screen's wave and text area stands, in milliseconds. */
    private static int position(PlayRecordActivity screen) throws Exception {
        Field area = PlayRecordActivity.class.getDeclaredField("playerViewController");
        area.setAccessible(true);
        Field position = PlayerViewController.class.getDeclaredField("positionMs");
        position.setAccessible(true);
        return position.getInt(area.get(screen));
    }

    @Test
    public void editScreenShowsTheSentenceAndDoneSavesTheEdit() throws Exception {
        RecordInfo made = MadeRecord.record(process, 3000);
        RecognizeEditActivity edit = openEdit(made).get();

        EditText words = edit.findViewById(R.id.dialog_play_recognize_txt_words);
        assertEquals("这是录音。\n\n", words.getText().toString());
        words.setText("这是一段录音。");
        edit.findViewById(R.id.dialog_play_recognize_text_show_done).performClick();
        assertTrue(edit.isFinishing());
        RecordHelper helper = PlayRecordActivity.getCurrentHelper();
        assertEquals(made.getFileId(), helper.getRecordInfo().getFileId());
        assertEquals("这是一段录音。", helper.getEditedText(1));
    }

    @Test
    public void editLeftInTheBackgroundIsSavedWhenTheProgramIsOpenedAgain() throws Exception {
        ActivityController<RecognizeEditActivity> edit = openEdit(MadeRecord.record(process, 3000));
        ((EditText) edit.get().findViewById(R.id.dialog_play_recognize_txt_words)).setText("这是一段录音。");
        // The home key leaves the edit in the background; a notification then opens the program,
        // whose splash screen asks an open edit to save itself.
        edit.pause().stop();
        process.app.sendBroadcast(new Intent("EDIT_CONTEXT_AUTO_SAVE"));
        ShadowLooper.idleMainLooper();
        assertEquals("这是一段录音。", PlayRecordActivity.getCurrentHelper().getEditedText(1));
        edit.destroy();
    }

    @Test
    public void newerTranscriptOnTheServerOffersItsDownload() throws Exception {
        PlayRecordActivity screen = openPlay(MadeRecord.record(process, 1000));
        // The transcript query's answer (op 4010) as AutoTranscribeManager hands it on.
        OperationResult answer = new OperationResult();
        answer.setUserId("000000");
        answer.setResultCode("20261218010000");
        screen.onResult(0, answer, System.currentTimeMillis(), 4010);
        ShadowLooper.idleMainLooper();

        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        assertEquals(getString(R.string.show_download_recognize_tips),
                ((TextView) shown.findViewById(R.id.dialog_common_content)).getText().toString());
    }

    /** Opens the record's play screen, then the edit screen of its second sentence (1000-3000 ms). */
    private ActivityController<RecognizeEditActivity> openEdit(RecordInfo made) throws Exception {
        openPlay(made);
        RecognizeEditModel model = new RecognizeEditModel();
        model.setmRecordInfo(made);
        model.setmIndex(1);
        model.setmBgTime(1000);
        model.setmEndTime(3000);
        Intent open = new Intent(process.app, RecognizeEditActivity.class).putExtra("RECOGNIZE_MODEL", model);
        return Robolectric.buildActivity(RecognizeEditActivity.class, open).setup();
    }

    private String getString(int id) {
        return process.app.getString(id);
    }

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
