package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.service.RecinboxManager;
import com.iflytek.recinbox.service.ServerCallBack;
import com.iflytek.recinbox.service.domain.RecResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Daily quota of the automatic upload. Once a day it asks the server (/audio/allowupload) whether
 * and how much may be uploaded, and counts the day's upload attempts, all in IflySetting
 * (KEY_AUTO_UPLOAD_CFG_TIME, KEY_AUTO_UPLOAD_DAY_MAX, KEY_AUTO_UPLOAD_TODAY_TRY).
 */
public class AutoUploadManager {
    private static final String TAG = "Record_AutoUploadManager";

    /**
     * Daily maximum when the server allows uploads without giving a number.
     */
    private static final int DEFAULT_MAX_DAILY_SEND = 10;

    public interface AutoUploadCallback {
        void onConfigUpdated();
    }

    private static AutoUploadManager instance;

    private final Context context;
    private final List<AutoUploadCallback> callbacks = new ArrayList<>();
    private boolean configUpdating = false;

    private AutoUploadManager(Context context) {
        this.context = context;
    }

    public static synchronized AutoUploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AutoUploadManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * True while the day's configuration is being fetched. The first call of a day starts the
     * fetch; registered callbacks hear when it ends, whatever the result.
     */
    public synchronized boolean isConfigUpdating() {
        if (configUpdating) {
            return true;
        }
        long cfgTime = IflySetting.getInstance().getLong(IflySetting.KEY_AUTO_UPLOAD_CFG_TIME, 0);
        if (cfgTime >= getTodayStartTime()) {
            return false;
        }
        configUpdating = true;
        AppLogger.info(TAG, "update config");
        RecinboxManager.getFileManager().allowUpload(new ServerCallBack() {
            @Override
            public void onResult(RecResponse response) {
                onConfigResult(response);
            }
        });
        return true;
    }

    private void onConfigResult(RecResponse response) {
        int max = 0;
        if (response != null && response.getState() == 1) {
            max = DEFAULT_MAX_DAILY_SEND;
            String data = response.getData();
            if (!TextUtils.isEmpty(data)) {
                try {
                    max = Integer.parseInt(data.trim());
                } catch (NumberFormatException e) {
                    AppLogger.info(TAG, "config data not a number: " + data);
                }
            }
        }
        AppLogger.info(TAG, "config updated, max:" + max);
        List<AutoUploadCallback> toNotify;
        synchronized (this) {
            IflySetting setting = IflySetting.getInstance();
            setting.setSetting(IflySetting.KEY_AUTO_UPLOAD_DAY_MAX, max);
            setting.setSetting(IflySetting.KEY_AUTO_UPLOAD_TODAY_TRY, 0);
            // Stored even when the request failed, so a failing server is asked once a day.
            setting.setSetting(IflySetting.KEY_AUTO_UPLOAD_CFG_TIME, System.currentTimeMillis());
            configUpdating = false;
            toNotify = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (AutoUploadCallback callback : toNotify) {
            callback.onConfigUpdated();
        }
    }

    /**
     * Called once when the fetch in progress ends.
     */
    public synchronized void registerCallback(AutoUploadCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Upload attempts started today.
     */
    public synchronized int getTryCount() {
        long cfgTime = IflySetting.getInstance().getLong(IflySetting.KEY_AUTO_UPLOAD_CFG_TIME, 0);
        if (cfgTime < getTodayStartTime()) {
            return 0;
        }
        return IflySetting.getInstance().getInt(IflySetting.KEY_AUTO_UPLOAD_TODAY_TRY, 0);
    }

    public int getMaxDailySend() {
        return IflySetting.getInstance().getInt(IflySetting.KEY_AUTO_UPLOAD_DAY_MAX, 0);
    }

    /**
     * Local midnight of today, in ms.
     */
    public long getTodayStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public synchronized void onUploadStarted() {
        IflySetting.getInstance().setSetting(IflySetting.KEY_AUTO_UPLOAD_TODAY_TRY, getTryCount() + 1);
    }
}
