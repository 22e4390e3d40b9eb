/*
 * Drives the module's login screen. The first test signs in by SMS code, runs out the one-minute
 * resend countdown on the looper's clock, and checks that login waits for the privacy box. The
 * second registers, fails the password three times to bring up the graphic captcha, then on a new
 * screen enters a wrong captcha and then the one the server last issued.
 */
package com.elsavia.ztapp.unified.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.UnifiedProcess;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityNormalLoginNewBinding;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.elsavia.ztapp.unified.UnifiedProcess.tap;
import static com.elsavia.ztapp.unified.UnifiedProcess.type;
import static com.elsavia.ztapp.unified.UnifiedProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The module's login screen, opened by LoginManager.startLogin, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NormalLoginNewActivityTest {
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
    public void smsCodeLogsInAfterOneMinuteCountdown() throws Exception {
        NormalLoginNewActivity activity = process.openLogin();
        UnifiedActivityNormalLoginNewBinding b = activity.binding;
        type(b.containerPhone, "13700000000");
        // The phone field formats what is typed into groups of 3-4-4 digits with spaces.
        assertEquals("137 0000 0000", b.containerPhone.getTextString());
        process.smsCode(b.containerVerifyCode, "13700000000");
        View send = b.containerVerifyCode.findViewById(R.id.send_verify_code);
        TextView resend = b.containerVerifyCode.findViewById(R.id.resend_verify_code);
        // After sending, the send button hides and the resend text counts down in seconds, ending
        // in "s）" with a full-width bracket.
        assertEquals(View.GONE, send.getVisibility());
        assertTrue(resend.getText().toString().contains("s）"));
        // Advancing the main looper's clock by 60 seconds runs the countdown out, so the send
        // button shows again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, send.getVisibility());

        // With the privacy box unticked, the login tap leaves the screen open.
        tap(b.includeLoginBtn.doLogin);
        assertFalse("privacy box not ticked", activity.isFinishing());
        tap(b.includePrivacy.agreePrivacyCheckbox);
        tap(b.includeLoginBtn.doLogin);
        waitFor(activity::isFinishing);
        assertTrue(UnifiedAccountManager.getInstance().isLogin());
        // Exactly one callback event: the login, carrying the phone.
        assertEquals(1, process.events.size());
        assertTrue(process.events.get(0).contains("13700000000"));
    }

    @Test
    public void wrongPasswordsTurnOnGraphicCaptcha() throws Exception {
        process.register("13900000002", "abc12345");
        NormalLoginNewActivity activity = process.openLogin();
        UnifiedActivityNormalLoginNewBinding b = activity.binding;
        assertEquals("139 0000 0002", b.containerPhone.getTextString());
        tap(b.includeSimpleLoginWayItems.itemSimplePasswordLogin);
        tap(b.includePrivacy.agreePrivacyCheckbox);
        // Each wrong password (abc00000, abc00001, abc00002) waits for the password field's error
        // tip before the next try; after the third the captcha field shows.
        for (int i = 0; i < 3; i++) {
            type(b.containerPassword, "abc0000" + i);
            tap(b.includeLoginBtn.doLogin);
            TextView tip = b.containerPassword.findViewById(R.id.error_tip);
            waitFor(() -> tip.getText().length() > 0);
        }
        assertEquals(View.VISIBLE, b.containerGraphicCode.getVisibility());
        // The captcha field fetches its image from the server, which records the code it issued.
        waitFor(() -> process.server.getLastCaptcha() != null);

        // A new login screen knows nothing of the captcha: the server asks for it (101001).
        activity = process.openLogin();
        b = activity.binding;
        tap(b.includeSimpleLoginWayItems.itemSimplePasswordLogin);
        tap(b.includePrivacy.agreePrivacyCheckbox);
        // The captcha issued so far; the login below must make the server issue a new one.
        String first = process.server.getLastCaptcha();
        type(b.containerPassword, "abc12345");
        tap(b.includeLoginBtn.doLogin);
        waitFor(() -> !first.equals(process.server.getLastCaptcha()));
        assertEquals(View.VISIBLE, b.containerGraphicCode.getVisibility());
        // The server's demand for a captcha shows the captcha field instead of a password error.
        assertEquals("", ((TextView) b.containerPassword.findViewById(R.id.error_tip)).getText().toString());
        ImageView image = b.containerGraphicCode.findViewById(R.id.img_graphic_code);
        waitFor(() -> image.getDrawable() != null);

        String shown = process.server.getLastCaptcha();
        type(b.containerPassword, "abc12345");
        // A code sure to differ from the issued one: "0000", or "1111" when "0000" was issued.
        type(b.containerGraphicCode, shown.equals("0000") ? "1111" : "0000");
        tap(b.includeLoginBtn.doLogin);
        // A final copy of the screen, since activity was reassigned and the lambda below needs an
        // effectively final variable.
        final NormalLoginNewActivity second = activity;
        TextView captchaTip = b.containerGraphicCode.findViewById(R.id.error_tip);
        // A wrong captcha gives an error tip on the captcha field and a new captcha from the
        // server.
        waitFor(() -> captchaTip.getText().length() > 0);
        waitFor(() -> !shown.equals(process.server.getLastCaptcha()));

        // The newest captcha with the right password signs in.
        type(b.containerGraphicCode, process.server.getLastCaptcha());
        tap(b.includeLoginBtn.doLogin);
        waitFor(second::isFinishing);
        assertTrue(UnifiedAccountManager.getInstance().isLogin());
    }
}
