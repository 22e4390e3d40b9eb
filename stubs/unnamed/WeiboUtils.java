/*
 * Older Weibo share SDK (stand-in, see WeiboShareApi): a media object's identifier.
 */
package unnamed;

import java.util.UUID;

public class WeiboUtils {
    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
