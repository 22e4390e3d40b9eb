/*
 * Forwards debug, info, warning and error messages to Android's Log, putting a fixed prefix in
 * front of each caller's tag and returning Log's result.
 */
package com.elsavia.ztapp.unified.common.utils;

import android.util.Log;

/**
 * 日志输出工具类
 */
public final class LogUtils {
  private static final String TAG = "Acme Unified ";

  public static int d(String tag, String msg) {
    return Log.d(TAG + tag, msg);
  }

  public static int i(String tag, String msg) {
    return Log.i(TAG + tag, msg);
  }

  public static int w(String tag, String msg) {
    return Log.w(TAG + tag, msg);
  }

  public static int e(String tag, String msg) {
    return Log.e(TAG + tag, msg);
  }
}
