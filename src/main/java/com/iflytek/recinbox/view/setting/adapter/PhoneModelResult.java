/*
 * A serializable record of one phone's name, model and an integer type, which defaults to 0, with
 * getters, setters and a readable toString.
 */
package com.iflytek.recinbox.view.setting.adapter;

import java.io.Serializable;

public class PhoneModelResult implements Serializable {
	/**
	 * A fixed id keeps previously serialized instances readable as long as it stays unchanged.
	 */
	private static final long serialVersionUID = 4536475583863971384L;
	
	private String mPhoneName; 
	private String mPhoenModel;
	private int mType = 0;
	
	public String getPhoneName() {
		return mPhoneName;
	}
	public void setPhoneName(String name) {
		this.mPhoneName = name;
	}
	public String getPhoenModel() {
		return mPhoenModel;
	}
	public void setPhoenModel(String model) {
		this.mPhoenModel = model;
	}
	public int getType() {
		return mType;
	}
	public void setType(int type) {
		this.mType = type;
	}
	@Override
	public String toString() {
		return "PhoneModelResult [mPhoneName=" + mPhoneName + ", mPhoenModel="
				+ mPhoenModel + ", mType=" + mType + "]";
	}
}
