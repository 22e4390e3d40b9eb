/*
 * Callback that reports the bytes uploaded so far against the body's total length.
 */
package unnamed;

/**
 * 上传进度监听
 */
public interface ProgressListener {
    void onProgress(long uploaded, long total);
}
