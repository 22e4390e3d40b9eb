package com.elsavia.ztapp.unified.common.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * JSON数据转换工具类
 */
public class JsonUtils {

    /**
     * 将JSON字符串转换为指定的class类型
     *
     * @param jsonString JSON字符串
     * @param clazz      目标class类型
     * @return 转换后的对象实例
     */
    public static <T> T parse(String jsonString, Class<T> clazz) {

        return JSONObject.parseObject(jsonString, clazz);
    }

    /**
     * 将对象转换为JSON字符串
     *
     * @param object 任意对象，为null时转换为空的json对象
     * @return JSON字符串
     */
    public static String toJsonString(Object object) {
        // A null object is serialized as an empty JSON object, so callers get "{}" instead of a
        // JSON null.
        if (null == object) {
            object = new JSONObject();
        }
        return JSONObject.toJSONString(object);
    }

    /**
     * 将对象转换为JSONObject
     *
     * @param object 任意对象
     * @return JSONObject
     */
    public static JSONObject toJson(Object object) {
        // The cast holds only when fastjson converts the input to a JSONObject; an array, a
        // collection or a plain value gives a ClassCastException.
        return (JSONObject) JSONObject.toJSON(object);
    }

}
