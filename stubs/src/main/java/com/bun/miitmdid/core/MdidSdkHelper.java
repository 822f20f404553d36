package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MSA OAID SDK, a device id service behind a licence certificate. It holds no
 * means to accept a certificate: InitCert refuses every one, and InitSdk, which the real service
 * serves only after a valid certificate, reports that failure.
 */
public class MdidSdkHelper {

    private static final String TAG = "MdidSdk";

    /** Returned by InitSdk: no valid certificate was accepted. */
    private static final int CERT_REFUSED = -1;

    public static boolean InitCert(Context context, String cert) {
        Log.w(TAG, "InitCert refused (" + (cert == null ? 0 : cert.length()) + " chars)");
        return false;
    }

    /** Nothing here waits on the service, so there is no timeout to apply. */
    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean logOn, boolean getOaid, boolean getVaid,
                              boolean getAaid, IIdentifierListener listener) {
        Log.w(TAG, "InitSdk failed: no certificate");
        return CERT_REFUSED;
    }
}
