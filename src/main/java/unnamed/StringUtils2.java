/*
 * A static string helper: nullToEmpty returns the argument unchanged, and returns an empty string
 * only when the argument is null.
 */
package unnamed;

public class StringUtils2 {
    //- 空字符串操作 -----------------------------------------------------------------------------------------
    /**
     * 若字符串为null，则返回空串；否则返回原字符串
     *
     * @param str 要处理的字符串
     * @return 若输入的字符串为空，则返回空字符串。若非空，原样返回
     */
    public static String nullToEmpty(String str) {
        String result = str;
        if (str == null) {
            result = "";
        }

        return result;
    }
}
