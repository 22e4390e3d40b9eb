package com.elsavia.ztapp.unified;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew;
import com.elsavia.ztapp.unified.common.utils.SharePreferencesUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ToastUtils;
import com.elsavia.ztapp.unified.manager.LoginManager;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;
import com.elsavia.ztapp.unified.manager.UrlManager;
import com.elsavia.ztapp.unified.ui.login.NormalLoginNewActivity;
import com.elsavia.ztapp.unified.ui.register.RegisterActivity;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.stubserver.UnifiedStubServer;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.SettingsHolder;
import unnamed.SpUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a new process of the program past the privacy agreement, its unified account
 * service pointed at a fresh stand-in (as the start command does), and the module set up by
 * RecinboxApp.initModules.
 */
public class UnifiedProcess {
    public final Application app = RuntimeEnvironment.getApplication();
    public final UnifiedStubServer server;
    /** What the login callback was told: "login <info>", "offline". */
    public final List<String> events = new ArrayList<>();

    public UnifiedProcess() throws Exception {
        server = new UnifiedStubServer().start();
        System.setProperty("unified.api.url", server.getUrl());
        System.setProperty("unified.api.publickey", server.getPublicKey());
        restart();
    }

    /**
     * A new start of the program's process (its files kept) past the privacy agreement, as far as
     * RecinboxApp.initModules.
     */
    public void restart() throws Exception {
        setStatic(RecinboxApp.class, "sdkInitialized", false);
        setStatic(SpUtils.class, "prefs", null);
        setStatic(IflySetting.class, "mInstance", null);
        setStatic(SettingsHolder.class, "settings", null);
        setStatic(UnifiedConfigureManager.class, "instance", null);
        setStatic(UnifiedConfigureManager.class, "tjztLoginConfigure", null);
        setStatic(UrlManager.class, "instance", null);
        setStatic(UnifiedAccountManager.class, "instance", null);
        setStatic(SharePreferencesUtils.class, "sp", null);
        setStatic(ToastUtils.class, "toast", null);
        setStatic(unnamed.aji.class, "sInstance", null);
        IflySetting.createInstance(app);
        SpUtils.putBoolean(app, "umpush_info_can_init", true);
        HomeProcess.nameBoundServices(app);
        ((RecinboxApp) app).initModules();
    }

    public void stop() {
        server.stop();
        System.clearProperty("unified.api.url");
        System.clearProperty("unified.api.publickey");
    }

    /** The login screen as LoginManager.startLogin opens it from a screen of the program. */
    public NormalLoginNewActivity openLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager manager = new LoginManager(host);
        manager.setListener(listener());
        manager.startLogin();
        return startNext(NormalLoginNewActivity.class);
    }

    public LoginManager.LoginCallBackListener listener() {
        return new LoginManager.LoginCallBackListener() {
            public void onLoginSuc(String info) { events.add("login " + info); }
            public void onOffline() { events.add("offline"); }
            public void onDataEvent(String id, String name, HashMap<String, String> map) { }
        };
    }

    /** Sends the SMS code from a screen's code field and types the code the stand-in sent. */
    public void smsCode(CustomEditTextNew codeField, String phone) throws InterruptedException {
        String before = server.getSentCode(phone);
        tap(codeField.findViewById(R.id.send_verify_code));
        waitFor(() -> server.getSentCode(phone) != null && !server.getSentCode(phone).equals(before));
        type(codeField, server.getSentCode(phone));
    }

    /** A user signs in by SMS code on the login screen LoginManager opens. */
    public NormalLoginNewActivity loginBySms(String phone) throws InterruptedException {
        NormalLoginNewActivity activity = openLogin();
        type(activity.binding.containerPhone, phone);
        smsCode(activity.binding.containerVerifyCode, phone);
        tap(activity.binding.includePrivacy.agreePrivacyCheckbox);
        tap(activity.binding.includeLoginBtn.doLogin);
        waitFor(activity::isFinishing);
        return activity;
    }

    /** A new user registers from the login screen's "register" item (and is signed in). */
    public RegisterActivity register(String phone, String password) throws InterruptedException {
        tap(openLogin().binding.includeSimpleLoginWayItems.itemRegister);
        RegisterActivity activity = startNext(RegisterActivity.class);
        type(activity.binding.containerPhone, phone);
        smsCode(activity.binding.containerVerifyCode, phone);
        type(activity.binding.containerPassword, password);
        tap(activity.binding.includePrivacy.agreePrivacyCheckbox);
        tap(activity.binding.includeLoginBtn.doLogin);
        waitFor(activity::isFinishing);
        return activity;
    }

    /** The activity the program started last, created from the intent it started it with. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T startNext(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("started: " + intent, intent != null && cls.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Types into the input of one of the module's fields. */
    public static void type(CustomEditTextNew field, String text) {
        field.getEditText().setText(text);
    }

    /**
     * Clicks a view at a user's pace: the module's screens drop a click within 500 ms of the
     * previous one (isFastDDoubleClick).
     */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(510);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (server answers come on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
