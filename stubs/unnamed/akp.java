/*
 * Stand-in for the carrier one-key-login SDK (the Shanyan SDK, com.chuanglan.shanyan_sdk), which the
 * code calls under shrunk names and which is not served on Maven Central.
 * akp = OpenLoginAuthListener: whether the authorisation page opened (1000 = opened).
 */
package unnamed;

public interface akp {
    void getOpenLoginAuthStatus(int code, String result);
}
