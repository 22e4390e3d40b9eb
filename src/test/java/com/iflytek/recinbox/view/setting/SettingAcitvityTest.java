/*
 * Exercises the settings screen and what sits behind it: switch rows that store values in
 * IflySetting and send ACTION broadcasts, rows that open dialogs and web pages, logged-in rows
 * backed by an ApiStubServer, and a hidden H5 test entry. Setup clears the unified account
 * singleton and starts a fresh HomeProcess. Tests that need an account call login(), which starts
 * the stub server and points ServerUrls at it through system properties that stop() clears. open()
 * builds the screen, runs pending main-thread work and clears recorded broadcasts, so broadcast
 * checks see only what the test does afterwards.
 */
package com.iflytek.recinbox.view.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.elsavia.ztapp.unified.entity.login.AccountInfo;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;
import com.elsavia.ztapp.unified.ui.h5.ThirdPartyAcountUnbindActivity;
import com.elsavia.ztapp.unified.ui.h5.ZTCommonJS;
import com.google.gson.Gson;
import com.iflytek.blc.param.VersionResParam;
import com.iflytek.entity.BaseEntity;
import com.iflytek.entity.SettingDto;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.IAccountListener;
import com.iflytek.recinbox.sdk.activity.H5TestActivity;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.stubserver.ApiStubServer;
import com.iflytek.recinbox.view.record.AccountCenterActivity;
import com.iflytek.recinbox.view.record.HomeProcess;
import com.iflytek.recinbox.view.record.NormalRecordActivity;
import com.iflytek.recinbox.view.view.SliperButton;
import com.iflytek.ui.activitys.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AccountManager2;
import unnamed.AccountSettingRequest;
import unnamed.AppSettings;
import unnamed.ServerUrls;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen as the account centre opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingAcitvityTest {
    /**
     * The action of the broadcast the screen sends when a setting changes; settingsBroadcasts
     * keeps only intents with it.
     */
    private static final String ACTION = "com.iflytek.recinbox.ACTION_SETTINGS_UPDATE";
    private HomeProcess process;
    private ApiStubServer server;

    @Before
    public void newProcess() throws Exception {
        // Clearing the unified login singleton keeps a session from an earlier test out of this
        // one.
        HomeProcess.setStatic(UnifiedAccountManager.class, "instance", null);
        process = new HomeProcess(true);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
            System.clearProperty(ServerUrls.API_URL_PROPERTY);
            System.clearProperty(ServerUrls.API_PUBLIC_KEY_PROPERTY);
        }
    }

    @Test
    public void updateDialogOffersTheUpdateAVersionCheckReports() {
        // A bare Activity is enough to host the dialog; no settings screen is involved.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDialog dialog = new UpdateDialog(screen);
        VersionResParam info = new VersionResParam();
        info.setNeedUpdate(1);
        info.setUpdateDetail("修复了若干问题");
        // Feeds a result that needs an update. The looper is then idled so the dialog's
        // main-thread update runs before its text is read.
        dialog.onVersionSuccess("000000", "", "", info);
        ShadowLooper.idleMainLooper();
        assertEquals("修复了若干问题", dialog.getContent());
        assertEquals(screen.getString(R.string.dialog_btn_update_yes), dialog.rightButton.getText().toString());
    }

    @Test
    public void switchesAreStoredBroadcastAndKeptAcrossARestart() throws Exception {
        // home title bar -> account centre -> settings
        NormalRecordActivity home = process.startHome(null).get();
        // The home screen's return button leads to the account centre, and its settings row leads
        // to this screen.
        HomeProcess.click(home, R.id.include_head_ll_return);
        Intent toCentre = HomeProcess.awaitStarted(home, AccountCenterActivity.class);
        Activity centre = Robolectric.buildActivity(AccountCenterActivity.class, toCentre).setup().get();
        HomeProcess.click(centre, R.id.layout_account_center_settings);
        Activity settings = open(HomeProcess.awaitStarted(centre, SettingAcitvity.class));

        // Defaults: auto transfer off, notify on start on, do not disturb off. Each tap below
        // flips one of them.
        assertFalse(sliper(settings, R.id.setting_tglbtn_auto_transfer).isChecked());
        assertTrue(sliper(settings, R.id.setting_tglbtn_notify_start).isChecked());
        assertFalse(sliper(settings, R.id.setting_tglbtn_disturb).isChecked());
        tap(sliper(settings, R.id.setting_tglbtn_auto_transfer));
        tap(sliper(settings, R.id.setting_tglbtn_notify_start));
        tap(sliper(settings, R.id.setting_tglbtn_disturb));

        IflySetting setting = IflySetting.getInstance();
        assertTrue(setting.getBoolean("KEY_IS_AUTO_TRANSFER"));
        // Turning auto transfer on also stores the manual-choice flag.
        assertTrue(setting.getBoolean("KEY_IS_MANUAL_SET_STT"));
        // The default passed is true, so reading false proves a false value was stored.
        assertFalse(setting.getBoolean("NOTIFY_START", true));
        // AppSettings reflects the same notify value.
        assertFalse(AppSettings.getInstance(process.app).isNotifyOnStart());
        assertTrue(setting.getBoolean("KEY_IS_PREVENT_DISTURB"));
        // One broadcast for each of the three taps.
        assertEquals(3, settingsBroadcasts().size());

        // a new process, the screen opened again
        process = new HomeProcess(true);
        settings = open(new Intent(process.app, SettingAcitvity.class));
        assertTrue(sliper(settings, R.id.setting_tglbtn_auto_transfer).isChecked());
        assertFalse(sliper(settings, R.id.setting_tglbtn_notify_start).isChecked());
        assertTrue(sliper(settings, R.id.setting_tglbtn_disturb).isChecked());
        // not logged in: no account rows
        assertEquals(View.GONE, settings.findViewById(R.id.message_push).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.distory_account).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.un_bind_third_account).getVisibility());
    }

    @Test
    public void aTapWithASlightWobbleTogglesTheSwitch() throws Exception {
        Activity settings = open(new Intent(process.app, SettingAcitvity.class));
        SliperButton disturb = sliper(settings, R.id.setting_tglbtn_disturb);
        assertFalse(disturb.isChecked());
        // Every event shares one timestamp. The finger goes down at x=5, moves ten times to x=7
        // and lifts there; a 2-pixel wobble must still count as a tap.
        long now = SystemClock.uptimeMillis();
        disturb.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int i = 0; i < 10; i++) {
            disturb.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 7, 5, 0));
        }
        disturb.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 7, 5, 0));
        // 150 ms of looper time covers the switch's 100 ms delay before it reports the change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        assertTrue(disturb.isChecked());
        assertTrue(IflySetting.getInstance().getBoolean("KEY_IS_PREVENT_DISTURB"));
    }

    @Test
    public void eachSwitchRowShowsItsLabelBesideItsSwitch() throws Exception {
        // Logging in makes the push row visible; as a hidden row it would be measured at zero
        // width.
        login();
        Activity settings = open(new Intent(process.app, SettingAcitvity.class));
        View screen = settings.getWindow().getDecorView();
        // Forces a measure and layout pass at 1080x1920 so the measured widths checked below are
        // real numbers.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        // rows[i] holds switches[i], and its first child is the label. Both must get a positive
        // width, so neither crowds the other out of the row.
        int[] rows = {R.id.ll_record_setting, R.id.ll_notify, R.id.ll_disturb, R.id.message_push};
        int[] switches = {R.id.setting_tglbtn_auto_transfer, R.id.setting_tglbtn_notify_start,
                R.id.setting_tglbtn_disturb, R.id.setting_push_switch};
        for (int i = 0; i < rows.length; i++) {
            View label = ((ViewGroup) settings.findViewById(rows[i])).getChildAt(0);
            assertTrue(label.getMeasuredWidth() > 0);
            assertTrue(sliper(settings, switches[i]).getMeasuredWidth() > 0);
        }
    }

    @Test
    public void broadcastCarriesTheStoredValuesAfterTheChange() throws Exception {
        // Values stored before the screen opens; the broadcast must carry these rather than
        // defaults.
        IflySetting.getInstance().setSetting("CALLAUTOSAVESTART", true);
        IflySetting.getInstance().setSetting("UNFACALLRESAVE", false);
        Activity settings = open(new Intent(process.app, SettingAcitvity.class));
        // Picks the AMR format in the record type dialog and confirms it with OK.
        settings.findViewById(R.id.setting_ll_record_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.setting_record_type_layout_amr).performClick();
        dialog.findViewById(R.id.dialog_setting_record_type_tv_ok).performClick();

        List<Intent> sent = settingsBroadcasts();
        // Only the confirm sends a broadcast; opening the dialog and picking an option do not.
        assertEquals(1, sent.size());
        Intent intent = sent.get(0);
        assertTrue(intent.getBooleanExtra("EXT_IS_AMR_ENCODE", false));
        // Each check passes the opposite of the expected value as its default, so it also proves
        // that the extra is present.
        assertTrue(intent.getBooleanExtra("EXT_CALL_AUTO_RECORD", false));
        assertTrue(intent.getBooleanExtra("EXT_CALL_RECORD_NOTIFICATION", false));
        assertFalse(intent.getBooleanExtra("EXT_CALL_STRANGER_RECORD", true));
        // No external storage value was stored, yet the extra is present and false.
        assertFalse(intent.getBooleanExtra("EXT_IS_USE_EXT_STORAGE", true));
    }

    @Test
    public void rowsOpenTheirDialogsAndPages() throws Exception {
        Activity settings = open(new Intent(process.app, SettingAcitvity.class));
        // The About marker shows until the About row is first tapped.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_ll_about_hot).getVisibility());
        settings.findViewById(R.id.setting_ll_record_type).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.setting_record_type_layout_amr) != null);
        // Dismissing first makes getLatestDialog return the storage dialog next, not the old one.
        ShadowDialog.getLatestDialog().dismiss();
        settings.findViewById(R.id.setting_ll_storage).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setting_storage_tv_ok) != null);
        ShadowDialog.getLatestDialog().dismiss();

        settings.findViewById(R.id.setting_ll_about).performClick();
        // started() takes the next started intent and fails if there is none.
        assertEquals(AboutActivity.class.getName(), started(settings).getComponent().getClassName());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_ll_about_hot).getVisibility());
        assertTrue(IflySetting.getInstance().getBoolean("KEY_IS_CLICK_ABOUT_BTN"));
        settings.findViewById(R.id.setting_ll_help).performClick();
        assertEquals(UsingHelpActivity.class.getName(), started(settings).getComponent().getClassName());
        settings.findViewById(R.id.setting_ll_permission_setting).performClick();
        assertEquals(PemissionSettingActivity.class.getName(), started(settings).getComponent().getClassName());

        int[] rows = {R.id.setting_ll_protocol, R.id.setting_ll_protocol_zy, R.id.setting_person_info,
                R.id.setting_three_part};
        // pages[i] is a fragment of the address that rows[i] must open in WebViewActivity.
        String[] pages = {"agreement?type=2&bizId=lyb", "privacyPolicyAbstract.html",
                "privacyCollectList.html", "privacyThirdPartyShareList.html"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            String url = webPage(started(settings));
            // The address is the failure message, so a wrong page shows what was opened.
            assertTrue(url, url.contains(pages[i]));
        }
    }

    @Test
    public void loggedInRowsPushSwitchDestroyAndUnbind() throws Exception {
        login();
        Activity settings = open(new Intent(process.app, SettingAcitvity.class));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.message_push).getVisibility());
        SliperButton push = sliper(settings, R.id.setting_push_switch);
        // the server has no value yet: "off"
        HomeProcess.await("push off", () -> !push.isChecked());
        // Toggling goes through the server, so the test waits for the switch instead of checking
        // it right away.
        settings.findViewById(R.id.ll_push).performClick();
        HomeProcess.await("push on", push::isChecked);
        // Reads the value back from the server, waiting at most 10 seconds. The biz part is turned
        // into SettingDto by writing it to JSON and parsing it again.
        BaseEntity stored = new AccountSettingRequest().requestAccountSetting(process.app)
                .timeout(10, TimeUnit.SECONDS).blockingFirst();
        assertEquals("on", new Gson().fromJson(new Gson().toJson(stored.getBiz()), SettingDto.class)
                .getSettingValue());

        settings.findViewById(R.id.distory_account).performClick();
        // The destroy row opens the account destroy page in WebViewActivity.
        assertTrue(webPage(started(settings)).endsWith("/lyb-page/policy/destroy.html"));

        // the unified login module holds a session: its unbind page opens; going offline there
        // signs the recorder account out
        AccountInfo unified = new AccountInfo();
        unified.setSessionId("unified-session");
        UnifiedAccountManager.getInstance().login(unified);
        // The unbind page must receive the recorder account's session id, not the unified module's
        // "unified-session".
        String sid = AccountManager2.getInstance(process.app).getSid();
        settings.findViewById(R.id.un_bind_third_account).performClick();
        Intent unbind = started(settings);
        assertEquals(ThirdPartyAcountUnbindActivity.class.getName(), unbind.getComponent().getClassName());
        assertEquals(sid, unbind.getStringExtra("SESSION_ID"));
        assertEquals("lyb", unbind.getStringExtra("BIZ_ID"));
        Activity page = Robolectric.buildActivity(ThirdPartyAcountUnbindActivity.class, unbind).setup().get();
        // Calls outLogin through the JavaScript interface registered as "AndroidJs", as the page
        // itself would. The looper is then idled so the sign-out runs before it is checked.
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        ((ZTCommonJS) shadowOf(web).getJavascriptInterface("AndroidJs")).outLogin();
        ShadowLooper.idleMainLooper();
        assertFalse(AccountManager2.getInstance(process.app).isLoggedIn());
    }

    @Test
    public void pushSwitchUnchangedWhenTheServerFails() throws Exception {
        login();
        Activity settings = open(new Intent(process.app, SettingAcitvity.class));
        SliperButton push = sliper(settings, R.id.setting_push_switch);
        HomeProcess.await("push off", () -> !push.isChecked());
        // The server stops after the initial load, so the toggle request fails.
        server.stop();
        settings.findViewById(R.id.ll_push).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits for the loading dialog to close instead of a fixed time. The switch must then
        // still be off.
        HomeProcess.await("loading closed", () -> !loading.isShowing());
        assertFalse(push.isChecked());
    }

    @Test
    public void hiddenH5TestEntryKeepsTheLastAddress() throws Exception {
        Activity settings = open(new Intent(process.app, SettingAcitvity.class));
        settings.findViewById(R.id.tvTest).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with an empty address starts no page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.tvTest).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The address field is found by type inside the dialog's view tree.
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("http://localhost/h5.html");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = started(settings);
        assertEquals(H5TestActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/h5.html", intent.getStringExtra("url"));

        settings.findViewById(R.id.tvTest).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog reopens with the last confirmed address, which is also stored in SpUtils
        // under "h5test".
        assertEquals("http://localhost/h5.html",
                find(dialog.getWindow().getDecorView(), EditText.class).getText().toString());
        assertEquals("http://localhost/h5.html", SpUtils.getString(process.app, "h5test"));
    }

    private Activity open(Intent intent) {
        Activity settings = Robolectric.buildActivity(SettingAcitvity.class, intent).setup().get();
        // Runs the screen's startup work first, then clears broadcasts so any sent during startup
        // are not counted by the tests.
        ShadowLooper.idleMainLooper();
        shadowOf(process.app).clearBroadcastIntents();
        return settings;
    }

    private void login() throws Exception {
        // The properties are set before the account manager makes its first request, so every
        // request goes to the stub server.
        server = new ApiStubServer().start();
        System.setProperty(ServerUrls.API_URL_PROPERTY, server.getUrl());
        System.setProperty(ServerUrls.API_PUBLIC_KEY_PROPERTY, server.getPublicKey());
        AccountManager2 account = AccountManager2.getInstance(process.app);
        // A one-element array lets the anonymous listener write a result that the waiting lambda
        // can read; both login and verify callbacks write to it.
        final String[] code = new String[1];
        IAccountListener listener = new IAccountListener() {
            public void onLoginFinish(String retcode, String retmsg) { code[0] = retcode; }
            public void onLogoutFinish(String retcode, String retmsg) { }
            public void onVerifyFinish(String retcode, String retmsg) { code[0] = retcode; }
            public void onRegisterResult(String retcode, String retmsg) { }
        };
        account.requestVerifyCode("3", "13700000000", listener);
        HomeProcess.await("code sent", () -> code[0] != null);
        code[0] = null;
        // The stub server records the code it sent for the number, and the login uses that code.
        account.loginByVerifyCode("13700000000", server.getSentCode("13700000000"), listener);
        HomeProcess.await("logged in", account::isLoggedIn);
    }

    private List<Intent> settingsBroadcasts() {
        List<Intent> sent = new ArrayList<>();
        // Other broadcasts the app sends are ignored; only ACTION intents are counted, in the
        // order they were sent.
        for (Intent intent : shadowOf(process.app).getBroadcastIntents()) {
            if (ACTION.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    private static SliperButton sliper(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** A short tap, as a finger gives it; the switch reports it 100 ms later. */
    private static void tap(SliperButton button) {
        // Down and up at the same point and time, then 150 ms of looper time so the switch's
        // delayed report runs.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String webPage(Intent intent) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The address is read from the "bundle" extra under "web_url".
        return intent.getBundleExtra("bundle").getString("web_url");
    }

    /**
     * Depth-first search in child order that checks the view itself first. It returns the first
     * match, or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
