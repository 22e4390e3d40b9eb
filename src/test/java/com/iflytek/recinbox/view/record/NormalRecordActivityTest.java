/*
 * Runs the home screen through whole user flows under Robolectric, with each test getting a new
 * HomeProcess that has all permissions granted and ending it after the test so no recording
 * outlives it. Tests press buttons, send broadcasts, start services and open the settings screen,
 * then check the controller's state, the rows RecordInfoAdapter holds, the audio files on disk,
 * the dialogs shown and the activities and services started. Audio comes from the process's Mic: a
 * test queues some milliseconds and waits for the controller to be recording and the Mic drained,
 * and that is the point where a stop records exactly that duration. Helpers at the end read the
 * six-digit timer, drain started-service intents and fake a removable storage volume.
 */
package com.iflytek.recinbox.view.record;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.record.normal.NormalRecordController;
import com.iflytek.recinbox.view.record.dialog.RenameDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.iflytek.login.LoginCenterActivity;
import com.iflytek.recinbox.MainReceiver;
import com.iflytek.recinbox.bl.record.normal.NotificationService;
import com.iflytek.recinbox.view.overlaywindow.RecordOverlayService;
import com.iflytek.recinbox.view.overlaywindow.RecordOverlayView;
import com.iflytek.recinbox.view.setting.SettingAcitvity;
import com.iflytek.ui.activitys.SplashActivity;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.history.HistoryListActivity;

import java.time.Duration;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import unnamed.AppLoader;
import unnamed.IntentFactory;
import unnamed.RecordInfoAdapter;
import unnamed.TagBuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen as GuideActivity opens it: recording and everything around it. */
@RunWith(RobolectricTestRunner.class)
public class NormalRecordActivityTest {
    private HomeProcess process;

    @Before
    public void newProcess() throws Exception {
        process = new HomeProcess(true);
    }

    @After
    public void endProcess() throws Exception {
        process.end();
    }

    @Test
    public void recordPauseTagStopAndRename() throws Exception {
        // Each press of the middle button moves the recording on: start, then pause, then resume;
        // the left button adds a tag and the right one stops.
        final NormalRecordActivity home = process.startHome(null).get();
        final NormalRecordController controller = NormalRecordController.getInstance(home);
        final HomeProcess.Mic mic = process.mic;

        // 6000 ms queued is 192 000 bytes, and the timer should read 000006 once the recorder has
        // taken all of them.
        mic.speak(6000);
        HomeProcess.click(home, R.id.normal_record_bottom_middle);
        HomeProcess.await("recording", () -> controller.isRecording() && mic.silent());
        // Hours, minutes and seconds, two digits each, read through digits.
        HomeProcess.await("timer at 6 s", () -> digits(home).equals("000006"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_normal_record_pause).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.normal_record_title).getVisibility());

