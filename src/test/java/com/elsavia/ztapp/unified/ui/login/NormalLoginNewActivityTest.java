package com.elsavia.ztapp.unified.ui.login;

import android.app.Activity;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.UnifiedProcess;
import com.elsavia.ztapp.unified.databinding.UnifiedActivityNormalLoginNewBinding;
import com.elsavia.ztapp.unified.manager.LoginManager;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.elsavia.ztapp.unified.UnifiedProcess.tap;
import static com.elsavia.ztapp.unified.UnifiedProcess.type;
import static com.elsavia.ztapp.unified.UnifiedProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The module's login screen, opened by LoginManager.startLogin, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NormalLoginNewActivityTest {
    private UnifiedProcess process;
    private final List<String> logins = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        process = new UnifiedProcess();
    }

    @After
    public void stop() {
        process.stop();
    }

    private NormalLoginNewActivity openLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager manager = new LoginManager(host);
        manager.setListener(new LoginManager.LoginCallBackListener() {
            public void onLoginSuc(String info) { logins.add(info); }
            public void onOffline() { }
            public void onDataEvent(String id, String name, HashMap<String, String> map) { }
        });
        manager.startLogin();
        return process.startNext(NormalLoginNewActivity.class);
    }

    @Test
    public void smsCodeLogsIn() throws Exception {
        NormalLoginNewActivity activity = openLogin();
        UnifiedActivityNormalLoginNewBinding b = activity.binding;
        type(b.containerPhone, "13700000000");
        assertEquals("137 0000 0000", b.containerPhone.getTextString());
        tap(b.containerVerifyCode.findViewById(R.id.send_verify_code));
        waitFor(() -> process.server.getSentCode("13700000000") != null);
        type(b.containerVerifyCode, process.server.getSentCode("13700000000"));
        b.includePrivacy.agreePrivacyCheckbox.performClick();
        tap(b.includeLoginBtn.doLogin);

        waitFor(activity::isFinishing);
        assertTrue(UnifiedAccountManager.getInstance().isLogin());
        assertEquals(1, logins.size());
        assertTrue(logins.get(0).contains("13700000000"));
    }
}
