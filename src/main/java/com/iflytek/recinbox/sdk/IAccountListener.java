/*
 * Callback contract for account login, logout, verification and registration results, each given
 * as a return code and message.
 */
package com.iflytek.recinbox.sdk;

public interface IAccountListener {
	public void onLoginFinish(String retcode, String retmsg);
	public void onLogoutFinish(String retcode, String retmsg);
	public void onVerifyFinish(String retcode, String retmsg);
	public void onRegisterResult(String retcode, String retmsg);
}
