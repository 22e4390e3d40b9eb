/*
 * Sends HTTP requests over HttpURLConnection and reports each outcome through a callback. The
 * public get, post and put overloads start a new thread that runs getRequest, getBitmapRequest or
 * request; the shorter post and put overloads fill in a default body and the JSON content type,
 * then delegate. Text requests buffer the whole body and treat only status 200 as success; other
 * statuses and I/O errors go to onError with a message. Every connection passes through
 * commonHeader, which adds fixed headers and then the configured ones. urlEncoding separately
 * builds a key=value& string from a map.
 */
package com.elsavia.ztapp.unified.common.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.elsavia.ztapp.unified.common.constant.RequestHeader;
import com.elsavia.ztapp.unified.common.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * @Desc 请求网络
 */
public class HttpClientUtils {

    private static final String TAG = "HttpClientUtils";

    public static final String CONTENT_TYPE_JSON = "application/json";

    public static final String CONTENT_TYPE_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";


    public interface OnRequestCallBack {
        void onSuccess(String result);

        void onError(String errorMessage);
    }

    public interface OnStreamCallBack {
        void onSuccess(Bitmap bitmap);

        void onError(String errorMessage);
    }

    /**
     * Milliseconds, 10 s each; applied by getRequest and request, not by getBitmapRequest.
     */
    private static final int TIMEOUT_CONNECT = 10000;
    private static final int TIMEOUT_READ = 10000;

