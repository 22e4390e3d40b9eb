package com.iflytek.blc.observer;

import com.iflytek.blc.param.FeedbackResParam;

/**
 * 意见反馈接口观察者
 * 
 */
public interface FeedbackObserver {
	/**
	 * 请求失败
	 * 
	 * @param errCode
	 *            错误码
	 * @param errDesc
	 *            错误描述
	 * @param lid
	 *            本地业务id
	 */
	public void onFeedbackFailure(String errCode, String errDesc, String lid);

	/**
	 * 请求成功
	 * 
	 * @param code
	 *            返回码
	 * @param desc
	 *            返回描述
	 * @param lid
	 *            本地业务id
	 * @param result
	 *            意见反馈接口返回参数
	 */
	public void onFeedbackSuccess(String code, String desc, String lid,
			FeedbackResParam result);
}
