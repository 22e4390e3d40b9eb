/*
 * Checks the environment check screen, which reports whether the phone model is supported and
 * which installed packages conflict with recording or are phone-manager apps. The first test
 * relies on the lists shipped with the app. The second serves its own JSON lists from a
 * LegacyStubServer and waits for the app's config updater to save them as serialized lists in its
 * files dir. It then forces a second update by back-dating the last update time. detect() presses
 * start and advances the main looper three seconds until the finish button shows. The server
 * address goes through a system property, which stop() clears.
 */
package com.iflytek.recinbox.view.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.stubserver.LegacyStubServer;
import com.iflytek.recinbox.view.record.HomeProcess;
import com.iflytek.recinbox.view.setting.adapter.PhoneModelResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import unnamed.ConfigUpdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The environment check, opened from the error prompt, over the bundled or downloaded lists. */
@RunWith(RobolectricTestRunner.class)
public class DetectEnvironmentActivityTest {
    private HomeProcess process;
    private LegacyStubServer server;

    @After
    public void stop() {
        // Only the second test starts a server, so the property is cleared only when one exists.
        if (server != null) {
            server.stop();
            System.clearProperty("recinbox.rbs.url");
        }
    }

    @Test
    public void checkFromThePromptWithTheBundledLists() throws Exception {
        process = new HomeProcess(true);
        // This package name is expected to be in the bundled conflict list, which gives the one
        // conflict row checked below.
        install("com.android.soundrecorder");
        // The check is reached from the error prompt's detect button, as a user would reach it.
        Activity prompt = Robolectric.buildActivity(PromptErrorActivity.class).setup().get();
        prompt.findViewById(R.id.prompt_btn_detect).performClick();
        Intent intent = shadowOf(prompt).getNextStartedActivity();
        assertEquals(DetectEnvironmentActivity.class.getName(), intent.getComponent().getClassName());
        Activity detect = detect(intent);

        // The emulated Build.MODEL is not in the bundled supported list, so the model sentence
        // takes its unsupported ending.
        assertEquals("您的手机型号为" + Build.MODEL + "，暂未适配通话录音", text(detect, R.id.phone_model_content));
        assertEquals(View.VISIBLE, detect.findViewById(R.id.record_channel).getVisibility());
        ListView conflicts = detect.findViewById(R.id.conflict_software_listview);
        assertEquals(1, conflicts.getAdapter().getCount());
        assertEquals("通话录音", text(conflicts.getAdapter().getView(0, null, conflicts), R.id.detect_item_name));
        // No manager app is installed in this test, so that section shows its none-found text
        // instead of a list.
        assertEquals("未发现手机管家类软件", text(detect, R.id.manager_software_content));
        assertEquals(1, IflySetting.getInstance().getInt("version_key", 0));
    }

    @Test
    public void listsSavedByConfigUpdaterDecideAndModelsMatchByTypeAndIgnoringCase() throws Exception {
        // The temp directory is the stub server's data root; each file name is one list the app
        // downloads.
        File data = Files.createTempDirectory("lists").toFile();
        write(data, "supports.json", "[{\"type\": 2, \"name\": \"x\", \"model\": \"" + Build.MODEL + "\"}]");
        // The type 1 entry is a manager app and is installed below. The type 0 entry names a
        // package that is never installed, so the conflict section ends up empty.
        write(data, "otherapp.json", "[{\"type\": 1, \"appName\": \"Manager\", \"packageName\": \"com.example.manager\"},"
                + "{\"type\": 0, \"appName\": \"Recorder\", \"packageName\": \"com.example.notinstalled\"}]");
        write(data, "words.json", "[]");
        server = new LegacyStubServer(data).start();
        // The property must be set before initSdk, because the update task started there fetches
        // from this address.
        System.setProperty("recinbox.rbs.url", server.getUrl());
        // a program start: the SDK and then the modules, whose background task fetches the lists
        ((RecinboxApp) RuntimeEnvironment.getApplication()).initSdk();
        process = new HomeProcess(true);
        install("com.example.manager");
        // Both files are where the updater saves the downloaded lists; the wait ends once both can
        // be read.
        File models = new File(process.app.getFilesDir(), "EnvironmentConfigPhoneModel");
        File apps = new File(process.app.getFilesDir(), "EnvironmentConfigApp");
        HomeProcess.await("lists saved", () -> saved(models) != null && saved(apps) != null);

        Activity detect = detect(new Intent(process.app, DetectEnvironmentActivity.class));
        // the model is listed, but not as type 1
        assertTrue(text(detect, R.id.phone_model_content).endsWith("，暂未适配通话录音"));
        ListView managers = detect.findViewById(R.id.manager_software_listview);
        assertEquals(1, managers.getAdapter().getCount());
        // The one manager row is the installed com.example.manager, shown by its appName.
        assertEquals("Manager", text(managers.getAdapter().getView(0, null, managers), R.id.detect_item_name));
        assertEquals("未发现与录音冲突的软件", text(detect, R.id.conflict_software_content));

        // Rewrites supports.json with type 1 and an upper-cased model. A match therefore requires
        // comparing by type and ignoring case.
        write(data, "supports.json", "[{\"type\": 1, \"name\": \"x\", \"model\": \""
                + Build.MODEL.toUpperCase() + "\"}]");
        // Back-dated 25 hours, so updateIfNeeded treats the saved lists as stale and downloads
        // them again.
        IflySetting.getInstance().setSetting("CONFIG_LAST_UPDATE_TIME",
                System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        new ConfigUpdater(process.app).updateIfNeeded();
        // The wait ends only when the saved model list holds the new type 1 entry, so the old file
        // has been replaced.
        HomeProcess.await("list updated",
                () -> saved(models) != null && ((PhoneModelResult) saved(models).get(0)).getType() == 1);
        detect = detect(new Intent(process.app, DetectEnvironmentActivity.class));
        assertTrue(text(detect, R.id.phone_model_content).endsWith("，已适配通话录音"));
    }

    private static Activity detect(Intent intent) {
        Activity detect = Robolectric.buildActivity(DetectEnvironmentActivity.class, intent).setup().get();
        // The check runs as delayed main-thread steps. Idling three seconds of looper time runs
        // them all, and the visible finish button marks the end.
        detect.findViewById(R.id.detect_btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, detect.findViewById(R.id.detect_btn_finish).getVisibility());
        return detect;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(process.app.getPackageManager()).installPackage(info);
    }

    /**
     * Reads a file written with Java serialization. Any failure, such as a missing file, a partial
     * write or an unknown class, gives null, so callers can poll it until the file is ready.
     */
    private static List<?> saved(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (List<?>) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(File dir, String name, String text) throws Exception {
        // Files.write truncates an existing file, so calling it again replaces a list rather than
        // appending to it.
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
