/*
 * Strips all whitespace from a search query; null becomes an empty string.
 */
package unnamed;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * 搜索关键字规整：去掉所有空白字符（号码中常带空格）
     */
    public static String normalizeQuery(String query) {
        if (query == null) {
            return "";
        }
        return query.replaceAll("\\s", "");
    }
}
