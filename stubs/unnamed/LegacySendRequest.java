/*
 * Older Weibo share SDK (stand-in, see WeiboShareApi): a share request of the older client API.
 */
package unnamed;

public class LegacySendRequest extends SendRequest {
}
