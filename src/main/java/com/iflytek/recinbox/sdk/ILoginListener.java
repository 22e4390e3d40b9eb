/*
 * Callback contract for login and logout outcomes, covering success, failure and cancel, plus a
 * request to refresh shown text, optionally forced.
 */
package com.iflytek.recinbox.sdk;

public interface ILoginListener {
	
	public void loginSuccess(String userName, String userId);
	public void loginFail(String retcode, String retmsg, String desc);
	public void loginCancel(String desc);
	
	public void logoutSuccess(String desc);
	public void logoutFail(String retcode, String retmsg, String desc);
	
	public void updateView(String text, boolean forceRefresh);
}
