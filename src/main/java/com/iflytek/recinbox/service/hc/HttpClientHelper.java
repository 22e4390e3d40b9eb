/*
 * Runs HTTP requests on a fixed pool of ten threads that share one lazily built HttpClient, and
 * delivers results to a ServerCallBack. The form variant of doExecute encrypts a JSON parameter
 * map before posting. The core doExecute parses a JSON reply with state, errorMsg, encrypt and
 * data fields into a RecResponse. The download variant streams a 200 reply into a file and reports
 * progress. Cancellation is shared through a Vector of request ids: cancelTask adds an id, and
 * workers check it before the request, after the response and while reading, then remove the id
 * when they finish.
 */
package com.iflytek.recinbox.service.hc;

import android.util.Base64;

import com.iflytek.recinbox.service.RecinboxManager;
import com.iflytek.recinbox.service.ServerCallBack;
import com.iflytek.recinbox.service.domain.RecResponse;
import com.iflytek.recinbox.service.utils.AESUtils;
import com.iflytek.recinbox.service.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class HttpClientHelper {

	@SuppressWarnings("unused")
	private static final String TAG = "RBS.HttpClientHelper";

	private static HttpClient httpClient = null;

	/**
	 * 任务缓存器，停止任务
	 */
	private static Vector<String> cancelTask = new Vector<String>();

	/**
	 * True only if the id is in the shared cancel set. A null id is never in it, so it never
	 * counts as cancelled.
	 */
	public static boolean isCancelled(String requestId) {
		if (!cancelTask.isEmpty() && cancelTask.contains(requestId)) {
			return true;
		}
		return false;
	}

	/**
	 * A queued or running task sees the id at its next check; it then drops its callback and
	 * removes the id itself.
	 */
	public static void cancelTask(String requestId) {
		cancelTask.add(requestId);
	}

	/**
	 * At most ten requests run at once; further tasks wait in the executor's queue.
	 */
	private static ExecutorService executorService = Executors
			.newFixedThreadPool(10);

	/**
	 * 获取HttpClient
	 * 
	 * @return
	 */
	private static synchronized HttpClient getHttpClient() {
		// Built on first use; the method lock ensures only one client is created.
		if (httpClient == null) {
			final BasicHttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setUseExpectContinue(httpParams, true);
			HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1); // 设置http协议版本
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8");// 设置http编码格式
			// With redirects off, a 3xx reply fails the 200 check in doExecute, and the caller
			// gets a null result.
			HttpClientParams.setRedirecting(httpParams, false);// 设置不重定向
			HttpConnectionParams.setTcpNoDelay(httpParams, true); // 禁用nagle算法，降低传输延迟
			// The pool's threads share the client, so its connections come from a thread-safe
			// manager (the default single-connection manager fails concurrent requests).
			org.apache.http.conn.scheme.SchemeRegistry registry = new org.apache.http.conn.scheme.SchemeRegistry();
			// Plain and TLS sockets on their default ports; other schemes cannot be executed.
			registry.register(new org.apache.http.conn.scheme.Scheme("http", org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new org.apache.http.conn.scheme.Scheme("https", org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), 443));
			httpClient = new DefaultHttpClient(new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(httpParams, registry), httpParams);
		}
		return httpClient;
	}
	
	/**
	 * Serializes the map as JSON, AES-encrypts it, Base64-encodes it and sends three form fields:
	 * enctyp, params and base. It then hands off to the asynchronous doExecute. The static lock is
	 * the same class lock that getHttpClient uses.
	 */
	public synchronized static void doExecute(HttpPost httpPost, Map<String, Object> requestParams, ServerCallBack serverCallBack){

	    String params = new JSONObject(requestParams).toString();
	    byte[] encryptParams = AESUtils.encrypt(params);
	    params = Base64.encodeToString(encryptParams, Base64.DEFAULT);

	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("enctyp", "1"));
        nameValuePairs.add(new BasicNameValuePair("params", params));
        nameValuePairs.add(new BasicNameValuePair("base", RecinboxManager.getBaseInfo()));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
            HttpClientHelper.doExecute(httpPost, serverCallBack);
        } catch (UnsupportedEncodingException e) {

        }

    }

	/**
	 * 执行HTTP请求
	 * 
	 * @param httpUriRequest
	 * @param callback
	 */
	public static void doExecute(HttpUriRequest httpUriRequest,
			ServerCallBack callback) {
		// A null id turns off every cancellation check for this request.
		doExecute((String) null, httpUriRequest, callback);
	}

	/**
	 * 执行HTTP请求
	 * 
	 * @param requestId
	 * @param httpUriRequest
	 * @param callback
	 * @return
	 */
	public static String doExecute(final String requestId,
			final HttpUriRequest httpUriRequest, final ServerCallBack callback) {
		Runnable runThread = new Runnable() {
			public void run() {
				// A task cancelled while still queued sends nothing and calls no callback; it only
				// clears its id.
				if (requestId != null && isCancelled(requestId)) {// 任务已经取消
					cancelTask.remove(requestId);
					return;
				}
				// Blocks on this pool thread and returns null on a non-200 status, any exception,
				// or cancellation after the response.
				RecResponse recResponse = doExecute(
						requestId, httpUriRequest);
				if (callback != null) {
					// A cancel that arrives during the request suppresses the callback. Otherwise
					// the callback may still receive null.
					if (requestId == null || !isCancelled(requestId)) {
						callback.onResult(recResponse);
					} else {
						cancelTask.remove(requestId);
						return;
					}
				}
				if (requestId != null) {
					cancelTask.remove(requestId);
				}
			}
		};

		executorService.execute(runThread);
		// Returns before the request runs, echoing the caller's id, which may be null.
		return requestId;
	}

	/**
	 * 执行HTTP请求并解析响应
	 * 
	 * @param httpUriRequest
	 * @return
	 */
	private static RecResponse doExecute(String requestId,
			HttpUriRequest httpUriRequest) {
		HttpClient httpClient = getHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpUriRequest);
			int respCode = httpResponse.getStatusLine().getStatusCode();
			// Checked after the status line arrives but before the body is read, so a cancelled
			// request skips parsing.
			if (requestId != null && isCancelled(requestId)) {// 任务已经取消
				return null;
			}
			if (respCode == HttpStatus.SC_OK) {

				StringBuilder content = new StringBuilder();
				String line = null;
				BufferedReader bufReader = new BufferedReader(new InputStreamReader(
						httpResponse.getEntity().getContent(), "UTF-8"));
				// readLine drops line breaks, so a multi-line JSON body is joined into one line.
				while ((line = bufReader.readLine()) != null) {
					content.append(line);
				}

				// Each of the four keys must be present; a missing key throws JSONException, which
				// ends in a null result.
				JSONObject responseContent = new JSONObject(content.toString());
				RecResponse recResponse = new RecResponse();
				recResponse.setState(responseContent.getInt("state"));
				recResponse.setErrorMsg(responseContent.getString("errorMsg"));
				int encry = responseContent.getInt("encrypt");
				String data = responseContent.getString("data");

				// Only encrypt == 1 decrypts data with AESUtils; any other value keeps the raw
				// string.
				if (encry == 1) {
					String decrypted = AESUtils.decrypt(data);
					recResponse.setData(decrypted);
				} else {
					recResponse.setData(data);
				}

				return recResponse;
			} else {
				return null;
			}

		}  catch (Exception e) {

		} finally {
			// Aborting in every case releases the pooled connection, even if the body was not
			// fully read or an exception occurred.
			if (!httpUriRequest.isAborted())
				httpUriRequest.abort();
		}
		// Reached only after an exception was caught.
		return null;
	}
	
	
	/**
	 * 执行下载HTTP请求
	 * 
	 * @param httpUriRequest
	 * @param saveFile
	 * @param callback
	 * @return
	 */
	public static String doDownloadExecute(HttpUriRequest httpUriRequest,
			File saveFile, ServerCallBack callback, ProgressCallback progressCallback) {
		// A random UUID id lets the download be cancelled through cancelTask, but only with the id
		// this method returns.
		return doDownloadExecute(UUID.randomUUID().toString(), httpUriRequest, saveFile,
				callback, progressCallback);
	}

	/**
	 * 执行下载HTTP请求
	 * 
	 * @param httpUriRequest
	 * @param saveFile
	 * @param callback
	 * @return
	 */
	public static String doDownloadExecute(final String requestId,
			final HttpUriRequest httpUriRequest, final File saveFile,
			final ServerCallBack callback, final ProgressCallback progressCallback) {

		// A null target file returns null without queuing anything, so the callback is never
		// called.
		if (saveFile == null) {
			return null;
		}

		Runnable runThread = new Runnable() {
			public void run() {
				if (isCancelled(requestId) == false) {// 任务未被取消
					HttpClient httpClient = getHttpClient();
					try {
						HttpResponse httpResponse = httpClient
								.execute(httpUriRequest);
						// A cancel during the request ends the task before any file is created.
						if (isCancelled(requestId)) {// 任务已经取消
							cancelTask.remove(requestId);
							return;
						}
						int respCode = httpResponse.getStatusLine()
								.getStatusCode();
						if (respCode == HttpStatus.SC_OK && httpResponse.getEntity() != null) {
							// Stays -1 if the File-Length header is missing, empty or not a
							// number; progress then reports -1 as the total.
							long fileLength = -1;
							if (httpResponse.getFirstHeader("File-Length") != null) {
								String editionHead = httpResponse
										.getFirstHeader("File-Length").getValue();
								if (!StringUtils.isNullOrEmpty(editionHead))
									try {
										fileLength = Long.valueOf(editionHead);
									} catch (Exception e) {
									}
							}
							// If the directories cannot be made, FileOutputStream throws an
							// IOException, and the callback gets null.
							if (!saveFile.getParentFile().exists()) {
								saveFile.getParentFile().mkdirs();
							}
							InputStream instream = httpResponse.getEntity()
									.getContent();
							FileOutputStream output = new FileOutputStream(
									saveFile);
							try {
							int len = 0;
							byte[] temp = new byte[4096];
							long downfileLenght = 0;
							// A cancel stops the copy between chunks and leaves a partial file.
							// The check at 502 then skips the callback.
							while ((len = instream.read(temp)) != -1
									&& isCancelled(requestId) == false) {
								downfileLenght += len;
								output.write(temp, 0, len);
								if (progressCallback != null) {
									progressCallback.onProgress(
											downfileLenght, fileLength);
								}
							}
							} finally {
								// The file is closed even if a read throws; the IOException still
								// reaches the catch below.
								output.close();
							}
							if (callback != null) {
								if (!isCancelled(requestId)) {// 任务未被取消
									// Success is an empty RecResponse; a non-200 status, a null
									// entity or an IOException gives null.
									callback.onResult(new RecResponse());
								} else {
									cancelTask.remove(requestId);
									return;
								}
							}
						} else if (callback != null) {
							// A non-200 status or an empty entity gives null; nothing is written
							// to saveFile.
							callback.onResult(null);
						}

						if (requestId == null) {
							return;
						}
						cancelTask.remove(requestId);
					} catch (IOException e) {
						// The catch also covers a file that could not be opened. The callback gets
						// null unless the task was cancelled.
						if (callback != null && !isCancelled(requestId)) {
							callback.onResult(null);
						}
						cancelTask.remove(requestId);
					} finally {
						if (!httpUriRequest.isAborted())
							httpUriRequest.abort();
					}
					// Returning here means the remove at 530 runs only for tasks that were
					// cancelled before they started.
					return;
				}
				cancelTask.remove(requestId);
			}
		};
		executorService.execute(runThread);
		return requestId;
	}




}
