package com.iflytek.blc.observer;

import com.iflytek.blc.param.Notice;

import java.util.List;

/**
 * 获取公告接口观察者
 * 
 */
public interface NoticeObserver {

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
	void onNoticeFailure(String errCode, String errDesc, String replaceKeys);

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
	 *            获取公告接口返回参数
	 */
	void onNoticeSuccess(String code, String desc, String replaceKeys,
			List<Notice> result);
}
