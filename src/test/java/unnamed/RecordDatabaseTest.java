/*
 * Exercises the records database that RecinboxApp opens through initModules, together with the
 * upgrade, repair and migration jobs that run at start. newProcess returns the process to a first
 * start by reflection, resetting the sdk flag, the settings, the DAO session, the adapter and
 * manager singletons and the storage roots, with every root set to iFlyRecorder under the shadow
 * external storage. startWithStoragePermission grants the storage permissions, names the bound
 * services, runs initModules and then waits for TaskExecutor's pool to go idle, so the database
 * can be read right after it. The tests cover several cases: no database file without permission;
 * unique titles and names on insert; search, and deletion with the record's files; schema upgrades
 * from versions 10 and 2 to 11; the start-up repair of orphan and broken records; and the import
 * of a legacy recinbox1.0.db started from HomeDialogHelper.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The records database as the program opens it after the privacy agreement, and its jobs. */
@RunWith(RobolectricTestRunner.class)
public class RecordDatabaseTest {
    private RecinboxApp app;

    @Before
    public void newProcess() throws Exception {
        // A fresh process: no module set up, no open database, storage roots from this start.
        setStatic(RecinboxApp.class, "sdkInitialized", false);
        // Each static here holds state built by a previous start; leaving any one set would let
        // this test reuse old settings or an open database instead of the one its own start
        // creates.
        setStatic(SpUtils.class, "prefs", null);
        setStatic(IflySetting.class, "mInstance", null);
        setStatic(SettingsHolder.class, "settings", null);
        setStatic(DatabaseAdapter.class, "daoSession", null);
        for (Class<?> c : new Class<?>[]{RecordInfoAdapter.class, FileInfoAdapter.class,
                AutoUploadAdapter.class, BlackContactAdapter.class, DatabaseManager.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(DatabaseManager.class, "helper", null);
        // All three storage roots get the same folder under the shadow external storage, so
        // database and record paths are computed from this start.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iFlyRecorder";
        setStatic(RecordStorage.class, "dataRootPath", root);
        setStatic(RecordStorage.class, "recordRootPath", root);
        setStatic(StoragePaths.class, "rootDir", root);
        app = (RecinboxApp) RuntimeEnvironment.getApplication();
        IflySetting.createInstance(app);
        SpUtils.putBoolean(app, "umpush_info_can_init", true);
    }

    /**
     * Both storage permissions are granted before initModules, because without them no database
     * file is made, as the next test shows; the background wait lets the start tasks finish.
     */
    private void startWithStoragePermission() {
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeProcess.nameBoundServices(app);
        app.initModules();
        awaitBackground();
    }

    @Test
    public void noDatabaseWithoutStoragePermission() {
        HomeProcess.nameBoundServices(app);
        app.initModules();
        awaitBackground();
        // initModules runs here without the permission grant and leaves recinbox2.0.db absent from
        // the database folder.
        assertFalse(new File(RecordStorage.getDbDirPath() + "recinbox2.0.db").exists());
    }

    @Test
    public void recordInsertedRenamedSearchedDeleted() throws Exception {
        startWithStoragePermission();
        assertTrue(new File(RecordStorage.getDbDirPath() + "recinbox2.0.db").isFile());
        RecordInfoAdapter adapter = RecordInfoAdapter.getInstance(app);
        // Two records share title and description; the second insert adds (1) to the title and
        // before the extension of the description, so Memo becomes Memo(1) and talk.wav becomes
        // talk(1).wav.
        assertTrue(adapter.insert2(record("a", "Memo", "talk.wav")));
        assertTrue(adapter.insert2(record("b", "Memo", "talk.wav")));
        // Titles and names are made unique on insert.
        assertEquals("Memo(1)", adapter.findByFileId("b").getTitle());
        assertEquals("talk(1).wav", adapter.findByFileId("b").getDesc());

        // search matches descriptions as well as titles: budget finds only a, while Memo finds
        // both because Memo(1) contains it.
        assertTrue(adapter.setDesc("a", "budget meeting"));
        List<RecordInfo> found = adapter.search("budget");
        assertEquals(1, found.size());
        assertEquals("a", found.get(0).getFileId());
        assertEquals(2, adapter.search("Memo").size());

        // The audio file and the companion path from toLybwPath are created with 100 and 4 bytes
        // so that deletion can be checked on disk.
        File audio = new File(adapter.findByFileId("a").getFileName());
        File wave = new File(RecordStorage.toLybwPath(audio.getPath()));
        write(audio, 100);
        write(wave, 4);
        // The record is read before removeRecord because deleteRecordFiles needs its file names
        // and findByFileId returns null afterwards.
        RecordInfo a = adapter.findByFileId("a");
        assertTrue(adapter.removeRecord("a"));
        RecordFileDeleter.deleteRecordFiles(a);
        assertNull(adapter.findByFileId("a"));
        assertFalse(audio.exists());
        assertFalse(wave.exists());
        assertEquals(1, adapter.listRecords().size());
    }

    @Test
    public void olderSchemaUpgradedKeepingRecordsExceptFromVersion2() throws Exception {
        // Each round starts a new process and writes a bare record_info table with one row at the
        // given user version; from 10 the row must survive, from 2 it must not, and both end at
        // version 11.
        for (int version : new int[]{10, 2}) {
            newProcess();
            File file = new File(RecordStorage.getDbDirPath() + "recinbox2.0.db");
            file.getParentFile().mkdirs();
            // Deleting first keeps the second round from opening the file the first round already
            // upgraded.
            file.delete();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            db.execSQL("create table record_info (file_id text primary key not null, file_name text,"
                    + " title text, date integer not null, duration integer not null)");
            db.execSQL("insert into record_info values ('old', '/x/old.lyb', 'Old', 5, 700)");
            db.setVersion(version);
            db.close();

            startWithStoragePermission();
            RecordInfo old = RecordInfoAdapter.getInstance(app).findByFileId("old");
            if (version == 2) {
                assertNull(old);
            } else {
                assertEquals(700, old.getDuration());
                // Columns the old table lacked come back with defaults, such as modify time 0, and
                // a working setDesc shows the upgraded row can be written.
                assertEquals(0, old.getModifyTime());
                assertTrue(RecordInfoAdapter.getInstance(app).setDesc("old", "kept"));
            }
            SQLiteDatabase check = SQLiteDatabase.openDatabase(file.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            assertEquals(11, check.getVersion());
            check.close();
        }
    }

    @Test
    public void repairAtStartImportsOrphansAndMendsRecords() throws Exception {
        startWithStoragePermission();
        RecordInfoAdapter adapter = RecordInfoAdapter.getInstance(app);
        String dir = RecordStorage.getRecordDirPath("0");
        // The orphan's name is <timestamp>_<32-character id>.lyb and it has no record; the repair
        // imports it under the id taken from the name.
        String id = "0123456789abcdef0123456789abcdef";
        File orphan = new File(dir, "20261217120000_" + id + ".lyb");
        // 16000 samples at 16000 Hz give the 1000 ms imported duration; narrow's 4000 samples at
        // 8000 Hz give 500 ms.
        writeRecording(orphan, 16000, 16000);
        File narrow = new File(dir, "narrow.lyb");
        writeRecording(narrow, 8000, 4000);
        File stub = new File(dir, "stub.lyb");
        // This 44-byte file holds only zeros; record s pointing at it is removed by the repair, as
        // is record g, whose file is never written.
        write(stub, 44);
        RecordInfo pending = record("p", "Pending", "p.lyb");
        pending.setFileName(new File(dir, "pending.lyb").getPath());
        // 8000 samples at 16000 Hz make 500 ms; the repair fills in that duration for p and sets
        // its status to 1.
        writeRecording(new File(pending.getFileName()), 16000, 8000);
        adapter.insert2(pending);
        RecordInfo broken = record("s", "Stub", "s.lyb");
        broken.setFileName(stub.getPath());
        adapter.insert2(broken);
        RecordInfo gone = record("g", "Gone", "g.lyb");
        gone.setFileName(new File(dir, "gone.lyb").getPath());
        adapter.insert2(gone);

        // The next start runs the check in the background.
        setStatic(RecinboxApp.class, "sdkInitialized", false);
        // With sdkInitialized reset, this second initModules runs as a fresh start, and its
        // background wait covers the check.
        startWithStoragePermission();

        RecordInfo imported = adapter.findByFileId(id);
        assertNotNull(imported);
        assertEquals(orphan.getPath(), imported.getFileName());
        assertEquals(1000, imported.getDuration());
        assertEquals("0", imported.getType());
        // The 8000 Hz file without a record is imported with type 2, while the 16000 Hz orphan got
        // type 0.
        RecordInfo narrowRecord = findByFileName(adapter, narrow.getPath());
        assertEquals(500, narrowRecord.getDuration());
        assertEquals("2", narrowRecord.getType());
        assertEquals(500, adapter.findByFileId("p").getDuration());
        assertEquals("1", adapter.findByFileId("p").getStatus());
        assertNull(adapter.findByFileId("s"));
        assertNull(adapter.findByFileId("g"));
        // Three records remain: the imported orphan, the imported narrow file and p.
        assertEquals(3, adapter.listRecords().size());
    }

    @Test
    public void legacyDatabaseMigratedFromHomeDialog() throws Exception {
        // The legacy database sits at db/recinbox1.0.db under the storage root, with call records,
        // common records with meta and recognition rows, and one blocked contact in the old
        // tables.
        File old = new File(StoragePaths.getRootDir() + "/db/recinbox1.0.db");
        old.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        db.execSQL("create table CallRecInfo (Uuid text, Isgoing integer, RecordName text,"
                + " ContactNumber text, ContactName text, RecordTime integer, Duration integer,"
                + " Description text)");
        db.execSQL("insert into CallRecInfo values ('c1', 0, 'c1.amr', '10086', 'Li', 86400,"
                + " 3000, '备注')");
        db.execSQL("insert into CallRecInfo values ('c2', 1, 'c2.amr', '10010', 'Wang', 90000,"
                + " 4000, 'a long description')");
        db.execSQL("create table CommonRecInfo (FileID text, CreateTime text, FileName text,"
                + " Duration integer, Description text)");
        db.execSQL("insert into CommonRecInfo values ('n1', '2015-03-02 10:20:30', 'x', 5000,"
                + " 'note')");
        db.execSQL("create table MetaInfoTab (ID text, MetaInfo text)");
        db.execSQL("insert into MetaInfoTab values ('n1', '{\"tagUnitDaos\":"
                + "\"[{\\\"tagUnit\\\":{\\\"currentTime\\\":1200}}]\"}')");
        db.execSQL("create table CallBlackContacts (ContactID text, ContactNumber text,"
                + " ContactName text)");
        db.execSQL("insert into CallBlackContacts values ('7', '10000', 'Spam')");
        db.execSQL("create table RecognitionInfo (RecordId text, VSPPData text)");
        // A row without data comes first; the rows after it are still read.
        db.execSQL("insert into RecognitionInfo values ('c1', null)");
        db.execSQL("insert into RecognitionInfo values ('n1',"
                + " '{\"vad\":{\"display\":[{\"asr\":\"hi\",\"bg\":0}]}}')");
        db.close();

        startWithStoragePermission();
        AppLoader.setSignatureResult(1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new HomeDialogHelper(home).checkAndShowDialogs();
        // The old file no longer being present signals that the migration finished; the loop idles
        // the main looper every 20 ms for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (old.exists() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse("old database kept its name", old.exists());

        RecordInfoAdapter adapter = RecordInfoAdapter.getInstance(app);
        RecordInfo c1 = adapter.findByFileId("c1");
        // c1 with Isgoing 0 becomes type 1 and c2 with Isgoing 1 becomes type 2; call records are
        // placed in the type-1 record folder.
        assertEquals("1", c1.getType());
        assertEquals(RecordStorage.getRecordDirPath("1") + "c1.amr", c1.getFileName());
        // RecordTime is in seconds and is stored in ms, so 86400 becomes 86400000.
        assertEquals(86400000L, c1.getDate());
        // c1's description comes back empty, and c2's is cut to its first 8 characters, so "a long
        // description" becomes "a long d".
        assertEquals("", c1.getDesc());
        assertEquals("Li", c1.getCallName());
        RecordInfo c2 = adapter.findByFileId("c2");
        assertEquals("2", c2.getType());
        assertEquals("a long d", c2.getDesc());
        RecordInfo n1 = adapter.findByFileId("n1");
        // Common records are placed at <id>/<id>.lyb under the type-0 folder, and the one tag
        // inside MetaInfoTab's nested tagUnitDaos string ends up in the record's tag info.
        assertEquals(RecordStorage.getRecordDirPath("0") + "n1/n1.lyb", n1.getFileName());
        assertEquals(5000, n1.getDuration());
        TagBuffer tags = new TagBuffer();
        tags.loadJson(n1.getTagInfo());
        assertEquals(1, tags.size());
        assertEquals(1, BlackContactAdapter.getInstance(app).loadAll2().size());
        String content = FileInfoAdapter.getInstance(app).getContent("n1", n1.getFileName());
        // n1's content is read even though c1's null row came first; the segment's bg is kept
        // while its asr text is left out.
        assertTrue(content, content.contains("\"bg\":0") && !content.contains("hi"));
    }

    /**
     * Finds imported records whose id the test does not know; it throws instead of returning null
     * so the failure names the missing file.
     */
    private static RecordInfo findByFileName(RecordInfoAdapter adapter, String fileName) {
        for (RecordInfo info : adapter.listRecords()) {
            if (fileName.equals(info.getFileName())) {
                return info;
            }
        }
        throw new AssertionError("no record for " + fileName);
    }

    /**
     * Builds a type-0, status-0 record dated now, with its file at <id>.lyb in the type-0 folder;
     * desc is the name that insert2 makes unique.
     */
    private static RecordInfo record(String id, String title, String desc) {
        RecordInfo info = new RecordInfo();
        info.setFileId(id);
        info.setTitle(title);
        info.setDesc(desc);
        info.setFileName(RecordStorage.getRecordDirPath("0") + id + ".lyb");
        info.setType("0");
        info.setStatus("0");
        info.setDate(System.currentTimeMillis());
        return info;
    }

    /**
     * The task size is set to the sample rate and samples*2 zero bytes are written at two bytes
     * per sample, so the duration asserted in ms is samples*1000/rate.
     */
    private static void writeRecording(File file, int rate, int samples) {
        TransferTask task = new TransferTask();
        task.setSize(rate);
        AudioFileWriter writer = new AudioFileWriter(task, file.getPath(), null);
        assertTrue(writer.open());
        writer.write(new byte[samples * 2]);
        writer.close();
    }

    /**
     * Writes the given number of zero bytes, making the parent folders first.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }

    /** Waits (bounded) for the start tasks AppLoader hands to TaskExecutor. */
    private static void awaitBackground() {
        // The first 50 ms sleep lets the tasks get queued; the loop then waits while any thread is
        // active or the queue holds work, for up to 10 seconds, and the final idle runs
        // main-thread work those tasks posted.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.executor;
        long end = System.currentTimeMillis() + 10000;
        try {
            Thread.sleep(50);
            while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
