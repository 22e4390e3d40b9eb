/*
 * Exercises recording from the home screen against a HomeProcess that supplies the application and
 * a microphone the test controls. Each test starts the home activity and drives it by clicking its
 * buttons. A recording begins by queueing milliseconds of sound on the microphone and pressing the
 * middle button, then waiting until the controller records and the microphone has played
 * everything out. Stopping with the right button starts the rename dialog, whose fileid names the
 * saved record. Tests then check the stored record's status, duration and file, and the toasts,
 * notification and time-left labels that calls, limits, battery, storage and failures produce.
 */
package com.iflytek.recinbox.bl.record.normal;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.view.record.HomeProcess;
import com.iflytek.recinbox.view.record.NormalRecordActivity;
import com.iflytek.recinbox.view.record.dialog.RenameDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import unnamed.AudioFileWriter;
import unnamed.RecordInfoAdapter;
import unnamed.RecordStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules recording rests on, as the home screen meets them. */
@RunWith(RobolectricTestRunner.class)
public class NormalRecordControllerTest {
    private HomeProcess process;
    private NormalRecordActivity home;
    private NormalRecordController controller;

    @Before
    public void newProcess() throws Exception {
        // A new process for each test, ended after it.
        process = new HomeProcess(true);
    }

    @After
    public void endProcess() throws Exception {
        process.end();
    }

    private void startHome() {
        home = process.startHome(null).get();
        // The controller is the one the home activity uses, fetched through getInstance.
        controller = NormalRecordController.getInstance(home);
    }

    private void record(int ms) throws Exception {
        // Returns only once every queued millisecond has been fed to a running recording, so the
        // durations checked later are exact.
        process.mic.speak(ms);
        HomeProcess.click(home, R.id.normal_record_bottom_middle);
        HomeProcess.await("recording", () -> controller.isRecording() && process.mic.silent());
    }

