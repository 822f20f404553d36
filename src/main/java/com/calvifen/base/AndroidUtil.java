/*
 * Gathers device details and sends install reports to the update server. report and reportError
 * each build a form from getUpdateBody's install fields plus their own, and post sends it through
 * one shared OkHttp client to the debug or release update URL, which GameApplication.isInDebug
 * chooses. Results and failures are only logged. getNetworkType reads the connectivity service and
 * getMacAddress reads the network interfaces; each falls back to a fixed value.
 */
package com.calvifen.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.calvifen.jjsg.jjzsgzj.BuildConfig;
import com.calvifen.tools.Logger;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AndroidUtil {

    private static final String TAG = "AndroidUtil";
    /**
     * A single client serves every report, so all posts share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    //标识本安装的参数：应用ID、渠道、包名、版本
    public static FormBody.Builder getUpdateBody() {
        // Each call returns a new builder, so a caller's added fields never leak into another
        // report. Fields encode in the order added: app_id, channel, package, app_version, then
        // the caller's.
        return new FormBody.Builder()
                .add("app_id", String.valueOf(GameConfig.AppId))
                .add("channel", String.valueOf(GameConfig.Channel))
                .add("package", BuildConfig.APPLICATION_ID)
                .add("app_version", BuildConfig.VERSION_NAME);
    }

    //上报注册、支付事件
    public static void report(String type, int amount, String orderId) {
        // The amount is sent as its decimal string. A registration passing amount 0 and an empty
        // order id yields amount=0&order_id=.
        post("/report", getUpdateBody()
                .add("type", type)
                .add("amount", String.valueOf(amount))
                .add("order_id", orderId));
    }

    //上报错误信息
    public static void reportError(String msg) {
        post("/report_error", getUpdateBody().add("msg", msg));
    }

    private static void post(String path, FormBody.Builder body) {
        // The URL is chosen on each call, so a change to isInDebug applies to the next report.
        String url = GameApplication.isInDebug ? GameConfig.UpdateUrlDebug : GameConfig.UpdateUrl1;
        try {
            // If OkHttp cannot parse url + path, url() throws IllegalArgumentException; the catch
            // below logs it and the report is dropped.
            Request request = new Request.Builder().url(url + path).post(body.build()).build();
            // enqueue returns at once. The callbacks below run later on OkHttp's threads, not the
            // caller's.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.e(TAG, path, "failed:", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Logger.d(TAG, path, response.code());
                    // Closing the response releases its connection; the body is never read.
                    response.close();
                }
            });
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "bad url:", url);
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    //网络类型：WIFI、移动网络的制式名，无网络为NONE
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // This is reached only for a connected network, so a wifi network that is not connected
        // has already returned NONE.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        String subtype = info.getSubtypeName();
        // A mobile network reports its subtype name, such as LTE. A null or empty subtype falls
        // back to the broader type name.
        return subtype == null || subtype.isEmpty() ? info.getTypeName() : subtype;
    }

    //wlan0的MAC地址，取不到时为系统的默认值
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only the interface named wlan0 with a hardware address is used; every other
                // interface is skipped.
                if (!"wlan0".equals(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits and a colon, so the bytes 0x0A
                    // and 0xFF give "0A:FF:". The trailing colon is cut on the return.
                    sb.append(String.format("%02X:", b));
                }
                return sb.substring(0, sb.length() - 1);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getMacAddress:", e.getMessage());
        }
        return "02:00:00:00:00:00";
    }
}
