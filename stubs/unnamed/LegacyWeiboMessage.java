/*
 * Older Weibo share SDK (stand-in, see WeiboShareApi): the message of the older client API.
 */
package unnamed;

public class LegacyWeiboMessage extends WeiboMessage {
}
