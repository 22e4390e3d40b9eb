/*
 * Older Weibo share SDK (stand-in, see WeiboShareApi): told when the user declines to download the
 * Weibo client.
 */
package unnamed;

public interface DownloadCancelListener {
    void onCancel();
}
