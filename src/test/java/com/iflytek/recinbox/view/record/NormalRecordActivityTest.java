package com.iflytek.recinbox.view.record;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.record.normal.NormalRecordController;
import com.iflytek.recinbox.view.record.dialog.RenameDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import unnamed.RecordInfoAdapter;
import unnamed.TagBuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

    @Test
    public void recordPauseTagStopAndRename() throws Exception {
        final NormalRecordActivity home = process.startHome(null).get();
        final NormalRecordController controller = NormalRecordController.getInstance(home);
        final HomeProcess.Mic mic = process.mic;

        mic.speak(6000);
        click(home, R.id.normal_record_bottom_middle);
        HomeProcess.await("recording", () -> controller.isRecording() && mic.silent());
        HomeProcess.await("timer at 6 s", () -> digits(home).equals("000006"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_normal_record_pause).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.normal_record_title).getVisibility());

        click(home, R.id.normal_record_bottom_left);
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((android.widget.TextView) home.findViewById(R.id.text_record_tag)).getText().toString());

        click(home, R.id.normal_record_bottom_middle);
        HomeProcess.await("paused", controller::isPaused);
        HomeProcess.await("resume button", () -> home.findViewById(R.id.img_normal_record_start_resume).getVisibility() == View.VISIBLE);
        mic.speak(6000);
        click(home, R.id.normal_record_bottom_middle);
        HomeProcess.await("resumed and fed", () -> controller.isRecording() && mic.silent());
        HomeProcess.await("timer at 12 s", () -> digits(home).equals("000012"));
        click(home, R.id.normal_record_bottom_left);

        click(home, R.id.normal_record_bottom_right);
        Intent rename = null;
        long end = System.currentTimeMillis() + 5000;
        while (rename == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            rename = shadowOf(home).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(RenameDialogActivity.class.getName(), rename.getComponent().getClassName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.normal_record_title).getVisibility());

        String fileId = rename.getStringExtra("fileid");
        RecordInfo info = RecordInfoAdapter.getInstance(process.app).findByFileId(fileId);
        assertEquals("1", info.getStatus());
        assertEquals(12000, info.getDuration());
        TagBuffer tags = new TagBuffer();
        tags.loadJson(info.getTagInfo());
        assertEquals(2, tags.size());
        assertTrue(info.getTagInfo(), info.getTagInfo().contains("6000") && info.getTagInfo().contains("12000"));
        File audio = new File(info.getFileName());
        assertTrue(audio.getName(), audio.getName().matches("\\d{8}_\\d{6}_" + fileId + "\\.lyb"));
        byte[] written = Files.readAllBytes(audio.toPath());
        assertArrayEquals(mic.given(), Arrays.copyOfRange(written, 44, written.length));
        assertEquals(12000 / 20 * 2, new File(audio.getPath().replace(".lyb", ".lybw")).length());

        Activity dialog = Robolectric.buildActivity(RenameDialogActivity.class, rename).setup().get();
        ((EditText) dialog.findViewById(R.id.editName)).setText("budget meeting");
        dialog.findViewById(R.id.save_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("budget meeting", RecordInfoAdapter.getInstance(process.app).findByFileId(fileId).getDesc());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        List<RecordInfo> all = RecordInfoAdapter.getInstance(process.app).listRecords();
        assertEquals(1, all.size());
    }

    private static void click(Activity home, int id) {
        home.findViewById(id).performClick();
    }

    /** The six timer digits, read from the drawables set on the digit views. */
    private static String digits(Activity home) {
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
            int res = shadowOf(((android.widget.ImageView) home.findViewById(id)).getDrawable())
                    .getCreatedFromResId();
            for (int d = 0; d < 10; d++) {
                if (numbers[d] == res) {
                    text.append(d);
                }
            }
        }
        return text.toString();
    }
}
