package com.weldeno.utils;

import android.util.Log;

/**
 * SDK log output. Calls without a tag use the SDK tag.
 */
public class LogUtil {
    private static final String TAG = "MuuSdk";

    public static void debugLog(String msg) {
        debugLog(TAG, msg);
    }

    public static void debugLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void errorLog(String msg) {
        errorLog(TAG, msg);
    }

    public static void errorLog(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
