/*
 * Runs RecRateDialogActivity against an advertUrl.json written to the app's files directory. A
 * shadow package manager resolves the pen row's link to a browser entry. Rows must take title and
 * subtitle from the JSON, with ">>" appended to the subtitle. A row whose url is empty is
 * disabled, and clicking an enabled row starts a view intent for its url. Back is consumed, and
 * the don't-remind setting is written only when the box is checked at confirm.
 */
package com.iflytek.recinbox.view.play;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.history.HistoryListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recommendation dialog: rows from advertUrl.json, "don't remind" saved on confirm only. */
@RunWith(RobolectricTestRunner.class)
public class RecRateDialogActivityTest {

    @Test
    public void rowsOpenTheirLinksAndConfirmSavesDontRemind() throws Exception {
        RecinboxApp app = HistoryListActivityTest.newProcessPastAgreement();
        // Written before the activity is built so the rows exist when setup reads the file;
        // try-with-resources closes the stream first.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "advertUrl.json"))) {
            out.write(("[{\"title\":\"录音笔\",\"subTitle\":\"随身录\",\"url\":\"https://shop.example/pen\"},"
                    + "{\"title\":\"网页版\",\"subTitle\":\"电脑上看\",\"url\":\"\"}]").getBytes(StandardCharsets.UTF_8));
        }
        // Registers a handler for the pen row's exact ACTION_VIEW intent so the package manager
        // resolves it to a browser.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "Browser";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/pen"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);

        RecRateDialogActivity act = Robolectric.buildActivity(RecRateDialogActivity.class).setup().get();
        assertEquals("录音笔", ((TextView) act.findViewById(R.id.rec_pen_title)).getText().toString());
        assertEquals("随身录>>", ((TextView) act.findViewById(R.id.rec_pen_sub_title)).getText().toString());
        assertTrue(act.findViewById(R.id.rec_pen).isEnabled());
        assertFalse(act.findViewById(R.id.rec_web).isEnabled()); // no link
        act.findViewById(R.id.rec_pen).performClick();
        // Only the data Uri is compared, so the started intent's other fields may differ from the
        // one registered above.
        assertEquals(view.getData(), shadowOf(act).getNextStartedActivity().getData());

        // Back does not close it; confirm without the box writes nothing.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(act.isFinishing());
        // Two clicks toggle the box on and off, so confirm sees it unchecked and the setting, read
        // with default true, stays true.
        act.findViewById(R.id.not_remind).performClick();
        act.findViewById(R.id.not_remind).performClick();
        act.findViewById(R.id.confirm_btn).performClick();
        assertTrue(act.isFinishing());
        assertTrue(IflySetting.getInstance().getBoolean(IflySetting.KEY_IS_NEED_POP_REC_RATE_DAILOG, true));

        // A new instance with one click leaves the box checked, so confirm writes false.
        act = Robolectric.buildActivity(RecRateDialogActivity.class).setup().get();
        act.findViewById(R.id.not_remind).performClick();
        act.findViewById(R.id.confirm_btn).performClick();
        assertFalse(IflySetting.getInstance().getBoolean(IflySetting.KEY_IS_NEED_POP_REC_RATE_DAILOG, true));
    }
}
