package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Stand-in for the X5 web core's WebViewClient: the callbacks the app overrides, with the web
 * core's defaults (load the request itself, do nothing when a page finished).
 */
public class WebViewClient {

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
