/*
 * X5 WebView subclass for the game page. Only the (Context, AttributeSet) constructor, which
 * layout inflation uses, registers the GameJavascript bridge as "funjoy", applies the settings
 * below and makes the view clickable. The other constructors only call super and log.
 */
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

    public GameWebView(Context context) {
        super(context);
        Logger.d(TAG, "super(context)");
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.d(TAG, "super(context, attributeSet)");
        // The bridge is added in the constructor, so it is in place before any load call on this
        // instance.
        addJavascriptInterface(new GameJavascript(getContext(), this), "funjoy");
        initWebViewSetting();
        getView().setClickable(true);
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Logger.d(TAG, "super(context, attributeSet, i)");
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        Logger.d(TAG, "super(context, attributeSet, i, b)");
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyle,
                       Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attrs, defStyle, javaScriptInterfaces, privateBrowsing);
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

        // Lets media start without a user tap, so game audio can play as soon as the page loads.
        webSetting.setMediaPlaybackRequiresUserGesture(false);

        webSetting.setAppCachePath(getContext().getFilesDir().getAbsolutePath() + "/cache/");
        // Long.MAX_VALUE means this setting puts no cap on the app cache kept under files/cache.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCacheEnabled(true);
    }
}
