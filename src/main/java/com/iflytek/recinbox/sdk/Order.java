/*
 * Bean for one order: id, state and file path, each starting as an empty string, with toString for
 * logging. The state constants split into non-negative codes, from creation to completion, and
 * negative codes for ineffective, expired, rejected and deleted orders.
 */
package com.iflytek.recinbox.sdk;

public class Order extends LybBase {
	
	public static final String CREATE = "0";
	public static final String VALUE = "1";
	public static final String PAY = "2";
	public static final String TRANSFER = "3";
	public static final String COMPLETE = "4";
	
	public static final String INEFFECT = "-1";
	public static final String EXPIRED = "-2";
	public static final String REJECT = "-3";
	public static final String DELETE = "-4";
	
	private String filepath = "";
	private String orderId = "";
	private String orderState = "";
	
	public String getFilepath() {
		return filepath;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	
	@Override
	public String toString() {
		// Example: id A1, state 2 and path f.mp3 give [id=A1 state=2 filepath=f.mp3].
		return "[id="+orderId+" state="+orderState+" filepath="+filepath+"]";
	}

}
