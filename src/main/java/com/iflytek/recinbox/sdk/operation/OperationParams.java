/*
 * Collects ordered name/value pairs for an operation, converting every value to a string as it is
 * added. Duplicate names are kept as separate entries, and getParams hands out the live list.
 */
package com.iflytek.recinbox.sdk.operation;

import java.util.ArrayList;

public class OperationParams {
	private ArrayList<OperationParam> mParams = new ArrayList<OperationParam>();

	public class OperationParam {
		public String mName;
		public String mValue;
		public OperationParam(String name,String value) {
			mName = name;
			mValue = value;
		}
	}
	
	public void addIntParam(String name,int value) {
		// Converts by string concatenation, so 7 becomes "7" and -1 becomes "-1".
		mParams.add(new OperationParam(name, ""+value));
	}
	
	public void addStringParam(String name,String value) {
		// Null becomes an empty string, so no stored value is ever null.
		if(value == null) {
			value = "";
		}
		mParams.add(new OperationParam(name, value));
	}
	
	public void addBooleanParam(String name,boolean value) {
		mParams.add(new OperationParam(name, (value?"true":"false")));
	}
	
	public ArrayList<OperationParam> getParams() {
		return mParams;
	}
}
