/*
 * Wraps android.util.Log: debug() checks the "SsSdk" tag's level, while d() writes under the given
 * tag and checks nothing itself.
 */
package com.ss.android.common.util;

import android.util.Log;

/**
 * Debug logging is off unless switched on with "adb shell setprop log.tag.SsSdk DEBUG".
 */
public class Logger {

    private static final String TAG = "SsSdk";

    public static boolean debug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
