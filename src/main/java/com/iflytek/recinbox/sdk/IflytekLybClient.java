/*
 * Client entry point that runs AppLoader's setup on construction and then exposes AccountManager2
 * login state and screen launches. Each start method opens RecinboxSdkBrowser with a view key
 * naming the page. Where needed it adds a "data" extra with a uid or order id, then applies the
 * slide-in transition. These methods cast the stored context to Activity, so they need the client
 * built with an Activity, while isLogin works with any context. The static setHeaderState switches
 * the shared ServerUrls.apiVersion between "1" and "0".
 */
package com.iflytek.recinbox.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.activity.RecinboxSdkBrowser;

import unnamed.AccountManager2;
import unnamed.ServerUrls;

public class IflytekLybClient extends LybBase {
	
    private final String tag = "IflytekLybClient";
	private Context context;
	
	private boolean ready = false;
	private String userId = "";
	private String userName = "";
	private String userToken = "";
	
	public static final String RET_SUCCESS = "000000";
	public static final String RET_FAIL = "100001";
	
	private AccountManager2 accountManager = null;
	
	public IflytekLybClient(Context context) {
		this.context = context;
		// AppLoader's init runs first so AccountManager2 is set up before the instance below is
		// fetched; later constructions skip that setup because of AppLoader's initialized flag.
		AppLoader.getIntance().init(this.context);
		accountManager = AccountManager2.getInstance(this.context.getApplicationContext());
	}
	
	public boolean isLogin() {
		return accountManager.isLoggedIn();
	}
	
	public void startOrder(String uid) {
		// The casts below throw ClassCastException if the client was built with a non-Activity
		// context.
		Intent it = new Intent(context,RecinboxSdkBrowser.class);
		it.putExtra("RecinboxSdkBrowser_view_key", "machine_order");
		it.putExtra("data", uid);
		((Activity)context).startActivity(it);
		((Activity)context).overridePendingTransition(R.anim.push_toright_in,R.anim.push_toright_out);
	}
	
	public void startMemberPage() {
		Intent it = new Intent(context,RecinboxSdkBrowser.class);
		it.putExtra("RecinboxSdkBrowser_view_key", "member_statu");
		((Activity)context).startActivity(it);
		((Activity)context).overridePendingTransition(R.anim.push_toright_in,R.anim.push_toright_out);
	}
	
	public void startHumanOrder(String uid) {
		Intent it = new Intent(context,RecinboxSdkBrowser.class);
		it.putExtra("RecinboxSdkBrowser_view_key", "human_order");
		it.putExtra("data", uid);
		((Activity)context).startActivity(it);
		((Activity)context).overridePendingTransition(R.anim.push_toright_in,R.anim.push_toright_out);
	}

	public void startPay(String orderId) {
		Intent it = new Intent(context,RecinboxSdkBrowser.class);
		it.putExtra("RecinboxSdkBrowser_view_key", "order_pay");
		it.putExtra("data", orderId);
		((Activity)context).startActivity(it);
		((Activity)context).overridePendingTransition(R.anim.push_toright_in,R.anim.push_toright_out);
	}
	
	public static void setHeaderState(boolean flag) {
		if(flag == true) {
			// apiVersion is static, so this change applies to every user of ServerUrls in the
			// process, not just this client.
			ServerUrls.apiVersion = "1";
		} else {
			ServerUrls.apiVersion = "0";
		}
	}
}
