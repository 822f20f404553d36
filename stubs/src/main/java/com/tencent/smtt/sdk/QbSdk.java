package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 web core's loader. No X5 core is ever present here: initialisation reports
 * that the system web view is used, nothing is downloaded or installed, and the system web view is
 * the only one there is.
 */
public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        preInit(context, callback);
    }

    public static void preInit(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static boolean isTbsCoreInited() {
        return false;
    }

    /** No core is downloaded or installed, so the listener is never called. */
    public static void setTbsListener(TbsListener listener) {
    }

    /** The system web view is already the one in use. */
    public static void forceSysWebView() {
    }
}
