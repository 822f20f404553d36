package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ByteDance AppLog SDK (an analytics service, not rebuilt): logs each call and its
 * values under the tag AppLog, and hands its own log line to the configured logger. It has no
 * device id service, so an OAID observer is never told one.
 */
public class AppLog {

    static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        String message = "init " + config;
        Log.i(TAG, message);
        if (config.getLogger() != null) {
            config.getLogger().log(message, null);
        }
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void setOaidObserver(IOaidObserver observer) {
        Log.i(TAG, "setOaidObserver");
    }
}
