/*
 * Process-wide singleton for recording settings, loaded once from IflySetting when constructed;
 * notify-on-start and background-no-hint default to true when unset. The setters change only the
 * in-memory copy, and setNotifyOnStart also refreshes the recording notification. getStoragePath
 * and getAudioType are worked out on every call, and enableHotMenu writes straight to IflySetting.
 */
package unnamed;

import android.content.Context;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.setting.IflySetting;

public class AppSettings {

	private static AppSettings instance;
	/**
	 * Lazy and synchronized; the context only matters on the first call.
	 */
	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context);
		}
		return instance;
	}
	
	private Context appContext;
	private boolean notifyOnStart = true;
	private boolean backgroundNoHint = true;
	private boolean useExtStorage = false;
	
	public AppSettings(Context context) {
		// Keeps the application context, since the instance lives as long as the process.
		this.appContext = context.getApplicationContext();
		loadSettings();
	}
	
	private void loadSettings() {
		IflySetting setting = IflySetting.getInstance();
		notifyOnStart = setting.getBoolean("NOTIFY_START", notifyOnStart);
		backgroundNoHint = setting.getBoolean("BACKNONEHINT", backgroundNoHint);
		// Read without a default argument, unlike the two lines above.
		useExtStorage = setting.getBoolean("KEY_IS_USE_EXT_STORAGE");
	}
	
	public void setNotifyOnStart(boolean value) {
		notifyOnStart = value;
		// RecordNotifier reads isNotifyOnStart back from this instance to decide between an idle
		// notification and cancelling it.
		RecordNotifier.getInstance(appContext).refreshNotification();
	}
	
	public boolean isNotifyOnStart() {
		return notifyOnStart;
	}
	
	public boolean isUseExtStorage() {
		return useExtStorage;
	}
	
	public void setUseExtStorage(boolean value) {
		useExtStorage = value;
	}
	
	/**
	 * Returns a localized resource string chosen by the flag, not a file-system path.
	 */
	public String getStoragePath() {
		String path = "";
		if (useExtStorage) {
			path += appContext.getString(R.string.setting_storage_second);
		} else {
			path += appContext.getString(R.string.setting_storage_main);
		}
		return path;
	}
	
	public String getAudioType() {
		// The AMR flag picks amrExt; otherwise lybExt.
		return IflySetting.getInstance().getBoolean("KEY_IS_USE_AMR_TYPE") ? RecordStorage.amrExt : RecordStorage.lybExt;
	}
	
	public void enableHotMenu() {
		IflySetting.getInstance().setSetting("KEY_SHOW_MENU_HOT", true);
	}
}
