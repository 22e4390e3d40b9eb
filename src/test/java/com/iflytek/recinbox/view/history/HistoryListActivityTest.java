/*
 * Robolectric tests of the record list: each test starts from a process rebuilt by
 * newProcessPastAgreement, puts records straight into RecordInfoAdapter with small files on disk,
 * opens HistoryListActivity and acts through its rows, dialogs, bottom menu and the activities it
 * starts. settle and awaitTrue drive both the TaskExecutor pool and the main looper, so background
 * work a step starts is done before anything is asserted. Imports read files through PhoneFiles,
 * with durations and types registered on ShadowMediaMetadataRetriever, and MediaAudio supplies the
 * audio list's rows. Tests needing a signed-in user start ApiStubServer through openSignedIn, and
 * stopServer clears the system properties that point ServerUrls at it.
 */
package com.iflytek.recinbox.view.history;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.bl.imported.ImportedData;
import com.iflytek.recinbox.bl.imported.InnerAudioListActivity;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.stubserver.ApiStubServer;
import com.iflytek.recinbox.view.history.component.RecordItemView;
import com.iflytek.recinbox.view.history.share.ShareTypeChoiceActivity;
import com.iflytek.recinbox.view.play.ResultPresentationActivity;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import unnamed.AccountManager2;
import unnamed.AutoUploadAdapter;
import unnamed.BlackContactAdapter;
import unnamed.DatabaseAdapter;
import unnamed.DatabaseManager;
import unnamed.FileInfoAdapter;
import unnamed.HistoryListAdapter;
import unnamed.RecordInfoAdapter;
import unnamed.RecordStorage;
import unnamed.ServerUrls;
import unnamed.SettingsHolder;
import unnamed.SpUtils;
import unnamed.StoragePaths;
import unnamed.TaskExecutor;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_MIMETYPE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The record list as the home screen opens it: list, search, manage and import. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListActivityTest {
    private RecinboxApp app;
    private RecordInfoAdapter db;
    /**
     * Set only by openSignedIn; it stays null in tests that never sign in.
     */
    private ApiStubServer server;

    @Before
    public void newProcess() throws Exception {
        app = newProcessPastAgreement();
        db = RecordInfoAdapter.getInstance(app);
    }

    @After
    public void stopServer() {
        // The properties are cleared only when a server ran, because only openSignedIn sets them.
        if (server != null) {
            server.stop();
            System.clearProperty(ServerUrls.API_URL_PROPERTY);
            System.clearProperty(ServerUrls.API_PUBLIC_KEY_PROPERTY);
        }
    }

    /** A fresh process past the privacy agreement, with storage permission granted. */
    public static RecinboxApp newProcessPastAgreement() throws Exception {
        // Statics keep their values between tests run in the same Robolectric class loader. Every
        // cached singleton, setting and storage path the app reads is therefore reset here before
        // the new Application is initialised.
        setStatic(RecinboxApp.class, "sdkInitialized", false);
        setStatic(SpUtils.class, "prefs", null);
        setStatic(IflySetting.class, "mInstance", null);
        setStatic(SettingsHolder.class, "settings", null);
        setStatic(AccountManager2.class, "instance", null);
        setStatic(DatabaseAdapter.class, "daoSession", null);
        for (Class<?> c : new Class<?>[]{RecordInfoAdapter.class, FileInfoAdapter.class,
                AutoUploadAdapter.class, BlackContactAdapter.class, DatabaseManager.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(DatabaseManager.class, "helper", null);
        // Management mode is held in a static, so a test that left it on would change how the next
        // test's rows behave.
        setStatic(RecordItemView.class, "mode", RecordItemView.Mode.NORMAL);
        // Every storage root points at iFlyRecorder on the shadowed external storage. The search
        // test relies on that folder name appearing in every record's file name.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iFlyRecorder";
        setStatic(RecordStorage.class, "dataRootPath", root);
        setStatic(RecordStorage.class, "recordRootPath", root);
        setStatic(StoragePaths.class, "rootDir", root);
        RecinboxApp app = (RecinboxApp) RuntimeEnvironment.getApplication();
        IflySetting.createInstance(app);
        SpUtils.putBoolean(app, "umpush_info_can_init", true);
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeProcess.nameBoundServices(app);
        app.initModules();
        // Waits for the background tasks and posted messages started by initModules before handing
        // the app to the test.
        settle();
        return app;
    }

    @Test
    public void listShowsRecordsNewestFirstUnderTheirMonth() throws Exception {
        // addRecord gives each record 3000 ms, status "0" and type "0" unless a type is passed.
        addRecord("a", "March first", month(3));
        addRecord("b", "March later", month(3) + 60000);
        addRecord("c", "May", month(5));
        // Status "2" is what a tap writes, as the tap test shows, so c is shown as read.
        db.setDesc("c", "Budget talk");
        db.setStatus("c", "2");

        HistoryListActivity act = open(new Intent(app, HistoryListActivity.class));
        HistoryListAdapter adapter = adapter(act);
        assertEquals(3, adapter.getCount());
        // Rows go newest date first: c in May, then b one minute after a in March, then a.
        assertEquals("c", ((RecordInfo) adapter.getItem(0)).getFileId());
        assertEquals("b", ((RecordInfo) adapter.getItem(1)).getFileId());
        assertEquals("a", ((RecordInfo) adapter.getItem(2)).getFileId());
        // One header a month: May over c, March over b and a.
        assertNotEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        // Section labels read year, then month, for 2026, newest month first. Section 1, March,
        // starts at row 1, and row 2 falls in it.
        assertArrayEquals(new Object[]{"2026年5月", "2026年3月"}, adapter.getSections());
        assertEquals(1, adapter.getPositionForSection(1));
        assertEquals(1, adapter.getSectionForPosition(2));
        // The header for row 1 is built with the list as its parent and shows March.
        View header = adapter.getHeaderView(1, null, list(act));
        assertEquals("2026年3月", text(header, R.id.adapter_history_list_catalog_title));

        // Rows: the description before the title, the unread mark only on unread records.
        View first = row(act, 0);
        assertEquals("Budget talk", text(first, R.id.text_record_desc));
        // The read record's mark is INVISIBLE rather than GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.img_unread_tag).getVisibility());
        View second = row(act, 1);
        // b's description is empty, so the row shows its title in the description's place.
        assertEquals("March later", text(second, R.id.text_record_desc));
        assertEquals(View.VISIBLE, second.findViewById(R.id.img_unread_tag).getVisibility());
    }

    @Test
    public void tapMarksReadAndOpensResultPage() throws Exception {
        addRecord("a", "Memo", month(4));
        HistoryListActivity act = open(new Intent(app, HistoryListActivity.class));
        // tap first waits 600 ms of looper time, then clicks the row and settles.
        tap(act, 0);

        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ResultPresentationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a", ((RecordInfo) next.getSerializableExtra("IFLY_PLAYRECODACTIVITY")).getFileId());
        // Opening the record wrote status "2" for it in the database.
        assertEquals("2", db.findByFileId("a").getStatus());
    }

    @Test
    public void notificationOfANewRecordGoesOnToItsResultPage() throws Exception {
        RecordInfo record = addRecord("a", "Memo", month(4));
        // As the home screen forwards the notification's tap.
        Intent intent = new Intent(app, HistoryListActivity.class)
                .setAction("com.iflytek.recinbox.ACTION_GOTO_PLAY_RECORD_FROM_NOTIFICATION")
                .putExtra("IFLY_PLAYRECODACTIVITY", record);
        // open settles, so the start the screen forwards is already recorded.
        HistoryListActivity act = open(intent);

        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ResultPresentationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a", ((RecordInfo) next.getSerializableExtra("IFLY_PLAYRECODACTIVITY")).getFileId());
        // The list still loads its one record behind the result page.
        assertEquals(1, adapter(act).getCount());
    }

    @Test
    public void tapOnRecordWhoseFileIsGoneOffersDeletion() throws Exception {
        RecordInfo gone = addRecord("a", "Lost", month(4));
        // Only the audio file goes; the database row stays, so the tap finds a record with no
        // file.
        assertTrue(new File(gone.getFileName()).delete());
        HistoryListActivity act = open(new Intent(app, HistoryListActivity.class));
        tap(act, 0);

        // No page opens; a dialog offering deletion shows instead.
        assertNull(shadowOf(act).getNextStartedActivity());
        clickDialogButton(R.id.dialog_common_tv_right); // 删除
        settle();
        assertNull(db.findByFileId("a"));
        // Deleting removes the row from the database and from the list.
        assertEquals(0, adapter(act).getCount());
    }

    @Test
    public void searchNarrowsAsTheUserTypesOverEveryField() throws Exception {
        addRecord("a", "Weekly", month(4));
        addRecord("b", "Standup", month(4) + 1000);
        addRecord("c", "Other", month(4) + 2000);
        db.setDesc("a", "budget plan");
        // Tag info is a JSON string, and the search matches the value inside it.
        db.setTagInfo("b", "{\"tag\":\"kickoff\"}");
        db.setOrderId("c", "ORD-778");
        HistoryListActivity act = open(new Intent(app, HistoryListActivity.class));

        act.findViewById(R.id.search_head_normal).performClick();
        EditText edit = act.findViewById(R.id.activity_history_search_list_edit);
        // Each case is a query followed by the ids expected, in list order, so length - 1 is the
        // count. "/iFlyRecorder/" matches every record's file path and returns all three newest
        // first, and "nothing" expects an empty list.
        String[][] cases = {{"budget", "a"}, {"Stand", "b"}, {"kickoff", "b"}, {"ORD-77", "c"},
                {"/iFlyRecorder/", "c", "b", "a"}, {"nothing", }};
        for (String[] each : cases) {
            // Each change of text is settled before the adapter is read, so the narrowed list is
            // in place.
            edit.setText(each[0]);
            settle();
            HistoryListAdapter adapter = adapter(act);
            // The query is the assertion message, so a failure names the case.
            assertEquals(each[0], each.length - 1, adapter.getCount());
            for (int i = 1; i < each.length; i++) {
                assertEquals(each[i], ((RecordInfo) adapter.getItem(i - 1)).getFileId());
            }
        }
        // Cancelling the search shows the whole list again.
        act.findViewById(R.id.activity_history_list_search_cancel).performClick();
        settle();
        assertEquals(3, adapter(act).getCount());
    }

    @Test
    public void longPressSelectsAndRenameSticks() throws Exception {
        addRecord("a", "Memo", month(4));
        addRecord("b", "Other", month(4) + 1000);
        HistoryListActivity act = open(new Intent(app, HistoryListActivity.class));

        // A long press on row 1, record a (the older one), enters management with a selected and
        // shows the edit title bar and the bottom menu.
        longPress(act, 1);
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_history_list_edit_title).getVisibility());
        bottomMenu(act).getContentView().findViewById(R.id.history_list_rename).performClick();
        settle();
        // The rename box is a DialogFragment in the framework fragment manager under the tag
        // "dialog".
        DialogFragment input = (DialogFragment) act.getFragmentManager().findFragmentByTag("dialog");
        Dialog dialog = input.getDialog();
        EditText name = dialog.findViewById(R.id.editName);
        // The name box starts with the title, since a's description is empty.
        assertEquals("Memo", name.getText().toString());
        name.setText("Client\ncall");
        dialog.findViewById(R.id.save_btn).performClick();
        settle();

        // The typed line break is dropped from the saved description.
        assertEquals("Clientcall", db.findByFileId("a").getDesc());
        // The list's item has the new description without the screen being reopened.
        assertEquals("Clientcall", ((RecordInfo) adapter(act).getItem(1)).getDesc());
        // Renaming left management mode.
        assertEquals(RecordItemView.Mode.NORMAL, getStatic(RecordItemView.class, "mode"));
    }

    @Test
    public void renameDialogClosesWhenTheScreenIsRecreated() throws Exception {
        addRecord("a", "Memo", month(4));
        // The controller is kept so the screen can be recreated later.
        ActivityController<HistoryListActivity> screen = Robolectric.buildActivity(
                HistoryListActivity.class, new Intent(app, HistoryListActivity.class)).setup();
        settle();
        longPress(screen.get(), 0);
        bottomMenu(screen.get()).getContentView().findViewById(R.id.history_list_rename).performClick();
        settle();
        // As on turning the phone: the dialog could no longer hand its name to the list.
        screen.recreate();
        // After recreation no fragment is left under the "dialog" tag.
        settle();
        assertNull(screen.get().getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void manageSelectAllDeletesRowsAndFiles() throws Exception {
        RecordInfo a = addRecord("a", "Memo", month(4));
        RecordInfo b = addRecord("b", "Other", month(5));
        // A's peak file sits at the toLybwPath of its audio file; 8 bytes are written there so its
        // deletion can be checked.
        File wave = new File(RecordStorage.toLybwPath(a.getFileName()));
        write(wave, 8);
        HistoryListActivity act = open(new Intent(app, HistoryListActivity.class));

        // The manage button, then select all, picks both records before the delete menu is used.
        act.findViewById(R.id.text_record_list_title_menu_manage).performClick();
        act.findViewById(R.id.activity_history_list_edit_title_choice).performClick();
        settle();
        bottomMenu(act).getContentView().findViewById(R.id.history_list_delete).performClick();
        clickDialogButton(R.id.dialog_common_tv_right); // 确定
        settle();

        assertNull(db.findByFileId("a"));
        assertNull(db.findByFileId("b"));
        // The FileInfoAdapter entry for a is removed too.
        assertNull(FileInfoAdapter.getInstance(app).loadByKey("a"));
        assertFalse(new File(a.getFileName()).exists());
        assertFalse(wave.exists());
        // Both audio files and a's peak file are gone from disk.
        assertFalse(new File(b.getFileName()).exists());
        assertEquals(0, adapter(act).getCount());
    }

    @Test
    public void exportHandsTheSelectionToTheShareScreen() throws Exception {
        addRecord("a", "Memo", month(4));
        addRecord("b", "Other", month(4) + 1000);
        HistoryListActivity act = open(new Intent(app, HistoryListActivity.class));

        // The long press selects row 0; in management mode, a tap on row 1 adds it to the
        // selection instead of opening it.
        longPress(act, 0);
        tap(act, 1);
        bottomMenu(act).getContentView().findViewById(R.id.history_list_export).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ShareTypeChoiceActivity.class.getName(), next.getComponent().getClassName());
        ExportData export = (ExportData) next.getSerializableExtra("EXPORT_DATA");
        // Two selected records make a multiple export, and both are in the share list.
        assertFalse(export.isSingleExport());
        assertEquals(2, export.getShareModelList().size());
    }

    @Test
    public void importButtonPicksAFileThatBecomesARecord() throws Exception {
        // A 20000-byte mp3 on the phone with a duration of 61000 ms.
        Uri picked = audioOnPhone("talk.mp3", 20000, "audio/mpeg", "61000");
        // Only a signed-in user gets the import button, so the server and sign-in come first.
        HistoryListActivity act = openSignedIn();
        act.findViewById(R.id.text_record_list_title_menu_import).performClick();
        InnerAudioListActivity audioList = openAudioList(act);
        pickFromSystem(audioList, picked);
        returnChosen(act, audioList);

        RecordInfo record = (RecordInfo) adapter(act).getItem(0);
        // The import saves a record of type "3" with the picked file's duration.
        assertEquals("3", record.getType());
        assertEquals(61000, record.getDuration());
        // The description is the file name without its extension.
        assertEquals("talk", record.getDesc());
        // The file is copied into the type "3" record folder at full size.
        assertTrue(record.getFileName().startsWith(RecordStorage.getRecordDirPath("3")));
        assertEquals(20000, new File(record.getFileName()).length());
    }

    @Test
    public void audioListShowsTheValidMediaFilesAndTheTappedOneIsImported() throws Exception {
        audioOnPhone("interview.wav", 4000, "audio/wav", "2000");
        // MediaAudio sits under the media store's authority, so the audio list's queries read
        // these rows: path, duration, size and modified date.
        MediaAudio media = Robolectric.setupContentProvider(MediaAudio.class, MediaStore.AUTHORITY);
        File dir = app.getExternalFilesDir(null);
        // lost.mp3 points at a file that was never written, and the list shows only interview.wav.
        media.rows.addRow(new Object[]{new File(dir, "lost.mp3").getPath(), 5000, 1000, 0});
        media.rows.addRow(new Object[]{new File(dir, "interview.wav").getPath(), 2000, 4000, 0});
        HistoryListActivity act = openSignedIn();
        act.findViewById(R.id.text_record_list_title_menu_import).performClick();
        InnerAudioListActivity audioList = openAudioList(act);

        ListView shown = audioList.findViewById(R.id.import_audio_list_view);
        assertEquals(1, shown.getAdapter().getCount());
        assertEquals(new File(dir, "interview.wav").getPath(),
                ((ImportedData) shown.getAdapter().getItem(0)).getFileName());
        // Tapping the only shown item picks it and closes the audio list with it.
        shown.performItemClick(null, 0, 0);
        returnChosen(act, audioList);
        RecordInfo record = (RecordInfo) adapter(act).getItem(0);
        assertEquals("interview", record.getDesc());
        assertEquals(2000, record.getDuration());
    }

    @Test
    public void fileSharedInIsImportedTwiceUnderUniqueNames() throws Exception {
        Uri shared = audioOnPhone("talk.wav", 4000, "audio/wav", "2000");
        for (int i = 0; i < 2; i++) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("audio/wav")
                    .putExtra(Intent.EXTRA_STREAM, shared);
            // The manifest sends ACTION_SEND of audio/wav to HistoryListActivity, which
            // resolveActivity confirms.
            ResolveInfo target = app.getPackageManager().resolveActivity(send, 0);
            assertEquals(HistoryListActivity.class.getName(), target.activityInfo.name);
            // Each share opens a new instance of the screen with the same file.
            open(send.setClassName(app, target.activityInfo.name));
        }
        List<RecordInfo> records = db.listRecords();
        assertEquals(2, records.size());
        // The shown name is the file's name without its extension, made unique on the second import.
        assertEquals(new HashSet<>(Arrays.asList("talk", "talk(1)")),
                new HashSet<>(Arrays.asList(records.get(0).getDesc(), records.get(1).getDesc())));
        // Both imports copy the whole 4000 bytes.
        for (RecordInfo each : records) {
            assertEquals(4000, new File(each.getFileName()).length());
        }
    }

    @Test
    public void fileSharedInIsImportedOnceWhenTheScreenIsRecreated() throws Exception {
        Uri shared = audioOnPhone("talk.wav", 4000, "audio/wav", "2000");
        Intent send = new Intent(Intent.ACTION_SEND).setType("audio/wav")
                .putExtra(Intent.EXTRA_STREAM, shared).setClass(app, HistoryListActivity.class);
        org.robolectric.android.controller.ActivityController<HistoryListActivity> screen =
                Robolectric.buildActivity(HistoryListActivity.class, send).setup();
        settle();
        screen.recreate(); // as a rotation does, with the same launch intent
        settle();
        // Recreation with the same launch intent imports nothing more.
        assertEquals(1, db.listRecords().size());
    }

    @Test
    public void sharedFileTooLongIsRefusedWithItsReason() throws Exception {
        // 12600001 ms is 3 h 30 min and 1 ms; the screen refuses this import.
        Uri shared = audioOnPhone("lecture.m4a", 4000, "audio/mp4", "12600001");
        HistoryListActivity act = open(new Intent(Intent.ACTION_SEND).setType("audio/mp4")
                .putExtra(Intent.EXTRA_STREAM, shared).setClass(app, HistoryListActivity.class));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog states the duration reason.
        assertEquals(app.getString(R.string.import_audio_duration_too_long_error),
                text(dialog.getWindow().getDecorView(), R.id.dialog_common_content));
        assertEquals(0, adapter(act).getCount());
        // list() gives null when the folder was never made, which counts as no files.
        String[] copied = new File(RecordStorage.getRecordDirPath("3")).list();
        assertEquals(0, copied == null ? 0 : copied.length);
    }

    // ---------------------------------------------------------------------------------------

    @Test
    public void memberDialogOffersTheOneMinuteTrial() throws Exception {
        // a is a recording of type "0", b an imported record of type "3".
        addRecord("a", "Memo", month(4));
        addRecord("b", "Imported", month(3), "3");
        HistoryListActivity act = openSignedIn();
        // Back closes the dialog and starts nothing.
        transcribe(act, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The left button offers the one-minute trial and the right one opens membership.
        assertEquals(app.getString(R.string.dialog_one_minute_try), text(dialog.getWindow().getDecorView(), R.id.dialog_common_tv_left));
        assertEquals(app.getString(R.string.str_member_open), text(dialog.getWindow().getDecorView(), R.id.dialog_common_tv_right));
        // Back, dispatched to the dialog, closes it without starting anything.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(act).getNextStartedActivity());

        transcribe(act, 0);
        // The trial on a recorded file opens the result page with START_ONE_MINUTE true.
        clickDialogButton(R.id.dialog_common_tv_left);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ResultPresentationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("START_ONE_MINUTE", false));

        // The trial on the type "3" record is refused with a toast, and nothing starts.
        transcribe(act, 1);
        clickDialogButton(R.id.dialog_common_tv_left);
        assertEquals(app.getString(R.string.one_minute_try_not_external), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    /**
     * The 600 ms wait spaces the clicks as tap does; then the row's transcribe button is clicked
     * and the result settled.
     */
    private static void transcribe(HistoryListActivity act, int position) throws Exception {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        row(act, position).findViewById(R.id.btn_machine_transfer).performClick();
        settle();
    }

    /** The record list of a signed-in user, once the server has shown its import button. */
    private HistoryListActivity openSignedIn() throws Exception {
        // The properties must point ServerUrls at the server before sign-in, because signIn talks
        // to it.
        server = new ApiStubServer().start();
        System.setProperty(ServerUrls.API_URL_PROPERTY, server.getUrl());
        System.setProperty(ServerUrls.API_PUBLIC_KEY_PROPERTY, server.getPublicKey());
        signIn(app, server, "13600000000");
        HistoryListActivity act = open(new Intent(app, HistoryListActivity.class));
        View importButton = act.findViewById(R.id.text_record_list_title_menu_import);
        // The import button appears only after the server has answered, so its visibility is
        // awaited.
        awaitTrue(() -> importButton.getVisibility() == View.VISIBLE);
        return act;
    }

    /** Signs in with the code the API stand-in sent to phone. */
    public static void signIn(Context app, ApiStubServer server, String phone) throws Exception {
        AccountManager2 account = AccountManager2.getInstance(app);
        // Asks for a code, waits until the server has recorded one for that phone, then logs in
        // with that code and waits for the logged-in state.
        account.requestVerifyCode("3", phone, null);
        awaitTrue(() -> server.getSentCode(phone) != null);
        account.loginByVerifyCode(phone, server.getSentCode(phone), null);
        awaitTrue(account::isLoggedIn);
    }

    /** The phone's audio list the import button opened. */
    private InnerAudioListActivity openAudioList(Activity list) throws Exception {
        // Import starts the audio list for a result with request code 3. Robolectric does not
        // start it, so the test builds it from the recorded intent.
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(InnerAudioListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, started.requestCode);
        InnerAudioListActivity audioList = Robolectric.buildActivity(InnerAudioListActivity.class,
                started.intent).setup().get();
        settle();
        return audioList;
    }

    /** The audio list's "all audio": the system picker returns uri. */
    private void pickFromSystem(InnerAudioListActivity audioList, Uri uri) throws Exception {
        // The phone's picker for ACTION_GET_CONTENT audio/* answers with the chosen file.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.documentsui";
        picker.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*").addCategory(Intent.CATEGORY_OPENABLE);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(get, picker);
        audioList.findViewById(R.id.import_audio_all_audio).performClick();
        Intent pickerIntent = shadowOf(audioList).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pickerIntent.getAction());
        // The picker's answer carries the chosen uri as its data.
        shadowOf(audioList).receiveResult(pickerIntent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The audio list closes with the chosen file, which goes back to the record list. */
    private static void returnChosen(HistoryListActivity act, InnerAudioListActivity audioList) throws Exception {
        // The audio list finishes by itself once it has the file. Its result is then handed to the
        // record list by hand, since Robolectric does not route results between activities.
        awaitTrue(audioList::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(audioList).getResultCode());
        shadowOf(act).receiveResult(audioList.getIntent(), Activity.RESULT_OK, shadowOf(audioList).getResultIntent());
        settle();
    }

    /** An audio file on the phone, offered by a document provider as a picker or a share does. */
    private Uri audioOnPhone(String name, int size, String mime, String durationMs) throws Exception {
        // The file is written into the app's external files folder, where PhoneFiles finds it by
        // name.
        File file = new File(app.getExternalFilesDir(null), name);
        write(file, size);
        Robolectric.setupContentProvider(PhoneFiles.class, PhoneFiles.AUTHORITY);
        Uri uri = Uri.parse("content://" + PhoneFiles.AUTHORITY + "/" + name);
        DataSource source = DataSource.toDataSource(app, uri);
        // The metadata is keyed on the uri's DataSource, so a retriever set to that uri reports
        // the given duration and type.
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_DURATION, durationMs);
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_MIMETYPE, mime);
        // Storage stats: 100000 blocks, with 50000 free and 50000 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        return uri;
    }

    /** Serves the files of the app's external files folder by name, with their openable columns. */
    public static class PhoneFiles extends ContentProvider {
        static final String AUTHORITY = "test.phone.files";

        /**
         * The uri's last path segment is the file name.
         */
        private File file(Uri uri) {
            return new File(getContext().getExternalFilesDir(null), uri.getLastPathSegment());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single row with the display name and size, the columns an openable document
            // offers.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), file(uri).length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the named file read-only; a missing file throws FileNotFoundException.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's media store: the audio rows a test puts in. */
    public static class MediaAudio extends PhoneFiles {
        /**
         * Columns a media-store audio query reads; tests add rows after the provider is set up.
         */
        final MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED});

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets this same cursor, whatever its projection or selection.
            return rows;
        }
    }

    private HistoryListActivity open(Intent intent) throws Exception {
        HistoryListActivity act = Robolectric.buildActivity(HistoryListActivity.class, intent).setup().get();
        settle();
        return act;
    }

    private static StickyListHeadersListView list(HistoryListActivity act) {
        return act.findViewById(R.id.activity_history_list_view);
    }

    private static HistoryListAdapter adapter(HistoryListActivity act) {
        return (HistoryListAdapter) list(act).getAdapter();
    }

    private static View row(HistoryListActivity act, int position) {
        // The sticky-header view wraps a plain ListView. Measuring and laying it out at 1080 by
        // 1920 makes its rows exist as children, and child indexes count from the first visible
        // row.
        ListView rows = list(act).getWrappedList();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    private static void tap(HistoryListActivity act, int position) throws Exception {
        // Taps on one row come apart by more than the screen's double-tap guard.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ListView rows = list(act).getWrappedList();
        // The row view, position and id are passed so the screen's item-click listener runs as on
        // a real tap.
        rows.performItemClick(row(act, position), position, position);
        settle();
    }

    private static void longPress(HistoryListActivity act, int position) throws Exception {
        ListView rows = list(act).getWrappedList();
        // Calls the list's item long-click listener directly with the row's view.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row(act, position), position, position);
        settle();
    }

    /** The manage menu the screen pops up at the bottom. */
    private static PopupWindow bottomMenu(HistoryListActivity act) throws Exception {
        // bottomMenuPopup is private, so it is read by reflection, and it must already be showing.
        Field f = HistoryListActivity.class.getDeclaredField("bottomMenuPopup");
        f.setAccessible(true);
        PopupWindow menu = (PopupWindow) f.get(act);
        assertTrue(menu.isShowing());
        return menu;
    }

    private static void clickDialogButton(int id) throws Exception {
        // Acts on the newest dialog Robolectric has seen, then settles.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        settle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private RecordInfo addRecord(String id, String title, long date) throws Exception {
        return addRecord(id, title, date, "0");
    }

    private RecordInfo addRecord(String id, String title, long date, String type) throws Exception {
        RecordInfo r = new RecordInfo();
        r.setFileId(id);
        // Every record's file goes into the type "0" folder, whatever type is passed, and holds 64
        // zero bytes.
        File f = new File(RecordStorage.getRecordDirPath("0") + id + ".lyb");
        write(f, 64);
        r.setFileName(f.getAbsolutePath());
        r.setTitle(title);
        r.setDesc("");
        r.setDate(date);
        r.setType(type);
        r.setStatus("0");
        // Both the insert and the duration update must report success.
        assertTrue(db.insert2(r));
        assertTrue(db.updateDuration(id, 3000));
        return r;
    }

    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The file is size zero bytes.
        out.write(new byte[size]);
        out.close();
    }

    private static long month(int month) {
        Calendar cal = Calendar.getInstance();
        // clear resets every field first, so month(3) is exactly 10 March 2026 at 12:00 local
        // time.
        cal.clear();
        cal.set(2026, month - 1, 10, 12, 0);
        return cal.getTimeInMillis();
    }

    /** Lets the background threads and the main looper finish what the screen started. */
    public static void settle() throws Exception {
        // The pool is TaskExecutor's static executor.
        Field f = TaskExecutor.class.getDeclaredField("executor");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
        // Bounded, and the main looper keeps running: a background task may wait on it.
        long end = System.nanoTime() + 10_000_000_000L;
        // There are 15 rounds of a 20 ms pause. In each round the loop waits, while idling the
        // main looper, until the pool has no active task and an empty queue, then idles the looper
        // once more. This catches work that one side posts to the other, and all rounds share one
        // 10 s deadline.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.nanoTime() < end) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private static void awaitTrue(Callable<Boolean> condition) throws Exception {
        // After the 10 s deadline the last check runs once more, and a still-false condition fails
        // assertTrue.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call() && System.nanoTime() < end) {
            settle();
        }
        assertTrue(condition.call());
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Passing null to set writes the static field.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
