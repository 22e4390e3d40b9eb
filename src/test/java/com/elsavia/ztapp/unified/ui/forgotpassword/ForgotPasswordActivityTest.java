/*
 * Exercises the reset-password screen reached from the login screen in password mode. One test
 * registers, resets the password through an SMS code, expects to be signed in, and then signs in
 * again with the new password. The other enters an unregistered phone and follows the register
 * link in the error tip. Both tests reach the screen through openReset.
 */
package com.elsavia.ztapp.unified.ui.forgotpassword;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.UnifiedProcess;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityForgotPasswordBinding;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;
import com.elsavia.ztapp.unified.ui.login.NormalLoginNewActivity;
import com.elsavia.ztapp.unified.ui.register.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elsavia.ztapp.unified.UnifiedProcess.tap;
import static com.elsavia.ztapp.unified.UnifiedProcess.type;
import static com.elsavia.ztapp.unified.UnifiedProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reset password, opened from the login screen's "forgot password" in password mode. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    private UnifiedProcess process;

    @Before
    public void newProcess() throws Exception {
        process = new UnifiedProcess();
    }

    @After
    public void stop() {
        process.stop();
    }

    /**
     * The login screen is switched to password mode first because the forgot-password view sits
     * inside the password field; the activity that click started is then built with startNext.
     */
    private ForgotPasswordActivity openReset() throws InterruptedException {
        NormalLoginNewActivity login = process.openLogin();
        tap(login.binding.includeSimpleLoginWayItems.itemSimplePasswordLogin);
        tap(login.binding.containerPassword.findViewById(R.id.forgot_password));
        return process.startNext(ForgotPasswordActivity.class);
    }

    @Test
    public void resetPasswordSignsInWithTheNewPassword() throws Exception {
        // register leaves the user signed in; opening the login screen in openReset signs out
        // again, which the isLogin check below confirms.
        process.register("13600000004", "abc12345");
        ForgotPasswordActivity activity = openReset();
        UnifiedActivityForgotPasswordBinding b = activity.binding;
        assertFalse(UnifiedAccountManager.getInstance().isLogin());
        // The reset screen's phone field is filled in from the stored number, grouped 3-4-4.
        assertEquals("136 0000 0004", b.containerPhone.getTextString());
        process.smsCode(b.containerVerifyCode, "13600000004");
        type(b.containerPassword, "xyz98765");
        tap(b.includePrivacy.agreePrivacyCheckbox);
        tap(b.includeLoginBtn.doLogin);

        waitFor(activity::isFinishing);
        assertTrue(UnifiedAccountManager.getInstance().isLogin());
        // The last event is the callback's "login <info>" string, and the info carries the phone.
        assertTrue(process.events.get(process.events.size() - 1).contains("13600000004"));

        // On a fresh login screen in password mode the phone is already filled in, so only the new
        // password is typed.
        NormalLoginNewActivity login = process.openLogin();
        tap(login.binding.includeSimpleLoginWayItems.itemSimplePasswordLogin);
        type(login.binding.containerPassword, "xyz98765");
        tap(login.binding.includePrivacy.agreePrivacyCheckbox);
        tap(login.binding.includeLoginBtn.doLogin);
        waitFor(login::isFinishing);
        assertTrue(UnifiedAccountManager.getInstance().isLogin());
    }

    @Test
    public void unregisteredPhoneLinksToRegister() throws Exception {
        ForgotPasswordActivity activity = openReset();
        type(activity.binding.containerPhone, "13600000005");
        // Only the send button is tapped; for an unregistered number the answer shows up as the
        // phone field's error tip with a register link.
        tap(activity.binding.containerVerifyCode.findViewById(R.id.send_verify_code));
        TextView tip = activity.binding.containerPhone.findViewById(R.id.error_tip);
        waitFor(() -> tip.getText().toString().contains(activity.getString(R.string.unified_text_goto_register)));

        // The register link is the last ClickableSpan in the tip text; calling its onClick acts as
        // the user's tap on it.
        ClickableSpan[] spans = ((Spanned) tip.getText()).getSpans(0, tip.getText().length(), ClickableSpan.class);
        // Waits past the 500 ms double-click guard by hand, as tap does, because onClick is called
        // directly.
        Thread.sleep(510);
        spans[spans.length - 1].onClick(tip);
        // Following the link closes the reset screen and starts registration.
        assertTrue(activity.isFinishing());
        process.startNext(RegisterActivity.class);
    }
}
