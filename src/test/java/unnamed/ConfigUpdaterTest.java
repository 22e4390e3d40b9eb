/*
 * Exercises ConfigUpdater and the legacy file client against a LegacyStubServer started for each
 * test. The server's URL reaches the code under test through the recinbox.rbs.url system property.
 * Before each test, the IflySetting and SettingsHolder singletons are cleared by reflection, so
 * every test starts from empty settings, and then RecinboxManager is initialized against the
 * server. The tests check four things: the three downloaded lists are saved as serialized objects
 * in the files directory, and a second update within a day does nothing until the stored
 * last-update time is moved back; auto-uploaded bytes reach the server; a null list entry is
 * dropped; and a download that cannot be saved is reported as a null response.
 */
package unnamed;

import android.app.Application;

import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.service.RecinboxManager;
import com.iflytek.recinbox.service.domain.RecResponse;
import com.iflytek.recinbox.stubserver.LegacyStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ConfigUpdater and the legacy client against the legacy server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUpdaterTest {
    private Application app;
    private LegacyStubServer server;

    @Before
    public void newProcess() throws Exception {
        // Nulling the static mInstance and settings fields lets createInstance below build fresh
        // settings, so a last-update time stored by an earlier test cannot suppress this test's
        // update.
        Field field = IflySetting.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        field.set(null, null);
        field = SettingsHolder.class.getDeclaredField("settings");
        field.setAccessible(true);
        field.set(null, null);
        app = RuntimeEnvironment.getApplication();
        IflySetting.createInstance(app);
        // The property must name this server before RecinboxManager.initialize and ConfigUpdater
        // run; stop clears it again.
        server = new LegacyStubServer(LegacyStubServer.defaultDataDir()).start();
        System.setProperty("recinbox.rbs.url", server.getUrl());
        // as RecinboxApp.initSdk does
        RecinboxManager.initialize("https://recorder.example/audio", null, app, null);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("recinbox.rbs.url");
    }

    @Test
    public void savesTheListsOnceADay() throws Exception {
        // These are the three files the updater fills; each holds one Java-serialized object, read
        // back below with ObjectInputStream.
        File models = new File(app.getFilesDir(), "EnvironmentConfigPhoneModel");
        File apps = new File(app.getFilesDir(), "EnvironmentConfigApp");
        File words = new File(app.getFilesDir(), "EnvironmentConfigDirtyWord");
        new ConfigUpdater(app).updateIfNeeded();
        // updateIfNeeded returns before the files appear, so waitFor polls for all three.
        waitFor(models, apps, words);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(models))) {
            assertEquals(3, ((List<?>) in.readObject()).size());
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(words))) {
            assertTrue(((String) in.readObject()).contains("spam"));
        }

        // With the model file deleted, a second update on the same day must not recreate it; the
        // half-second sleep gives a background save time to happen if the once-a-day check let it
        // through.
        models.delete();
        new ConfigUpdater(app).updateIfNeeded();
        Thread.sleep(500);
        assertFalse(models.exists());

        // Moving CONFIG_LAST_UPDATE_TIME 25 hours into the past puts it more than a day back, so
        // this update downloads again and the model file reappears.
        IflySetting.getInstance().setSetting("CONFIG_LAST_UPDATE_TIME",
                System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        new ConfigUpdater(app).updateIfNeeded();
        waitFor(models);
    }

    @Test
    public void autoUploadIsStored() throws Exception {
        File audio = new File(app.getFilesDir(), "rec1.lyb");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
        // Capacity one is enough for the single response the callback offers; poll waits up to 10
        // seconds and returns null on timeout, which then fails at getState.
        final BlockingQueue<RecResponse> answers = new ArrayBlockingQueue<>(1);
        RecinboxManager.getFileManager().autoupload(audio, answers::offer);
        RecResponse response = answers.poll(10, TimeUnit.SECONDS);
        // The server keeps the uploaded bytes under the file's name, so the five bytes written
        // above must come back unchanged.
        assertEquals(1, response.getState());
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, server.getAutoUpload("rec1.lyb"));
    }

    @Test
    public void listWithAnEmptyEntryIsSavedWithoutIt() throws Exception {
        // A folder with the default word and app lists but a model list whose second entry is JSON
        // null; the first server is replaced by one serving this folder, and RecinboxManager is
        // initialized again with its URL.
        File data = new File(app.getCacheDir(), "data");
        data.mkdirs();
        for (String name : new String[]{"words.json", "otherapp.json"}) {
            Files.copy(new File(LegacyStubServer.defaultDataDir(), name).toPath(), new File(data, name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        Files.write(new File(data, "supports.json").toPath(),
                "[{\"type\": 1, \"name\": \"Pixel 8\", \"model\": \"Pixel 8\"}, null]".getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = new LegacyStubServer(data).start();
        System.setProperty("recinbox.rbs.url", server.getUrl());
        RecinboxManager.initialize("https://recorder.example/audio", null, app, null);
        File models = new File(app.getFilesDir(), "EnvironmentConfigPhoneModel");
        new ConfigUpdater(app).updateIfNeeded();
        waitFor(models);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(models))) {
            // Of the two entries only the real one is saved.
            assertEquals(1, ((List<?>) in.readObject()).size());
        }
    }

    @Test
    public void downloadThatCannotBeSavedIsReportedAsFailed() throws Exception {
        // An ordinary file passed where a folder is expected, so the download has nowhere to be
        // written; the callback must then get null, which counts down the latch.
        File notAFolder = new File(app.getFilesDir(), "plain");
        assertTrue(notAFolder.createNewFile());
        final CountDownLatch failed = new CountDownLatch(1);
        RecinboxManager.getFileManager().download("m1", "a.lyb", notAFolder, response -> {
            if (response == null) {
                failed.countDown();
            }
        }, null);
        assertTrue(failed.await(10, TimeUnit.SECONDS));
    }

    /**
     * Polls each file every 50 ms for up to 200 rounds, about 10 seconds per file, then asserts it
     * exists with its name as the failure message.
     */
    private static void waitFor(File... files) throws InterruptedException {
        for (File file : files) {
            for (int i = 0; i < 200 && !file.exists(); i++) {
                Thread.sleep(50);
            }
            assertTrue(file.getName(), file.exists());
        }
    }
}
