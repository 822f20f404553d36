/*
 * Adds nothing to the parent class, and the constructor stores nothing from its activity argument.
 */
package com.calvifen.base;

import com.tencent.smtt.sdk.WebChromeClient;

public class GameWebChromeClient extends WebChromeClient {

    //游戏页面不需要浏览器界面回调，保留系统默认行为
    public GameWebChromeClient(GameActivity activity) {
    }
}
