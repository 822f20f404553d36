package com.calvifen.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.calvifen.tools.Logger;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

//自定义WebView
public class GameWebView extends WebView{

    private static final String TAG = "GameWebView";

    public GameWebView(Context arg0) {
        super(arg0);
        Logger.d(TAG, "super(context)");
    }

    public GameWebView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
        Logger.d(TAG, "super(context, attributeSet)");
        addJavascriptInterface(new GameJavascript(getContext(), this), "funjoy");
        initWebViewSetting();
        getView().setClickable(true);
    }

    public GameWebView(Context arg0, AttributeSet arg1, int arg2) {
        super(arg0, arg1, arg2);
        Logger.d(TAG, "super(context, attributeSet, i)");
    }

    public GameWebView(Context arg0, AttributeSet arg1, int arg2, boolean arg3) {
        super(arg0, arg1, arg2, arg3);
        Logger.d(TAG, "super(context, attributeSet, i, b)");
    }

    public GameWebView(Context arg0, AttributeSet arg1, int arg2,
                       Map<String, Object> arg3, boolean arg4) {
        super(arg0, arg1, arg2, arg3, arg4);
        Logger.d(TAG, "super(context, attributeSet, i, map, b)");
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebViewSetting() {
        WebSettings webSetting = getSettings();

        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSetting.setMediaPlaybackRequiresUserGesture(false);

        webSetting.setAppCachePath(getContext().getFilesDir().getAbsolutePath() + "/cache/");
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCacheEnabled(true);
    }
}
