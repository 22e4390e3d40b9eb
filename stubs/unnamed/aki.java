/*
 * Stand-in for the carrier one-key-login SDK (the Shanyan SDK, com.chuanglan.shanyan_sdk), which the
 * code calls under shrunk names and which is not served on Maven Central.
 * aki = ActionListener: clicks on the authorisation page (type 2 = privacy checkbox, code 1 = ticked).
 */
package unnamed;

public interface aki {
    void ActionListner(int type, int code, String message);
}
