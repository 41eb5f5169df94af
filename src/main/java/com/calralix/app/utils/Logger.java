/*
 * Static helpers that send verbose, debug, info and error lines to logcat; a null message is
 * logged as the text "null".
 */
package com.calralix.app.utils;

import android.util.Log;

/**
 * Logcat wrapper; every message goes out under one tag.
 */
public class Logger {

    private static final String TAG = "CalraLix";

    /**
     * Logs the method that called it.
     */
    public static void v() {
        // Element 0 is this method itself, so element 1 is the method that called v().
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.v(TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String format, Object... args) {
        // Formatting only when arguments are given lets a lone message hold a literal '%'.
        Log.d(TAG, args.length > 0 ? String.format(format, args) : format);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
