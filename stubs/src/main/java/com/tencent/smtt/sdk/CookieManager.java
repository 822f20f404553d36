package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web core's CookieManager: hands on to the system cookie manager.
 */
public class CookieManager {

    private static CookieManager instance;

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    public void flush() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
