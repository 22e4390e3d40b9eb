/*
 * Plain reply holder with an int state, an error message and a data string, each read and set as
 * is.
 */
package com.iflytek.recinbox.service.domain;

/**
 * 服务端响应: the reply {state, errorMsg, encrypt, data}, with data already decrypted.
 * state 1 means success.
 */
public class RecResponse {

    /**
     * An int that stays 0 unless setState is called.
     */
    private int state;

    private String errorMsg;

    private String data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Includes data in full, so logging a response prints the entire payload text.
        return "RecResponse{state=" + state + ", errorMsg=" + errorMsg + ", data=" + data + "}";
    }
}
