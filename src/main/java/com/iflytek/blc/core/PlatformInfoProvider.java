/*
 * Answers device, SIM, display and package questions, reading each value fresh on every call. IMEI
 * and IMSI first ask the optional SimInfoHelper and fall back to the TelephonyManager; lookups
 * that throw give an empty string instead of an error.
 */
package com.iflytek.blc.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device and app facts that the native BLC component asks for through the JniBlc provider hook.
 */
public class PlatformInfoProvider {

	private final Context context;
	/**
	 * Not final: setSimInfoHelper can swap or clear it later, and null means the system is always
	 * asked.
	 */
	private SimInfoHelper simInfoHelper;

	public PlatformInfoProvider(Context context, SimInfoHelper simInfoHelper) {
		this.context = context;
		this.simInfoHelper = simInfoHelper;
	}

	public void setSimInfoHelper(SimInfoHelper simInfoHelper) {
		this.simInfoHelper = simInfoHelper;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public String getImei() {
		// A helper answer wins only when non-null, and the helper is queried a second time for the
		// value returned.
		if (simInfoHelper != null && simInfoHelper.getImei() != null) {
			return simInfoHelper.getImei();
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null from the system is passed on as null; only a missing service or a thrown
			// error, such as a SecurityException without phone-state permission, gives "".
			return tm == null ? "" : tm.getDeviceId();
		} catch (Throwable e) {
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public String getImsi() {
		if (simInfoHelper != null && simInfoHelper.getImsi() != null) {
			return simInfoHelper.getImsi();
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? "" : tm.getSubscriberId();
		} catch (Throwable e) {
			return "";
		}
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * "width*height" in pixels.
	 */
	public String getScreenResolution() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A 1080 by 2340 display gives "1080*2340"; the values follow the current orientation.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public String getVersionName() {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (Throwable e) {
			return "";
		}
	}
}
