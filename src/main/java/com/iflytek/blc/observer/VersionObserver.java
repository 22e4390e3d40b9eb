package com.iflytek.blc.observer;

import com.iflytek.blc.param.VersionResParam;

/**
 * 获取新版本接口观察者
 * 
 */
public interface VersionObserver {
	/**
	 * 请求失败
	 * 
	 * @param errCode
	 *            错误码
	 * @param errDesc
	 *            错误描述
	 * @param replaceKeys
	 *            要替换的key
	 */
	public void onVersionFailure(String errCode, String errDesc,
			String replaceKeys);

	/**
	 * 请求成功
	 * 
	 * @param code
	 *            返回码
	 * @param desc
	 *            返回描述
	 * @param replaceKeys
	 *            要替换的key
	 * @param result
	 *            获取版本接口返回参数
	 */
	public void onVersionSuccess(String code, String desc,
			String replaceKeys, VersionResParam result);
}
