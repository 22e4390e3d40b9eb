/*
 * Stand-in for the carrier one-key-login SDK (the Shanyan SDK, com.chuanglan.shanyan_sdk), which the
 * code calls under shrunk names and which is not served on Maven Central.
 * akl = GetPhoneInfoListener: the result of aji.a().a(akl) (1022 = pre-fetch of the number done).
 */
package unnamed;

public interface akl {
    void getPhoneInfoStatus(int code, String result);
}
