package com.elsavia.ztapp.unified.common.utils;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * 字符串判断类
 */
public class StringUtils {
    /**
     * 基于unicode比较字符串大小
     */
    public static int compare(String str, String target) {
        int result;
        // Null sorts before everything, including another null: compare(null, null) is -1, not 0.
        if (str == null) {
            result = -1;
        } else if (target == null) {
            result = 1;
        } else {
            //比较的是对应位置字符的内码值
            result = str.compareTo(target);
        }
        return result;
    }

    public static boolean equals(String a, String b) {
        // Two empty values, including "null", are never equal; otherwise surrounding whitespace is
        // ignored.
        if (isEmpty(a) || isEmpty(b)) {
            return false;
        } else {
            return a.trim().equals(b.trim());
        }
    }

    /**
     * 若给定字符串为null、长度为0或内容为"null"，返回true，否则返回false
     *
     * @param str 字符串
     * @return 判断结果
     */
    public static boolean isEmpty(String str) {
        // "null" is matched after trim and case-insensitively, so " NULL " is empty. "   " is not,
        // since its length is 3 and its trimmed form is not "null".
        return str == null || 0 == str.length() || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 判断一个TextView文本框里是否为空
     *
     * @param text 被判断的文本框
     * @return 判断结果
     */
    public static boolean isEmpty(TextView text) {
        return text == null || isEmpty(text.getText().toString());
    }

    /**
     * 判断字符序列是否为空
     * @param str 字符序列
     * @return 判断结果
     */
    public static boolean isEmpty(CharSequence str){
        return str ==null || StringUtils.isEmpty(str.toString());
    }

    /**
     * 从文本框中获取数据
     */
    public static String getTextViewContent(TextView textView) {
        String stringText;
        CharSequence charText = textView.getText();
        // This uses TextUtils.isEmpty, so the text "null" is returned as it is. A null textView
        // throws.
        if (!TextUtils.isEmpty(charText)) {
            stringText = charText.toString();
        } else {
            stringText = "";
        }
        return stringText;
    }

   /**
     * 给电话号码添加分隔符
     */
    public static String formatPhoneJoinSeparator(String phoneStr, String separator) {
        if(isEmpty(phoneStr)){
            return "";
        }
        /*
          操作前，去除原有的分隔符
         */
        // The separator goes into the pattern unescaped, so it is read as regex syntax. Example
        // with " ": "13812345678" becomes "138 1234 5678".
        String regex = "(\\d{3})" + separator + "?(\\d{0,4})" + separator + "?(\\d{0,4})";
        String replace = "$1" + separator + "$2" + separator + "$3";
        // Trailing separators left by short numbers are removed, so with "-", "1381" becomes
        // "138-1", and with " " it becomes "138 1".
        String expression = phoneStr.replace(separator, "").replaceAll(regex, replace);
        while (!separator.isEmpty() && expression.endsWith(separator)) {
            expression = expression.substring(0, expression.length() - separator.length());
        }
        expression = expression.trim();
        return expression;
    }

}
