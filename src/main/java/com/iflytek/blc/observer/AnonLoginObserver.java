package com.iflytek.blc.observer;

import com.iflytek.blc.param.AnonLoginResParam;

/**
 * 获取虚拟id接口观察者
 * 
 */
public interface AnonLoginObserver {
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
	public void onAnonLoginFailure(String errCode, String errDesc,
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
	 *            获取虚拟id接口返回参数
	 */
	public void onAnonLoginSuccess(String code, String desc,
			String replaceKeys, AnonLoginResParam result);
}
