/*
 * Mutable notice record: title, content, message/type/action ids, start and end time strings, a
 * list of ValidTime windows and an extras map. It is built all at once by the nine-argument
 * constructor or field by field through setters. Nothing is parsed or checked, so time strings
 * keep whatever format the producer used.
 */
package com.iflytek.blc.param;

import java.util.List;
import java.util.Map;

public class Notice
{
	private String title;
	private String content;
	private String msgID;
	private String typeID;
	private String actionID;
	/**
	 * The overall start/end pair is kept apart from validTimes. The class does not relate the two,
	 * so readers decide how the single range and the window list combine.
	 */
	private String startTime;
	private String endTime;
	private List<ValidTime> validTimes;
	private Map<String, String>	extras;

	public Notice()
	{
		super();
	}

	/**
	 * Seven parameters are Strings, so arguments passed in the wrong order still compile. Match
	 * them to the field order above.
	 */
	public Notice(String title, String content, String msgID, String typeID,
			String actionID, String startTime, String endTime,
			List<ValidTime> validTimes, Map<String, String> extras)
	{
		super();
		this.title = title;
		this.content = content;
		this.msgID = msgID;
		this.typeID = typeID;
		this.actionID = actionID;
		this.startTime = startTime;
		this.endTime = endTime;
		this.validTimes = validTimes;
		this.extras = extras;
	}

	public String getActionID()
	{
		return actionID;
	}

	public String getContent()
	{
		return content;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public Map<String, String> getExtras()
	{
		return extras;
	}

	public String getMsgID()
	{
		return msgID;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public String getTitle()
	{
		return title;
	}

	public String getTypeID()
	{
		return typeID;
	}

	public List<ValidTime> getValidTimes()
	{
		return validTimes;
	}

	public void setActionID(String actionID)
	{
		this.actionID = actionID;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public void setExtras(Map<String, String> extras)
	{
		this.extras = extras;
	}

	public void setMsgID(String msgID)
	{
		this.msgID = msgID;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setTypeID(String typeID)
	{
		this.typeID = typeID;
	}

	public void setValidTimes(List<ValidTime> validTimes)
	{
		this.validTimes = validTimes;
	}
	

}
