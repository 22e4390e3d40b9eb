/*
 * Older Weibo share SDK (stand-in, see WeiboShareApi): makes the share API.
 */
package unnamed;

import android.app.Activity;

public class WeiboSdk {
    public static WeiboShareApi createApi(Activity activity, String appKey) {
        return new WeiboShareApi(activity, appKey);
    }
}
