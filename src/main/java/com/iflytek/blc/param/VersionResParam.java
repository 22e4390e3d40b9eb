/*
 * Holds a version-check result: update flag, info, download URL, version and detail strings,
 * assistant fields, a download control value, notice text, bdTimeWin and extras. The String
 * constructor parses needUpdate, thirdAssistant and downloadCtrl to int, falling back to 0 when a
 * value is missing or not an integer. The int setters skip that parsing. All other strings are
 * stored without parsing.
 */
package com.iflytek.blc.param;

import java.util.Map;

public class VersionResParam
{
	/**
	 * needUpdate, thirdAssistant and downloadCtrl default to 0 both here and after any parse
	 * failure, so 0 cannot tell an absent value from an explicit "0".
	 */
	private int needUpdate;
	private String	updateInfo;
	private String	downloadUrl;
	private String	updateVersion;
	private String	updateDetail;
	private int thirdAssistant;
	private String	showId;
	private String	assistantUrl;
	private String	fileCheck;
	private String	assistantVersion;
	private int downloadCtrl;
	private String	noticeDesc;
	private String	bdTimeWin;
	/**
	 * Stored and returned by reference, like every other field.
	 */
	private Map<String, String>	extras;
	
	public VersionResParam()
	{
		// Java already zeroes int fields, so these lines only make the default visible.
		this.needUpdate = 0;
		this.thirdAssistant = 0;
		this.downloadCtrl = 0;
	}
	
	public VersionResParam(String needUpdate, String updateInfo,
			String downloadUrl, String updateVersion, String updateDetail,
			String thirdAssistant, String showId, String assistantUrl,
			String fileCheck, String assistantVersion, String downloadCtrl,
			String noticeDesc, String bdTimeWin, Map<String, String> extras)
	{
		super();
		try
		{
			// Integer.parseInt throws for null, "", " 1" or "1.0", and every such case lands in
			// the catch. For example, "1" gives 1, "-1" gives -1, and "abc" gives 0.
			this.needUpdate = Integer.parseInt(needUpdate);
		}
		catch(Exception e)
		{
			this.needUpdate = 0;
		}
		
		this.updateInfo = updateInfo;
		this.downloadUrl = downloadUrl;
		this.updateVersion = updateVersion;
		this.updateDetail = updateDetail;
		try
		{
			// Same parse-or-zero rule as needUpdate.
			this.thirdAssistant = Integer.parseInt(thirdAssistant);
		}
		catch(Exception e)
		{
			this.thirdAssistant = 0;
		}
		this.showId = showId;
		this.assistantUrl = assistantUrl;
		this.fileCheck = fileCheck;
		this.assistantVersion = assistantVersion;
		try
		{
			// Same rule again; a value beyond int range such as "3000000000" also becomes 0.
			this.downloadCtrl = Integer.parseInt(downloadCtrl);
		}
		catch(Exception e)
		{
			this.downloadCtrl = 0;
		}
		this.noticeDesc = noticeDesc;
		this.bdTimeWin = bdTimeWin;
		this.extras = extras;
	}

	public String getAssistantUrl()
	{
		return assistantUrl;
	}

	public String getAssistantVersion()
	{
		return assistantVersion;
	}

	public String getBdTimeWin()
	{
		return bdTimeWin;
	}

	public int getDownloadCtrl()
	{
		return downloadCtrl;
	}

	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	public Map<String, String> getExtras()
	{
		return extras;
	}

	public String getFileCheck()
	{
		return fileCheck;
	}

	public int getNeedUpdate()
	{
		return needUpdate;
	}

	public String getNoticeDesc()
	{
		return noticeDesc;
	}

	public String getShowId()
	{
		return showId;
	}

	public int getThirdAssistant()
	{
		return thirdAssistant;
	}

	public String getUpdateDetail()
	{
		return updateDetail;
	}

	public String getUpdateInfo()
	{
		return updateInfo;
	}

	public String getUpdateVersion()
	{
		return updateVersion;
	}

	public void setAssistantUrl(String assistantUrl)
	{
		this.assistantUrl = assistantUrl;
	}

	public void setAssistantVersion(String assistantVersion)
	{
		this.assistantVersion = assistantVersion;
	}

	public void setBdTimeWin(String bdTimeWin)
	{
		this.bdTimeWin = bdTimeWin;
	}

	/**
	 * Takes the int directly, so no parsing or zero fallback applies.
	 */
	public void setDownloadCtrl(int downloadCtrl)
	{
		this.downloadCtrl = downloadCtrl;
	}

	public void setDownloadUrl(String downloadUrl)
	{
		this.downloadUrl = downloadUrl;
	}

	public void setExtras(Map<String, String> extras)
	{
		this.extras = extras;
	}

	public void setFileCheck(String fileCheck)
	{
		this.fileCheck = fileCheck;
	}

	public void setNeedUpdate(int needUpdate)
	{
		this.needUpdate = needUpdate;
	}

	public void setNoticeDesc(String noticeDesc)
	{
		this.noticeDesc = noticeDesc;
	}

	public void setShowId(String showId)
	{
		this.showId = showId;
	}

	public void setThirdAssistant(int thirdAssistant)
	{
		this.thirdAssistant = thirdAssistant;
	}

	public void setUpdateDetail(String updateDetail)
	{
		this.updateDetail = updateDetail;
	}

	public void setUpdateInfo(String updateInfo)
	{
		this.updateInfo = updateInfo;
	}

	public void setUpdateVersion(String updateVersion)
	{
		this.updateVersion = updateVersion;
	}

}
