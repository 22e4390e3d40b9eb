/*
 * Builds the JSON bodies for two kinds of upload request from a recording and its block position.
 * getUploadParams uses the lowercase OperationTag keys and reads the size from the file on disk.
 * getOneMinuteParams uses the camelCase keys and takes the size from the supplied byte block. Both
 * return null for a null record. Both log a JSONException and return the object as far as it was
 * filled.
 */
package com.iflytek.recinbox.sdk.operation;

import android.text.TextUtils;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.h5helper.H5RecordInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

/**
 * 操作参数package
 */
public class OperationParamsPackage {
	private static final String TAG = "OperationParamsPackage";

	/**
	 * 获得上传参数的json对象
	 */
	public static JSONObject getUploadParams(H5RecordInfo recordinfo,
			String orderId, String audioId, String blockIndex, String isLast) {
		if (recordinfo == null) {
			return null;
		}

		String filePath = recordinfo.getFilePath();
		// File.length() gives 0 for a path that does not exist, so audiosize is then "0" rather
		// than an error.
		File file = new File(filePath);
		JSONObject json = new JSONObject();
		try {
			json.put(OperationTag.audioname, filePath);
			json.put(OperationTag.audiosize, file.length() + "");
			json.put(OperationTag.audiotime, recordinfo.getDuration() + "");
			json.put(OperationTag.audioaddr, recordinfo.getAddress());
			// The description wins when it is non-empty; otherwise the title is sent, even if that
			// is null.
			if(!TextUtils.isEmpty(recordinfo.getDesc())){
				json.put(OperationTag.audiotitle, recordinfo.getDesc());
			}
			else{
				json.put(OperationTag.audiotitle, recordinfo.getTitle());
			}
			// org.json removes the key for a null value, so a null orderId or audioId leaves that
			// key out.
			json.put(OperationTag.orderid, orderId);
			json.put(OperationTag.audioid, audioId);
			
			json.put(OperationTag.blockindex, blockIndex);
			json.put(OperationTag.islast, isLast);
		} catch (JSONException e) {
			Logger2.logError(TAG, "get upload params json error", e);
		}
		return json;
	}

	public static JSONObject getOneMinuteParams(
			RecordInfo info, String fileId, String blockIndex, String
			isLast, byte[] data) {

		if (info == null) {
			return null;
		}

		JSONObject json = new JSONObject();
		String fileName = info.getFileName();
		// Expects a non-null file name. A ".lyb" ending is cut by its 4 characters and
		// "3minute.pcm" is appended, so "rec.lyb" becomes "rec3minute.pcm".
		if(fileName.endsWith(".lyb")){
			fileName = fileName.substring(0, fileName.length() - 4) + "3minute.pcm";
		}
		try {
			json.put(OperationTag.audioName, fileName);
			json.put(OperationTag.audioPath, fileName);
			// audioSize holds the block length as a number when data is given, but the string "0"
			// when data is null.
			if(data != null) {
				json.put(OperationTag.audioSize, data.length);
			}else{
				json.put(OperationTag.audioSize, "0");
			}

			json.put(OperationTag.audioTime, info.getDuration() + "");
			// fileId is only sent when non-empty, so a first block can go out without one.
			if(!TextUtils.isEmpty(fileId)){
				json.put(OperationTag.fileId, fileId);
			}
			json.put(OperationTag.blockIndex, blockIndex);
			json.put(OperationTag.isLast, isLast);
		} catch (JSONException e) {
			Logger2.logError(TAG, "get upload params json error", e);
		}

		return json;
	}
}
