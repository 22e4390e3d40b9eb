/*
 * Gives each Robolectric test the state of a freshly started app process: static fields that a new
 * process would not carry over are cleared by reflection, then preferences, permissions and
 * storage are seeded and the app's modules are initialised. Tests then open the home screen with
 * startHome and drive it with click, await and awaitStarted. await and awaitStarted poll the main
 * looper against a wall-clock deadline. Mic stands in for the audio input: ShadowAudioRecord reads
 * come from it, and it keeps every byte it handed out so a test can compare it with the written
 * file. end() has to run after each test, before the source is cleared, so that no recording
 * thread from one test reads the next test's microphone.
 */
package com.iflytek.recinbox.view.record;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.record.RecorderManager;
import com.iflytek.recinbox.bl.record.normal.NormalRecordController;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.overlaywindow.RecordOverlayView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import unnamed.AccountManager2;
import unnamed.AppLoader;
import unnamed.AppSettings;
import unnamed.AutoUploadAdapter;
import unnamed.BlackContactAdapter;
import unnamed.ClickDebounce;
import unnamed.DatabaseAdapter;
import unnamed.DatabaseManager;
import unnamed.FileInfoAdapter;
import unnamed.RecordInfoAdapter;
import unnamed.RecordNotifier;
import unnamed.RecordStorage;
import unnamed.RecordTypeSetting;
import unnamed.SdCardHelper;
import unnamed.SettingsHolder;
import unnamed.SpUtils;
import unnamed.StoragePaths;
import unnamed.WindowManagerHelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a fresh process past the privacy agreement and the signature check, a microphone
 * fed from the test, and the home screen started with the intent GuideActivity builds.
 */
public final class HomeProcess {
    /**
     * The Robolectric application for this test, cast to the app's own class so initModules and
     * the other app members can be reached.
     */
    public final RecinboxApp app;
    public final Mic mic = new Mic();

