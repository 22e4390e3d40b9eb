package com.iflytek.blc.observer;

import com.iflytek.blc.param.GetConfigResParam;

/**
 * 获取配置接口观察者
 * 
 */
public interface GetConfigObserver {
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
	public void onGetConfigFailure(String errCode, String errDesc,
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
	 *            获取配置接口返回参数
	 */
	public void onGetConfigSuccess(String code, String desc,
			String replaceKeys, GetConfigResParam result);
}
