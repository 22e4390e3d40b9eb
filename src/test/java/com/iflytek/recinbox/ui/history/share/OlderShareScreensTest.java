/*
 * Drives the format chooser and then the platform chooser with the export data that ShareLauncher
 * builds for a real recording. The first test picks WAV, saves the result to local storage, and
 * compares the saved audio with the recording. The second test sends a WAV share to one fake app.
 * Before each test the fake storage reports free space. After each test the process ends and the
 * FileProvider cache is cleared.
 */
package com.iflytek.recinbox.ui.history.share;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.ui.MadeRecord;
import com.iflytek.recinbox.view.history.share.ShareType;
import com.iflytek.recinbox.view.history.share.ShareTypeChoiceActivity;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import unnamed.ShareLauncher;
import unnamed.StoragePaths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older share screens: the format chooser and the platform chooser that exports to the target. */
@RunWith(RobolectricTestRunner.class)
public class OlderShareScreensTest {
    private HomeProcess process;

    @Before
    public void newProcess() throws Exception {
        process = new HomeProcess(true);
        // Registers 1,048,576 blocks on external storage, with 524,288 free and 524,288 available,
        // so any free-space check finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    @After
    public void end() throws Exception {
        // The process ends first; only then is the provider cache cleared.
        process.end();
        // FileProvider keeps its roots in a static map, which a new process would not have.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void formatChooserSizesARecordAndItsWavGoesToThePhone() throws Exception {
        RecordInfo made = MadeRecord.record(process, 3000);
        // The export data the program builds for one record.
        new ShareLauncher(process.app).shareRecord(made);
        // ShareLauncher starts its screen through the application context, so the intent is read
        // from the application's shadow, not an activity's.
        Intent main = shadowOf(process.app).getNextStartedActivity();
        assertEquals(ShareTypeChoiceActivity.class.getName(), main.getComponent().getClassName());
        ExportData data = (ExportData) main.getSerializableExtra("EXPORT_DATA");

        // The test opens the format chooser itself with the same export data, instead of the
        // screen ShareLauncher started.
        Intent open = new Intent(process.app, ExportTypeChoiceActivity.class).putExtra("EXPORT_DATA", data);
        ExportTypeChoiceActivity choice = Robolectric.buildActivity(ExportTypeChoiceActivity.class, open).setup().get();
        assertEquals(data.getShareModel().getmTitle(), text(choice, R.id.choice_activity_title));
        assertEquals("00:00:03", text(choice, R.id.choice_activity_title_time));
        long size = new File(made.getFileName()).length();
        // The size is integer-divided by 1024 before ".0K" is added. For example, a 96,044-byte
        // file gives 93, so the label reads "约93.0K".
        assertEquals("约" + (size / 1024) + ".0K", text(choice, R.id.choice_activity_amr_item_size));
        assertEquals(View.VISIBLE, choice.findViewById(R.id.choice_activity_fourth_item).getVisibility());

        choice.findViewById(R.id.choice_activity_first_item).performClick();
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(SharePlatformActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ShareType.SHARE_TYPE_WAV, next.getSerializableExtra("SHARE_TYPE"));
        // A missing extra would read as the default 0 and fail the check, so this proves the byte
        // size travels as a double.
        assertEquals((double) size, next.getDoubleExtra("mExportFilesSize", 0), 0.0);
        assertTrue(choice.isFinishing());

        SharePlatformActivity platforms = Robolectric.buildActivity(SharePlatformActivity.class, next).setup().get();
        GridView grid = platforms.findViewById(R.id.activity_share_platform_grideview);
        grid.performItemClick(null, 0, 0); // 保存到本地
        File phone = new File(StoragePaths.getLocalFilesDir(process.app));
        // phone.list() is null until the directory exists, hence the null check. The wait ends
        // only once the screen is finishing and exactly one file is there.
        HomeProcess.await("wav saved to the phone", () -> platforms.isFinishing() && phone.list() != null
                && phone.list().length == 1);
        File saved = phone.listFiles()[0];
        assertTrue(saved.getName(), saved.getName().endsWith(".wav"));
        byte[] wav = Files.readAllBytes(saved.toPath());
        byte[] recorded = Files.readAllBytes(new File(made.getFileName()).toPath());
        assertEquals(recorded.length, wav.length);
        // A canonical WAV header is 44 bytes, so only the audio after it is compared; the lengths
        // already matched above.
        assertArrayEquals(java.util.Arrays.copyOfRange(recorded, 44, recorded.length),
                java.util.Arrays.copyOfRange(wav, 44, wav.length));
    }

    @Test
    public void platformChooserSendsTheExportedFileToTheChosenApp() throws Exception {
        RecordInfo made = MadeRecord.record(process, 1000);
        new ShareLauncher(process.app).shareRecord(made);
        ExportData data = (ExportData) shadowOf(process.app).getNextStartedActivity().getSerializableExtra("EXPORT_DATA");
        ResolveInfo app = new ResolveInfo();
        app.nonLocalizedLabel = "Mail";
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.mail";
        app.activityInfo.name = "com.example.mail.Send";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "com.example.mail";
        shadowOf(process.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("*/*"), app);

        // As the format chooser hands over a WAV share.
        Intent open = new Intent(process.app, SharePlatformActivity.class).putExtra("EXPORT_DATA", data)
                .putExtra("SHARE_TYPE", ShareType.SHARE_TYPE_WAV);
        SharePlatformActivity platforms = Robolectric.buildActivity(SharePlatformActivity.class, open).setup().get();
        GridView grid = platforms.findViewById(R.id.activity_share_platform_grideview);
        // Two entries: position 0, used for local saving in the test above, and the registered
        // app.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        HomeProcess.await("sent", platforms::isFinishing);
        Intent send = shadowOf(process.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.example.mail.Send", send.getComponent().getClassName());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI from this provider authority, not as a file path.
        assertEquals("com.iflytek.recinbox.shareAviFileProvider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith(".wav"));
    }

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
