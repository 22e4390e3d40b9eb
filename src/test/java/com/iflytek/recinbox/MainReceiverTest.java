/*
 * Checks that MainReceiver saves a call-recording setting, refreshes device information on
 * connectivity changes, and rechecks the record state on media events. Intents are either
 * broadcast through the application, so the registered receivers get them once the looper idles,
 * or handed to onReceive directly. Setup clears, by reflection, the static flags and singletons an
 * earlier test could leave. It then builds the settings for the current application, so each test
 * begins with no controller, no device info and fresh preferences.
 */
package com.iflytek.recinbox;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;

import com.iflytek.recinbox.bl.record.normal.NormalRecordController;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.DeviceInfo;
import unnamed.DeviceInfoManager;
import unnamed.SettingsHolder;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainReceiver's three actions, sent as the system sends them, reaching their handlers. */
@RunWith(RobolectricTestRunner.class)
public class MainReceiverTest {
    private RecinboxApp app;

    @Before
    public void newProcess() throws Exception {
        setStatic(RecinboxApp.class, "sdkInitialized", false);
        setStatic(RecinboxApp.class, "recordReady", false);
        // The preferences cache is cleared so values written in one test are not read from memory
        // in the next.
        setStatic(SpUtils.class, "prefs", null);
        setStatic(NormalRecordController.class, "instance", null);
        setStatic(DeviceInfoManager.class, "instance", null);
        app = (RecinboxApp) RuntimeEnvironment.getApplication();
        setStatic(IflySetting.class, "mInstance", null);
        setStatic(SettingsHolder.class, "settings", null);
        IflySetting.createInstance(app);
    }

    @Test
    public void callSettingIsSavedOnlyWhenPositive() {
        // The broadcast is delivered when the main looper idles. The value 2 is then stored under
        // the call-record key.
        app.sendBroadcast(callSetting(2));
        ShadowLooper.idleMainLooper();
        assertEquals(2, IflySetting.getInstance().getInt("KEY_CAll_RECORD_SOURCE", -1));

        // A zero value and an intent with no extra both leave the stored 2 in place.
        app.sendBroadcast(callSetting(0));
        app.sendBroadcast(new Intent("com.iflytek.recinbox.ACTION_SAVE_CALL_SETTING"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, IflySetting.getInstance().getInt("KEY_CAll_RECORD_SOURCE", -1));
    }

    @Test
    public void connectivityIsRegisteredAfterAgreementAndRefreshesDeviceInfo() {
        // The agreement flag and the storage permissions are set before initModules, which
        // registers the receiver for connectivity changes at run time.
        SpUtils.putBoolean(app, "umpush_info_can_init", true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeProcess.nameBoundServices(app);
        app.initModules();
        boolean registered = false;
        // Scans the receivers registered at run time for a MainReceiver whose filter has the
        // connectivity action. The |= makes any single match count.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            registered |= wrapper.getBroadcastReceiver() instanceof MainReceiver
                    && wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(registered);

        setNetwork(true);
        // Set to none first, so finding wifi afterwards can only come from the broadcast.
        DeviceInfoManager.getInstance().getDeviceInfo().setApnType(DeviceInfo.ApnType.none);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(DeviceInfo.ApnType.wifi, DeviceInfoManager.getInstance().getDeviceInfo().getApnType());
    }

    @Test
    public void lostNetworkLeavesDeviceInfoAlone() {
        setNetwork(false);
        DeviceInfoManager.getInstance().getDeviceInfo().setApnType(DeviceInfo.ApnType.wifi);
        // Called directly with no active network: the apn type that was set stays as it was.
        new MainReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(DeviceInfo.ApnType.wifi, DeviceInfoManager.getInstance().getDeviceInfo().getApnType());
    }

    @Test
    public void mediaEventsRecheckTheRecordState() throws Exception {
        String[] actions = {Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_EJECT, Intent.ACTION_MEDIA_REMOVED};
        for (String action : actions) {
            // Cleared on every pass, so each action's receiver creates a new controller and the
            // message check cannot be met by the previous action's message.
            setStatic(NormalRecordController.class, "instance", null);
            // The system delivers these with a file: URI to the receiver the manifest declares for them.
            Intent media = new Intent(action, Uri.parse("file:///storage/emulated/0"));
            // Exactly one receiver must match each action carrying a file: URI. Its class is then
            // built by name with its no-argument constructor.
            List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(media, 0);
            assertEquals(1, found.size());
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(found.get(0).activityInfo.name)
                    .getDeclaredConstructor().newInstance();
            receiver.onReceive(app, media);
            // The controller is read from its static instance, and its private uiHandler from the
            // instance field.
            NormalRecordController controller = (NormalRecordController) getStatic(NormalRecordController.class, "instance");
            Handler uiHandler = (Handler) get(controller, "uiHandler");
            // checkRecordState posts its state check (message 10) to the UI listener 2 s later.
            assertTrue(action, uiHandler.hasMessages(10));
        }
    }

    private static Intent callSetting(int value) {
        return new Intent("com.iflytek.recinbox.ACTION_SAVE_CALL_SETTING").putExtra("EXT_CALL_RECORD_AS", value);
    }

    private void setNetwork(boolean wifiUp) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(wifiUp ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                wifiUp ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        cm.setActiveNetworkInfo(wifiUp ? wifi : null);
    }

    /**
     * getDeclaredField looks only at the target's own class, so a field declared in a superclass
     * would not be found.
     */
    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
