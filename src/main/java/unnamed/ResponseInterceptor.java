package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each answer's HTTP status with the call's "_tcId"; an answer that is not 2xx is logged as
 * an error (the request managers turn it into error "1001").
 */
public class ResponseInterceptor implements Interceptor {

    private static final String TAG = "ResponseInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (!response.isSuccessful()) {
            Logger2.error(TAG, "http " + response.code() + " " + request.url()
                    + " tcId=" + request.header("_tcId"));
        } else {
            Logger2.debug(TAG, "http " + response.code() + " " + request.url());
        }
        return response;
    }
}
