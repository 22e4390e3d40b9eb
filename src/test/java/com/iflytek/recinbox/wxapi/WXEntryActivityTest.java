/*
 * Robolectric tests of WeChat login, each run against a new UnifiedProcess made in newProcess and
 * stopped in stop. The button test taps the login screen's WeChat button before and after ticking
 * the privacy checkbox and reads each toast. The other two build WXEntryActivity directly, pass a
 * SendAuth.Resp to onResp, and check the toast, the login state, the recorded events and whether
 * the activity finishes.
 */
package com.iflytek.recinbox.wxapi;

import android.content.Intent;
import android.widget.TextView;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.UnifiedProcess;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;
import com.elsavia.ztapp.unified.ui.login.NormalLoginNewActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.elsavia.ztapp.unified.UnifiedProcess.tap;
import static com.elsavia.ztapp.unified.UnifiedProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat login: the login screen's WeChat button asks the served WeChat SDK, and the SDK's answer
 * comes back to WXEntryActivity (onResp, as the SDK calls it); the account stand-in refuses
 * WeChat codes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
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
    public void wechatButtonNeedsAgreementAndWechatInstalled() throws Exception {
        NormalLoginNewActivity login = process.openLogin();
        tap(login.findViewById(R.id.login_wechat_btn));
        // The same button gives two toasts: the privacy one while the checkbox is unticked, then
        // unified_toast_aware_failed_wechat once it is ticked.
        assertEquals(login.getString(R.string.unified_toast_please_agree_privacy), toast());
        tap(login.binding.includePrivacy.agreePrivacyCheckbox);
        tap(login.findViewById(R.id.login_wechat_btn));
        assertEquals(login.getString(R.string.unified_toast_aware_failed_wechat), toast());
        // A null result means neither tap started another activity.
        assertNull(shadowOf(process.app).getNextStartedActivity());
    }

    @Test
    public void authorisedCodeRefusedByServerClosesWithoutSession() throws Exception {
        process.openLogin();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wechat-auth-code";
        entry.onResp(resp);

        // waitFor is used only on this path, so the OK response may close the activity later; the
        // toast and login checks run once it is finishing.
        waitFor(entry::isFinishing);
        assertEquals(entry.getString(R.string.unified_toast_login_failed), toast());
        assertFalse(UnifiedAccountManager.getInstance().isLogin());
        assertTrue(process.events.isEmpty());
    }

    @Test
    public void cancelledAuthorisationJustCloses() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        // This is checked right after onResp with no wait, so a cancel has to finish the activity
        // synchronously.
        assertTrue(entry.isFinishing());
    }

    private static String toast() {
        // Reads the title TextView of the latest toast's custom view. If no toast was shown,
        // getLatestToast is null, the call throws and the test fails.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title)).getText().toString();
    }
}
