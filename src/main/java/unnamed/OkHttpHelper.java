/*
 * Lazily created singleton around one OkHttpClient, which carries request-header, response and
 * body-logging interceptors. get and post build their Request eagerly but return a cold
 * Observable. Each subscription enqueues a new call and emits the single Response and then
 * completes, or emits an error. Bad input yields an immediate error with code 1000, and a null
 * response yields 1001. Post calls are stored in pendingCalls under their RequestConfig while in
 * flight, so cancel can abort them. Each entry is removed when its response or failure arrives.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.iflytek.base.http.CustomerLoggingInterceptor;
import com.iflytek.base.http.RxRequestException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * 使用scheduler池定制化调度的OKHttp请求工具
 */
public class OkHttpHelper {

    /*
     * 请求客户端
     */
    private OkHttpClient client;

    /**
     * json对应的MediaType
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * RequestConfig overrides neither equals nor hashCode, so entries are keyed by instance:
     * cancel needs the same object that was passed to post, and two posts sharing one config
     * replace each other's entry. A concurrent map is used because the OkHttp callback threads and
     * cancel callers all touch it.
     */
    private Map<RequestConfig, Call> pendingCalls;

    /**
     * volatile makes a fully built instance visible to threads that pass the unlocked null check
     * in getInstance.
     */
    private static volatile OkHttpHelper instance;

    /**
     * Double-checked locking: only the first callers take the class lock, and the inner check
     * stops a second instance from being built.
     */
    public static OkHttpHelper getInstance() {
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }
        return instance;
    }

    private OkHttpHelper() {

        CustomerLoggingInterceptor logging = new CustomerLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("App_info", message);

            }
        });
        // BODY level logs headers and bodies of every request and response to Log.d.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Application interceptors run in the order added, so the logger sees each request as
        // passed on by the two interceptors before it.
        builder.addInterceptor(new RequestHeaderInterceptor());
        builder.addInterceptor(new ResponseInterceptor());
        builder.addInterceptor(logging);

        // Connect and write time out after 10 seconds and reads after 40; these apply to every
        // call from this client.
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(40L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);

        client = builder.build();

        pendingCalls = new ConcurrentHashMap<>();

    }

    /**
     * Get请求
     */
    public Observable<Response> get(String url, Map<String, String> extraHeaders) {

        // A null or empty URL fails with code 1000 before any call is created.
        if (TextUtils.isEmpty(url)) {
            Logger2.error("OkHttpHelper", "url is empty");
            return Observable.error(new RxRequestException("1000", ErrorMessages.getErrorMessage("1000")));
        }
        final Request.Builder builder = new Request.Builder();

        if (null != extraHeaders && !extraHeaders.isEmpty()) {
            builder.headers(Headers.of(extraHeaders));
        }

        // The request is built once, so every subscription sends the same request as a new call.
        final Request request = builder.url(url).get().build();

        // Nothing is sent until subscription. subscribeOn only moves the enqueue onto the io
        // scheduler, and the callbacks then run on OkHttp's dispatcher threads.
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {
                try {
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Logger2.infoWithThread("OkHttpHelper", "请求失败~" + e);
                            OkHttpHelper.this.emitError(emitter, e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Logger2.infoWithThread("OkHttpHelper", "服务端返回~~~");
                            if (response != null) {
                                emitter.onNext(response);
                                emitter.onComplete();
                            } else {
                                OkHttpHelper.this.emitError(emitter,
                                        new RxRequestException("1001", ErrorMessages.getErrorMessage("1001")));
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger2.logError("OkHttpHelper", "request-get http error", e);
                }
            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * Post请求
     *
     * @param jsonData 请求数据
     * @return response
     */
    public Observable<Response> post(final String url, final byte[] jsonData, Map<String, String> extraHeaders,
                               final RequestConfig config) {
        // A null listener makes postWithProgress send a plain body with no progress wrapper.
        return postWithProgress(url, jsonData, extraHeaders, config, null);
    }

    /**
     * Post请求，可监听上传进度
     *
     * @param jsonData 请求数据
     * @return response
     */
    public Observable<Response> postWithProgress(final String url, final byte[] jsonData, Map<String, String> extraHeaders,
                                          final RequestConfig config, final ProgressListener listener) {

        // A missing config, empty URL or empty body fails with 1000 before any call is created or
        // registered for cancel.
        if (null == config || TextUtils.isEmpty(url) || null == jsonData || jsonData.length == 0) {
            Logger2.error("OkHttpHelper", "config = null || url is empty || json is empty");
            return Observable.error(new RxRequestException("1000", ErrorMessages.getErrorMessage("1000")));
        }

        Logger2.infoWithThread("OkHttpHelper", "contentLength:" + jsonData.length);

        RequestBody requestBody = null;
        if (listener != null) {
            // With a listener, the body is wrapped so that each chunk written to the network
            // reports its progress.
            requestBody = new ProgressRequestBody(RequestBody.create(JSON_MEDIA_TYPE, jsonData), listener);
        } else {
            requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonData);
        }
        final Request.Builder builder = new Request.Builder();

        if (null != extraHeaders && !extraHeaders.isEmpty()) {
            builder.headers(Headers.of(extraHeaders));
        }

        // The config is attached as the request tag, where interceptors can read it through
        // request.tag().
        final Request request = builder.url(url).post(requestBody).tag(config).build();

        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {
                try {

                    Call postCall = client.newCall(request);
                    // The call is registered before enqueue, so cancel can find it even before the
                    // dispatcher starts it.
                    pendingCalls.put(config, postCall);
                    postCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Logger2.error("OkHttpHelper", "请求失败~" + e);
                            // A cancelled call also ends here with an IOException, so the
                            // subscriber gets an error unless it has already disposed. Removing a
                            // key that cancel already removed does nothing.
                            pendingCalls.remove(config);
                            OkHttpHelper.this.emitError(emitter, e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            pendingCalls.remove(config);
                            if (response != null) {
                                emitter.onNext(response);
                                // Like get, the post stream completes after its single
                                // response.
                                emitter.onComplete();
                            } else {
                                OkHttpHelper.this.emitError(emitter,
                                        new RxRequestException("1001", ErrorMessages.getErrorMessage("1001")));
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger2.logError("OkHttpHelper", "request-get http error", e);
                    // Unlike a network failure, an exception while creating or enqueueing the call
                    // reaches the subscriber as code 1001.
                    OkHttpHelper.this.emitError(emitter,
                            new RxRequestException("1001", ErrorMessages.getErrorMessage("1001")));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Errors go only to live emitters: RxJava sends an onError on a disposed create emitter to its
     * global error handler instead of the subscriber.
     */
    private void emitError(ObservableEmitter<?> emitter, Throwable e) {
        if (emitter != null && e != null) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * Returns true only when a registered call was found and cancelled. It returns false for a
     * null config, an unknown config, or a call that already finished. If a callback removes the
     * entry between containsKey and get, call is null and the result is false.
     */
    public boolean cancel(final RequestConfig config) {
        if (config == null ||
                pendingCalls == null || !pendingCalls.containsKey(config)) {
            return false;
        }
        Call call = pendingCalls.get(config);
        if (call != null) {
            call.cancel();
            pendingCalls.remove(config);
            return true;
        }
        return false;
    }

}
