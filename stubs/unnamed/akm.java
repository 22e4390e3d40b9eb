/*
 * Stand-in for the carrier one-key-login SDK (the Shanyan SDK, com.chuanglan.shanyan_sdk), which the
 * code calls under shrunk names and which is not served on Maven Central.
 * akm = InitListener: the result of aji.a().a(context, appId, akm) (1022 = initialised).
 */
package unnamed;

public interface akm {
    void getInitStatus(int code, String result);
}
