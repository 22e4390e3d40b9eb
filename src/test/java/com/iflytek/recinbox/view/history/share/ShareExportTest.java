/*
 * Robolectric tests that drive sharing and exporting from start to finish. Each case writes a
 * recording as a WAV file, adds it to the record database, and starts a share from the result page
 * or from ShareLauncher. It then builds the format chooser from the intent that was started, taps
 * a format, and polls until the platform screen is started, checking the file at EXPORT_PATH and
 * the targets shown. Other cases cover size estimates, full-storage refusals, imported records,
 * login before export through the event bus, and the two WeChat callback screens. newProcess runs
 * before every case and resets shared static state, so no case depends on another.
 */
package com.iflytek.recinbox.view.history.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.login.LoginCenterActivity;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.play.ResultPresentationActivity;
import com.iflytek.recinbox.wxapi.WXEntryActivity;
import com.iflytek.recinbox.wxapi.WXPayEntryActivity;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.iflytek.rxevent.LoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.AccountManager2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.FileInfoAdapter;
import unnamed.RecordInfoAdapter;
import unnamed.RecordStorage;
import unnamed.ShareLauncher;
import unnamed.ShareResolver;
import unnamed.ShareTarget;
import unnamed.StoragePaths;
import unnamed.WavExporter;

import static com.iflytek.recinbox.view.history.HistoryListActivityTest.newProcessPastAgreement;
import static com.iflytek.recinbox.view.history.HistoryListActivityTest.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share and export: the format chooser, the exports, the targets and the WeChat callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ShareExportTest {
    /**
     * The application from newProcessPastAgreement. shadowOf(app) collects every activity started
     * from the application context, which is where ShareLauncher's starts land.
     */
    private RecinboxApp app;
    /**
     * The record database that addRecord inserts into and reads back from, and that the size test
     * updates directly.
     */
    private RecordInfoAdapter db;

    /**
     * Before each case, this clears the static instance fields of AccountManager2 and RxEventBus,
     * so account state and event subscribers from an earlier case are not reused. It also fakes
     * ample free storage and empties the toast log.
     */
    @Before
    public void newProcess() throws Exception {
        app = newProcessPastAgreement();
        db = RecordInfoAdapter.getInstance(app);
        // getDeclaredField plus setAccessible reaches the static field even though it is not
        // public; passing null as the target works because the field is static.
        Field f = AccountManager2.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Plenty of free space on the phone's storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Clears recorded toasts, so getTextOfLatestToast reports only toasts shown by this case.
        ShadowToast.reset();
        // A fresh process has no subscribers on the event bus.
        Field bus = unnamed.RxEventBus.class.getDeclaredField("instance");
        // Same reflective reset as for AccountManager2, so a subscriber left by an earlier chooser
        // cannot react to events posted in this case.
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Single record from the result page, exported as M4A: the export must land in the single
     * output dir under the title and be AAC with ADTS framing. Saving it to the phone must then
     * copy those exact bytes and show the path tip.
     */
    @Test
    public void resultPageExportsM4aAndSavesItToThePhone() throws Exception {
        // 1000 ms at 16 kHz mono 16-bit gives 32000 PCM bytes; the chooser formats that duration
        // as 00:00:01.
        RecordInfo r = addRecord("a", "Memo", 16000, 1000, "0");
        signIn();
        Intent open = new Intent(app, ResultPresentationActivity.class).putExtra("IFLY_PLAYRECODACTIVITY", r);
        Activity page = Robolectric.buildActivity(ResultPresentationActivity.class, open).setup().get();
        page.findViewById(R.id.title_share_ll).performClick();
        ShareTypeChoiceActivity choice = startChoice();

        assertEquals("Memo", text(choice, R.id.choice_activity_title));
        assertEquals("00:00:01", text(choice, R.id.choice_activity_title_time));
        assertEquals(View.GONE, choice.findViewById(R.id.choice_activity_fourth_item).getVisibility());
        choice.findViewById(R.id.choice_activity_second_item).performClick();
        // The progress dialog is checked right after the click; awaitStarted then runs the looper
        // until the export finishes and the next screen is started.
        assertEquals("正在准备音频文件，请稍等...",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleText)).getText().toString());
        Intent chosen = awaitStarted(choice);

        File m4a = new File(StoragePaths.getSingleOutputDir(app) + "/Memo.m4a");
        assertEquals(m4a.getPath(), chosen.getStringExtra("EXPORT_PATH"));
        assertEquals(ShareType.SHARE_TYPE_MP4, chosen.getSerializableExtra("SHARE_TYPE"));
        byte[] aac = read(m4a);
        // ADTS frames: sync word, AAC-LC at 16 kHz.
        assertEquals(0xFF, aac[0] & 0xFF);
        // Mask 0xF6 keeps the last four sync bits and the two layer bits, dropping the version and
        // CRC bits; 0xF0 means a full sync word and layer 0.
        assertEquals(0xF0, aac[1] & 0xF6);
        // Bits 2 to 5 of the third ADTS byte hold the sampling frequency index; index 8 is 16000
        // Hz in the ADTS table, matching the record's rate.
        assertEquals(8, (aac[2] >> 2) & 0xF);
        // The progress dialog must be gone once the export has handed over to the platform screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShareChosePlatformActivity platforms = Robolectric.buildActivity(ShareChosePlatformActivity.class, chosen)
                .setup().get();
        tapTarget(platforms, 0); // 保存到手机
        // Saving locally copies the exported bytes unchanged into the local files dir under the
        // same file name.
        assertArrayEquals(aac, read(new File(StoragePaths.getLocalFilesDir(app) + "/Memo.m4a")));
        assertEquals(app.getString(R.string.activity_share_platform_sdcard_path_tips), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Two records handed over together are exported on the first item as one zip of WAVs. The
     * platform screen lists the targets in a fixed order, sends the zip through a content URI, and
     * deletes the archive when it is destroyed.
     */
    @Test
    public void listSelectionBecomesAZipOfWavsSentThroughTheTopTarget() throws Exception {
        List<RecordInfo> chosen = new ArrayList<>();
        chosen.add(addRecord("a", "Memo", 16000, 400, "0"));
        chosen.add(addRecord("b", "Talk", 8000, 600, "0"));
        signIn();
        // Targets are registered in the reverse of the expected order, so the label check proves
        // the screen reorders them and does not just keep the package manager's order.
        addTarget("com.example.other", "Other");
        addTarget("com.baidu.netdisk", "Netdisk");
        addTarget("com.tencent.mobileqq", "QQ");
        addTarget("com.tencent.mm", "WeChat");
        // As the list's manage mode hands over the selection.
        new ShareLauncher(app).shareRecords(chosen, 20000);
        ShareTypeChoiceActivity choice = startChoice();
        // With several records the title carries a generated name rather than a record title, and
        // the duration row is hidden.
        assertTrue(text(choice, R.id.choice_activity_title).startsWith("录音宝"));
        assertEquals(View.GONE, choice.findViewById(R.id.choice_activity_title_time).getVisibility());
        choice.findViewById(R.id.choice_activity_first_item).performClick();
        Intent next = awaitStarted(choice);

        String zipPath = next.getStringExtra("EXPORT_PATH");
        // zipPath is the assertion message, so a failure shows the actual path.
        assertTrue(zipPath, zipPath.startsWith(StoragePaths.getZipOutputDir(app) + "/录音宝"));
        List<String> names = new ArrayList<>();
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            names.add(e.getName());
            assertTrue(e.getName(), e.getName().endsWith(".wav"));
        }
        zip.close();
        // Entry order in the archive is not asserted; sorting compares only the set of names.
        names.sort(null);
        assertEquals(Arrays.asList("Memo.wav", "Talk.wav"), names);

        // The controller is kept so the case can later drive the dialog through pause, stop and
        // destroy.
        ActivityController<ShareChosePlatformActivity> dialog =
                Robolectric.buildActivity(ShareChosePlatformActivity.class, next).setup();
        ShareChosePlatformActivity platforms = dialog.get();
        GridView grid = platforms.findViewById(R.id.activity_share_platform_grideview);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(((ShareTarget) grid.getAdapter().getItem(i)).getLabel().toString());
        }
        // The local-save entry comes first, then WeChat, QQ and Netdisk, and the unknown package
        // comes last.
        assertEquals(Arrays.asList(app.getString(R.string.share_send_local), "WeChat", "QQ", "Netdisk", "Other"),
                labels);
        // Position 1 is WeChat, the first external target after the local-save entry.
        tapTarget(platforms, 1);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getComponent().getPackageName());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The zip is shared under the zip FileProvider authority, and reading the URI through the
        // content resolver must give the file's exact bytes.
        assertEquals("com.iflytek.recinbox.shareZipFileProvider", uri.getAuthority());
        assertArrayEquals(read(new File(zipPath)), read(app.getContentResolver().openInputStream(uri)));
        // The archive lives as long as the dialog.
        dialog.pause().stop().destroy();
        // Destroying the platform screen deletes the archive it was given.
        assertFalse(new File(zipPath).exists());
    }

    /**
     * The text export joins the transcript segments stored in the record's tag into a UTF-8 .txt.
     * The file is shared through its own provider authority, and a record without a transcript
     * gets no text item.
     */
    @Test
    public void textExportWritesTheTranscriptAndSendsItAsASingleFile() throws Exception {
        RecordInfo r = addRecord("a", "Memo", 16000, 400, "0");
        // The tag holds display segments with start and end times; the expected output "Hello
        // there" is the two text fields concatenated in order, with no separator added.
        FileInfoAdapter.getInstance(app).setTag("a",
                "{\"display\":[{\"st\":0,\"et\":200,\"text\":\"Hello \"},{\"st\":200,\"et\":400,\"text\":\"there\"}],\"new_tag\":1}");
        signIn();
        new ShareLauncher(app).shareRecord(r);
        ShareTypeChoiceActivity choice = startChoice();
        // The third item is shown only because this record has a transcript tag.
        assertEquals(View.VISIBLE, choice.findViewById(R.id.choice_activity_third_item).getVisibility());
        choice.findViewById(R.id.choice_activity_third_item).performClick();
        Intent next = awaitStarted(choice);

        File txt = new File(StoragePaths.getSingleOutputDir(app) + "/Memo.txt");
        assertEquals(txt.getPath(), next.getStringExtra("EXPORT_PATH"));
        assertEquals("Hello there", new String(read(txt), "UTF-8"));
        // The target is added after the export but before the platform screen is built, so it
        // still appears at position 1 after the local-save entry.
        addTarget("com.example.mail", "Mail");
        ShareChosePlatformActivity platforms = Robolectric.buildActivity(ShareChosePlatformActivity.class, next).setup().get();
        tapTarget(platforms, 1);
        Uri uri = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // Single-file exports use a different authority from the zip provider checked in the list
        // test.
        assertEquals("com.iflytek.recinbox.shareAviFileProvider", uri.getAuthority());
        assertEquals("Hello there", new String(read(app.getContentResolver().openInputStream(uri)), "UTF-8"));

        // A record without text offers no text item.
        new ShareLauncher(app).shareRecord(addRecord("b", "Silent", 16000, 400, "0"));
        ShareTypeChoiceActivity other = startChoice();
        assertEquals(View.GONE, other.findViewById(R.id.choice_activity_third_item).getVisibility());
    }

    /**
     * After an export, WAV files in the single output dir are pruned to the five newest. Files of
     * other types are left alone.
     */
    @Test
    public void wavExportKeepsAtMostFiveFilesOfItsType() throws Exception {
        RecordInfo r = addRecord("a", "Memo", 16000, 400, "0");
        signIn();
        File dir = new File(StoragePaths.getSingleOutputDir(app));
        // Five old WAVs with rising modification times: old0 at 1,000,000 ms is the oldest and
        // old4 the newest.
        for (int i = 0; i < 5; i++) {
            File old = new File(dir, "old" + i + ".wav");
            write(old, new byte[10]);
            old.setLastModified(1000000L * (i + 1));
        }
        // A non-WAV file that must survive, showing that pruning goes by extension.
        write(new File(dir, "keep.txt"), new byte[1]);
        new ShareLauncher(app).shareRecord(r);
        ShareTypeChoiceActivity choice = startChoice();
        choice.findViewById(R.id.choice_activity_first_item).performClick();
        Intent next = awaitStarted(choice);

        assertEquals(new File(dir, "Memo.wav").getPath(), next.getStringExtra("EXPORT_PATH"));
        // 400 ms at 16 kHz is 20 frames of 640 bytes (20 ms each), so 44 header bytes plus 12800
        // data bytes.
        assertEquals(44 + 20 * 640, new File(dir, "Memo.wav").length());
        // Writing Memo.wav makes six WAVs; only the oldest, old0, is removed, which leaves exactly
        // five.
        assertFalse(new File(dir, "old0.wav").exists());
        assertTrue(new File(dir, "old1.wav").exists());
        assertTrue(new File(dir, "keep.txt").exists());
        assertEquals(5, dir.list((d, n) -> n.endsWith(".wav")).length);
    }

    /**
     * Calls WavExporter directly for a 100 to 600 ms cut at two rates. The header must describe
     * mono 16-bit PCM at the source rate, and the data must be the source's own bytes for that
     * span.
     */
    @Test
    public void wavHeaderAndLengthFollowTheSampleRate() throws Exception {
        for (int rate : new int[]{8000, 16000}) {
            RecordInfo r = addRecord("r" + rate, "R", rate, 1000, "0");
            // The output goes straight to the cache dir, without the chooser or any storage check.
            File out = new File(app.getCacheDir(), rate + ".wav");
            // 100 ms to 600 ms: frames 5 to 29.
            new WavExporter().exportWav(new FileOutputStream(out), r.getFileName(), 100, 600, app,
                    ShareType.SHARE_TYPE_WAV, null);
            byte[] wav = read(out);
            // One 20 ms frame of 16-bit mono: 8000 Hz gives 320 bytes and 16000 Hz gives 640.
            int frame = rate * 2 / 50;
            ByteBuffer h = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals("RIFF", new String(wav, 0, 4, "ISO-8859-1"));
            assertEquals("WAVEfmt ", new String(wav, 8, 8, "ISO-8859-1"));
            // Standard WAV header offsets: 20 is the format (1 = PCM), 22 the channels, 24 the
            // sample rate, 28 the byte rate, 34 the bits per sample and 40 the data size.
            assertEquals(1, h.getShort(20));
            assertEquals(1, h.getShort(22));
            assertEquals(rate, h.getInt(24));
            assertEquals(rate * 2, h.getInt(28));
            assertEquals(16, h.getShort(34));
            assertEquals("data", new String(wav, 36, 4, "ISO-8859-1"));
            // Frames 5 to 29 are 25 frames, for example 25 × 320 = 8000 data bytes at 8000 Hz.
            assertEquals(25 * frame, h.getInt(40));
            assertEquals(44 + 25 * frame, wav.length);
            byte[] source = read(new File(r.getFileName()));
            // The expected data is the source copied from frame 5 up to frame 30, both offsets
            // after the source's 44-byte header, so no resampling or re-encoding is allowed.
            assertArrayEquals(Arrays.copyOfRange(source, 44 + 5 * frame, 44 + 30 * frame),
                    Arrays.copyOfRange(wav, 44, wav.length));
        }
    }

    /**
     * Checks the size estimates on the chooser for a short memo and a long, large call, including
     * the too-large tips, and then checks that a full disk blocks the WAV export with a dialog.
     */
    @Test
    public void sizesTooLargeTipsAndFullStorage() throws Exception {
        RecordInfo small = addRecord("a", "Small", 16000, 1000, "0");
        // Type "1" marks this record as a call, so its WAV is estimated from the file size.
        addRecord("b", "Call", 8000, 1000, "1");
        // Two hours: its M4A is estimated at 4.01 bytes a millisecond.
        db.updateDuration("b", 7000000);
        // Read back after updateDuration, so the RecordInfo passed to the chooser has the new
        // duration.
        RecordInfo call = db.findByFileId("b");
        // 3.3 MB on disk; a call's WAV is estimated at 8 times that.
        new java.io.RandomAccessFile(call.getFileName(), "rw").setLength(3300 * 1024);
        new ShareLauncher(app).shareRecord(small);
        ShareTypeChoiceActivity one = startChoice();
        assertEquals("约31.0K", text(one, R.id.choice_activity_amr_item_size));
        assertEquals("约325.0K", text(one, R.id.choice_activity_first_item_size));
        assertEquals(View.GONE, one.findViewById(R.id.wav_choice_file_too_large_tips).getVisibility());
        // M4A estimate: 1000 ms × 4.01 = 4010 bytes, and 4010 / 1024 ≈ 3.9K.
        assertEquals("约3.9K", text(one, R.id.choice_activity_second_item_size));
        assertEquals(View.GONE, one.findViewById(R.id.mp4_choice_file_too_large_tips).getVisibility());

        new ShareLauncher(app).shareRecord(call);
        ShareTypeChoiceActivity big = startChoice();
        // 3300 × 1024 × 8 = 27,033,600 bytes, which is about 25.78 MiB, shown as 25.8M.
        assertEquals("约25.8M", text(big, R.id.choice_activity_first_item_size));
        assertEquals(View.VISIBLE, big.findViewById(R.id.wav_choice_file_too_large_tips).getVisibility());
        // 7,000,000 ms × 4.01 = 28,070,000 bytes, which is about 26.77 MiB, shown as 26.8M.
        assertEquals("约26.8M", text(big, R.id.choice_activity_second_item_size));
        assertEquals(View.VISIBLE, big.findViewById(R.id.mp4_choice_file_too_large_tips).getVisibility());

        // Not enough room for the export: the full-storage dialog, no export.
        signIn();
        // One available block, far below the estimated export size.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1, 1);
        big.findViewById(R.id.choice_activity_first_item).performClick();
        settle();
        // No platform screen is started, and the output dir is still empty.
        assertNull(shadowOf(big).getNextStartedActivity());
        assertFalse(new File(StoragePaths.getSingleOutputDir(app)).list().length > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    /**
     * The AMR item checks free space against the whole record's size before exporting, and shows
     * the full-storage message when there is not enough room.
     */
    @Test
    public void amrExportNeedsRoomForTheWholeRecord() throws Exception {
        RecordInfo r = addRecord("a", "Memo", 16000, 1000, "0");
        new ShareLauncher(app).shareRecord(r);
        ShareTypeChoiceActivity choice = startChoice();
        signIn();
        // 8 KB usable (four blocks are held back), less than the record's 31 KB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 6, 6);
        choice.findViewById(R.id.choice_activity_amr_item).performClick();
        settle();
        assertNull(shadowOf(choice).getNextStartedActivity());
        // The message view is looked up through the dialog window's decor view, and the
        // assertNotNull guards the cast before the text is compared.
        TextView shown = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.dialog_common_content);
        assertNotNull("no full-storage dialog", shown);
        assertEquals(app.getString(R.string.dialog_content_sdcard_full), shown.getText().toString());
    }

    @Test
    public void importedRecordIsRefused() throws Exception {
        // Type "3" is refused at launch: no chooser starts, and a toast explains why.
        RecordInfo imported = addRecord("a", "Song", 16000, 400, "3");
        new ShareLauncher(app).shareRecord(imported);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.import_audio_cannot_share), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A signed-out click opens the login screen instead of exporting. Once a share-login success
     * event arrives on the bus, the pending export runs and the platform screen opens.
     */
    @Test
    public void signedOutUserLogsInFirstThenTheExportGoesOn() throws Exception {
        RecordInfo r = addRecord("a", "Memo", 16000, 400, "0");
        new ShareLauncher(app).shareRecord(r);
        ShareTypeChoiceActivity choice = startChoice();
        choice.findViewById(R.id.choice_activity_first_item).performClick();
        Intent login = shadowOf(choice).getNextStartedActivity();
        assertEquals(LoginCenterActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with the reqResultCode extra that this case expects.
        assertEquals(40000, login.getIntExtra("reqResultCode", 0));
        // Nothing may be exported before the login completes.
        assertFalse(new File(StoragePaths.getSingleOutputDir(app) + "/Memo.wav").exists());

        // The login screen signs the user in and announces it.
        signIn();
        // The event is built as the login screen would post it, marked successful and tagged as a
        // share login, and it is sent on the "login_event" topic.
        LoginEvent event = new LoginEvent();
        event.setLoginSucess(true);
        event.setLoginRequest(LoginEvent.SHARE_LOGIN_SUCESS);
        unnamed.RxEventBus.getInstance().post("login_event", event);
        // Idling the main looper lets the chooser's subscriber handle the event before
        // awaitStarted polls.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Intent next = awaitStarted(choice);
        assertEquals(ShareChosePlatformActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra("EXPORT_PATH")).exists());
    }

    /**
     * A successful WeChat share response, delivered as WeChat's callback intent, makes
     * WXEntryActivity show a toast and finish during setup.
     */
    @Test
    public void weChatShareResultShowsAToastAndCloses() throws Exception {
        // The API is registered with the app id "wx-test", the same one used in the callback
        // content built by fromWeChat.
        UnifiedConfigureManager.getInstance().setWxApi(WXAPIFactory.createWXAPI(app, "wx-test", false));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Intent fromWeChat = fromWeChat(new Intent(app, WXEntryActivity.class), resp, resp.getType());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A WeChat pay response is passed on as a local broadcast carrying the error code. The pay
     * screen finishes either way, even when opened without WeChat's extras.
     */
    @Test
    public void weChatPayResultIsBroadcastLocally() throws Exception {
        // A one-element array lets the anonymous receiver store the code; it starts at 1, the same
        // fallback the receiver passes to getIntExtra.
        final int[] code = {1};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                code[0] = intent.getIntExtra("wxpay_error_code", 1);
            }
        }, new IntentFilter("com.iflytek.recinbox.sdk.activity.RecinboxSdkBrowser.WXPAY_FINISH"));
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Intent fromWeChat = fromWeChat(new Intent(app, WXPayEntryActivity.class), resp, resp.getType());
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        // settle delivers the local broadcast before the code is checked.
        settle();
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, code[0]);
        assertTrue(pay.isFinishing());

        // Opened by anything but WeChat, the screen just closes.
        WXPayEntryActivity other = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(app, WXPayEntryActivity.class)).setup().get();
        assertTrue(other.isFinishing());
    }

    /** The extras WeChat puts on its callback intent, with its checksum. */
    private static Intent fromWeChat(Intent intent, BaseResp resp, int command) {
        // The response writes its own fields into the bundle first; the channel extras added after
        // it identify the sender.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=wx-test";
        int sdkVersion = 0x27000D00;
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", sdkVersion);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        extras.putByteArray("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        // Both callers pass resp.getType() here, so the command type always matches the response
        // in the bundle.
        extras.putInt("_wxapi_command_type", command);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        return intent.putExtras(extras);
    }

    /**
     * Setting a session id and a user id makes the screens treat the user as signed in. The cases
     * call it before the step that needs an account.
     */
    private void signIn() {
        IflySetting.getInstance().setSetting(IflySetting.KEY_ACCOUNT_SID, "sid");
        IflySetting.getInstance().setSetting(IflySetting.KEY_ACCOUNT_UID, "42");
    }

    /** The chooser ShareLauncher starts from the application context. */
    private ShareTypeChoiceActivity startChoice() {
        // Takes the next activity started from the application context, asserts that it is the
        // chooser, and builds it from that same intent with its extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareTypeChoiceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareTypeChoiceActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 10 seconds (10_000_000_000 ns), sleeping 10 ms and idling the main looper
     * each turn so work posted to the main thread can run. It fails if no screen was started.
     */
    private static Intent awaitStarted(Activity act) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        Intent next;
        while ((next = shadowOf(act).getNextStartedActivity()) == null && System.nanoTime() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("no screen started", next);
        return next;
    }

    private static void tapTarget(ShareChosePlatformActivity act, int position) {
        GridView grid = act.findViewById(R.id.activity_share_platform_grideview);
        // Clicks the grid item with a null view and the position as its id, which triggers the
        // grid's item listener without needing a rendered child view.
        grid.performItemClick(null, position, position);
    }

    /** An app on the phone that takes ACTION_SEND of the type the chooser asks for. */
    private void addTarget(String pkg, String label) {
        // The label and icon are what the platform screen shows. resolvePackageName points the
        // icon lookup at this app's resources, where share_img_phone exists.
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.resolvePackageName = app.getPackageName();
        info.icon = R.drawable.share_img_phone;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".SendActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        // Registered for both the zip type and the wildcard type, so the target answers the query
        // for archives and for single files alike.
        for (String type : new String[]{"application/zip", "*/*"}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SEND).setType(type), info);
        }
    }

    /** A recording as the recorder leaves it: WAV header and 16-bit mono PCM. */
    private RecordInfo addRecord(String id, String title, int rate, int ms, String type) throws Exception {
        // PCM byte count: rate × 2 bytes × ms / 1000, for example 16000 × 2 × 400 / 1000 = 12800.
        int data = rate * 2 * ms / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The standard 44-byte header: the RIFF size is 36 plus the data, a 16-byte fmt chunk, PCM
        // format 1, one channel, then rate, byte rate rate × 2, block align 2, 16 bits, and the
        // data size.
        b.put("RIFF".getBytes("ISO-8859-1")).putInt(36 + data).put("WAVEfmt ".getBytes("ISO-8859-1"))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes("ISO-8859-1")).putInt(data);
        for (int i = 0; i < data; i++) {
            // The bytes change with the offset (i × 7, wrapping at 256), so most copies that start
            // at the wrong offset fail the byte comparisons.
            b.put((byte) (i * 7));
        }
        // The file goes in the directory RecordStorage gives for the record's type, named by its
        // id with a .lyb extension.
        File f = new File(RecordStorage.getRecordDirPath(type) + id + ".lyb");
        write(f, b.array());
        RecordInfo r = new RecordInfo();
        r.setFileId(id);
        r.setFileName(f.getAbsolutePath());
        r.setTitle(title);
        r.setDesc("");
        r.setDate(System.currentTimeMillis());
        r.setType(type);
        r.setStatus("0");
        // insert2 and updateDuration report success as booleans; asserting them makes a setup
        // failure show up here and not later.
        assertTrue(db.insert2(r));
        assertTrue(db.updateDuration(id, ms));
        // The row is returned as re-read from the database, so it includes the duration just
        // stored.
        return db.findByFileId(id);
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // Creates missing parent directories, such as the output dirs that the pruning test fills
        // before any export.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    private static byte[] read(File file) throws Exception {
        return read(new FileInputStream(file));
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read returns 0 or -1, then closes the stream. This serves both files and
        // content-resolver streams.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
