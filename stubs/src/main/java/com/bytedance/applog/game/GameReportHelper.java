package com.bytedance.applog.game;

import android.util.Log;

/**
 * Stand-in for the ByteDance AppLog SDK's game events: logs each event and its values under the
 * tag AppLog.
 */
public class GameReportHelper {

    private static final String TAG = "AppLog";

    public static void onEventRegister(String method, boolean success) {
        Log.i(TAG, "register method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.i(TAG, "purchase type=" + type + " name=" + name + " id=" + id + " num=" + num + " channel="
                + channel + " currency=" + currency + " success=" + success + " amount=" + amount);
    }
}
