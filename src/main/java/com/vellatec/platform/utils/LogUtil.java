/*
 * Forwards info and error messages to android.util.Log, substituting the default tag when none is
 * given.
 */
package com.vellatec.platform.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具，默认 tag 为 "Face"
 */
public class LogUtil {

    public static final String TAG = "Face";

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), String.valueOf(msg), tr);
    }

    private static String tag(String tag) {
        // Null and empty tags both fall back to TAG.
        return TextUtils.isEmpty(tag) ? TAG : tag;
    }
}
