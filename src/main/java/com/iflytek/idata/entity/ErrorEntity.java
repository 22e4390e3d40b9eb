/*
 * Holds one error record and turns it into a JSON object tagged with type "error". The timestamp
 * is taken when the object is created, not when toJson runs.
 */
package com.iflytek.idata.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条错误记录: crash, crash_native, block, system ...
 */
public class ErrorEntity {

    public String errorType;

    public String msg;

    public String cause;

    public long time = System.currentTimeMillis();

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", "error");
        json.put("errortype", errorType);
        json.put("msg", msg);
        // cause is left out of the JSON when it is null; the other fields are always put.
        if (cause != null) {
            json.put("cause", cause);
        }
        json.put("time", time);
        return json;
    }
}
