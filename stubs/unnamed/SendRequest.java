/*
 * Older Weibo share SDK (stand-in, see WeiboShareApi): a share request.
 */
package unnamed;

public class SendRequest {
    public String transactionId;
    public WeiboMessage message;
}
