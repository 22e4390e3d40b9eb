/*
 * Opens the phone-binding screen directly with a wxUserMark extra, fills in the phone, the SMS
 * code and the privacy box, and submits. The stub server refuses the bind, so the test expects the
 * login-failed toast, the screen still open, no session and no callback event.
 */
package com.elsavia.ztapp.unified.ui.bindwx;

import android.content.Intent;
import android.widget.TextView;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.UnifiedProcess;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityBindWxBinding;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.elsavia.ztapp.unified.UnifiedProcess.tap;
import static com.elsavia.ztapp.unified.UnifiedProcess.type;
import static com.elsavia.ztapp.unified.UnifiedProcess.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Binding a phone to a WeChat account (opened with the wxUserMark the WeChat login returns). */
@RunWith(RobolectricTestRunner.class)
public class WxBindActivityTest {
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
    public void bindSendsCodeAndStandInRefuses() throws Exception {
        // The screen is built straight from an intent, not through LoginManager, so only the
        // wxUserMark extra tells it which account to bind.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxBindActivity.class)
                .putExtra("wxUserMark", "wx-user");
        WxBindActivity activity = Robolectric.buildActivity(WxBindActivity.class, intent).setup().get();
        UnifiedActivityBindWxBinding b = activity.binding;
        type(b.containerPhone, "13500000006");
        process.smsCode(b.containerVerifyCode, "13500000006");
        tap(b.includePrivacy.agreePrivacyCheckbox);
        tap(b.includeLoginBtn.doLogin);

        // The toast text is read from the title TextView of the toast's own view, since the
        // module's toasts use their own layout. waitFor polls because the server's answer arrives
        // on another thread.
        waitFor(() -> ShadowToast.getLatestToast() != null && activity.getString(R.string.unified_toast_login_failed)
                .contentEquals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title)).getText()));
        // A refused bind leaves the screen open for another try.
        assertFalse(activity.isFinishing());
        assertFalse(UnifiedAccountManager.getInstance().isLogin());
        assertTrue(process.events.isEmpty());
    }
}
