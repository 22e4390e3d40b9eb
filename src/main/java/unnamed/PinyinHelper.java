/*
 * A lazily created singleton holds an ICU transliterator, built once on Android 10 and later.
 * getPinyin runs text through it and lowercases the result, and getSortLetter takes the first
 * letter of that result as an index letter.
 */
package unnamed;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 汉字转拼音（系统 ICU 的 Han-Latin 转换，Android 10 起可用），用于联系人排序和字母索引。
 * 不可用时原样返回。
 */
public class PinyinHelper {

    private static PinyinHelper instance;
    /**
     * Kept as Object and cast only after the version check. It stays null on older systems or when
     * creation fails, and getPinyin then returns the lowercased input.
     */
    private Object transliterator;

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    private PinyinHelper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Han-Latin gives toned pinyin, and Latin-ASCII then strips the marks, so 张
                // becomes zhang.
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (Exception e) {
                transliterator = null;
            }
        }
    }

    /**
     * 返回拼音（小写、无声调）；无法转换时返回原文
     */
    public String getPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String result = text;
        if (transliterator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                result = ((Transliterator) transliterator).transliterate(text);
            } catch (Exception e) {
                result = text;
            }
        }
        return result.toLowerCase(Locale.ROOT);
    }

    /**
     * 首字母索引：A-Z，其他一律 "#"
     */
    public String getSortLetter(String text) {
        // For example, "张三" gives "zhang san" and so "Z". Without a transliterator it stays "张三",
        // whose first character is not A-Z, so the result is "#". Null or empty text gives "" and
        // also "#".
        String pinyin = getPinyin(text).trim();
        if (pinyin.length() > 0) {
            char c = Character.toUpperCase(pinyin.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }
}
