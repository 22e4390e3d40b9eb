/*
 * Checks that the module's session survives a new start of the process and that opening the login
 * screen signs the user out. The test signs in by SMS code, rebuilds the process state with
 * restart, compares the session ids, then opens the login screen and restarts again.
 */
package com.elsavia.ztapp.unified.manager;

import com.elsavia.ztapp.unified.UnifiedProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The module's session, kept by UnifiedAccountManager in its preferences. */
@RunWith(RobolectricTestRunner.class)
public class UnifiedAccountManagerTest {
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
    public void sessionOutlivesRestartAndStartLoginLogsOutKeepingPhone() throws Exception {
        process.loginBySms("13300000008");
        String session = UnifiedAccountManager.getInstance().getAccountInfo().getSessionId();

        // restart clears the singletons but keeps the stored preferences, so isLogin can only be
        // true here from what was saved before.
        process.restart();
        assertTrue(UnifiedAccountManager.getInstance().isLogin());
        assertEquals(session, UnifiedAccountManager.getInstance().getAccountInfo().getSessionId());

        // Opening the login screen alone ends the session; the phone stays stored and comes back
        // grouped 3-4-4 with spaces.
        process.openLogin();
        assertFalse(UnifiedAccountManager.getInstance().isLogin());
        process.restart();
        assertFalse(UnifiedAccountManager.getInstance().isLogin());
        assertEquals("133 0000 0008", UnifiedAccountManager.getInstance().getPhone());
    }
}
