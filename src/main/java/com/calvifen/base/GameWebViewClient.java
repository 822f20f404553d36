/*
 * Hooks the game's web view. Each resource request is handed to WebUtil.CreateResponse, where a
 * null result lets the view load the resource itself, and the splash is removed when a page
 * finishes.
 */
package com.calvifen.base;

import com.calvifen.tools.WebUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class GameWebViewClient extends WebViewClient {

    private final GameActivity activity;

    public GameWebViewClient(GameActivity activity) {
        this.activity = activity;
    }

    //资源请求先查本地缓存
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return WebUtil.CreateResponse(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.removeSplash();
    }
}
