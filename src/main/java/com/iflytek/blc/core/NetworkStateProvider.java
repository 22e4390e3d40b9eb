package com.iflytek.blc.core;

import android.content.Context;

import com.iflytek.blc.system.ConnectionManager;

/**
 * Network state that the native BLC component asks for through the JniBlc provider hook. Each
 * call takes a fresh ConnectionManager snapshot.
 */
public class NetworkStateProvider {

	private final Context context;

	public NetworkStateProvider(Context context) {
		this.context = context;
	}

	public boolean isNetworkAvailable() {
		return new ConnectionManager(context).isNetworkAvailable();
	}

	public int getNetworkType() {
		return new ConnectionManager(context).getCurrentNetworkType();
	}

	public String getNetworkSubtypeName() {
		return new ConnectionManager(context).getNetworkSubtypeName();
	}

	/**
	 * The access point name, used as the "ap" field.
	 */
	public String getAccessPoint() {
		return new ConnectionManager(context).getNetworkExtraInfo();
	}
}
