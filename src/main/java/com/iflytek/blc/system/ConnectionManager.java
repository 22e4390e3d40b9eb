/*
 * Wraps Android connectivity and settings calls for one Context. The constructor caches the
 * resolver, the ConnectivityManager and the active NetworkInfo, so the availability, extra-info
 * and subtype getters report construction-time state. getCurrentNetworkType and isNetworkConnected
 * query all networks on each call instead. The airplane-mode and Wi-Fi methods read or write
 * system settings.
 */
package com.iflytek.blc.system;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.iflytek.blc.util.Logger;

public class ConnectionManager
{

	public static final String	FEATURE_ENABLE_MMS		= "mms";


	public static final String	FEATURE_ENABLE_WAP		= "wap";

	public static final String	FEATURE_ENABLE_INTERNET	= "internet";


	private ContentResolver		contentResolver;

	private Context				context;

	private ConnectivityManager	mCM;

	private NetworkInfo			networkInfo;

	public ConnectionManager(Context context)
	{
		super();

		this.context = context;
		contentResolver = context.getContentResolver();

		// A failure here is only logged. networkInfo then stays null, which the snapshot getters
		// report as null or false.
		try
		{
			mCM = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = mCM.getActiveNetworkInfo();
		}
		catch (Exception e)
		{
			Logger.d("ConnectionManager", "", e);
		}
	}

	public synchronized int Connect()
	{
		String serviceType = FEATURE_ENABLE_INTERNET;
		// Returns startUsingNetworkFeature's code unchanged; synchronized serializes calls on this
		// instance.
		return mCM.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
				serviceType);
	}

	public int getCurrentNetworkType()
	{

		// -1 means nothing is connected. A connected Wi-Fi wins, otherwise the last connected type
		// is returned. For example, [MOBILE, WIFI] overwrites to WIFI, and [WIFI, MOBILE] returns
		// WIFI at the second entry.
		int networkType = -1;
		NetworkInfo[] netInfo = mCM.getAllNetworkInfo();
		if (null != netInfo && netInfo.length > 0)
		{
			for (NetworkInfo result : netInfo)
			{
				if (result.isConnected())
				{
					if (networkType == ConnectivityManager.TYPE_WIFI)
						return networkType;
					networkType = result.getType();
				}
			}
		}
		return networkType;
	}

	public String getNetworkExtraInfo()
	{
		String extraInfo = null;
		if (null != networkInfo)
		{
			extraInfo = networkInfo.getExtraInfo();
		}

		return extraInfo;
	}

	public String getNetworkSubtypeName()
	{
		String typeName = null;
		if (null != networkInfo)
		{
			typeName = networkInfo.getSubtypeName();
		}

		return typeName;
	}

	public boolean isAirPlaneModeOn()
	{
		// Only exactly 1 counts as on; a missing setting is logged and read as off.
		int airplaneMode = 0;
		try
		{
			airplaneMode = android.provider.Settings.System.getInt(
					contentResolver,
					android.provider.Settings.System.AIRPLANE_MODE_ON);
		}
		catch (Settings.SettingNotFoundException e)
		{
			Log.e("ConnectionManager", "isAirPlaneModeOn error", e);
			return false;
		}
		return airplaneMode == 1 ? true : false;
	}

	public boolean isNetworkAvailable()
	{

		if (null != networkInfo)
		{
			return networkInfo.isAvailable();
		}
		else
			return false;

	}

	public boolean isNetworkConnected()
	{
		NetworkInfo info[] = null;
		info = mCM.getAllNetworkInfo();
		if (info != null)
		{
			for (int i = 0; i < info.length; i++)
			{
				// Any CONNECTED entry of any type is enough; a null array gives false.
				if (info[i].getState() == NetworkInfo.State.CONNECTED)
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean isWiFiOn()
	{
		int wifiStatus = 0;
		try
		{
			wifiStatus = android.provider.Settings.Secure.getInt(
					contentResolver,
					android.provider.Settings.Secure.WIFI_ON);
		}
		catch (Settings.SettingNotFoundException e)
		{
			Log.e("ConnectionManager", "isWiFiOn error", e);
			return false;
		}

		return wifiStatus == 1;
	}

	public boolean setAirPlaneMode(boolean enabling)
	{
		// The change broadcast, carrying the new value in the "state" extra, goes out only if
		// putInt succeeded.
		boolean isOK = android.provider.Settings.System.putInt(contentResolver,
				android.provider.Settings.System.AIRPLANE_MODE_ON,
				enabling ? 1 : 0);
		if (isOK)
		{
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", enabling);
			context.sendBroadcast(intent);
			return true;
		}

		return false;
	}

	public boolean setWiFiMode(boolean enabling)
	{
		// Returns putInt's result; unlike setAirPlaneMode, no broadcast is sent.
		return android.provider.Settings.Secure.putInt(contentResolver,
				android.provider.Settings.Secure.WIFI_ON, enabling ? 1 : 0);

	}


}
