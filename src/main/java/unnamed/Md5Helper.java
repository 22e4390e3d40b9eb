/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters, or null if
 * anything throws.
 */
package unnamed;

import java.security.MessageDigest;

public class Md5Helper {
    /**
     * Lookup table mapping a 0–15 nibble to its lowercase hex digit.
     */
    private static char HEX_DIGITS[] = new char[]{'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public final static String md5Hex(String s) {
        try {
            // Uses the platform default charset, so non-ASCII input can hash differently under
            // different default encodings. A null argument throws here and ends in the null
            // return.
            byte[] inputBytes = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(inputBytes);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char hexChars[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to an int, but masking with 0xf after the shift still
                // yields the high nibble. For example, 0xA3 becomes int 0xFFFFFFA3; >>>4 gives
                // 0x0FFFFFFA, and &0xf gives 0xA, which maps to 'a'.
                hexChars[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                hexChars[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            AppLogger.debug("", "", e);
            return null;
        }
    }
}
