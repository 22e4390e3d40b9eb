/*
 * Drives the registration screen through a UnifiedProcess, which opens the login screen, starts
 * the next activity and provides the server and the SMS code. Each test gets a new process before
 * it runs, and that process is stopped after it. One test registers and checks the sign-in state
 * and the first recorded event. One checks that local checks refuse bad input before anything is
 * sent. One checks that a phone already registered offers a link that hands the number back to the
 * login screen.
 */
package com.elsavia.ztapp.unified.ui.register;

import android.app.Activity;
import android.view.View;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.UnifiedProcess;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityRegisterBinding;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;
import com.elsavia.ztapp.unified.ui.login.NormalLoginNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.widget.TextView;

import static com.elsavia.ztapp.unified.UnifiedProcess.tap;
import static com.elsavia.ztapp.unified.UnifiedProcess.type;
import static com.elsavia.ztapp.unified.UnifiedProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, opened from the login screen's "register" item. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Replaced before each test and stopped after it. The tests read its server, its events and
     * the login screen it opens.
     */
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
    public void newUserRegistersAndIsSignedIn() throws Exception {
        process.register("13800000001", "abc12345");
        assertTrue(UnifiedAccountManager.getInstance().isLogin());
        // The first recorded event must carry both the phone number and "isReg":1.
        assertTrue(process.events.get(0).contains("13800000001"));
        assertTrue(process.events.get(0).contains("\"isReg\":1"));
    }

    @Test
    public void shortPhoneOrPasswordWithoutDigitsIsRefusedBeforeSending() throws Exception {
        tap(process.openLogin().binding.includeSimpleLoginWayItems.itemRegister);
        RegisterActivity activity = process.startNext(RegisterActivity.class);
        UnifiedActivityRegisterBinding b = activity.binding;
        // Seven digits are too few for a phone number. Sending the code must stop at the phone
        // field's error text, and the server must hold no code for that number.
        type(b.containerPhone, "1380000");
        tap(b.containerVerifyCode.findViewById(R.id.send_verify_code));
        assertEquals(activity.getString(R.string.unified_error_tip_phone), error(b.containerPhone));
        assertNull(process.server.getSentCode("1380000"));

        type(b.containerPhone, "13800000002");
        process.smsCode(b.containerVerifyCode, "13800000002");
        // The password has letters only. The test expects the password field to show its hint as
        // the error, and the activity to stay open.
        type(b.containerPassword, "abcdefgh");
        tap(b.includePrivacy.agreePrivacyCheckbox);
        tap(b.includeLoginBtn.doLogin);
        // Runs the posted work so the error text is set before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.unified_hint_register_password), error(b.containerPassword));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registeredPhoneOffersDirectLoginBackOnTheLoginScreen() throws Exception {
        // Registers the phone first, so the later code request finds it already registered.
        process.register("13800000003", "abc12345");
        NormalLoginNewActivity login = process.openLogin();
        tap(login.binding.includeSimpleLoginWayItems.itemRegister);
        RegisterActivity activity = process.startNext(RegisterActivity.class);
        type(activity.binding.containerPhone, "13800000003");
        tap(activity.binding.containerVerifyCode.findViewById(R.id.send_verify_code));
        TextView tip = activity.binding.containerPhone.findViewById(R.id.error_tip);
        // The tip is filled only after the request is answered, so the test waits for the
        // direct-login text to appear.
        waitFor(() -> tip.getText().toString().contains(activity.getString(R.string.unified_text_direct_login)));

        android.text.style.ClickableSpan[] spans = ((android.text.Spanned) tip.getText()).getSpans(0,
                tip.getText().length(), android.text.style.ClickableSpan.class);
        Thread.sleep(510);
        // The last clickable span in the tip is taken as the direct-login link. Clicking it must
        // finish the register activity.
        spans[spans.length - 1].onClick(tip);
        assertTrue(activity.isFinishing());
        // Clears the login field, so the number checked below can only have come from the returned
        // result.
        type(login.binding.containerPhone, "");
        // Robolectric does not deliver results between activities by itself. This feeds the
        // register activity's result intent into the login activity, and the field then shows the
        // number grouped 3-4-4.
        shadowOf(login).receiveResult(activity.getIntent(), Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals("138 0000 0003", login.binding.containerPhone.getTextString());
    }

    /**
     * Reads the error_tip text inside a field container.
     */
    private static String error(View field) {
        return ((TextView) field.findViewById(R.id.error_tip)).getText().toString();
    }
}