    /**
     * Each public get, post or put starts a fresh unpooled thread and returns at once; the
     * callback later runs on that thread, so UI work inside it must be posted to the main thread.
     */
    public static void get(final String url, final OnRequestCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                getRequest(url, callBack);
            }
        }.start();
    }

    /**
     * The overload is picked by callback type: an OnStreamCallBack decodes the response as a
     * Bitmap instead of text.
     */
    public static void get(final String url, final OnStreamCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                getBitmapRequest(url, callBack);
            }
        }.start();
    }

    public static void post(final String url, final String requestBody, final String contentType,
                            final OnRequestCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                postRequest(url, requestBody, contentType, callBack);
            }
        }.start();
    }

    /**
     * Sends JsonUtils.toJsonString(null) as a JSON body, so a body is still written.
     */
    public static void post(final String url, final OnRequestCallBack callBack) {
        post(url, JsonUtils.toJsonString(null), callBack);
    }

    public static void post(final String url, final String body, final OnRequestCallBack callBack) {
        post(url, body, HttpClientUtils.CONTENT_TYPE_JSON, callBack);
    }

    public static void put(final String url, final String requestBody, final String contentType,
                            final OnRequestCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                putRequest(url, requestBody, contentType, callBack);
            }
        }.start();
    }

    public static void put(final String url, final OnRequestCallBack callBack) {
        put(url, JsonUtils.toJsonString(null), callBack);
    }

    public static void put(final String url, final String body, final OnRequestCallBack callBack) {
        put(url, body, HttpClientUtils.CONTENT_TYPE_JSON, callBack);
    }


    /**
     * Blocking; runs on the thread started by get and ends by calling onSuccess or onError.
     */
    private static void getRequest(String url, OnRequestCallBack callBack) {
        String result = "";
        ByteArrayOutputStream outputStream = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        boolean isSuccess = false;
        try {
            URL getUrl = new URL(url);
            connection = (HttpURLConnection) getUrl.openConnection();
            connection.setRequestMethod(METHOD_GET);
            connection.setConnectTimeout(TIMEOUT_CONNECT);
            connection.setReadTimeout(TIMEOUT_READ);
            commonHeader(connection);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.connect();
            connection.getContentLength();
            // Only status 200 counts as success; for example, a 201 or 404 goes to onError as the
            // text 请求失败 code:404.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                outputStream = new ByteArrayOutputStream();
                // Reads in 1 KB chunks until read returns -1 at end of stream, holding the whole
                // body in memory.
                byte[] buffer = new byte[1024];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, n);
                }
                // toString() decodes with the platform default charset, not with one declared by
                // the response.
                result = outputStream.toString();
                isSuccess = true;
            } else {
                result = "请求失败 code:" + connection.getResponseCode();
                connection.disconnect();
            }
        } catch (IOException e) {
            // getMessage() may be null, so onError can receive null.
            result = e.getMessage();
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // If closing fails, result becomes that message while isSuccess keeps its value,
                // so the message reaches whichever callback runs below.
                result = e.getMessage();
                e.printStackTrace();
            }
        }

        if (isSuccess) {
            callBack.onSuccess(result);
        } else {
            callBack.onError(result);
        }
    }

    /**
     * Shared body for POST and PUT: same flow and callback rules as getRequest, plus a request
     * body written before the status is read.
     */
    private static void request(String method, String url, String requestBody,
                                String contentType,
                                OnRequestCallBack callBack) {
        String result = "";
        ByteArrayOutputStream outputStream = null;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        boolean isSuccess = false;
        try {
            URL getUrl = new URL(url);
            conn = (HttpURLConnection) getUrl.openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_CONNECT);
            conn.setReadTimeout(TIMEOUT_READ);
            commonHeader(conn);
            // The caller chooses the type; the shorter post and put overloads pass
            // application/json.
            conn.setRequestProperty("Content-Type", contentType);
            conn.setDoInput(true);
            // Needed before getOutputStream; opening the output stream connects, so the later
            // connect() call has no effect.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The body is encoded as UTF-8 whatever charset the content type names.
            OutputStreamWriter outputWriter =
                    new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8);

            // requestBody must be non-null: write(null) throws NullPointerException, which the
            // IOException handler does not catch, so no callback runs.
            outputWriter.write(requestBody);
            outputWriter.flush();
            outputWriter.close();

            conn.connect();
            conn.getContentLength();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, n);
                }
                result = outputStream.toString();
                isSuccess = true;
            } else {
                result = "请求失败 code:" + conn.getResponseCode();
                conn.disconnect();
            }
        } catch (IOException e) {
            result = e.getMessage();
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                result = e.getMessage();
                e.printStackTrace();
            }
        }
        if (isSuccess) {
            callBack.onSuccess(result);
        } else {
            callBack.onError(result);
        }
    }

    private static void postRequest(String url, String requestBody, String contentType,
                                    OnRequestCallBack callBack) {
        // Delegates to request with the POST verb; putRequest does the same with PUT.
        request(METHOD_POST, url, requestBody, contentType, callBack);
    }

    private static void putRequest(String url, String requestBody, String contentType,
                                    OnRequestCallBack callBack) {
        request(METHOD_PUT, url, requestBody, contentType, callBack);
    }

    /**
     * Runs on the calling thread, with default unbounded timeouts and no status check. Any failure
     * is printed and passed to onError. decodeStream returns null for data it cannot
     * decode, and that null is passed to onSuccess.
     */
    public static void getBitmapRequest(String url, OnStreamCallBack callBack) {
        InputStream is = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setDoInput(true);
            // Carries the same fixed and configured headers as the text requests.
            commonHeader(conn);
            conn.connect();
            is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            callBack.onSuccess(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called for each connection before it connects; setRequestProperty throws
     * IllegalStateException once a connection is open.
     */
    private static void commonHeader(HttpURLConnection connection) {
        connection.setRequestProperty("User-Agent",
                "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0;");
        connection.setRequestProperty("Accept-Language", "zh-CN");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty(RequestHeader.X_PLATFORM, RequestHeader.PLATFORM);

        // Configured headers are set last, so one with the same name as a default above replaces
        // it. The map is re-read per request, so changes apply to the next call. getHttpHeader
        // must return a non-null map.
        Map<String, String> httpHeader =
                UnifiedConfigureManager.getInstance().getTJZTLoginConfigure().getHttpHeader();
        for (Map.Entry<String, String> entry : httpHeader.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 编码参数
     */
    public static String urlEncoding(Map<String, Object> params) {
        // 使用StringBuilder对象
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // 使用for-each循环遍历 entrySet方法返回map中包含的映射的Set视图
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Only values are URL-encoded, with spaces becoming +; keys are appended raw, and
                // String.valueOf turns a null value into the text null.
                String key = entry.getKey();
                Object value = entry.getValue();
                // 拼接参数操作
                stringBuilder.append(key).append("=")
                        .append(URLEncoder.encode(String.valueOf(value), "utf-8")).append("&");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset on every Java platform, so this catch is not expected to
            // run; if it did, the partial string would be returned.
            e.printStackTrace();
        }
        // Example: a=1 and b=x y give a=1&b=x+y&, in the map's iteration order; the trailing &
        // remains, and an empty map gives an empty string.
        return stringBuilder.toString();
    }
}
