package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the one {@link DeviceInfo} of the app. {@link #init(Context, String)} fills it at start,
 * {@link #refresh(Context)} re-reads what changes with the network, and the daily active event is
 * reported once a day.
 */
public class DeviceInfoManager {

    private static final String TAG = "DeviceInfoManager";

    private static volatile DeviceInfoManager instance;

    private final DeviceInfo deviceInfo = new DeviceInfo();
    private Context context;

    private DeviceInfoManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static DeviceInfoManager getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoManager.class) {
                if (instance == null) {
                    instance = new DeviceInfoManager(RecinboxApp.getAppContext());
                    instance.load("100LYB");
                }
            }
        }
        return instance;
    }

    /**
     * Reads the device facts once, with the app id (aid) the requests send.
     */
    public static void init(Context context, String aid) {
        synchronized (DeviceInfoManager.class) {
            if (instance == null || instance.context == null) {
                instance = new DeviceInfoManager(context);
            }
            instance.load(aid);
        }
    }

    /**
     * Re-reads the network type and the SIM/device ids (called when the network comes up).
     */
    public static void refresh(Context context) {
        DeviceInfoManager manager = getInstance();
        if (manager.context == null && context != null) {
            manager.context = context.getApplicationContext();
        }
        manager.readTelephony();
        manager.readApnType();
    }

    /**
     * Network came up: the network type is taken from the monitor.
     */
    public void onNetworkAvailable(NetworkMonitor2 monitor) {
        if (monitor == null) {
            return;
        }
        deviceInfo.setApnType(toApnType(monitor.isConnected(), monitor.getActiveNetworkType()));
        Logger2.debug(TAG, "network available apn=" + deviceInfo.getApnType());
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /** The user part of the device info (member state): the same object. */
    public DeviceInfo getUserInfo() {
        return deviceInfo;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /** Version of the order SDK sent as "sdkversion". */
    public static String getSdkVersion() {
        return SdkEnvironment.getSdkVersion();
    }

    /**
     * Reports the daily active event of the app id; only the first call of a day reports.
     */
    public static void reportEvent(Context context, String aid) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try {
            IflySetting setting = IflySetting.getInstance();
            if (today.equals(setting.getString(IflySetting.KEY_ACTIVE_DAY_VALUE, ""))) {
                return;
            }
            setting.setSetting(IflySetting.KEY_ACTIVE_DAY_VALUE, today);
        } catch (Exception e) {
            Logger2.logError(TAG, "active day setting error", e);
        }
        Logger2.debug(TAG, "report active event aid=" + aid + " day=" + today);
        DataPointManager.getInstance().logEvent("LY00", "LY000001");
    }

    /** Other name of {@link #reportEvent(Context, String)}. */
    public static void recordEvent(Context context, String aid) {
        reportEvent(context, aid);
    }

    private void load(String aid) {
        deviceInfo.setAid(aid);
        deviceInfo.setOsId("Android");
        if (context == null) {
            return;
        }
        try {
            deviceInfo.setVersion(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            Logger2.logError(TAG, "read version error", e);
        }
        try {
            deviceInfo.setDf(SdkEnvironment.getInstance(context, aid).readChannelId(context));
        } catch (Throwable e) {
            Logger2.logError(TAG, "read channel error", e);
        }
        deviceInfo.setUserAgent(buildUserAgent());
        try {
            deviceInfo.setUid(IflySetting.getInstance().getString(IflySetting.KEY_ANON_UID, ""));
        } catch (Exception e) {
            Logger2.logError(TAG, "read uid error", e);
        }
        readTelephony();
        readApnType();
    }

    /** "brand|model|unknown|sdk|WxH", as the other servers receive it. */
    private String buildUserAgent() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Build.BRAND + "|" + Build.MODEL + "|unknown|" + Build.VERSION.SDK_INT + "|"
                + dm.widthPixels + "x" + dm.heightPixels;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void readTelephony() {
        if (context == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceInfo.setImei(tm.getDeviceId());
                deviceInfo.setImsi(tm.getSubscriberId());
            }
        } catch (Exception e) {
            // Android 10+ gives no device ids to apps: they stay empty.
            Logger2.debug(TAG, "read device ids: " + e);
        }
    }

    private void readApnType() {
        if (context == null) {
            return;
        }
        try {
            NetworkMonitor2 monitor = new NetworkMonitor2(context);
            deviceInfo.setApnType(toApnType(monitor.isConnected(), monitor.getActiveNetworkType()));
        } catch (Exception e) {
            deviceInfo.setApnType(DeviceInfo.ApnType.unknown);
        }
    }

    private static DeviceInfo.ApnType toApnType(boolean connected, int type) {
        if (!connected) {
            return DeviceInfo.ApnType.none;
        }
        if (type == ConnectivityManager.TYPE_WIFI) {
            return DeviceInfo.ApnType.wifi;
        }
        if (type == ConnectivityManager.TYPE_MOBILE) {
            return DeviceInfo.ApnType.mobile;
        }
        return DeviceInfo.ApnType.unknown;
    }
}
