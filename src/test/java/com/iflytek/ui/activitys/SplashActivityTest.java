/*
 * Each test starts SplashActivity as the launcher would and then follows the privacy dialog.
 * newProcess resets the static flags, the cached prefs and the setting singletons by reflection
 * and then makes a new IflySetting, so every test acts like a cold start. The tests click commit
 * or uncommit, idle the main looper, and then read the stored push flag, SHOW_PRIVACY_POLICY, the
 * SDK flag and the next started activity. The last test launches a second time after agreeing, to
 * check the later-start path.
 */
package com.iflytek.ui.activitys;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import unnamed.PrivacyPolicyDialog;
import unnamed.SettingsHolder;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start from the manifest's launcher: privacy dialog, then agree or decline. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void newProcess() throws Exception {
        // Each test is a new process start: clear the statics a real process would not keep.
        setStatic(SplashActivity.class, "splashShown", false);
        setStatic(RecinboxApp.class, "sdkInitialized", false);
        setStatic(SpUtils.class, "prefs", null);
        app = RuntimeEnvironment.getApplication();
        HomeProcess.nameBoundServices(app);
        // Both the singleton and its settings holder are nulled just before createInstance, so the
        // instance the tests read is the one built here.
        setStatic(IflySetting.class, "mInstance", null);
        setStatic(SettingsHolder.class, "settings", null);
        IflySetting.createInstance(app);
    }

    @Test
    public void launcherShowsPrivacyDialog() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void agreeingTurnsModulesOnAndOpensGuideOnFirstStart() {
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        // Runs the main-looper work still pending after the click, so the stored values and the
        // started activity are in place before the checks.
        ShadowLooper.idleMainLooper();

        // The default is the opposite of the expected value, so the check passes only if the key
        // was really written: false here, true in the decline test.
        assertTrue(SpUtils.getBoolean(app, "umpush_info_can_init", false));
        assertFalse(IflySetting.getInstance().getBoolean("SHOW_PRIVACY_POLICY", true));
        assertTrue(RecinboxApp.isSdkInitialized());
        assertEquals(GuideActivity.class.getName(), nextStarted());
    }

    @Test
    public void decliningKeepsModulesOffAndOpensGuide() {
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_uncommit).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(SpUtils.getBoolean(app, "umpush_info_can_init", true));
        assertFalse(IflySetting.getInstance().getBoolean("SHOW_PRIVACY_POLICY", true));
        assertFalse(RecinboxApp.isSdkInitialized());
        assertEquals(GuideActivity.class.getName(), nextStarted());
    }

    @Test
    public void laterStartSkipsDialogAndGuide() {
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so this drains the guide start and
        // the check below sees only the second launch.
        nextStarted();

        // Only the splash flag is reset; the stored preferences and IflySetting are kept, as they
        // would be across real process starts.
        setStaticQuietly(SplashActivity.class, "splashShown", false);
        launch();
        ShadowLooper.idleMainLooper();
        assertEquals(SplashMessageActivity.class.getName(), nextStarted());
    }

    private void launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // The intent carries the manifest's launcher component, while the activity built is always
        // SplashActivity. get(0) throws if no launcher activity resolves.
        launch.setComponent(new ComponentName(app, info.activityInfo.name));
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Wraps the checked reflection exceptions in AssertionError, so a test without a throws clause
     * can call it.
     */
    private static void setStaticQuietly(Class<?> cls, String name, Object value) {
        try {
            setStatic(cls, name, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on cls itself. setAccessible opens private
        // fields, and the null receiver works because the field is static.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
