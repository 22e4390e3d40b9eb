/*
 * Older Weibo share SDK (stand-in, see WeiboShareApi): the share answer's receiver.
 */
package unnamed;

public class WeiboHandler {
    public interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
