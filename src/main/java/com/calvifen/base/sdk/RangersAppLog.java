/*
 * Wraps the AppLog analytics library. init builds an InitConfig from the app id and channel in
 * GameConfig, routes the library's log output to Logger, and turns on play, A/B and auto start
 * before registering an OAID observer. The event helpers pass registration and purchase reports to
 * GameReportHelper unchanged. The observer stores the loaded id in the public static oaid field,
 * which stays empty until onOaidLoaded runs.
 */
package com.calvifen.base.sdk;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.calvifen.base.GameConfig;
import com.calvifen.tools.Logger;

public class RangersAppLog {

    private static final String TAG = "RangersAppLog";
    private static final boolean enable = true;

    public static String oaid = "";

    public static void init(Context context) {
        InitConfig config = new InitConfig(GameConfig.AppId, GameConfig.Channel);
        config.setUriConfig(0);
        config.setLogger((s, throwable) -> Logger.d("RangersAppLogtest:", s));
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(context, config);
        setOaid();
    }

    public static void onEventRegister(String method) {
        GameReportHelper.onEventRegister(method, true);
    }


    public static void onEventPurchase(String orderId, String goodsId, String goodsType, int amount, String status, String channel, boolean success, int price) {
        GameReportHelper.onEventPurchase(orderId, goodsId, goodsType, amount, status, channel, success, price);
    }

    public static void setOaid() {
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                RangersAppLog.oaid = oaid.id;
            }
        });
    }

}
