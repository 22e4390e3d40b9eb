package com.iflytek.collector.common.net;

import android.content.Context;

import com.iflytek.collector.common.CacheManager;
import com.iflytek.collector.common.util.CollectUtil;
import com.iflytek.collector.common.util.Logger;

import java.io.File;

import org.json.JSONArray;

/**
 * 重发一个本地缓存文件. The file is deleted once the server accepts it, or when it holds nothing
 * readable; otherwise it stays for the next scan.
 */
public class RetransmissionTask implements Runnable {

	private static final String TAG = "Collector";

	private final Context mContext;
	private final File mFile;
	private final String mLogType;

	public RetransmissionTask(Context context, File file, String logType) {
		this.mContext = context;
		this.mFile = file;
		this.mLogType = logType;
	}

	@Override
	public void run() {
		if (mFile == null || !mFile.exists()) {
			return;
		}
		String path = mFile.getAbsolutePath();
		JSONArray logs = CacheManager.readCache(path);
		if (logs == null) {
			CacheManager.deleteFile(path);
			return;
		}
		if (UploadTask.post(CollectUtil.getCommonParams(mContext), logs, mLogType)) {
			Logger.i(TAG, "resend success, delete cache " + path);
			CacheManager.deleteFile(path);
		}
	}
}