        HomeProcess.click(home, R.id.normal_record_bottom_left);
        // Runs the UI work the tag press posted before the tag count is read.
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((android.widget.TextView) home.findViewById(R.id.text_record_tag)).getText().toString());

        HomeProcess.click(home, R.id.normal_record_bottom_middle);
        // Nothing is queued while paused, so the file gets no audio for this span.
        HomeProcess.await("paused", controller::isPaused);
        HomeProcess.await("resume button", () -> home.findViewById(R.id.img_normal_record_start_resume).getVisibility() == View.VISIBLE);
        mic.speak(6000);
        HomeProcess.click(home, R.id.normal_record_bottom_middle);
        HomeProcess.await("resumed and fed", () -> controller.isRecording() && mic.silent());
        // 6 s more is queued after the resume, bringing the total to 12 s; the second tag is added
        // at that point.
        HomeProcess.await("timer at 12 s", () -> digits(home).equals("000012"));
        HomeProcess.click(home, R.id.normal_record_bottom_left);

        HomeProcess.click(home, R.id.normal_record_bottom_right);
        // Stopping opens the rename dialog, whose intent carries the file id of the saved record.
        Intent rename = HomeProcess.awaitStarted(home, RenameDialogActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.normal_record_title).getVisibility());

        String fileId = rename.getStringExtra("fileid");
        RecordInfo info = RecordInfoAdapter.getInstance(process.app).findByFileId(fileId);
        // Status "1" is the stored value of a finished recording; storageRemovedStopsRecording
        // checks for the same value.
        assertEquals("1", info.getStatus());
        assertEquals(12000, info.getDuration());
        TagBuffer tags = new TagBuffer();
        tags.loadJson(info.getTagInfo());
        assertEquals(2, tags.size());
        // The two tags sit at the 6000 ms and 12000 ms marks, the moments when the tag button was
        // pressed.
        assertTrue(info.getTagInfo(), info.getTagInfo().contains("6000") && info.getTagInfo().contains("12000"));
        File audio = new File(info.getFileName());
        // Eight digits, underscore, six digits, underscore, then the file id with the .lyb
        // extension.
        assertTrue(audio.getName(), audio.getName().matches("\\d{8}_\\d{6}_" + fileId + "\\.lyb"));
        byte[] written = Files.readAllBytes(audio.toPath());
        // After a 44-byte header the file holds exactly the bytes the Mic handed out, so neither
        // the pause nor the tags added any audio.
        assertArrayEquals(mic.given(), Arrays.copyOfRange(written, 44, written.length));
        // The .lybw file next to the recording holds 2 bytes per 20 ms: 12000 / 20 * 2 = 1200
        // bytes.
        assertEquals(12000 / 20 * 2, new File(audio.getPath().replace(".lyb", ".lybw")).length());

        // The dialog is built from the very intent the home screen sent, so it gets the same
        // fileid extra.
        Activity dialog = Robolectric.buildActivity(RenameDialogActivity.class, rename).setup().get();
        ((EditText) dialog.findViewById(R.id.editName)).setText("budget meeting");
        dialog.findViewById(R.id.save_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("budget meeting", RecordInfoAdapter.getInstance(process.app).findByFileId(fileId).getDesc());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        List<RecordInfo> all = RecordInfoAdapter.getInstance(process.app).listRecords();
        // Saving under a new name updates the existing row rather than adding a second one.
        assertEquals(1, all.size());
    }

    @Test
    public void signatureCheckStaysInForce() throws Exception {
        // Set after the constructor put in 1 and before startHome, so the check that runs at
        // start-up sees a failure.
        AppLoader.setSignatureResult(0);
        NormalRecordActivity home = process.startHome(null).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.dialog_signature_error),
                ((TextView) dialog.findViewById(R.id.dialog_common_content)).getText().toString());
        // Pressing the right-hand button of the error dialog finishes the home screen.
        dialog.findViewById(R.id.dialog_common_tv_right).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void startUpLoginCheckTitleButtonsAndBackTwice() throws Exception {
        NormalRecordActivity home = process.startHome(null).get();
        // Not signed in: the start-up permission flow ends with the login check.
        assertEquals(LoginCenterActivity.class.getName(), nextStarted(home));
        assertEquals(null, ShadowDialog.getLatestDialog());

        HomeProcess.click(home, R.id.include_head_ll_return);
        assertEquals(AccountCenterActivity.class.getName(), nextStarted(home));
        // The Robolectric clock moves forward one second before the second title press.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        HomeProcess.click(home, R.id.include_head_ll_right_menu);
        assertEquals(HistoryListActivity.class.getName(), nextStarted(home));

        // The first back press only shows the quit tip and starts nothing.
        home.onBackPressed();
        assertEquals(home.getString(R.string.normal_record_quit_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(home));
        home.onBackPressed();
        // The second back press sends an intent with CATEGORY_HOME, the launcher.
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void recordPermissionsAskedFirstThenRecording() throws Exception {
        // Swaps in a process whose permissions are all denied, so start-up has to ask for them.
        newProcessWithoutGrants();
        NormalRecordActivity home = process.startHome(null).get();
        // Start-up asks for the microphone, then for storage, each explained first.
        grantThroughDialog(home, "允许使用录音", Manifest.permission.RECORD_AUDIO);
        grantThroughDialog(home, "允许使用存储", Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Database access is ready only after the storage permissions have been granted.
        assertTrue(RecordInfoAdapter.getInstance(process.app).isDbReady());

        process.mic.speak(1000);
        HomeProcess.click(home, R.id.normal_record_bottom_middle);
        NormalRecordController controller = NormalRecordController.getInstance(home);
        HomeProcess.await("recording", () -> controller.isRecording() && process.mic.silent());
        HomeProcess.click(home, R.id.normal_record_bottom_right);
        // Polled until the single saved row exists and carries the finished status, since saving
        // happens after the stop press.
        HomeProcess.await("saved", () -> RecordInfoAdapter.getInstance(process.app).listRecords().size() == 1
                && "1".equals(RecordInfoAdapter.getInstance(process.app).listRecords().get(0).getStatus()));
    }

    @Test
    public void recordPermissionRefusedNothingStarts() throws Exception {
        newProcessWithoutGrants();
        NormalRecordActivity home = process.startHome(null).get();
        // The first explanation dialog, the one for the microphone, is refused.
        Dialog explain = ShadowDialog.getLatestDialog();
        explain.findViewById(R.id.hd_tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        HomeProcess.click(home, R.id.normal_record_bottom_middle);
        ShadowLooper.idleMainLooper();
        // With the permission still refused, pressing record shows a dialog again and no recording
        // starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(NormalRecordController.getInstance(home).isRecording());
    }

    @Test
    public void firstRunGuideShownOnceBottomThenFileList() throws Exception {
        // Set after the constructor turned the guide off, and before the home screen starts.
        IflySetting.getInstance().setSetting("SHOW_GUIDE_NEW_USER", true);
        NormalRecordActivity home = process.startHome(null).get();
        // Runs 300 ms of main-looper time so the guide, which is shown after a delay, gets added.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        View close = decor.findViewById(R.id.iv_close);
        // The flag goes back to false as soon as the guide appears, so it is shown only once.
        assertFalse(IflySetting.getInstance().getBoolean("SHOW_GUIDE_NEW_USER", true));
        View recordLayer = close.getRootView();
        close.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View next = decor.findViewById(R.id.iv_close);
        // Closing the first layer brings up a second one with its own, different close view.
        assertTrue(next != null && next != close);
        next.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // After the second close, no close view is left in the window.
        assertEquals(null, decor.findViewById(R.id.iv_close));
    }

    @Test
    public void notificationButtonStartsAndStopsRecording() throws Exception {
        NormalRecordActivity home = process.startHome(null).get();
        NotificationManager manager = (NotificationManager) process.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The idle notification the home screen posts under id 101.
        Notification idle = shadowOf(manager).getNotification(101);
        // Tapping the notification resumes the home screen through the splash screen.
        Intent content = shadowOf(idle.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("com.iflytek.recinbox.ACTION_RESUME_NORMAL_RECORD", content.getAction());

        // Its button starts the service with the start action.
        Intent button = new Intent("com.iflytek.recinbox.ACTION_START_NORMAL_RECORD")
                .setClass(process.app, NotificationService.class);
        // Built with the intent the notification button sends; create() only, and each
        // startCommand below hands it that action.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, button).create();
        process.mic.speak(1000);
        // The first start command with this action begins a recording.
        service.startCommand(0, 1);
        NormalRecordController controller = NormalRecordController.getInstance(home);
        HomeProcess.await("recording", () -> controller.isRecording() && process.mic.silent());
        // Service intents sent before the matching one are skipped and dropped by nextService.
        Intent foreground = nextService("com.iflytek.recinbox.ACTION_START_FOREGROUND_SERVICE");
        assertTrue(foreground.getParcelableExtra("extra_noti") instanceof Notification);

        // The same action sent again stops the recording, which then goes through the usual rename
        // dialog.
        service.withIntent(button).startCommand(0, 2);
        Intent rename = HomeProcess.awaitStarted(home, RenameDialogActivity.class);
        assertFalse(controller.isRecording());
        // 1000 ms was queued and taken before the stop, so the saved duration is 1000.
        assertEquals(1000, RecordInfoAdapter.getInstance(process.app).findByFileId(rename.getStringExtra("fileid")).getDuration());
        nextService("com.iflytek.recinbox.ACTION_STOP_FOREGROUND_SERVICE");
    }

    @Test
    public void notificationStartActionForwardedBySplash() throws Exception {
        // Cleared so the splash screen runs as on its first showing in a new process.
        HomeProcess.setStatic(SplashActivity.class, "splashShown", false);
        Intent start = IntentFactory.createActionIntent("com.iflytek.recinbox.ACTION_START_NORMAL_RECORD");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        // The splash screen passes the start action on to the home screen and finishes itself.
        Intent forwarded = shadowOf(splash).getNextStartedActivity();
        assertEquals(NormalRecordActivity.class.getName(), forwarded.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        process.mic.speak(500);
        // The passed-on intent alone starts the recording, with no button pressed.
        NormalRecordActivity home = process.startHome(forwarded).get();
        NormalRecordController controller = NormalRecordController.getInstance(home);
        HomeProcess.await("recording", () -> controller.isRecording() && process.mic.silent());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_normal_record_pause).getVisibility());
        controller.stopRecord();
        HomeProcess.awaitStarted(home, RenameDialogActivity.class);
    }

    @Test
    public void storageRemovedStopsRecording() throws Exception {
        NormalRecordActivity home = process.startHome(null).get();
        process.mic.speak(1000);
        HomeProcess.click(home, R.id.normal_record_bottom_middle);
        NormalRecordController controller = NormalRecordController.getInstance(home);
        HomeProcess.await("recording", () -> controller.isRecording() && process.mic.silent());

        // Changed before the broadcast, so any storage-state check done while handling it already
        // sees the media as removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Media events are among the broadcasts the system still delivers to manifest receivers.
        Intent removed = new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard"));
        // Exactly one manifest receiver matches a media-removed intent with a file URI.
        assertEquals(1, shadowOf(process.app).getReceiversForIntent(removed).size());
        // Sent explicitly to MainReceiver; the stop that follows goes through the rename dialog
        // and keeps what was recorded so far.
        process.app.sendBroadcast(removed.setClass(process.app, MainReceiver.class));
        Intent rename = HomeProcess.awaitStarted(home, RenameDialogActivity.class);
        assertFalse(controller.isRecording());
        assertEquals("1", RecordInfoAdapter.getInstance(process.app).findByFileId(rename.getStringExtra("fileid")).getStatus());
    }

    @Test
    public void continueDeferredDuringCallResumesWhenCallEnds() throws Exception {
        NormalRecordActivity home = process.startHome(null).get();
        process.mic.speak(1000);
        HomeProcess.click(home, R.id.normal_record_bottom_middle);
        NormalRecordController controller = NormalRecordController.getInstance(home);
        HomeProcess.await("recording", () -> controller.isRecording() && process.mic.silent());
        // A first one-second recording is saved; its row is the one continued below.
        HomeProcess.click(home, R.id.normal_record_bottom_right);
        String fileId = HomeProcess.awaitStarted(home, RenameDialogActivity.class).getStringExtra("fileid");
        RecordInfo info = RecordInfoAdapter.getInstance(process.app).findByFileId(fileId);

        TelephonyManager phone = (TelephonyManager) process.app.getSystemService(Context.TELEPHONY_SERVICE);
        // With a call in progress, continueRecord does not start recording.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        controller.continueRecord(info);
        assertFalse(controller.isRecording());
        // Audio for the continued part is queued before the call ends, so the recorder takes it as
        // soon as it resumes.
        process.mic.speak(1000);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        HomeProcess.await("continued", () -> controller.isRecording() && process.mic.silent());
        controller.stopRecord();
        // The second second is added to the same record: duration 1000 + 1000 = 2000, and the list
        // still holds one row.
        HomeProcess.await("appended", () -> RecordInfoAdapter.getInstance(process.app).findByFileId(fileId).getDuration() == 2000);
        assertEquals(1, RecordInfoAdapter.getInstance(process.app).listRecords().size());
    }

    @Test
    public void lockScreenOverlayShownWhileRecordingAddsTagsAndGoesAtStop() throws Exception {
        NormalRecordActivity home = process.startHome(null).get();
        process.mic.speak(1000);
        HomeProcess.click(home, R.id.normal_record_bottom_middle);
        NormalRecordController controller = NormalRecordController.getInstance(home);
        HomeProcess.await("recording", () -> controller.isRecording() && process.mic.silent());
        // The recording starts the overlay's service.
        Robolectric.buildService(RecordOverlayService.class, nextService(RecordOverlayService.class.getName())).create();
        // Screen off while recording brings up the overlay view in the window manager.
        process.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        WindowManager windows = (WindowManager) process.app.getSystemService(Context.WINDOW_SERVICE);
        assertTrue(overlayShown(windows));
        // The overlay's tag button adds a tag to the running recording.
        RecordOverlayView.getInstance(process.app).findViewById(R.id.recordoverlay_btn_addtags).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, controller.getTagCount());

        HomeProcess.click(home, R.id.normal_record_bottom_right);
        HomeProcess.awaitStarted(home, RenameDialogActivity.class);
        // Stopping takes the overlay away, and a later screen-off does not bring it back.
        assertFalse(overlayShown(windows));
        process.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertFalse(overlayShown(windows));
    }

    @Test
    public void recordTypeChosenInSettingsAppliesToNextRecording() throws Exception {
        // Run before the home screen starts, on the app of the process made in @Before.
        Activity settings = Robolectric.buildActivity(SettingAcitvity.class).setup().get();
        settings.findViewById(R.id.setting_ll_record_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // AMR is picked and confirmed; the OK press closes the dialog.
        dialog.findViewById(R.id.setting_record_type_layout_amr).performClick();
        dialog.findViewById(R.id.dialog_setting_record_type_tv_ok).performClick();
        assertFalse(dialog.isShowing());

        NormalRecordActivity home = process.startHome(null).get();
        process.mic.speak(500);
        HomeProcess.click(home, R.id.normal_record_bottom_middle);
        NormalRecordController controller = NormalRecordController.getInstance(home);
        HomeProcess.await("recording", () -> controller.isRecording() && process.mic.silent());
        HomeProcess.click(home, R.id.normal_record_bottom_right);
        String fileId = HomeProcess.awaitStarted(home, RenameDialogActivity.class).getStringExtra("fileid");
        String file = RecordInfoAdapter.getInstance(process.app).findByFileId(fileId).getFileName();
        // The file gets the .amr extension, yet its size is a 44-byte header plus the raw PCM: 44
        // + 500 * 32 = 16 044 bytes.
        assertTrue(file, file.endsWith(".amr") && new File(file).length() == 44 + 500 * 32);
    }

    @Test
    public void secondStorageChosenInSettingsHoldsTheNextRecording() throws Exception {
        // A directory under the cache stands in for the card's mount point; registerStats gives it
        // a size and free space for StatFs queries.
        File card = new File(process.app.getCacheDir(), "sdcard1");
        card.mkdirs();
        addMountedVolume(card);
        ShadowStatFs.registerStats(card, 100000, 50000, 50000);
        // The card is there when the program starts.
        process = new HomeProcess(true);

        Activity settings = Robolectric.buildActivity(SettingAcitvity.class).setup().get();
        settings.findViewById(R.id.setting_ll_storage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The second-storage option can be clicked only because the volume is listed and has free
        // space.
        assertTrue(dialog.findViewById(R.id.setting_storage_layout_second_sd).isClickable());
        dialog.findViewById(R.id.setting_storage_layout_second_sd).performClick();
        dialog.findViewById(R.id.dialog_setting_storage_tv_ok).performClick();
        // Confirming the dialog stores the choice in KEY_IS_USE_EXT_STORAGE.
        assertTrue(IflySetting.getInstance().getBoolean("KEY_IS_USE_EXT_STORAGE"));

        NormalRecordActivity home = process.startHome(null).get();
        process.mic.speak(500);
        HomeProcess.click(home, R.id.normal_record_bottom_middle);
        NormalRecordController controller = NormalRecordController.getInstance(home);
        HomeProcess.await("recording", () -> controller.isRecording() && process.mic.silent());
        HomeProcess.click(home, R.id.normal_record_bottom_right);
        String fileId = HomeProcess.awaitStarted(home, RenameDialogActivity.class).getStringExtra("fileid");
        File file = new File(RecordInfoAdapter.getInstance(process.app).findByFileId(fileId).getFileName());
        // The recording is written to iFlyRecorder/SoundRecorder on the card.
        assertEquals(new File(card, "iFlyRecorder/SoundRecorder"), file.getParentFile());
        assertEquals(44 + 500 * 32, file.length());
        // The database stays on the main storage.
        assertTrue(new File(unnamed.RecordStorage.getDbDirPath(), "recinbox2.0.db").getPath()
                .startsWith(Environment.getExternalStorageDirectory().getPath()));
    }

    /** A removable volume as the system's storage manager lists it. */
    private void addMountedVolume(File path) throws Exception {
        // Takes the StorageVolume constructor with the most parameters, the one the argument list
        // below is built for.
        java.lang.reflect.Constructor<?> widest = null;
        for (java.lang.reflect.Constructor<?> c : StorageVolume.class.getDeclaredConstructors()) {
            if (widest == null || c.getParameterCount() > widest.getParameterCount()) {
                widest = c;
            }
        }
        // (id, path, internalPath, description, primary, removable, emulated, externallyManaged,
        // allowMassStorage, maxFileSize, owner, uuid, fsUuid, state)
        Object[] args = new Object[widest.getParameterCount()];
        // Parameters get values by type, in declaration order: each String the next entry here,
        // each boolean the next flag, each File the card path, each long 0, a UserHandle the
        // current user, and any other type null; there must be no more than four String and five
        // boolean parameters.
        String[] strings = {"sd1", "SD card", "1234-5678", Environment.MEDIA_MOUNTED};
        // In the order of the list above, only removable is true.
        boolean[] flags = {false, true, false, false, false};
        int string = 0, flag = 0;
        Class<?>[] types = widest.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (types[i] == String.class) {
                args[i] = strings[string++];
            } else if (types[i] == File.class) {
                args[i] = path;
            } else if (types[i] == boolean.class) {
                args[i] = flags[flag++];
            } else if (types[i] == long.class) {
                args[i] = 0L;
            } else if (types[i] == android.os.UserHandle.class) {
                args[i] = android.os.Process.myUserHandle();
            }
        }
        // The constructor is hidden from apps, so access has to be opened before newInstance.
        widest.setAccessible(true);
        StorageManager storage = (StorageManager) process.app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume((StorageVolume) widest.newInstance(args));
    }

    /** The next service intent sent with this action or to this class. */
    private Intent nextService(String action) {
        Intent started;
        // Consumes the queue of started services, dropping each intent that does not match, until
        // one matches or the queue is empty.
        while ((started = shadowOf(process.app).getNextStartedService()) != null) {
            if (action.equals(started.getAction()) || action.equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError(action + " not sent");
    }

    private static boolean overlayShown(WindowManager windows) {
        // Looks only at views added through the shadowed window manager; an overlay that was added
        // but hidden does not count.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof RecordOverlayView && view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fileErrorAsksWithTwoButtons() throws Exception {
        NormalRecordActivity home = process.startHome(null).get();
        // Type 1 is sent as the failure kind; the dialog it brings up must offer both buttons.
        process.app.sendBroadcast(new Intent("POP_TIPS_ERROR_FILE").putExtra("AUDIO_FAIL_TYPE", 1));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.dialog_file_error),
                ((TextView) dialog.findViewById(R.id.dialog_common_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_common_tv_left).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_common_tv_right).getVisibility());
    }

    private void newProcessWithoutGrants() throws Exception {
        // The process from @Before is replaced; from now on the @After method ends this one.
        process = new HomeProcess(false);
    }

    private void grantThroughDialog(Activity home, String title, String... permissions) throws Exception {
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        // Checks which permission the dialog explains by its title text before agreeing to it.
        assertEquals(title, ((TextView) explain.findViewById(R.id.hd_grant_title)).getText().toString());
        explain.findViewById(R.id.hd_tv_agree).performClick();
        ShadowLooper.idleMainLooper();
        // The fragment, added under this tag, that asked the system for the permissions; the
        // result is delivered to it by hand.
        android.app.Fragment request = home.getFragmentManager().findFragmentByTag("unnamed.PermissionRequest");
        // Granted on the shadow first, so checks made from the result callback find the
        // permissions in place.
        shadowOf(process.app).grantPermissions(permissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted; 0x5E1 is the request code handed to the fragment.
        request.onRequestPermissionsResult(0x5E1, permissions, new int[permissions.length]);
        ShadowLooper.idleMainLooper();
    }

    static String nextStarted(Activity home) {
        // Takes the intent off the queue; returns null when no activity was started.
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The six timer digits, read from the drawables set on the digit views. */
    static String digits(Activity home) {
        int[] ids = {R.id.normal_record_iv_time_h0, R.id.normal_record_iv_time_h1,
                R.id.normal_record_iv_time_m0, R.id.normal_record_iv_time_m1,
                R.id.normal_record_iv_time_s0, R.id.normal_record_iv_time_s1};
        int[] numbers = {R.drawable.normal_record_ic_n0, R.drawable.normal_record_ic_n1,
                R.drawable.normal_record_ic_n2, R.drawable.normal_record_ic_n3,
                R.drawable.normal_record_ic_n4, R.drawable.normal_record_ic_n5,
                R.drawable.normal_record_ic_n6, R.drawable.normal_record_ic_n7,
                R.drawable.normal_record_ic_n8, R.drawable.normal_record_ic_n9};
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // Finds which number drawable each digit view was built from by its resource id.
            int res = shadowOf(((android.widget.ImageView) home.findViewById(id)).getDrawable())
                    .getCreatedFromResId();
            // A view whose drawable is none of the ten numbers adds no digit, which makes the
            // string shorter than six; at six seconds the result is 000006.
            for (int d = 0; d < 10; d++) {
                if (numbers[d] == res) {
                    text.append(d);
                }
            }
        }
        return text.toString();
    }
}
