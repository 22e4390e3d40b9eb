/*
 * Opens the import screen the way a file manager would. Each test first writes a PCM WAV into the
 * app's external files directory. It then resolves an ACTION_VIEW intent through the package
 * manager and asserts that the intent lands on ImportActivity. Next it launches the activity with
 * that intent and settles pending work. Finally it reads the content text of the latest dialog.
 * The first test checks the stored record and the list intent started from the dialog, and that a
 * second import of the same file is refused.
 */
package com.iflytek.recinbox.view.importfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import unnamed.RecordInfoAdapter;
import unnamed.RecordStorage;

import static com.iflytek.recinbox.view.history.HistoryListActivityTest.newProcessPastAgreement;
import static com.iflytek.recinbox.view.history.HistoryListActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A WAV file opened with the app from a file manager (ACTION_VIEW). */
@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {
    /**
     * Replaced before every test by newProcessPastAgreement; the helpers below reach storage, the
     * package manager and the content resolver through it.
     */
    private RecinboxApp app;

    @Before
    public void newProcess() throws Exception {
        app = newProcessPastAgreement();
    }

    @Test
    public void wavBecomesARecordOnceAndTheListOpensOnIt() throws Exception {
        // At 16000 Hz, mono, 16-bit, the byte rate is 16000 * 1 * 2 = 32000 per second, so 32000
        // data bytes are one second of audio, matching the duration of 1000 asserted below.
        File wav = wav("meeting.wav", 16000, 1, 32000);
        Activity screen = view(wav);
        assertEquals("导入完成", dialogText());

        List<RecordInfo> records = RecordInfoAdapter.getInstance(app).listRecords();
        assertEquals(1, records.size());
        RecordInfo record = records.get(0);
        assertEquals("meeting", record.getTitle());
        assertEquals(1000, record.getDuration());
        assertTrue(record.getFileName().startsWith(RecordStorage.getRecordDirPath("0")));
        // The data alone is 32000 bytes, so a stored file strictly longer than that holds more
        // than the raw samples.
        assertTrue(new File(record.getFileName()).length() > 32000);
        assertTrue(new File(RecordStorage.toLybwPath(record.getFileName())).isFile());

        // 确定 shows the list at the new record.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_tv_right).performClick();
        // The right-hand dialog button starts the list; the intent is matched by action and by the
        // file_id extra of the record just created.
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.iflytek.recinbox.ACTION_SHOW_RECORD_LIST", list.getAction());
        assertEquals(record.getFileId(), list.getStringExtra("file_id"));

        // The same file again is known by its name and not added twice.
        view(wav);
        // Viewing the same File again gives the same file Uri, and the expected outcome is a
        // different dialog text with the record count still 1.
        assertEquals("该文件已经导入", dialogText());
        assertEquals(1, RecordInfoAdapter.getInstance(app).listRecords().size());
    }

    @Test
    public void onlySixteenKilohertzMonoIsAccepted() throws Exception {
        // Each pair is {rate, channels}: 44100 mono fails on the rate, 16000 stereo fails on the
        // channel count, and both values go into the file name so the two files differ.
        for (int[] format : new int[][]{{44100, 1}, {16000, 2}}) {
            view(wav("music" + format[0] + "_" + format[1] + ".wav", format[0], format[1], 8000));
            assertEquals("只支持16k采样单声道WAV格式文件导入", dialogText());
        }
        assertEquals(0, RecordInfoAdapter.getInstance(app).listRecords().size());
        // File.list() returns null when the directory does not exist, which counts as zero
        // entries: a rejected import may leave neither a record nor a file in record directory
        // "0".
        String[] made = new File(RecordStorage.getRecordDirPath("0")).list();
        assertEquals(0, made == null ? 0 : made.length);
    }

    @Test
    public void wavSharedThroughAContentLinkIsImported() throws Exception {
        // No file exists at this content Uri; the shadow content resolver serves the registered
        // stream, and the record title is expected from the last path segment without ".wav".
        Uri link = Uri.parse("content://com.example.files/shared/interview.wav");
        shadowOf(app.getContentResolver()).registerInputStream(link,
                new FileInputStream(wav("interview.wav", 16000, 1, 32000)));
        view(link);
        assertEquals("导入完成", dialogText());
        assertEquals("interview", RecordInfoAdapter.getInstance(app).listRecords().get(0).getTitle());
    }

    private Activity view(File file) throws Exception {
        return view(Uri.fromFile(file));
    }

    /** Opens the link as a file manager does; the manifest routes the intent. */
    private Activity view(Uri link) throws Exception {
        // setDataAndType sets both fields, whereas setData and setType each clear the other, so
        // MIME-type matching in the manifest's intent filter sees the Uri and "audio/wav"
        // together.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(link, "audio/wav");
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        // Resolving first proves the manifest routes the implicit intent, then setClassName makes
        // the launched activity receive that same intent with an explicit component.
        assertEquals(ImportActivity.class.getName(), target.activityInfo.name);
        Activity screen = Robolectric.buildActivity(ImportActivity.class,
                intent.setClassName(app, target.activityInfo.name)).setup().get();
        // Called after setup so the import and the dialog it shows finish before any assertion
        // reads them.
        settle();
        return screen;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Assumes the latest dialog uses the common layout with a dialog_common_content TextView.
        return ((TextView) dialog.findViewById(R.id.dialog_common_content)).getText().toString();
    }

    /** A PCM WAV file with a plain 44-byte header and dataBytes of silence. */
    private File wav(String name, int rate, int channels, int dataBytes) throws Exception {
        // The header is little-endian, as WAV requires. The RIFF size 36 + dataBytes is the file
        // length minus 8 (44 - 8 = 36). The fmt chunk size is 16 and format 1 is PCM. Byte rate is
        // rate * channels * 2 and block align is channels * 2 for 16-bit samples, e.g. 16000 Hz
        // stereo gives 64000 and 4.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(dataBytes);
        File file = new File(app.getExternalFilesDir(null), name);
        // Creates the external files directory in case it does not yet exist on disk.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(header.array());
        out.write(new byte[dataBytes]);
        out.close();
        return file;
    }
}
