/*
 * Robolectric tests for push setup and for what happens when a push is tapped. The first test
 * checks that Umeng push starts only after the agreement flag is stored. The other tests build a
 * push message, pass it to MipushTestActivity.onMessage and capture the intent sent to
 * NormalRecordActivity. That intent is delivered to a running home screen, and the test checks
 * which screen opens next. newProcess resets static singletons so each test starts like a fresh
 * process. tapPush and startHome clear the record of started activities, so getNextStartedActivity
 * only sees what the step under test launched.
 */
package com.iflytek.recinbox.push;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.record.AccountCenterActivity;
import com.iflytek.recinbox.view.record.HomeProcess;
import com.iflytek.recinbox.view.record.NormalRecordActivity;
import com.iflytek.ui.activitys.WebViewActivity;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import unnamed.SettingsHolder;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tapped push: MipushTestActivity -> PushMessageHelper -> the home screen's routing. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {
    private Application app;

    /**
     * The statics are cleared by reflection so one test's state cannot carry into the next.
     * IflySetting's instance is nulled before createInstance so it is rebuilt against this test's
     * application.
     */
    @Before
    public void newProcess() throws Exception {
        setStatic(RecinboxApp.class, "sdkInitialized", false);
        setStatic(SpUtils.class, "prefs", null);
        app = RuntimeEnvironment.getApplication();
        setStatic(IflySetting.class, "mInstance", null);
        setStatic(SettingsHolder.class, "settings", null);
        IflySetting.createInstance(app);
    }

    @Test
    public void pushIsSetUpOnlyAfterTheAgreement() throws Exception {
        RecinboxApp recinboxApp = (RecinboxApp) app;
        // A new process: Umeng's init state (read by getInitStatus) starts unset.
        UMConfigure.isInit = false;
        setStatic(UMConfigure.class, "isFinish", false);
        // Without the "umpush_info_can_init" flag, initModules must leave Umeng uninitialised,
        // which the assertion below checks.
        HomeProcess.nameBoundServices(app);
        recinboxApp.initModules();
        assertFalse(UMConfigure.getInitStatus());

        // Once the flag is stored, the second initModules call is expected to start Umeng's init.
        SpUtils.putBoolean(app, "umpush_info_can_init", true);
        recinboxApp.initModules();
        // Umeng's init finishes off the test thread, so the test polls for up to 5 seconds in 50
        // ms steps. The assertion after the loop fails if init never finished.
        long end = System.currentTimeMillis() + 5000;
        while (!UMConfigure.getInitStatus() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(UMConfigure.getInitStatus());
        // Errors logged under this tag are allowed only when the message starts with "push
        // register failure".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UmengPushManager")) {
            assertTrue(item.msg, item.type < Log.ERROR || item.msg.startsWith("push register failure"));
        }
    }

    @Test
    public void webPushOpensWebViewWithItsUrl() {
        ActivityController<NormalRecordActivity> home = startHome();
        // A key_type "1" message carries a URL and a title. tapPush wraps this extra in a full
        // message.
        Intent toHome = tapPush("{\"key_type\":\"1\",\"key_push_url\":\"https://news.example/a\","
                + "\"key_push_title\":\"News\"}");
        assertEquals(NormalRecordActivity.class.getName(), toHome.getComponent().getClassName());

        // newIntent hands the forwarded intent to the home screen that is already running, which
        // then starts the web screen.
        home.newIntent(toHome);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        Bundle bundle = web.getBundleExtra("bundle");
        assertEquals("https://news.example/a", bundle.getString("web_url"));
        assertEquals("News", bundle.getString("web_title"));
    }

    @Test
    public void pagePushOpensThatPageAfterLayout() {
        ActivityController<NormalRecordActivity> home = startHome();
        // A key_type "2" message names a page. "vip" must lead to AccountCenterActivity with the
        // page name passed along.
        Intent toHome = tapPush("{\"key_type\":\"2\",\"key_push_page\":\"vip\"}");

        home.newIntent(toHome);
        // The page is only opened after a global layout, so the test dispatches one and then runs
        // the main looper's posted work.
        home.get().getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountCenterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("vip", page.getStringExtra("key_push_page"));
    }

    @Test
    public void unreadableBodyOpensNothing() {
        // The body is not JSON. The activity must still finish, but it starts nothing.
        Intent msg = new Intent().putExtra("body", "not json");
        MipushTestActivity activity = Robolectric.buildActivity(MipushTestActivity.class, msg).create().get();
        // This drops anything started during create, so only onMessage's effect is checked.
        shadowOf(app).clearNextStartedActivities();
        activity.onMessage(msg);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /** The push SDK hands the tapped message's intent to onMessage; its "body" is the message JSON. */
    private Intent tapPush(String extra) {
        // The extra is spliced in as raw JSON text, unquoted, so callers must pass a valid JSON
        // object.
        String body = "{\"msg_id\":\"m1\",\"display_type\":\"notification\","
                + "\"body\":{\"title\":\"t\",\"text\":\"x\",\"after_open\":\"go_app\"},\"extra\":" + extra + "}";
        Intent msg = new Intent().putExtra("body", body);
        MipushTestActivity activity = Robolectric.buildActivity(MipushTestActivity.class, msg).create().get();
        shadowOf(app).clearNextStartedActivities();
        activity.onMessage(msg);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        Intent toHome = shadowOf(app).getNextStartedActivity();
        // The forwarded intent must carry key_offline set to true. Otherwise the boolean's default
        // of false makes this assertion fail.
        assertTrue(toHome.getBooleanExtra("key_offline", false));
        return toHome;
    }

    /**
     * setup runs the activity through create, start and resume. Idling the looper first and then
     * clearing means work posted during startup cannot show up as the pushed screen.
     */
    private ActivityController<NormalRecordActivity> startHome() {
        ActivityController<NormalRecordActivity> home =
                Robolectric.buildActivity(NormalRecordActivity.class).setup();
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearNextStartedActivities();
        return home;
    }

    /**
     * The field is looked up on the class itself, not its superclasses. The null owner only works
     * for static fields.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
