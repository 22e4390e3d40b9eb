/*
 * Mutable holder for a uid, a caller, an extras map and a list of config maps. Values are stored
 * and returned by reference with no checks.
 */
package com.iflytek.blc.param;

import java.util.List;
import java.util.Map;

public class GetConfigResParam
{
	private String	uid;
	private String caller;
	private Map<String, String>	extras;
	
	/**
	 * Each list element is its own key/value map, so one result can carry several configs. A null
	 * or empty list passes through unchanged.
	 */
	private List<Map<String, String>>	configs;
	
	public GetConfigResParam()
	{
		
	}
	
	public GetConfigResParam(String uid, String caller,
			Map<String, String> extras,
			List<Map<String, String>> configs)
	{
		super();
		this.uid = uid;
		this.caller = caller;
		this.extras = extras;
		this.configs = configs;
	}

	public String getCaller()
	{
		return caller;
	}

	public List<Map<String, String>> getConfigs()
	{
		return configs;
	}

	public Map<String, String> getExtras()
	{
		return extras;
	}

	public String getUid()
	{
		return uid;
	}

	public void setCaller(String caller)
	{
		this.caller = caller;
	}

	public void setConfigs(List<Map<String, String>> configs)
	{
		this.configs = configs;
	}

	public void setExtras(Map<String, String> extras)
	{
		this.extras = extras;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	
	

}
