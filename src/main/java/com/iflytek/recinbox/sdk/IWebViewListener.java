/*
 * Callbacks through which web view actions reach the host screen: setting the title, background
 * and button state, showing toasts or an account dialog, toggling an order mask and finishing the
 * activity.
 */
package com.iflytek.recinbox.sdk;

import com.iflytek.recinbox.sdk.h5helper.H5RecordInfo;

public interface IWebViewListener {
	public void onSetTitle(String info);
	public void onSetBackground(String hexcode);
	public void onSetButtonState(String state);
	public void accountBack();
	public void onShowToast(String info);
	public void onShowAccountDialog(H5RecordInfo info, boolean isJump);
	public void activityFinish();
	public void showOrderMask();
	public void isOrderList(String ordertype);
	public void hideOrderMask();
}
