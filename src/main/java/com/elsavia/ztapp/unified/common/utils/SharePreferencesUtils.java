/*
 * Stores key-value data in the private preferences file "UnifiedSP", opened lazily through the
 * Application given to init. Strings, booleans, longs and ints are written with a fresh editor and
 * a synchronous commit. Serializable objects are turned into Base64 text and stored through
 * putString under the same key, and get reverses that path. getObject returns null when a key is
 * absent or cannot be decoded.
 */
package com.elsavia.ztapp.unified.common.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SharePreferencesUtils {
    /**
     * Must be set by init before any read or write, because getSp uses it on first access.
     */
    private static Application application;
    /**
     * Created on first access and reused by every later call.
     */
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private static SharedPreferences getSp() {
        if (sp == null) {
            sp = application.getSharedPreferences(
                    "UnifiedSP", Context.MODE_PRIVATE);
            editor = sp.edit();
        }
        return sp;
    }

    public static void init(Application application) {
        SharePreferencesUtils.application = application;
    }

    /**
     * 存储字符串
     */
    public static boolean putString(String key, String value) {
        // Each write takes a new editor and commits synchronously, returning whether the write
        // reached storage.
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * 获取字符串
     */
    public static String getString(String key) {
        // A missing key reads as the empty string.
        return getSp().getString(key, "");
    }

    /**
     * 获取字符串
     */
    public static String getString(String key, String defaultValue) {
        return getSp().getString(key, defaultValue);
    }

    /**
     * 存储boolean
     */
    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * 获取boolean
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getSp().getBoolean(key, defaultValue);
    }

    /**
     * 存储long
     */
    public static boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * 获取long
     */
    public static long getLong(String key, long defaultValue) {
        return getSp().getLong(key, defaultValue);
    }

    /**
     * 存储int
     */
    public static boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * 获取int
     */
    public static int getInt(String key, int defaultValue) {
        return getSp().getInt(key, defaultValue);
    }

    /**
     * Returns false for a null value or when serialization throws; the exception is printed, not
     * passed on.
     */
    public static <T extends Serializable> boolean putObject(String key, T value) {
        try {
            Log.d("share_ino", "------------------成功");
            return put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("share_ino", "------------------失败");
        }
        return false;
    }

    /**
     * Returns null when the key is absent, empty or cannot be decoded; the cast to T is unchecked,
     * so a stored object of another type fails at the caller, not here.
     */
    public static <T extends Serializable> T getObject(String key) {
        try {
            return (T) get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 插入对象数据
     */
    private static boolean put(String key, Object object) throws IOException {

        // A null value stores nothing and leaves any earlier value under the key in place.
        if (object == null) {
            return false;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        // 将对象转换成byte数组，并将其进行base64编码
        String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();
        // The Base64 text is stored as a plain string, so getString on the same key returns the
        // encoded form.
        return putString(key, objectStr);
    }

    /**
     * 获取对象数据
     */
    private static Object get(String key) throws IOException, ClassNotFoundException {
        String wordBase64 = getString(key);
        // An absent key reads as "" through getString, and that ends here as null.
        if (TextUtils.isEmpty(wordBase64)) {
            return null;
        }
        // 将base64格式字符串还原成byte数组
        byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        // 将byte数组转换成对象
        Object obj = ois.readObject();
        bais.close();
        ois.close();
        return obj;
    }

    /**
     * 删除
     */
    public static boolean remove(String key) {
        // Removal commits synchronously, like the put methods.
        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(key);
        return editor.commit();
    }
}
