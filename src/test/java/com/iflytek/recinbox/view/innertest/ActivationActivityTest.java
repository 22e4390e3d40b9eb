/*
 * Exercises the inner-test activation screen and the date helpers of PreTestManager under
 * Robolectric. Each test sets the shadow telephony device id and nulls DeviceInfoManager's static
 * instance so the id is read afresh. It then builds a HomeProcess and opens ActivationActivity
 * with a new-task intent. The shown serial is the upper-cased last six hex digits of md5(IMEI +
 * CUTOFF), and a code is accepted when it matches the same derivation from serial + CUTOFF.
 * Success stores code and time in IflySetting, broadcasts a settings update and finishes on the
 * dialog's negative button. Failure leaves the screen open and nothing stored.
 */
package com.iflytek.recinbox.view.innertest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.List;

import unnamed.DeviceInfoManager;
import unnamed.PreTestManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inner-test activation: a code bound to the phone's IMEI, and the gate in front of it. */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {
    /**
     * Concatenated into both hashes, so every expected serial and code here depends on this exact
     * text.
     */
    private static final String CUTOFF = "2014-11-30 23:59:59";

    @Test
    public void theCodeOfThisPhoneActivatesAndIsStored() throws Exception {
        HomeProcess process = phone("861234567890123");
        Activity screen = open(process);
        // md5 yields 32 lowercase hex characters; last6 keeps characters 26 to 31, and
        // upper-casing gives the text expected in text_imei.
        String serial = last6(md5("861234567890123" + CUTOFF)).toUpperCase();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.validate_serial).getVisibility());
        assertEquals(serial, ((TextView) screen.findViewById(R.id.text_imei)).getText().toString());

        // A six-character code that does not match the derivation yields the failure dialog.
        AlertDialog result = activate(screen, "a1b2c3");
        assertEquals("激活失败，请稍后重试", message(result));
        result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button's click only takes effect once the main looper runs; after that a
        // failed activation must leave the screen open.
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertNull(IflySetting.getInstance().getString("KEY_INNERTEST_CODE"));

        // the code is the tail of md5(serial + cutoff), given in any letter case
        String code = last6(md5(serial + CUTOFF)).toUpperCase();
        // The code is typed in upper case while md5 hex is lowercase.
        result = activate(screen, code);
        assertEquals("激活成功，感谢参与内测", message(result));
        assertEquals(code, IflySetting.getInstance().getString("KEY_INNERTEST_CODE"));
        // The stored activation time must fall within the last minute, i.e. be taken at the click.
        assertTrue(System.currentTimeMillis() - IflySetting.getInstance().getLong("KEY_INNERTEST_TIME") < 60000);
        List<Intent> sent = shadowOf(process.app).getBroadcastIntents();
        // Only the most recent broadcast is checked; it must carry the accepted code in
        // EXT_INNER_CODE.
        Intent update = sent.get(sent.size() - 1);
        assertEquals("com.iflytek.recinbox.ACTION_SETTINGS_UPDATE", update.getAction());
        assertEquals(code, update.getStringExtra("EXT_INNER_CODE"));
        result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAnImeiNothingActivates() throws Exception {
        HomeProcess process = phone(null);
        Activity screen = open(process);
        // With no device id the serial row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.validate_serial).getVisibility());
        // The entered code is derived from the cutoff alone and left in lowercase; without a
        // device id the expected result is the failure message and no stored code.
        AlertDialog result = activate(screen, last6(md5(last6(md5(CUTOFF)).toUpperCase() + CUTOFF)));
        assertEquals("无法获取设备标识，激活失败", message(result));
        assertNull(IflySetting.getInstance().getString("KEY_INNERTEST_CODE"));
    }

    @Test
    public void theGateStaysOffAndItsDateChecks() throws Exception {
        HomeProcess process = phone("861234567890123");
        // On this build startPreTestValidate is expected to return true directly.
        Activity home = process.startHome(null).get();
        // not a pre-test build: the home screen passes without asking for a code
        assertTrue(new PreTestManager(home).startPreTestValidate());
        // Drains every intent the app has started so far; none may target ActivationActivity.
        for (Intent next; (next = shadowOf(process.app).getNextStartedActivity()) != null; ) {
            assertFalse(ActivationActivity.class.getName().equals(next.getComponent().getClassName()));
        }

        // past the cutoff of the pre-test
        assertTrue((Boolean) dateCheck("isOverdue2"));
        // an activation is good for 24 hours
        IflySetting.getInstance().setSetting("KEY_INNERTEST_TIME", System.currentTimeMillis() - 23L * 3600 * 1000);
        // An activation 23 hours old (82,800,000 ms) counts as within a day, and one 25 hours old
        // (90,000,000 ms) does not.
        assertTrue((Boolean) dateCheck("isInOneDay2"));
        IflySetting.getInstance().setSetting("KEY_INNERTEST_TIME", System.currentTimeMillis() - 25L * 3600 * 1000);
        assertFalse((Boolean) dateCheck("isInOneDay2"));
    }

    private static HomeProcess phone(String imei) throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A null id sets up the no-IMEI case.
        shadowOf(telephony).setDeviceId(imei);
        // Clears the singleton so it is built again and reads the device id set just above, not
        // one kept from an earlier test in the same JVM.
        HomeProcess.setStatic(DeviceInfoManager.class, "instance", null);
        return new HomeProcess(true);
    }

    /** As PreTestManager's dialog starts it. */
    private static Activity open(HomeProcess process) {
        // FLAG_ACTIVITY_NEW_TASK mirrors a start from a non-activity context.
        Intent intent = new Intent(process.app, ActivationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(ActivationActivity.class, intent).setup().get();
    }

    private static AlertDialog activate(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.pretest_validation_code)).setText(code);
        screen.findViewById(R.id.activation).performClick();
        // Casts the latest dialog, so the screen must show an AlertDialog on every click.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the platform AlertDialog's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Object dateCheck(String name) throws Exception {
        // getDeclaredMethod finds private methods; invoke(null) works only because the method is
        // static and takes no arguments.
        Method method = PreTestManager.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(null);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits; Formatter treats a negative byte as
        // unsigned, so -1 prints as "ff", and 16 bytes give 32 characters.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String last6(String text) {
        // Needs at least six characters, which an md5 hex string of 32 always has.
        return text.substring(text.length() - 6);
    }
}
