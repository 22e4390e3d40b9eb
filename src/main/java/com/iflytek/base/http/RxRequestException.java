package com.iflytek.base.http;

/**
 * Error of a request stream: a result code ("1000" bad input, "1001" network, server retcodes)
 * and its message.
 */
public class RxRequestException extends Exception {
    private final String code;
    private final String msg;

    public RxRequestException(String code, String msg) {
        super(code + ":" + msg);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
