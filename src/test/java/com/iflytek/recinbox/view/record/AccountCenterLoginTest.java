/*
 * Runs the account centre and the login screens under Robolectric against an ApiStubServer started
 * for each test, whose URL and public key are set as system properties under ServerUrls' keys.
 * Before each test, static singletons and caches are cleared by reflection so state from earlier
 * tests does not carry over. Screens are opened from the intents the previous screen started, and
 * the H5 login page is driven through the JavaScript interface its WebView registers. Logins
 * finish asynchronously, so tests poll with await while idling the main looper. Several tests
 * follow a request code from the entry point through the chooser to the H5 page, and back as a
 * result code.
 */
package com.iflytek.recinbox.view.record;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.login.LoginCenterActivity;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.sdk.activity.RecinboxSdkBrowser;
import com.iflytek.recinbox.sdk.h5helper.H5WebviewHelper;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.stubserver.ApiStubServer;
import com.iflytek.rxevent.LoginEvent;
import com.iflytek.ui.activitys.CustomerServiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import unnamed.AccountManager2;
import unnamed.ClickDebounce;
import unnamed.DeviceInfoManager;
import unnamed.LoginFlowHelper;
import unnamed.RxEventBus;
import unnamed.ServerUrls;
import unnamed.SettingsHolder;
import unnamed.SpUtils;
import unnamed.VipInfoPresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account centre and login against the API stand-in, through the screens as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterLoginTest {
    /**
     * The number logged in with. The account centre later shows it masked as 138****5678.
     */
    private static final String PHONE = "13812345678";
    private Application app;
    private ApiStubServer server;

    @Before
    public void newProcess() throws Exception {
        // Each static reset clears state an earlier test left behind: SDK init flag, preferences,
        // settings instances, account, event bus, membership and the debounce click time.
        setStatic(RecinboxApp.class, "sdkInitialized", false);
        setStatic(SpUtils.class, "prefs", null);
        setStatic(IflySetting.class, "mInstance", null);
        setStatic(SettingsHolder.class, "settings", null);
        setStatic(AccountManager2.class, "instance", null);
        setStatic(RxEventBus.class, "instance", null);
        setStatic(VipInfoPresenter.class, "vipInfo", null);
        setStatic(ClickDebounce.class, "lastClickTime", 0L);
        app = RuntimeEnvironment.getApplication();
        HomeProcess.nameBoundServices(app);
        IflySetting.createInstance(app);
        // Started and its URL and key set before any screen is built, so every request in the test
        // reaches this server.
        server = new ApiStubServer().start();
        System.setProperty(ServerUrls.API_URL_PROPERTY, server.getUrl());
        System.setProperty(ServerUrls.API_PUBLIC_KEY_PROPERTY, server.getPublicKey());
    }

    @After
    public void stop() {
        // The server is stopped and both properties cleared, so nothing points at a stopped server
        // afterwards.
        server.stop();
        System.clearProperty(ServerUrls.API_URL_PROPERTY);
        System.clearProperty(ServerUrls.API_PUBLIC_KEY_PROPERTY);
    }

    /** Job 1: log in from the account centre by the H5 page; the screen that asked hears its code. */
    @Test
    public void loginFromAccountCentreByH5Page() throws Exception {
        AccountCenterActivity centre = openAccountCentre();
        centre.findViewById(R.id.text_account_log_in_id).performClick();
        // Checks that the for-result request code and the reqResultCode extra are both 111111, the
        // code the login button uses.
        Intent toLogin = nextStartedFor(centre, 111111);
        assertEquals(LoginCenterActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginCenterActivity chooser = Robolectric.buildActivity(LoginCenterActivity.class, toLogin).setup().get();
        // The other-login option finishes the chooser and starts the H5 page, passing the code on
        // as login_request_code.
        chooser.findViewById(R.id.tv_other_login).performClick();
        assertTrue(chooser.isFinishing());
        Intent toH5 = shadowOf(app).getNextStartedActivity();
        assertEquals(111111, toH5.getIntExtra("login_request_code", -1));

        TitleH5BrowserActivity browser = loginOnH5Page(toH5);
        assertTrue(browser.isFinishing());
        AccountManager2 account = AccountManager2.getInstance(app);
        assertTrue(account.isLoggedIn());
        assertEquals(PHONE, account.getPhone());
        // A logged-in account holds a non-empty AES key next to the phone number.
        assertFalse(account.getAesKey(false).isEmpty());
        // the account centre's login callback (code 111111) loads the membership: unpaid
        await(() -> VipInfoPresenter.getVipInfo() != null);
        assertFalse(VipInfoPresenter.getVipInfo().getBiz().isIsMemmber());
    }

    /** Job 2: logged in, the centre shows the masked phone, the unpaid card and its pages; log out. */
    @Test
    public void accountCentreShowsAccountPagesAndLogsOut() throws Exception {
        loginAtServer();
        AccountCenterActivity centre = openAccountCentre();
        await(() -> VipInfoPresenter.getVipInfo() != null);
        // The middle four digits of PHONE are masked.
        assertEquals("138****5678", text(centre, R.id.text_account_log_in_id));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.layout_btn_openmember).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.layout_member_content).getVisibility());
        assertFalse(DeviceInfoManager.getInstance().getDeviceInfo().isMember());

        centre.findViewById(R.id.layout_account_center_order_list).performClick();
        Intent orders = shadowOf(app).getNextStartedActivity();
        assertEquals(TitleH5BrowserActivity.class.getName(), orders.getComponent().getClassName());
        // The H5 page type travels as the enum's ordinal under its long key.
        assertEquals(TitleH5BrowserActivity.H5Type.ORDER_LIST.ordinal(),
                orders.getIntExtra("com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.KEY_H5_TYPE", -1));
        centre.findViewById(R.id.layout_btn_openmember).performClick();
        assertEquals("member_statu", shadowOf(app).getNextStartedActivity().getStringExtra("RecinboxSdkBrowser_view_key"));
        centre.findViewById(R.id.cl_invoice).performClick();
        Intent invoice = shadowOf(app).getNextStartedActivity();
        assertEquals(RecinboxSdkBrowser.class.getName(), invoice.getComponent().getClassName());
        assertEquals("invoice", invoice.getStringExtra("RecinboxSdkBrowser_view_key"));
        // The invoice browser stays open after setup.
        assertFalse(Robolectric.buildActivity(RecinboxSdkBrowser.class, invoice).setup().get().isFinishing());

        centre.findViewById(R.id.ll_connect_service).performClick();
        Intent service = shadowOf(app).getNextStartedActivity();
        CustomerServiceActivity serviceScreen =
                Robolectric.buildActivity(CustomerServiceActivity.class, service).setup().get();
        serviceScreen.findViewById(R.id.myphone).performClick();
        // Confirming the dialog on the service screen starts ACTION_DIAL with the app's tel
        // resource as the number.
        ShadowDialog.getLatestDialog().findViewById(R.id.commit2).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.tel), dial.getDataString());

        centre.findViewById(R.id.text_account_desc_log_out).performClick();
        // The right-hand button confirms logout. All four account keys are then empty and the
        // login text is shown again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_tv_right).performClick();
        IflySetting settings = IflySetting.getInstance();
        for (String key : new String[]{IflySetting.KEY_ACCOUNT_SID, IflySetting.KEY_ACCOUNT_UID,
                IflySetting.KEY_ACCOUNT_USER, IflySetting.KEY_ACCOUNT_AESKEY}) {
            assertEquals(key, "", settings.getString(key, ""));
        }
        assertEquals(app.getString(R.string.text_account_id_log_in_log_in_text),
                text(centre, R.id.text_account_log_in_id));
    }

    /**
     * One-key login fails here (no carrier): with the permission already held the chooser runs
     * the same one-key check as after a grant, and falls back to the H5 page with the member
     * entry's code 30000; after that login the centre opens the member page.
     */
    @Test
    public void failedOneKeyLoginFallsBackWithTheRequestCode() throws Exception {
        AccountCenterActivity centre = openAccountCentre();
        centre.findViewById(R.id.layout_account_center_member).performClick();
        Intent toLogin = nextStartedFor(centre, 30000);

        // Granted before the chooser is built, so the tap goes straight to the one-key check
        // instead of a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginCenterActivity chooser = Robolectric.buildActivity(LoginCenterActivity.class, toLogin).setup().get();
        chooser.findViewById(R.id.tv_one_key_login).performClick();
        ShadowLooper.idleMainLooper();
        // The one-key check fails at once, so the chooser finishes and the H5 page opens with the
        // LOG_IN type and the member entry's 30000.
        assertTrue(chooser.isFinishing());
        Intent toH5 = shadowOf(app).getNextStartedActivity();
        assertEquals(TitleH5BrowserActivity.H5Type.LOG_IN.ordinal(),
                toH5.getIntExtra("com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.KEY_H5_TYPE", -1));
        assertEquals(30000, toH5.getIntExtra("login_request_code", -1));

        loginOnH5Page(toH5);
        // With code 30000, a finished login opens the member page in RecinboxSdkBrowser.
        Intent member = shadowOf(app).getNextStartedActivity();
        assertEquals(RecinboxSdkBrowser.class.getName(), member.getComponent().getClassName());
        assertEquals("member_statu", member.getStringExtra("RecinboxSdkBrowser_view_key"));
    }

    /** Without the phone permission the chooser asks for it; the failed one-key check leads to the H5 page. */
    @Test
    public void oneKeyCheckFailureLeadsToH5Page() {
        Intent toLogin = new Intent(app, LoginCenterActivity.class).putExtra("reqResultCode", 40000);
        LoginCenterActivity chooser = Robolectric.buildActivity(LoginCenterActivity.class, toLogin).setup().get();
        chooser.findViewById(R.id.tv_one_key_login).performClick();
        // Without the permission, the tap only requests it, with request code 10010, and the
        // chooser stays open.
        assertEquals(10010, shadowOf(chooser).getLastRequestedPermission().requestCode);
        assertFalse(chooser.isFinishing());
        // Cleared, so the next started activity read below is the one the grant leads to.
        shadowOf(app).clearNextStartedActivities();

        // Delivers a grant as the system would. The chooser then runs the one-key check, which
        // fails and leads to the H5 page with 40000.
        chooser.onRequestPermissionsResult(10010, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        Intent toH5 = shadowOf(app).getNextStartedActivity();
        assertEquals(TitleH5BrowserActivity.class.getName(), toH5.getComponent().getClassName());
        assertEquals(40000, toH5.getIntExtra("login_request_code", -1));
        assertTrue(chooser.isFinishing());
    }

    /** A one-key login's result (its request code as result code) makes the centre load the account. */
    @Test
    public void loginResultWithTheRequestCodeLoadsTheAccount() throws Exception {
        AccountCenterActivity centre = openAccountCentre();
        centre.findViewById(R.id.text_account_log_in_id).performClick();
        Intent toLogin = nextStartedFor(centre, 111111);
        IflySetting settings = IflySetting.getInstance();
        settings.setSetting(IflySetting.KEY_ACCOUNT_SID, "sid");
        settings.setSetting(IflySetting.KEY_ACCOUNT_UID, "1");
        // Result code 30000 does not match the 111111 request, so the AES key stays empty. The
        // matching code makes the centre load the account using the sid and uid set above.
        shadowOf(centre).receiveResult(toLogin, 30000, null);
        assertEquals("", AccountManager2.getInstance(app).getAesKey(false));
        shadowOf(centre).receiveResult(toLogin, 111111, null);
        assertFalse(AccountManager2.getInstance(app).getAesKey(false).isEmpty());
    }

    /** A member push opens the centre with key_push_page "vip": logged out, it starts the login with 30000. */
    @Test
    public void memberPushWhileLoggedOutStartsTheLogin() {
        Intent push = new Intent(app, AccountCenterActivity.class).putExtra("key_push_page", "vip");
        AccountCenterActivity centre = Robolectric.buildActivity(AccountCenterActivity.class, push).setup().get();
        // Only checks that the centre starts the login for result with 30000 and the same
        // reqResultCode extra.
        nextStartedFor(centre, 30000);
    }

    /** A login the user backed out of is let go when the next starts: one success, one callback. */
    @Test
    public void loginBackedOutOfThenRetriedCallsBackOnce() {
        AccountCenterActivity centre = openAccountCentre();
        LoginFlowHelper helper = new LoginFlowHelper();
        int[] calls = {0};
        helper.login(centre, 111111, () -> calls[0]++);
        // Two logins under one code before any result: the first is let go, so one success event
        // runs exactly one callback.
        helper.login(centre, 111111, () -> calls[0]++);
        LoginEvent success = new LoginEvent();
        success.setLoginSucess(true);
        success.setLoginRequest(111111);
        // A success event for request 111111 posted on the "login_event" topic, as a finished
        // login posts it.
        RxEventBus.getInstance().post("login_event", success);
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls[0]);
    }

    /** From the home screen's title bar. */
    private AccountCenterActivity openAccountCentre() {
        NormalRecordActivity home = Robolectric.buildActivity(NormalRecordActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Clears anything the home screen started, so the next started activity is the one from
        // the title bar tap.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.include_head_ll_return).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountCenterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AccountCenterActivity.class, intent).setup().get();
    }

    private Intent nextStartedFor(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(requestCode, started.requestCode);
        assertEquals(requestCode, started.intent.getIntExtra("reqResultCode", -1));
        // Also takes the next entry from the application's started activities, which for this
        // launch is the same intent. Later reads on the app then return what comes after.
        shadowOf(app).getNextStartedActivity();
        return started.intent;
    }

    /** Drives the H5 login page's bridge as the page does: SMS code, then login with it. */
    private TitleH5BrowserActivity loginOnH5Page(Intent toH5) throws Exception {
        TitleH5BrowserActivity browser = Robolectric.buildActivity(TitleH5BrowserActivity.class, toH5).setup().get();
        android.webkit.WebView webView = findWebView(browser.findViewById(R.id.layout_h5_wrapper));
        H5WebviewHelper bridge = (H5WebviewHelper) shadowOf(webView).getJavascriptInterface("AndroidNativeInterface");
        // The second argument names the page's JavaScript callback. The server records the code
        // sent to PHONE, and the test reads it back for login.
        bridge.getVerifyCode(PHONE, "onVerify");
        await(() -> server.getSentCode(PHONE) != null);
        bridge.login(PHONE, server.getSentCode(PHONE), "onLogin");
        // The browser finishes once the login succeeds. The main looper is then idled so the
        // result reaches other screens.
        await(browser::isFinishing);
        ShadowLooper.idleMainLooper();
        return browser;
    }

    private void loginAtServer() throws Exception {
        AccountManager2 account = AccountManager2.getInstance(app);
        // Logs in through AccountManager2 directly, without any screen, for tests that start
        // already logged in.
        account.requestVerifyCode("3", PHONE, null);
        await(() -> server.getSentCode(PHONE) != null);
        account.loginByVerifyCode(PHONE, server.getSentCode(PHONE), null);
        await(account::isLoggedIn);
    }

    private static android.webkit.WebView findWebView(View wrapper) {
        android.view.ViewGroup group = (android.view.ViewGroup) wrapper;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only direct children are checked. The first WebView found is returned, and an
            // AssertionError is thrown if there is none.
            if (group.getChildAt(i) instanceof android.webkit.WebView) {
                return (android.webkit.WebView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no WebView");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 s, idling the main looper each round so posted
        // callbacks run.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        // A null target sets the static field. It must be declared on cls itself.
        field.set(null, value);
    }
}
