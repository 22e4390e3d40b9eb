/*
 * Maps string error codes, as used by the HTTP helper's errors, to Chinese messages.
 */
package unnamed;

public class ErrorMessages {

    public static String getErrorMessage(String errorCode) {
        // Any unknown code gives an empty string. A null code throws NullPointerException, because
        // a String switch calls hashCode on its argument.
        switch (errorCode) {
            case "1005":
                return "JSON错误";
            case "1000":
                return "无效的参数";
            case "1001":
                return "空的返回包";
            case "1003":
                return "连接超时";
            case "1004":
                return "加解密错误";
            case "1006":
                return "请求正在进行";
            case "220001":
                return "账号信息错误";
            case "000000":
                return "请求成功";
            case "1002":
                return "服务端返回超时";
            default:
                return "";
        }
    }

}
