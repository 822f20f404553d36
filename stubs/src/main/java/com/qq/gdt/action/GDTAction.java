package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the GDT action reporting SDK (an ad analytics service, not rebuilt): logs each call
 * and its values under the tag GDTAction.
 */
public class GDTAction {

    private static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String secretKey) {
        Log.i(TAG, "init setId=" + userActionSetId + " secret=" + secretKey);
    }

    public static void logAction(String action) {
        Log.i(TAG, action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.i(TAG, action + " " + params);
    }
}
