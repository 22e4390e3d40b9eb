/*
 * Older Weibo share SDK (stand-in, see WeiboShareApi): the answer to a share request. errCode 0 is
 * success, 1 cancelled, 2 failed.
 */
package unnamed;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
