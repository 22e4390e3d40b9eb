/*
 * Turns a notice-list JSON response into a map of NoticeInfo objects keyed by message id. The
 * constructor runs loadJson, which copies retcode and desc into the inherited fields and then
 * walks biz.messages, building each entry with loadNotice. A missing biz or messages leaves the
 * map empty. A malformed root, a biz that is not an object, or an element that is not an object
 * ends parsing with a logged exception, and notices stored before that point are kept.
 */
package com.iflytek.recinbox.sdk.operation;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

public class NoticeResultInfo extends BasicInfo {
	private static final String TAG = "NoticeResultInfo";
	/**
	 * Live map returned by getNoticeMap; callers changing it change this object's state.
	 */
	private HashMap<String, NoticeInfo> mNoticeMap = new HashMap<String, NoticeInfo>();
	
	public NoticeResultInfo(String jsonStr) {
		try {
			loadJson(jsonStr);
		} catch (JSONException e) {
			Logger2.debug("","",e);
		}
	}
	
	public HashMap<String, NoticeInfo> getNoticeMap() {
		return mNoticeMap;
	}
	
	private void loadJson(String jsonStr) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonStr);
		if (!jsonRoot.isNull(OperationTag.retcode)) {
			this.setRetCode(jsonRoot.getString(OperationTag.retcode));
		}

		if (!jsonRoot.isNull(OperationTag.desc)) {
			this.setDesc(jsonRoot.getString(OperationTag.desc));
		}
		
		JSONObject jsonBiz = jsonRoot.isNull(OperationTag.biz)? null : jsonRoot.getJSONObject(OperationTag.biz);
		// Either a missing biz or a missing messages array collapses to null here, so both cases
		// return with an empty map.
		JSONArray jsonMsges = jsonBiz == null || jsonBiz.isNull(OperationTag.messages)? null : jsonBiz.getJSONArray(OperationTag.messages);
		if (jsonMsges == null) {
			return;
		}
		
		NoticeInfo info;
		for (int i = 0; i < jsonMsges.length(); i++) {
			info = loadNotice(jsonMsges.getJSONObject(i));
			if (info != null) {
				// Keyed by msgid, so a later notice with a repeated id replaces the earlier one. A
				// null from loadNotice is skipped but still logged as "notice: null".
				mNoticeMap.put(info.getId(), info);
			}
			Logger2.debug(TAG, "notice: " + info);
		}
	}
	
	private NoticeInfo loadNotice(JSONObject jsonNotice) {
		NoticeInfo info = new NoticeInfo();
		try {
			// msgid, typeid, title, content, starttime and endtime are required, and getString
			// throws when any of them is absent. That drops the whole notice, and the method
			// returns null.
			info.setId(jsonNotice.getString(OperationTag.msgid));
			info.setType(jsonNotice.getString(OperationTag.typeid));
			info.setTitle(jsonNotice.getString(OperationTag.title));
			info.setContent(jsonNotice.getString(OperationTag.content));
			info.setStartTime(jsonNotice.getString(OperationTag.starttime));
			info.setEndTime(jsonNotice.getString(OperationTag.endtime));
			// actionparams and actionid are optional; when absent, those setters are never called.
			if (!jsonNotice.isNull(OperationTag.actionparams)) {
				info.setParams(jsonNotice.getString(OperationTag.actionparams));
			}
			if (!jsonNotice.isNull(OperationTag.actionid)) {
				info.setAction(jsonNotice.getString(OperationTag.actionid));
			}
			return info;
		} catch (JSONException e) {
			Logger2.debug(TAG,"", e);
		}
		
		return null;
	}

}
