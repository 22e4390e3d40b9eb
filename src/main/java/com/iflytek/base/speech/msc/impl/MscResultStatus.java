package com.iflytek.base.speech.msc.impl;

/**
 * The four states a recognition result can report, ending with resultOver.
 */
public enum MscResultStatus {

	error,//识别出错
	noResult,//识别结果为空
	hasResult,//有识别结果
	resultOver,;//全部结束
}
