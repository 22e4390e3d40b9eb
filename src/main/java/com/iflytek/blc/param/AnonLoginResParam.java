/*
 * Mutable holder for a uid, sid and caller string plus a string extras map. It is filled by the
 * four-argument constructor or by setters, and no field is checked.
 */
package com.iflytek.blc.param;

import java.util.Map;

public class AnonLoginResParam
{

	private String	uid;
	private String	sid;
	private String	caller;
	/**
	 * The map reference is stored and returned as given, so later changes made through the
	 * caller's map show up here.
	 */
	private Map<String, String>	extras;

	public AnonLoginResParam()
	{

	}

	public AnonLoginResParam(String uid, String sid, String caller,
			Map<String, String> extras)
	{
		super();
		this.uid = uid;
		this.sid = sid;
		this.caller = caller;
		this.extras = extras;
	}

	public String getCaller()
	{
		return caller;
	}

	public Map<String, String> getExtras()
	{
		return extras;
	}

	public String getSid()
	{
		return sid;
	}

	public String getUid()
	{
		return uid;
	}

	public void setCaller(String caller)
	{
		this.caller = caller;
	}

	public void setExtras(Map<String, String> extras)
	{
		this.extras = extras;
	}

	public void setSid(String sid)
	{
		this.sid = sid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

}
