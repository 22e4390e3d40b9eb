/*
 * Mutable wrapper around one string-to-string extras map, set by constructor or setter and
 * returned as the same reference.
 */
package com.iflytek.blc.param;

import java.util.Map;

public class FeedbackResParam
{
	private Map<String, String>	extras;
	
	public FeedbackResParam()
	{
		
	}
	
	public FeedbackResParam(Map<String, String> extras)
	{
		super();
		this.extras = extras;
	}

	public Map<String, String> getExtras()
	{
		return extras;
	}

	public void setExtras(Map<String, String> extras)
	{
		this.extras = extras;
	}

}
