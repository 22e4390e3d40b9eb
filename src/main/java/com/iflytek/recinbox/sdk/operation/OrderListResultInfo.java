/*
 * Holds an order list response as two maps keyed by order id, one to the audio id and one to the
 * status. The constructor starts both maps empty. The add methods recreate a map if it is null
 * before inserting. Adding an existing order id replaces its value, and the getters return the
 * live maps.
 */
package com.iflytek.recinbox.sdk.operation;

import java.io.Serializable;
import java.util.HashMap;

public class OrderListResultInfo extends BasicInfo implements Serializable{

	private HashMap<String, String> orderHashMap; //orderid, audioid
	private HashMap<String, String> statusHashMap; //orderid, status
	public OrderListResultInfo() {
		if(orderHashMap == null) {
			orderHashMap = new HashMap<>();
		}
		orderHashMap.clear();
		
		if (statusHashMap==null) {
			statusHashMap = new HashMap<>();
		}
		statusHashMap.clear();
	}
	public HashMap<String, String> getOrderHashMap() {
		return orderHashMap;
	}
	/**
	 * A repeated orderID overwrites the earlier audio id, since HashMap keeps one value per key.
	 */
	public void addOrderHashMap(String orderID, String audioID) {
		if (orderHashMap == null) {
			orderHashMap = new HashMap<>();
		}
		orderHashMap.put(orderID, audioID);
	}
	public HashMap<String, String> getStatusHashMap() {
		return statusHashMap;
	}
	/**
	 * Same overwrite rule as addOrderHashMap, but for the status map.
	 */
	public void addStatusHashMap(String orderID, String status) {
		if (statusHashMap==null) {
			statusHashMap = new HashMap<>();
		}
		statusHashMap.put(orderID, status);
	}
	
	
}
