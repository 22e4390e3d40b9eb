/*
 * Decorates a RequestBody to report upload progress. Content type and length come from the wrapped
 * body. While writing, the bytes pass through a ForwardingSink that keeps a running total and
 * calls the listener after each chunk. For example, a 10000-byte body written as 8192 and then
 * 1808 bytes reports (8192, 10000) and then (10000, 10000).
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 代理RequestBody，监听上传进度
 *
 */
public class ProgressRequestBody extends RequestBody {
    private static final String TAG = "awr";
    private RequestBody body;
    private ProgressListener listener;
    private BufferedSink sink;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapping sink is built anew on every write, around the sink passed in.
        this.sink = Okio.buffer(wrapSink(sink));

        body.writeTo(this.sink);

        // The flush pushes the last buffered bytes through the counting sink before writeTo
        // returns, so the final progress call reaches the full length.
        this.sink.flush();
    }

    /**
     * 伪装Sink
     */
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long totalWritten = 0;
            long length = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                try {
                    super.write(source, byteCount);

                    // The length is read once, on the first chunk. A result of 0 makes it be read
                    // again on later chunks; -1, meaning unknown, is kept and reported as the
                    // total.
                    if (length == 0) {
                        length = contentLength();
                    }

                    totalWritten += byteCount;

                    Logger2.infoWithThread("ProReqBody", "bytesWritten:" + totalWritten + ", byteCount:" + byteCount + ", contentLength:" + length);
                    if (listener != null) {
                        listener.onProgress(totalWritten, length);
                    }
                } catch (IllegalStateException e) {
                    Logger2.logError(TAG,"okhttp write Illegal state ",e);
                    // IllegalStateException is rethrown as IOException, which OkHttp treats as a
                    // failed call, so the post's error callback runs.
                    throw new IOException(e);
                }
            }
        };
    }
}
