package com.calvifen.tools;

import android.util.Log;

/**
 * The app's log: the arguments joined by spaces under one tag; d only when IsDebug.
 */
public class Logger {

    private static final String TAG = "Logger";

    /**
     * Off by default, so d prints nothing until it is set; e always logs.
     */
    public static boolean IsDebug = false;

    public static void d(Object... args) {
        if (IsDebug) {
            // Every line goes under the tag "Logger", whatever the caller passes first.
            Log.d(TAG, join(args));
        }
    }

    public static void e(Object... args) {
        Log.e(TAG, join(args));
    }

    private static String join(Object[] args) {
        if (args == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // A null argument appends "null", e.g. ("A", null, 3) gives "A null 3".
            sb.append(arg);
        }
        return sb.toString();
    }
}
