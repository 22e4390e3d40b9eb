/*
 * Callback that delivers an order id, a uid and a list of Order objects as one result.
 */
package com.iflytek.recinbox.sdk;

import java.util.List;

public interface OrderStateResultListener {
	
	public void onResult(String orderId, String uid, List<Order> list);

}
