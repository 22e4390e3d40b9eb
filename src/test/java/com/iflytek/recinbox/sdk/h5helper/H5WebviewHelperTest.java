/*
 * Checks the page bridge helper against a freshly built account: text it encrypts must decrypt
 * back unchanged with the user still logged in, and an answer with retcode 220001 must come back
 * marked needLogin and leave the account logged out with no key. Before each test, three
 * singletons are cleared by reflection and then rebuilt.
 */
package com.iflytek.recinbox.sdk.h5helper;

import android.app.Application;
import android.webkit.WebView;

import com.iflytek.recinbox.sdk.setting.IflySetting;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import unnamed.AccountManager2;
import unnamed.SettingsHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The page bridge's crypto with the account key, and logout on the expired-session code. */
@RunWith(RobolectricTestRunner.class)
public class H5WebviewHelperTest {
    private H5WebviewHelper helper;
    private AccountManager2 account;

    @Before
    public void newProcess() throws Exception {
        // Nulling these static fields makes createInstance and getInstance below build new objects
        // rather than return those left by an earlier test.
        setStatic(IflySetting.class, "mInstance", null);
        setStatic(SettingsHolder.class, "settings", null);
        setStatic(AccountManager2.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        IflySetting settings = IflySetting.createInstance(app);
        settings.setSetting(IflySetting.KEY_ACCOUNT_SID, "sid1");
        settings.setSetting(IflySetting.KEY_ACCOUNT_UID, "100000");
        account = AccountManager2.getInstance(app);
        // The key is asked for with true before the helper is made; the logout test later expects
        // getAesKey(false) to give an empty string.
        account.getAesKey(true);
        helper = new H5WebviewHelper(app, new WebView(app), null, null);
    }

    @Test
    public void encryptDecryptRoundTripWithAccountKey() {
        String sealed = helper.encrypt("{\"a\":\"录音\"}");
        assertNotEquals("", sealed);
        assertEquals("{\"a\":\"录音\"}", helper.decrypt(sealed));
        assertTrue(account.isLoggedIn());
    }

    @Test
    public void expiredSessionAnswerLogsOut() throws Exception {
        helper.setRequestType("list");
        // The answer goes in as plain JSON, not sealed, and what comes back must parse as JSON
        // carrying needLogin.
        String answer = helper.decrypt("{\"retcode\":\"220001\",\"desc\":\"not logged in\"}");
        assertEquals("1", new JSONObject(answer).getString("needLogin"));
        assertFalse(account.isLoggedIn());
        assertEquals("", account.getAesKey(false));
    }

    /**
     * The null receiver makes Field.set write the static field; setAccessible lets it reach a
     * private one.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
