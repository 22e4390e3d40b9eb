package com.iflytek.recinbox.view.setting.adapter;

import java.io.Serializable;

/**
 * Serializable holder for one app entry of the environment check: type 0 is a conflicting app,
 * type 1 a phone-manager app. ConfigUpdater serializes lists of it to the "EnvironmentConfigApp"
 * file, so its name and fields fix the stored form.
 */
public class EnvironmentResultModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mAppName;
	private String mPackageName;
	private int mType = 0;

	public String getAppName() {
		return mAppName;
	}
	public void setAppName(String appName) {
		this.mAppName = appName;
	}
	public String getPackageName() {
		return mPackageName;
	}
	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}
	public int getType() {
		return mType;
	}
	public void setType(int type) {
		this.mType = type;
	}
	@Override
	public String toString() {
		return "EnvironmentResultModel [mAppName=" + mAppName + ", mPackageName="
				+ mPackageName + ", mType=" + mType + "]";
	}
}
