package com.iflytek.blc.observer;

/**
 * 日志上传接口观察者
 * 
 */
public interface LogUploadObserver {
	/**
	 * 上传结果回调
	 * 
	 * @param errCode
	 *            错误码
	 * @param errDesc
	 *            错误描述(string)
	 * @param lid
	 *            本地业务id
	 */
	void onUploadCallback(String errCode, String errDesc, String lid);
}
