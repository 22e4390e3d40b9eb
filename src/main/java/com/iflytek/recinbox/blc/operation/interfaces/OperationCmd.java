package com.iflytek.recinbox.blc.operation.interfaces;

/**
 * Constant names are lowercase, and name() returns them exactly as written.
 */
public enum OperationCmd {

	sendcode, // 发送验证码
	getconfig, // 获取各种配置项
	vregister, // 验证码注册
}
