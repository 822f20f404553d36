/*
 * Exposes native actions to page JavaScript through @JavascriptInterface methods, which
 * GameWebView registers under the name "funjoy". The register and pay methods branch on
 * GameConfig.Channel and report to the matching attribution SDK. setOrder follows a payment URL's
 * redirects and passes the resulting scheme to an external app. Because OkHttp callbacks run off
 * the main thread, its Toasts are posted to the main looper. The remaining methods read device
 * identifiers, save a screenshot, forward cookie, URL and cache calls to utility classes, or act
 * on GameActivity.main.
 */
package com.calvifen.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.calvifen.base.sdk.RangersAppLog;
import com.calvifen.base.sdk.SaiSDK;
import com.calvifen.tools.Logger;
import com.calvifen.tools.PlatformUtil;
import com.calvifen.tools.WebUtil;
import com.qq.gdt.action.GDTAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameJavascript {

    private static final String TAG = "GameJavascript";
    /**
     * Used only by captureScreen, to read the page's drawing cache.
     */
    private GameWebView webView;
    private Context context;

    public GameJavascript(Context context, GameWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public String GetDeviceId() {
        String imei = null;

        try {
            TelephonyManager tm;
            tm = (TelephonyManager) GameActivity.main.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            Log.e("GameJavascript", "GetDeviceId error:" + e.getMessage());
        }
        return imei;
    }

    //get手机信息
    @JavascriptInterface
    public String getMobileInfo() {
        // Builds a JSON string of device fields. The "imei" entry falls back to oaid and then to
        // androidId, so with no IMEI and an oaid of "abc" it holds "abc". oaid comes from
        // RangersAppLog.oaid, or from GameActivity.oaid when that is null or empty. Any exception
        // returns null to the page.
        try {
            //手机品牌
            String deviceBrand = AndroidUtil.getDeviceBrand();

            //手机型号
            String systemModel = AndroidUtil.getSystemModel();

            //网络状态
            String networkType = AndroidUtil.getNetworkType(context);

            //获取IMEI
            String imei = GetDeviceId();

            //androidId
            String androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);

            //oaid
            String oaid = RangersAppLog.oaid;

            String mac = AndroidUtil.getMacAddress();

            Logger.e(TAG, "RangersAppLog.oaid:" + oaid);

            if (oaid == null || oaid.equals("")) {
                oaid = GameActivity.oaid;
            }

            Logger.e(TAG, "oaid2:" + oaid);

            //没有IMEI时依次使用oaid、androidId
            if (imei == null || imei.equals("")) {
                imei = oaid;
            }

            if (imei == null || imei.equals("")) {
                imei = androidId;
            }

            Map<String,String> map = new HashMap<>();
            map.put("deviceBrand", deviceBrand);
            map.put("systemModel", systemModel);
            map.put("networkType", networkType);
            map.put("imei", imei);
            map.put("androidId", androidId);
            map.put("oaid", oaid);
            map.put("mac", mac);

            JSONObject jsonObject = new JSONObject(map);
            Logger.e(TAG, "JS call getMobileInfo:" + jsonObject.toString());

            return jsonObject.toString();

        } catch (Exception e) {
            Logger.e(TAG, "e:" + e.getMessage());
            return null;
        }
    }

    @JavascriptInterface
    public void userRegister(String arg) throws JSONException {
        Logger.d(TAG, "JS call userRegister");
        // Reports a registration to the current channel's SDK, and arg is not read. The toutiao
        // channel also sends a "regist" report with amount 0 through AndroidUtil.report.
        if (GameConfig.Channel.equals("toutiao")) {
            //头条上报
            RangersAppLog.onEventRegister("account");
            AndroidUtil.report("regist", 0, "");
        } else if (GameConfig.Channel.equals("gdt")) {
            //广点通上报
            GDTAction.logAction("REGISTER");
        } else if (GameConfig.Channel.equals("uc")) {
            //UC上报
            GismEventBuilder builder = GismEventBuilder.onRegisterEvent()
                    .registerType("mobile")
                    .isRegisterSuccess(true);
            GismSDK.onEvent(builder.build());
        }
    }

    @JavascriptInterface
    public void userLogin(String arg) {
        Logger.d(TAG, "JS call userLogin");
    }

    @JavascriptInterface
    public void wxLogin() {

    }

    @JavascriptInterface
    public void mobileQuickLogin2(String arg) {
        // Passes true only when arg is exactly "0", and false for any other string.
        SaiSDK.openGetPermissionWin(arg.equals("0"));
    }

    @JavascriptInterface
    public void mobileQuickLogin() {
        SaiSDK.openGetPermissionWin(true);
    }

    @JavascriptInterface
    public void setOrder(String arg) {
        // Each of the four get calls throws JSONException if its key is missing, which lands in
        // the catch below and shows the "incomplete" toast. Only a non-empty payjumpurl goes on to
        // the request.
        Logger.d(TAG, "JS call setOrder：" + arg);
        try {
            JSONObject jo = new JSONObject(arg);
            String orderId = jo.getString("transactionId");
            String paymentType = jo.getString("currencyType");
            double amount = jo.getDouble("currencyAmount");
            String url = jo.getString("payjumpurl");
            Logger.d(TAG, "支付URL：\n" + url);
            if (url.isEmpty())
                return;

            //封装HTTP请求
            final OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();

            // The client follows HTTP and HTTPS redirects, so response.request() in onResponse
            // holds the last URL in the chain. That URL decides which payment app is opened.
            Request request = new Request.Builder().url(url)
                    .header("Referer", "https://h5.game.example")
                    .method("GET", null)
                    .build();

            //发起请求
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //回调不在主线程，切回主线程提示
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "支付请求失败，请稍候再试！", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs on an OkHttp worker thread. The whole body is read as a string before
                    // the scheme is matched.
                    String finalBody = response.body().string();
                    String finalUrl = response.request().url().toString();
                    Logger.d("最终URL：", finalUrl);
                    Logger.d("最终body：", finalBody);

                    String scheme = "";
                    if (finalUrl.contains("tenpay")) {//微信
                        String regEx = "\"(weixin://.*)\"";//正则表达式
                        Pattern pattern = Pattern.compile(regEx);  //将正则表达式编译成pattern对象
                        Matcher matcher = pattern.matcher(finalBody);//开始进行分析
                        if (matcher.find()) {
                            scheme = matcher.group(1);
                        }
                    } else if (finalUrl.contains("alipay")) {//支付宝
                        scheme = response.request().url().queryParameter("scheme");
                    } else {
                        return;
                    }

                    // A null or empty scheme ends the callback silently.
                    if (scheme != null && !scheme.isEmpty()) {
                        Logger.d("支付scheme", scheme);
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setData(Uri.parse(scheme));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Logger.d("异常信息", "找不到可用的支付应用");
                            // The Toast is posted to the main looper because this callback runs on
                            // a background thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "找不到可用的支付应用程序！", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d(TAG, "解析订单信息失败！原始信息：\n" + arg);
            Toast.makeText(context, "支付信息不完整！", Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void userPay(String arg) {
        Logger.d(TAG, "JS call userPay");
        Logger.d(TAG, "原始信息：\n" + arg);
        try {
            JSONObject jo = new JSONObject(arg);
            String transactionId = jo.getString("transactionId");
            String paymentType = jo.getString("paymentType");
            String currencyType = jo.getString("currencyType");
            float amount = (float) jo.getDouble("currencyAmount");
            // The amount is reduced to whole units: anything more than 0.01 above 1 is truncated,
            // so 6.8 reports 6, while 1.005 or 0.5 both report 1.
            int reportAmount = 1;
            //大于1时取整数部分，否则金额为1
            if (amount - 1.0 > 0.01)
                reportAmount = (int) amount;

            if (GameConfig.Channel.equals("toutiao")) {
                //头条上报支付
                Logger.d(TAG, "头条上报金额：" + reportAmount);
                AndroidUtil.report("pay", reportAmount, transactionId);
                RangersAppLog.onEventPurchase(null, null, null, 1, paymentType, currencyType, true, reportAmount);
            } else if (GameConfig.Channel.equals("gdt")) {
                //广点通上报支付
                JSONObject payload = new JSONObject();
                // The GDT value is the whole amount times 100, so 6 is reported as 600.
                payload.put("value", reportAmount * 100);
                GDTAction.logAction("PURCHASE", payload);
            } else if (GameConfig.Channel.equals("uc")) {
                //UC上报
                GismEventBuilder builder = GismEventBuilder.onPayEvent()
                        .isPaySuccess(true)
                        .payAmount(reportAmount);
                GismSDK.onEvent(builder.build());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d(TAG, "解析支付信息失败！原始信息：\n" + arg);
        }
    }

    @JavascriptInterface
    public void customEvent(String arg) {
        Logger.d(TAG, "JS call customEvent");
    }

    @JavascriptInterface
    public void SetURL(String url) {
        WebUtil.SetURL(url);
    }

    @JavascriptInterface
    public void CleanCache() {
        WebUtil.CleanCache();
    }

    //截图
    @JavascriptInterface
    public boolean captureScreen() {
        // Saves the WebView's drawing cache as a JPEG at quality 90 in the external storage root.
        // The file is named appName + "账号_" + a yyyyMMddHHmmss timestamp. Returns true only after
        // the file is written and the scan broadcast is sent. It returns false when there is no
        // cache bitmap or when any step throws.
        Logger.d(TAG, "captureScreen");
        webView.setDrawingCacheEnabled(true);// 设置允许截图
        webView.buildDrawingCache(true);
        Bitmap cache = webView.getDrawingCache();
        // A null drawing cache leaves bitmap null, which skips straight to returning false.
        Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);
        if (bitmap != null) {
            try {
                // 获取内置SD卡路径
                // 图片文件路径
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String fileName = Environment.getExternalStorageDirectory().getPath()
                        + File.separator + GameApplication.appName + "账号_" + sdf.format(date) + ".jpg";
                Logger.d(TAG, "截图文件名：" + fileName);
                File file = new File(fileName);
                FileOutputStream os = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                    os.flush();
                } finally {
                    os.close();
                }

                Toast.makeText(context, "游戏账号已生成截图，请在相册中查看！", Toast.LENGTH_LONG).show();

                // The media-scanner broadcast adds the new file to the gallery, where the toast
                // above tells the player to look.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));

                return true;
            } catch (Exception e) {
                Logger.d(TAG, "截图错误：" + e.getMessage());
            }
        }
        return false;
    }

    @JavascriptInterface
    public void getPermission() {
        GameActivity.main.getPermission();
    }

    @JavascriptInterface
    public boolean saveCookieData(final String name, final String value) {
        Log.e(TAG, "SaveCookieData token");
        PlatformUtil.SaveCookieData(name, value);
        // Returns false whatever SaveCookieData does.
        return false;
    }

    @JavascriptInterface
    public String getCookieData(final String name) {
        Log.e(TAG, "getCookieData token");
        return PlatformUtil.GetCookieData(name, "");
    }

    @JavascriptInterface
    public void closeApp() {
        Log.e(TAG, "closeApp");
        // Finishes the activity held in GameActivity.main; nothing here ends the process itself.
        GameActivity.main.finish();
    }
}
