/*
 * Sends one log record to the collection server and keeps it on disk when that fails. run wraps
 * the record in a one-element array and posts it only if a network is up; any other outcome
 * appends it to the cache file of its log type through saveToCache. post builds the JSON envelope,
 * sends it with HttpURLConnection and reports success as a boolean, and RetransmissionTask calls
 * it for cached records too.
 */
package com.iflytek.collector.common.net;

import android.content.Context;

import com.iflytek.collector.common.CacheManager;
import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.collector.common.util.CollectUtil;
import com.iflytek.collector.common.util.Logger;
import com.iflytek.collector.common.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发送一条新的采集数据. When there is no network or the server does not accept it, the data is
 * appended to the local cache of its log type, which CollectProc resends later.
 */
public class UploadTask implements Runnable {

	private static final String TAG = "Collector";

	private final Context mContext;
	private final Map<String, String> mParams;
	private final JSONObject mBody;
	private final String mLogType;

	public UploadTask(Context context, Map<String, String> params, JSONObject body, String logType) {
		this.mContext = context;
		this.mParams = params;
		this.mBody = body;
		this.mLogType = logType;
	}

	@Override
	public void run() {
		// Without a context or body there is nothing to send or cache, so the task ends silently.
		if (mContext == null || mBody == null) {
			return;
		}
		JSONArray logs = new JSONArray();
		logs.put(mBody);
		// The && short-circuits, so no connection is tried offline; null params are replaced by
		// common params built at send time.
		boolean sent = NetworkUtil.isNetworkAvailable(mContext)
				&& post(mParams != null ? mParams : CollectUtil.getCommonParams(mContext), logs, mLogType);
		if (!sent) {
			Logger.i(TAG, "send failed, save to cache: " + mLogType);
			saveToCache(mContext, mLogType, mBody.toString());
		}
	}

	/**
	 * 追加一条数据到缓存文件. Entries are written as ",{...}", the form CacheManager.readCache reads.
	 */
	public static synchronized void saveToCache(Context ctx, String logType, String content) {
		String fileName = CacheManager.getCacheFileName(ctx, logType);
		// Once the current file is full the entry goes to the next cache file rather than growing
		// this one further.
		if (CacheManager.isFileOverFlow(fileName)) {
			CacheManager.writeToNextCacheFile(fileName, "," + content);
		} else {
			CacheManager.writeFile(fileName, "," + content, true);
		}
	}

	/**
	 * POSTs {"params":{...},"type":logType,"logs":[...]} as JSON to CollectConfig.SERVER_URL.
	 *
	 * @return true when the server answers HTTP 200.
	 */
	static boolean post(Map<String, String> params, JSONArray logs, String logType) {
		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		try {
			JSONObject request = new JSONObject();
			JSONObject p = new JSONObject();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// org.json drops a key whose value is null, so a parameter with a null value
					// is left out of the request.
					p.put(e.getKey(), e.getValue());
				}
			}
			request.put("params", p);
			request.put("type", logType);
			request.put("logs", logs);
			byte[] data = request.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(CollectConfig.SERVER_URL).openConnection();
			conn.setRequestMethod("POST");
			// With the default TIMEOUT of 10 * 1000, connecting and reading may each take up to 10
			// seconds.
			conn.setConnectTimeout(CollectConfig.TIMEOUT);
			conn.setReadTimeout(CollectConfig.TIMEOUT);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			os = conn.getOutputStream();
			os.write(data);
			os.flush();
			int code = conn.getResponseCode();
			// Only 200 counts as accepted; any other status, including other 2xx codes, returns
			// false and run then caches the record.
			if (code == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				// The reply is read to the end but used only for debug logging.
				while ((n = is.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				Logger.d(TAG, "send success: " + bos.toString("UTF-8"));
				return true;
			}
			Logger.i(TAG, "send failed, http code " + code);
		} catch (Throwable e) {
			Logger.i(TAG, "send failed: " + e);
		} finally {
			// Both closes tolerate null, covering failures before either stream was opened.
			CollectUtil.close(os);
			CollectUtil.close(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}
}
