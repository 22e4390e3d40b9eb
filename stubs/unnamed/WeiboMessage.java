/*
 * Older Weibo share SDK (stand-in, see WeiboShareApi): one media object to share.
 */
package unnamed;

import com.sina.weibo.sdk.api.MediaObject;

public class WeiboMessage {
    public MediaObject mediaObject;
}
