/*
 * OkHttp interceptor that reports each call to DataPointManager: before proceeding it records the
 * request's _tcId header and URL, and after a successful response it records that header with a
 * code, a description and the elapsed milliseconds. The body is buffered and read from a clone, so
 * the caller still receives it unconsumed.
 */
package com.iflytek.base.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

import unnamed.DataPointManager;

/**
 * 客户自定义日志拦截器
 */
public final class CustomerLoggingInterceptor implements Interceptor {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public enum Level {
		NONE,
		/**
		 * basic log
		 */
		BASIC,
		HEADERS,
		BODY
	}

	public CustomerLoggingInterceptor() {
		this(HttpLoggingInterceptor.Logger.DEFAULT);
	}

	public CustomerLoggingInterceptor(HttpLoggingInterceptor.Logger logger) {
		this.logger = logger;
	}

	private final HttpLoggingInterceptor.Logger logger;

	private volatile HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;

	/**
	 * Sets the level and returns this.
	 */
	public CustomerLoggingInterceptor setLevel(HttpLoggingInterceptor.Level level) {
		if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
		this.level = level;
		return this;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		// nanoTime is monotonic, so the elapsed time ignores wall-clock changes; it spans the rest
		// of the chain, e.g. 1 500 000 000 ns becomes 1500 ms.
		long startTime = System.nanoTime();
		logRequest(request);
		// An IOException from the chain propagates before logResponse, so a failed call gets only
		// the request data point.
		Response response = chain.proceed(request);
		long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
		logResponse(request, response, tookMs);
		return response;
	}

	private void logRequest(Request request) {
    if (request == null) {
      return;
    }
    DataPointManager.logRequest(request.headers().get("_tcId"), String.valueOf(request.url()));
  }


	private void logResponse(Request request, Response response, long tookMs) {
		if (response == null) {
			return;
		}
		try {
                // Only 2xx responses are reported; others, such as a 404, get no response data
                // point.
                if (!response.isSuccessful()) {
                  return;
                }
                ResponseBody responseBody =response.body();
                long contentLength = responseBody.contentLength();

                BufferedSource source = responseBody.source();
                try {
                  // Pulls the whole body into the source's buffer so it can be read without
                  // consuming what the caller will read; a read failure is printed and whatever
                  // was buffered is still used, read here through a clone.
                  source.request(Long.MAX_VALUE); // Buffer the entire body.
                } catch (IOException e) {
                  e.printStackTrace();
                }

                Buffer buffer = source.buffer();
                Charset charset = StandardCharsets.UTF_8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                  charset = contentType.charset(StandardCharsets.UTF_8);
                }
                // contentLength is -1 when unknown, which still passes; only a body declared empty
                // is skipped.
                if (contentLength != 0) {
                  String code;
                  String message;
                  try {
                    String result = buffer.clone().readString(charset);
                    JSONObject obj = new JSONObject(result);
                    code = obj.getString("code");
                    message = obj.getString("desc");
                  } catch (Exception e) {
                    //接口数据格式异常时，使用HTTP状态码
                    code = String.valueOf(response.code());
                    if("200".equals(code))
                      message = "success";
                    else
                      message = "failure";
                  }
                  DataPointManager.logResponse(request.headers().get("_tcId"), code, message, tookMs);
                }
    } catch (Exception e) {
                //不做处理
            }
	}
}