    @Test
    public void emptyRecordingDropped() throws Exception {
        startHome();
        // No sound at all: stopping must save nothing and must never start the rename dialog.
        record(0);
        HomeProcess.click(home, R.id.normal_record_bottom_right);
        HomeProcess.await("stopped", () -> !controller.isRecording()
                && home.findViewById(R.id.normal_record_bottom_right).getVisibility() == View.INVISIBLE);
        assertEquals(0, RecordInfoAdapter.getInstance(process.app).listRecords().size());
        Intent next;
        // Drains every activity the home screen started, checking that none is the rename dialog.
        while ((next = shadowOf(home).getNextStartedActivity()) != null) {
            assertFalse(RenameDialogActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void stopAfterPauseSavesTheRecordingAndTheNextGetsItsOwn() throws Exception {
        startHome();
        record(1000);
        HomeProcess.click(home, R.id.normal_record_bottom_middle);
        HomeProcess.await("paused", controller::isPaused);
        HomeProcess.click(home, R.id.normal_record_bottom_right);
        String fileId = HomeProcess.awaitStarted(home, RenameDialogActivity.class).getStringExtra("fileid");
        RecordInfo info = RecordInfoAdapter.getInstance(process.app).findByFileId(fileId);
        // Stopping after a pause saves the record with status "1" and the 1000 ms it holds.
        assertEquals("1", info.getStatus());
        assertEquals(1000, info.getDuration());
        byte[] wav = Files.readAllBytes(new File(info.getFileName()).toPath());
        // Bytes 40 to 43 of the WAV header hold the data size in little-endian order: 1000 ms at
        // 32 bytes a millisecond is 32000.
        assertEquals(1000 * 32, ByteBuffer.wrap(wav, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());

        // A second recording gets its own file id, giving two records. The first file keeps its
        // length, so nothing was added to it.
        record(500);
        HomeProcess.click(home, R.id.normal_record_bottom_right);
        assertNotEquals(fileId, HomeProcess.awaitStarted(home, RenameDialogActivity.class).getStringExtra("fileid"));
        assertEquals(2, RecordInfoAdapter.getInstance(process.app).listRecords().size());
        assertEquals(wav.length, new File(info.getFileName()).length());
        // A second stop after the finished one does nothing.
        controller.stopRecord();
        ShadowLooper.idleMainLooper();
        // No storage-full toast appears from the extra stop.
        assertNotEquals(home.getString(R.string.normal_record_error_sd_full_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callPausesTheRecordingUntilItEnds() throws Exception {
        startHome();
        record(1000);
        TelephonyManager phone = (TelephonyManager) process.app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses the recording.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        HomeProcess.await("paused", controller::isPaused);
        // A second call 1 s after the first keeps the hold.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Resume pressed during the call: the bar only tells that a call is on.
        HomeProcess.click(home, R.id.normal_record_bottom_middle);
        assertEquals(home.getString(R.string.normal_record_calling_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.isPaused());

        // The next 500 ms of sound is queued before the call ends. Idling 2 s runs the resume that
        // follows the end of the call, and the saved 1500 ms is 1000 + 500, with the call time not
        // counted.
        process.mic.speak(500);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        HomeProcess.await("resumed", () -> controller.isRecording() && process.mic.silent());
        HomeProcess.click(home, R.id.normal_record_bottom_right);
        String fileId = HomeProcess.awaitStarted(home, RenameDialogActivity.class).getStringExtra("fileid");
        assertEquals(1500, RecordInfoAdapter.getInstance(process.app).findByFileId(fileId).getDuration());
    }

    @Test
    public void fiveHoursStopsTheRecording() throws Exception {
        startHome();
        record(1000);
        // Five hours is 18,000,000 ms. One second less keeps recording, while reaching it stops
        // and saves. The duration stays at the 1000 ms actually recorded, since only the callback
        // was driven.
        home.onDurationChanged(5 * 60 * 60 * 1000 - 1000);
        assertTrue(controller.isRecording());
        home.onDurationChanged(5 * 60 * 60 * 1000);
        String fileId = HomeProcess.awaitStarted(home, RenameDialogActivity.class).getStringExtra("fileid");
        assertEquals(1000, RecordInfoAdapter.getInstance(process.app).findByFileId(fileId).getDuration());
    }

    @Test
    public void timeLeftIsTheSmallerOfBatteryAndStorage() throws Exception {
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // 5371 usable blocks of 4096 bytes: 21,999,616 bytes, 99 minutes at 220,000 bytes a minute.
        ShadowStatFs.registerStats(storage, 100000, 5375, 5375);
        startHome();
        TextView title = home.findViewById(R.id.normal_record_info_timeLeft_title);
        TextView left = home.findViewById(R.id.normal_record_info_timeLeft);

        // At 12 % the battery's 26 minutes are fewer than storage's 99, so the battery title is
        // shown with the warning colour.
        battery(12); // (12 - 10) * 8 + 10 = 26 minutes
        assertEquals(home.getString(R.string.normal_record_battery_title), title.getText().toString());
        assertEquals("26分钟", left.getText().toString());
        assertEquals(0xfffa7063, left.getCurrentTextColor());

        // (100 - 10) * 8 + 10 = 730 minutes of battery exceeds storage's 99 minutes, which show as
        // 1 hour 39 minutes under the storage title.
        battery(100); // 730 minutes: storage is shorter
        assertEquals(home.getString(R.string.normal_record_storage_title), title.getText().toString());
        assertEquals("1小时39分钟", left.getText().toString());

        // 9,000,000 blocks of 4096 bytes is 36,864,000,000 bytes, about 167,563 minutes at 220,000
        // bytes a minute, so battery is the limit from here on.
        ShadowStatFs.registerStats(storage, 10000000, 9000000, 9000000);
        battery(8);
        assertEquals("8分钟", left.getText().toString());
        battery(100);
        // Battery at 730 minutes and storage both exceed ten hours, so the general title and the
        // capped "over 10 hours" text are shown.
        assertEquals(home.getString(R.string.normal_record_left_title), title.getText().toString());
        assertEquals("10小时以上", left.getText().toString());
    }

    private void battery(int level) {
        // Battery updates are taken at most every five minutes.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        process.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void microphoneFailingInterruptsAndKeepsTheRecording() throws Exception {
        startHome();
        record(1000);
        // A failing microphone ends the recording but keeps its 1000 ms. Notification 102 carries
        // the interrupt text, read by inflating its custom view.
        process.mic.fail();
        String fileId = HomeProcess.awaitStarted(home, RenameDialogActivity.class).getStringExtra("fileid");
        assertEquals(1000, RecordInfoAdapter.getInstance(process.app).findByFileId(fileId).getDuration());
        NotificationManager manager = (NotificationManager) process.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification error = shadowOf(manager).getNotification(102);
        View shown = error.contentView.apply(process.app, null);
        assertEquals(home.getString(R.string.notify_content_interrupt),
                ((TextView) shown.findViewById(R.id.custom_notification_tv_text)).getText().toString());
    }

    @Test
    public void storageFailingMidRecordingReportsFullAndKeepsWhatWasWritten() throws Exception {
        startHome();
        record(1000);
        AudioFileWriter writer = (AudioFileWriter) field(controller, "writer");
        // Waits until all 1000 ms, 32000 bytes, are in the file before breaking the storage.
        HomeProcess.await("written", () -> writer.getSize() == 1000 * 32);
        // The storage fails under the open audio file.
        ((RandomAccessFile) field(writer, "audioFile")).close();
        process.mic.speak(500);
        // The next 500 ms cannot be written. The test expects the storage-full toast, the
        // recording to end, and the record to keep its first 1000 ms.
        HomeProcess.await("ended", () -> home.getString(R.string.normal_record_error_sd_full_tips)
                .equals(ShadowToast.getTextOfLatestToast()) && !controller.isRecording());
        assertEquals(1000, RecordInfoAdapter.getInstance(process.app).listRecords().get(0).getDuration());
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void unwritableStorageReportsFullAndAllowsANewStart() throws Exception {
        startHome();
        // Replaces the record folder with a plain file, so recordings cannot be written into it.
        File folder = new File(RecordStorage.getRecordDirPath("0"));
        deleteTree(folder);
        assertTrue(folder.createNewFile());
        HomeProcess.click(home, R.id.normal_record_bottom_middle);
        // Starting must be refused with the storage-full toast, and no record is made.
        HomeProcess.await("refused", () -> home.getString(R.string.normal_record_error_sd_full_tips)
                .equals(ShadowToast.getTextOfLatestToast()) && !controller.isRecording());
        assertEquals(0, RecordInfoAdapter.getInstance(process.app).listRecords().size());

        // With the file removed, a normal recording and stop must work again.
        assertTrue(folder.delete());
        record(500);
        HomeProcess.click(home, R.id.normal_record_bottom_right);
        HomeProcess.awaitStarted(home, RenameDialogActivity.class);
    }

    /**
     * Deletes depth first. listFiles returns null for a plain file, so it is deleted directly.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