    /**
     * granted decides whether the four runtime permissions start out granted or denied; the order
     * below matters, since statics are cleared before anything reads them and settings exist
     * before initModules runs.
     */
    public HomeProcess(boolean granted) throws Exception {
        // Statics a new process would not keep.
        setStatic(RecinboxApp.class, "sdkInitialized", false);
        setStatic(SpUtils.class, "prefs", null);
        setStatic(IflySetting.class, "mInstance", null);
        setStatic(SettingsHolder.class, "settings", null);
        setStatic(DatabaseAdapter.class, "daoSession", null);
        setStatic(DatabaseManager.class, "helper", null);
        // Each listed class has to declare a static field named exactly instance, or
        // getDeclaredField throws NoSuchFieldException and the constructor fails.
        for (Class<?> c : new Class<?>[]{RecordInfoAdapter.class, FileInfoAdapter.class,
                AutoUploadAdapter.class, BlackContactAdapter.class, DatabaseManager.class,
                NormalRecordController.class, RecorderManager.class, RecordNotifier.class,
                AppSettings.class, RecordTypeSetting.class, WindowManagerHelper.class,
                RecordOverlayView.class, AccountManager2.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(ClickDebounce.class, "lastClickTime", 0L);
        setStatic(SdCardHelper.class, "secondStoragePath", null);
        // The three storage roots are set to the same folder under the shadowed external storage
        // directory, so recordings and data land where the tests look for them.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iFlyRecorder";
        setStatic(RecordStorage.class, "dataRootPath", root);
        setStatic(RecordStorage.class, "recordRootPath", root);
        setStatic(StoragePaths.class, "rootDir", root);
        // Fetched only after the statics are cleared; the storage state is marked mounted before
        // any module checks it.
        app = (RecinboxApp) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // createInstance has to come before the getInstance call two lines down, which uses the
        // instance it sets up.
        IflySetting.createInstance(app);
        SpUtils.putBoolean(app, "umpush_info_can_init", true);
        // Past the first-run guide and the phone-state explanation unless a test asks for them.
        IflySetting.getInstance().setSetting("SHOW_GUIDE_NEW_USER", false);
        SpUtils.putBoolean(app, "READ_PHONE_STATE_SHOW", true);
        // The same four permissions are either all granted or all denied; the tests without grants
        // then accept them one group at a time through the explanation dialogs.
        String[] permissions = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (granted) {
            shadowOf((Application) app).grantPermissions(permissions);
        } else {
            shadowOf((Application) app).denyPermissions(permissions);
        }
        // Has to come before initModules, which starts the modules whose services bind during
        // start-up.
        nameBoundServices(app);
        app.initModules();
        // With 1 the home screen opens without the signature dialog; signatureCheckStaysInForce
        // sets 0 after construction to see the error path.
        AppLoader.setSignatureResult(1);
        // From here on, AudioRecord reads inside the app are answered by mic.readInByteArray.
        ShadowAudioRecord.setSource(mic);
    }

    /**
     * Binds services as a phone does: the connection gets the service's name (Robolectric otherwise
     * hands it null, which the push library reads), and an unbind calls no onServiceDisconnected
     * (the push library unbinds again from there).
     */
    public static void nameBoundServices(Context app) {
        // Set on the application's shadow, so it covers bindService calls made from any context of
        // this app; the bound service passed is null.
        ShadowApplication shadow = shadowOf((Application) app.getApplicationContext());
        shadow.setComponentNameAndServiceForBindService(new ComponentName(app, "BoundService"), null);
        shadow.setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** Ends a recording left running, so its thread reads no later test's microphone. */
    public void end() throws Exception {
        RecorderManager recorder = RecorderManager.getInstance(app);
        // Runs even when no recording is active; await then runs the main looper until the
        // recorder reports idle, or fails after 5 s.
        recorder.stopRecord(null);
        await("recorder idle", recorder::isIdle);
        // Only cleared once the recorder is idle, so no read can reach a source that has already
        // been removed.
        ShadowAudioRecord.clearSource();
    }

    public ActivityController<NormalRecordActivity> startHome(Intent intent) {
        // null means a plain launch of the home screen; the notification tests pass an intent that
        // carries an action.
        if (intent == null) {
            intent = new Intent(app, NormalRecordActivity.class);
        }
        // setup() takes the activity through create, start, resume and visible; idling the main
        // looper afterwards runs the work it posted during start-up.
        ActivityController<NormalRecordActivity> home =
                Robolectric.buildActivity(NormalRecordActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, because the recorder runs on its own thread and takes
        // real time to drain the Mic.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            // A short sleep gives background threads time to run between two passes of the main
            // looper.
            Thread.sleep(10);
        }
        // A last pass after the deadline; assertTrue then fails with the message what if the
        // condition is still false.
        ShadowLooper.idleMainLooper();
        assertTrue(what, condition.call());
    }

    /**
     * Returns the first started intent aimed at cls; started intents for other classes are taken
     * off the queue along the way and thrown away.
     */
    public static Intent awaitStarted(Activity home, Class<?> cls) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            // Sleeps only when the queue is empty, so queued intents are drained without delay.
            if (next == null) {
                Thread.sleep(10);
            }
        }
        // Five seconds passed without an intent for cls.
        throw new AssertionError(cls.getName() + " not started");
    }

    public static void click(Activity home, int id) {
        // Throws NullPointerException if the activity has no view with this id.
        home.findViewById(id).performClick();
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // Only the class's own declared fields are found, not inherited ones; the null receiver
        // means the field has to be static.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The microphone: hands out the PCM the test queues with {@link #speak}, then nothing, and
     * keeps what it handed out.
     */
    public static final class Mic implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Every byte returned by readInByteArray, in order, so a test can compare it with the PCM
         * part of the saved file.
         */
        private final ByteArrayOutputStream given = new ByteArrayOutputStream();
        /**
         * Bytes still to hand out; speak adds to it and each read takes from it.
         */
        private int pending;
        /**
         * Sample counter that carries over from one read to the next, so the sine wave goes on
         * without a jump when reads are split.
         */
        private int sample;
        /**
         * Peak amplitude of the generated samples; mute sets it to 0.
         */
        private int level = 8000;
        /**
         * Once set it is never cleared, and readInByteArray checks it before anything else on each
         * call.
         */
        private boolean failing;

        /** Queues ms milliseconds of 16 kHz 16-bit PCM. */
        public synchronized void speak(int ms) {
            // 16 000 samples a second at 2 bytes each is 32 bytes per millisecond; speak(6000)
            // queues 192 000 bytes.
            pending += ms * 32;
        }

        /** What it hands out from now on is silence. */
        public synchronized void mute() {
            // Queued bytes are still handed out and counted, only as zeros.
            level = 0;
        }

        /** The next read fails as a microphone taken away does. */
        public synchronized void fail() {
            failing = true;
        }

        public synchronized boolean silent() {
            // True once every queued byte has been read; tests use this to know the recorder has
            // taken all the audio they queued.
            return pending == 0;
        }

        public synchronized byte[] given() {
            return given.toByteArray();
        }

        @Override
        public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // A negative count, which AudioRecord reports as a read error.
            if (failing) {
                return -3;
            }
            // Rounded down to an even count so only whole 16-bit samples are written; with size
            // 1001 and pending 192 000, n is 1000, and with pending 0 a read returns 0.
            int n = Math.min(size, pending) & ~1;
            for (int i = 0; i < n; i += 2) {
                // A sine that moves 1/8 radian per sample, scaled by level, written low byte
                // first.
                short s = (short) (Math.sin(sample++ / 8.0) * level);
                data[offset + i] = (byte) s;
                data[offset + i + 1] = (byte) (s >> 8);
            }
            // Records exactly the n bytes handed out, taken from the caller's buffer starting at
            // offset.
            given.write(data, offset, n);
            pending -= n;
            return n;
        }
    }
}
