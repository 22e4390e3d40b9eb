package unnamed;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common headers of the op-code requests: "_tcId" (one id per call, which pairs the
 * request and response data points of CustomerLoggingInterceptor) and, from the RequestConfig
 * the request is tagged with, how the body is encrypted and encoded.
 */
public class RequestHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        if (request.header("_tcId") == null) {
            builder.header("_tcId", UUID.randomUUID().toString().replace("-", ""));
        }
        Object tag = request.tag();
        if (tag instanceof RequestConfig) {
            RequestConfig config = (RequestConfig) tag;
            builder.header("encrypt", config.isEncrypt() ? "1" : "0");
            builder.header("encode", config.isEncode() ? "1" : "0");
            builder.header("encryptWay", String.valueOf(config.getEncryptWay()));
        }
        return chain.proceed(builder.build());
    }
}
