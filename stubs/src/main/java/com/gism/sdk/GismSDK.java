package com.gism.sdk;

import android.util.Log;

/**
 * Stand-in for the UC Gism SDK (an ad analytics service, not rebuilt): logs each call and its
 * values under the tag GismSDK.
 */
public class GismSDK {

    private static final String TAG = "GismSDK";

    public static void debug() {
        Log.i(TAG, "debug");
    }

    public static void init(GismConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onLaunchApp() {
        Log.i(TAG, "launch");
    }

    public static void onExitApp() {
        Log.i(TAG, "exit");
    }

    public static void onEvent(String event) {
        Log.i(TAG, "event " + event);
    }
}
