/*
 * Drives the About and Using Help screens the way a user reaches them: each test taps a row on a
 * real settings screen, checks the intent that tap started, and builds the target activity from
 * that intent. Setup first fixes the package's version name and clears the device info singleton,
 * then starts a fresh HomeProcess, and only then builds the settings activity. Every tap on the
 * About screen goes through click(), which sleeps past the screen's half-second double-tap guard.
 * The one tap sent directly is deliberately too soon.
 */
package com.iflytek.recinbox.view.setting;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.view.record.HomeProcess;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About and using help, as the settings screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private HomeProcess process;
    private Activity settings;

    @Before
    public void newProcess() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The version name carries a suffix after the dotted number, and the About label is
        // expected to show only "3.2.1", so the screen must drop that suffix.
        info.versionName = "3.2.1.ossptest";
        // Clearing the static instance keeps an instance left by an earlier test in the same JVM
        // from carrying over into this one.
        HomeProcess.setStatic(unnamed.DeviceInfoManager.class, "instance", null);
        process = new HomeProcess(true);
        // The settings screen is built once per test; open() taps its rows to reach the About and
        // Help screens.
        settings = Robolectric.buildActivity(SettingAcitvity.class).setup().get();
    }

    @Test
    public void aboutShowsVersionCopiesIdsAndOpensLinks() throws Exception {
        Activity about = open(R.id.setting_ll_about, AboutActivity.class);
        // The label shows "3.2.1" even though the package reports "3.2.1.ossptest".
        assertEquals("3.2.1", text(about, R.id.about_tv_version_num));

        click(about, R.id.about_layout_weixin);
        // Both copy rows write to the same system clipboard, so reading it again after the second
        // row proves that tap replaced the first text.
        ClipboardManager clipboard = (ClipboardManager) process.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(about.getString(R.string.about_weixin_id), clipboard.getText().toString());
        assertEquals(about.getString(R.string.about_copy_weixin_toast), ShadowToast.getTextOfLatestToast());
        click(about, R.id.about_layout_qq);
        assertEquals(about.getString(R.string.about_qq_group_id), clipboard.getText().toString());

        click(about, R.id.about_layout_mail);
        // getNextStartedActivity removes intents in the order they were started, so each tap that
        // starts a page must be followed by exactly one read.
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + about.getString(R.string.about_mail_url), mail.getDataString());
        // links[i] is expected to open urls[i]; the two arrays must stay the same length and in
        // the same order.
        int[] links = {R.id.about_tv_web, R.id.about_tv_bbs, R.id.about_tv_weibo};
        int[] urls = {R.string.about_website_url, R.string.about_forum_url, R.string.about_weibo_url};
        for (int i = 0; i < links.length; i++) {
            click(about, links[i]);
            Intent link = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(about.getString(urls[i]), link.getDataString());
        }
        // a second tap within half a second is dropped
        Thread.sleep(50);
        // performClick is called directly rather than through click(), so this tap lands about 50
        // ms after the last link tap, inside the guard window.
        about.findViewById(R.id.about_tv_web).performClick();
        // Null here means the dropped tap started nothing.
        assertNull(shadowOf(about).getNextStartedActivity());

        // The privacy marker is visible until the privacy row is first tapped; the tap hides it
        // and stores a flag that stays set afterwards.
        assertEquals(View.VISIBLE, about.findViewById(R.id.setting_ll_privacy_hot).getVisibility());
        click(about, R.id.about_layout_privacy);
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, about.findViewById(R.id.setting_ll_privacy_hot).getVisibility());
        assertTrue(IflySetting.getInstance().getBoolean("KEY_IS_CLICK_PRIVACY_BTN"));
    }

    @Test
    public void usingHelpListsTheQuestionsOfTheAsset() throws Exception {
        Activity help = open(R.id.setting_ll_help, UsingHelpActivity.class);
        ListView list = help.findViewById(R.id.usinghelp_lv_help);
        int count = list.getAdapter().getCount();
        assertTrue(count > 1);
        // getView(0, null, list) inflates a new row view for the first question without needing
        // the list to be laid out.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1. 录音文件保存在哪里？", text(first, R.id.problemTitle));
        assertTrue(text(first, R.id.problemAnswer).startsWith("录音文件保存在"));
        View last = list.getAdapter().getView(count - 1, null, list);
        // The last title must start with its own position, e.g. a count of 12 gives "12. ", so the
        // numbering runs to the list size.
        assertTrue(text(last, R.id.problemTitle).startsWith(count + ". "));
    }

    /**
     * Taps the given settings row, asserts the intent targets the expected class, and builds that
     * class from the same intent so any extras reach it.
     */
    private Activity open(int row, Class<? extends Activity> screen) {
        settings.findViewById(row).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tap after the screen's half-second guard against double taps (wall-clock time). */
    private static void click(Activity activity, int id) throws InterruptedException {
        // 510 ms clears the 500 ms window with a 10 ms margin; each call therefore adds just over
        // half a second of real time to the test.
        Thread.sleep(510);
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup as above, but inside a list row view rather than an activity.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
