/*
 * Holds a content type and a byte-array body. String inputs are converted to bytes, while byte[]
 * inputs are stored as the same array.
 */
package com.iflytek.blc.param;

public class Attachment
{
	private String contentType;
	private byte[] content;
	
	public Attachment()
	{
		
	}
	
	public Attachment(String contentType,String content)
	{
		super();
		this.contentType = contentType;
		// Null text gives a null body instead of throwing. getBytes() uses the platform default
		// charset.
		this.content = (null==content)?null:content.getBytes();
	}
	
	public Attachment(String contentType, byte[] content)
	{
		super();
		this.contentType = contentType;
		this.content = content;
	}

	public byte[] getContent()
	{
		return content;
	}

	public String getContentType()
	{
		return contentType;
	}

	public void setContent(String content)
	{
		this.content = (null==content)?null:content.getBytes();
	}
	
	public void setContent(byte[] content)
	{
		this.content = content;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

}
