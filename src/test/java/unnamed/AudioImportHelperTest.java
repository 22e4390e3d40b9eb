package unnamed;

import android.os.Environment;

import com.iflytek.recinbox.bl.imported.ImportConstant.ErrorCause;
import com.iflytek.recinbox.bl.imported.ImportedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The checks a file passes before it is imported: format, size, length and free storage. */
@RunWith(RobolectricTestRunner.class)
public class AudioImportHelperTest {
    private static final long MB = 1024 * 1024;

    @Test
    public void importChecksInOrder() {
        // 1 GB free on the phone's storage (4 KB blocks).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        assertNull(check("talk", ".mp3", 60000, 5 * MB));
        assertTrue(AudioImportHelper.validateImportedData(data("talk", ".mp3", 60000, 5 * MB)).isValid());
        assertEquals(ErrorCause.ERROR_FILE_FORMAT, check("notes", ".txt", 60000, 5 * MB));
        assertEquals(ErrorCause.ERROR_FILE_FORMAT, check("talk", ".MP3", 60000, 5 * MB));
        assertEquals(ErrorCause.ERROR_CAN_NOT_GET_DURATION, check("talk", ".mp3", 0, 5 * MB));
        assertNull(check("big", ".wav", 60000, 400 * MB - 1));
        assertEquals(ErrorCause.ERROR_FILE_SIZE, check("big", ".wav", 60000, 400 * MB));
        assertNull(check("long", ".m4a", 12600000, 5 * MB));
        assertEquals(ErrorCause.ERROR_AUDIO_DURATION_TOO_LONG, check("long", ".m4a", 12600001, 5 * MB));
        // The size rule is met but the phone has less room than the file needs.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 1024, 1024);
        assertEquals(ErrorCause.ERROR_OUT_OF_STORAGE, check("talk", ".mp3", 60000, 5 * MB));
        // A file with neither name nor address is reported missing before anything else.
        assertEquals(ErrorCause.ERROR_FILE_NOT_EXIST, check("", ".txt", 0, 0));
    }

    private static ErrorCause check(String name, String suffix, long duration, long size) {
        ImportedData result = AudioImportHelper.validateImportedData(data(name, suffix, duration, size));
        assertEquals(result.getErrorCause() == null, result.isValid());
        return result.getErrorCause();
    }

    private static ImportedData data(String name, String suffix, long duration, long size) {
        ImportedData data = new ImportedData(name, duration, size, 0);
        data.setSuffix(suffix);
        return data;
    }
}
