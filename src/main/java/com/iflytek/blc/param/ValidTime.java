/*
 * Start and end time strings held as one element of a Notice's validTimes list. Neither value is
 * parsed or compared.
 */
package com.iflytek.blc.param;

public class ValidTime
{
	private String startTime;
	private String endTime;

	public ValidTime()
	{
		super();

	}

	public ValidTime(String startTime, String endTime)
	{
		super();
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

}
