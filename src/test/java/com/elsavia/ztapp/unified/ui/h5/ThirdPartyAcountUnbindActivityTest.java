/*
 * Opens the unbind page from the settings screen with a recorder session written to IflySetting,
 * then checks the extras of the starting intent and calls the page's AndroidJs bridge directly. A
 * third test follows the agreement link on the login screen. openFromSettings returns null when
 * the settings click starts nothing, which is what happens before a module login.
 * AccountManager2's singleton is cleared in setup because restart leaves it alone.
 */
package com.elsavia.ztapp.unified.ui.h5;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.UnifiedProcess;
import com.elsavia.ztapp.unified.ui.login.NormalLoginNewActivity;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.setting.SettingAcitvity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AccountManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The module's pages in a WebView: the third-party unbind page the settings open (with its bridge
 * "AndroidJs", called here as the page would call it) and the agreement pages of the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAcountUnbindActivityTest {
    /**
     * Compared exactly with the intent extra and the loaded URL, so the double slash must match
     * character for character.
     */
    private static final String UNBIND_URL = "https://www.recorder.example//user/mobile.html#/bind-third-account";
    private UnifiedProcess process;

    @Before
    public void newProcess() throws Exception {
        process = new UnifiedProcess();
        // restart does not reset AccountManager2, so each test drops its instance here and builds
        // it again from the settings written below.
        UnifiedProcess.setStatic(AccountManager2.class, "instance", null);
    }

    @After
    public void stop() {
        process.stop();
    }

    private ThirdPartyAcountUnbindActivity openFromSettings() {
        // The recorder account is signed in (as its own login leaves it).
        IflySetting.getInstance().setSetting(IflySetting.KEY_ACCOUNT_SID, "recorder-sid");
        IflySetting.getInstance().setSetting(IflySetting.KEY_ACCOUNT_UID, "42");
        // The click on the unbind item decides whether anything starts; peek leaves the intent
        // queued so that startNext can take it.
        SettingAcitvity settings = Robolectric.buildActivity(SettingAcitvity.class).setup().get();
        settings.findViewById(com.iflytek.recinbox.R.id.un_bind_third_account).performClick();
        Intent next = shadowOf(process.app).peekNextStartedActivity();
        if (next == null) {
            return null;
        }
        ThirdPartyAcountUnbindActivity page = process.startNext(ThirdPartyAcountUnbindActivity.class);
        // The intent carries the unbind URL, the recorder session from KEY_ACCOUNT_SID and the
        // business id "lyb".
        assertEquals(UNBIND_URL, next.getStringExtra("URL_UNBIND"));
        assertEquals("recorder-sid", next.getStringExtra("SESSION_ID"));
        assertEquals("lyb", next.getStringExtra("BIZ_ID"));
        return page;
    }

    @Test
    public void unbindPageOpensOnlyWithAModuleSessionAndGoesBack() throws Exception {
        // Without a module session, the settings click starts no screen.
        assertNull(openFromSettings());
        process.loginBySms("13400000007");
        ThirdPartyAcountUnbindActivity page = openFromSettings();
        WebView web = page.findViewById(R.id.unified_unbind_web_view);
        ((ZTCommonJS) shadowOf(web).getJavascriptInterface("AndroidJs")).navigationBackAction();
        // Running the looper lets the back action finish the page; the recorder login stays.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertTrue(AccountManager2.getInstance(process.app).isLoggedIn());
    }

    @Test
    public void pageGetsItsDataThenReportsExpiredSession() throws Exception {
        process.loginBySms("13400000007");
        ThirdPartyAcountUnbindActivity page = openFromSettings();
        WebView web = page.findViewById(R.id.unified_unbind_web_view);
        assertEquals(UNBIND_URL, shadowOf(web).getLastLoadedUrl());
        ZTCommonJS bridge = (ZTCommonJS) shadowOf(web).getJavascriptInterface("AndroidJs");

        // getInitData answers by loading a javascript: URL that calls initData with JSON holding
        // the sessionId and the bizId.
        bridge.getInitData("");
        ShadowLooper.idleMainLooper();
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:initData('"));
        assertTrue(call.contains("\"sessionId\":\"recorder-sid\"") && call.contains("\"bizId\":\"lyb\""));

        // outLogin closes the page and signs the recorder account out of AccountManager2.
        bridge.outLogin();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertFalse(AccountManager2.getInstance(process.app).isLoggedIn());
    }

    @Test
    public void agreementLinkOpensUserAgreementPage() throws Exception {
        NormalLoginNewActivity login = process.openLogin();
        TextView link = login.binding.includePrivacy.linkPrivacyAgreement;
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), ClickableSpan.class);
        // The first clickable span of the privacy text is the user agreement, type=1 in the URL it
        // loads.
        spans[0].onClick(link);

        UnifiedWebViewActivity page = process.startNext(UnifiedWebViewActivity.class);
        WebView web = page.findViewById(R.id.unified_web_view);
        assertEquals("https://www.unified.example/user/mobile.html#/agreement?type=1&bizId=lyb",
                shadowOf(web).getLastLoadedUrl());
    }
}
