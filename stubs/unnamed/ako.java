/*
 * Stand-in for the carrier one-key-login SDK (the Shanyan SDK, com.chuanglan.shanyan_sdk), which the
 * code calls under shrunk names and which is not served on Maven Central.
 * ako = OneKeyLoginListener: the user's answer on the authorisation page (1000 + {"token"} =
 * carrier token, 1011 = cancelled).
 */
package unnamed;

public interface ako {
    void getOneKeyLoginStatus(int code, String result);
}
