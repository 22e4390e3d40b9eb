/*
 * Checks both ways into one-key login without a carrier token. Started by
 * LoginManager.jump2QuickLogin, the one-key screen gives up, shows a toast and opens the normal
 * login. Tapped on the login screen, the one-key item only shows a toast.
 */
package com.elsavia.ztapp.unified.ui.login;

import android.app.Activity;
import android.widget.TextView;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.UnifiedProcess;
import com.elsavia.ztapp.unified.manager.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.elsavia.ztapp.unified.UnifiedProcess.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-key login over the carrier SDK stand-in, which never gets a carrier token. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginActivityTest {
    private UnifiedProcess process;

    @Before
    public void newProcess() throws Exception {
        process = new UnifiedProcess();
    }

    @After
    public void stop() {
        process.stop();
    }

    @Test
    public void oneKeyScreenFallsBackToNormalLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager manager = new LoginManager(host);
        manager.setListener(process.listener());
        manager.jump2QuickLogin();
        OneKeyLoginActivity activity = process.startNext(OneKeyLoginActivity.class);
        // Running the looper lets the failed attempt close the screen, show its toast and start
        // the normal login.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.unified_toast_login_failed_auto_change), toast());
        process.startNext(NormalLoginNewActivity.class);
        // After the handoff the normal login screen holds a login callback.
        assertTrue(NormalLoginNewActivity.getLoginBack() != null);
    }

    @Test
    public void oneKeyItemOnLoginScreenKeepsTheScreen() throws Exception {
        NormalLoginNewActivity login = process.openLogin();
        tap(login.binding.includeSimpleLoginWayItems.itemSimpleOneKeyLogin);

        assertEquals(login.getString(R.string.unified_toast_one_key_login_failed), toast());
        assertFalse(login.isFinishing());
        // No screen was started, and the login screen stays open.
        assertNull(shadowOf(process.app).getNextStartedActivity());
    }

    /**
     * Reads the latest toast's text from the title view of the module's toast layout.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title)).getText().toString();
    }
}
