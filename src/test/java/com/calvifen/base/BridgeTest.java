/*
 * Each test launches the app against the mock server, calls the funjoy bridge methods directly and
 * checks the effects the app leaves: JSON answers, SDK log lines, report requests, started
 * intents, toasts, files and intercepted resource responses. intercept calls the activity's web
 * view client the way the web view would for a resource request. Asynchronous work is waited for
 * with await.
 */
package com.calvifen.base;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.calvifen.tools.PlatformUtil;
import com.calvifen.tools.WebResponseUtil;
import com.calvifen.tools.WebUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Okio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The funjoy bridge as the game's JavaScript calls it. */
public class BridgeTest extends AppTestBase {

    /**
     * Reads the whole stream as UTF-8 text.
     */
    private static String read(InputStream in) throws Exception {
        return Okio.buffer(Okio.source(in)).readUtf8();
    }

    private WebResourceResponse intercept(String url) {
        return web().getWebViewClient().shouldInterceptRequest((WebView) activity.mGameWebView.getView(), url);
    }

    @Test
    public void mobileInfoFallsBackFromOaidToAndroidId() throws Exception {
        // A connected wifi network, so networkType is expected to be WIFI.
        network(true);
        launch();
        // A supplier returning oaid-1 is handed to onSupport before getMobileInfo reads the stored
        // oaid.
        activity.onSupport(() -> "oaid-1");
        JSONObject info = new JSONObject(js().getMobileInfo());
        assertEquals(Build.BRAND, info.getString("deviceBrand"));
        assertEquals(Build.MODEL, info.getString("systemModel"));
        assertEquals("WIFI", info.getString("networkType"));
        // While an oaid is set, imei carries the oaid.
        assertEquals("oaid-1", info.getString("imei"));
        assertEquals("oaid-1", info.getString("oaid"));
        // Six upper-case hex pairs, whether they come from the wlan0 address or from
        // getMacAddress's fallback.
        assertTrue(info.getString("mac").matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        // With the oaid cleared, imei is expected to equal androidId.
        GameActivity.oaid = "";
        info = new JSONObject(js().getMobileInfo());
        assertEquals(info.getString("androidId"), info.getString("imei"));
    }

    @Test
    public void reportsGoToTheChannelsSdk() throws Exception {
        String pay = "{\"transactionId\":\"t1\",\"paymentType\":\"wx\",\"currencyType\":\"CNY\",\"currencyAmount\":%s}";
        config("toutiao", "30001");
        launch();
        js().userRegister("{}");
        js().userPay(String.format(pay, "6.8"));
        // The pay amount 6.8 is expected as amount=6 in the SDK log, and in the report below.
        assertEquals(1, logs("AppLog", "register method=account"));
        assertEquals(1, logs("AppLog", "purchase type=null name=null id=null num=1 channel=wx currency=CNY success=true amount=6"));
        // Both reports are posted asynchronously, so their arrival order is not fixed; the bodies
        // are therefore checked with contains.
        await(() -> requests("/u1/report").size() == 2);
        List<String> bodies = java.util.Arrays.asList(requests("/u1/report").get(0).getBody().readUtf8(),
                requests("/u1/report").get(1).getBody().readUtf8());
        // Fields follow getUpdateBody's order, then report's. A registration sends amount 0 and an
        // empty order id.
        assertTrue(bodies.contains("app_id=10001&channel=toutiao&package=com.calvifen.jjsg.jjzsgzj&app_version=4.2&type=regist&amount=0&order_id="));
        assertTrue(bodies.contains("app_id=10001&channel=toutiao&package=com.calvifen.jjsg.jjzsgzj&app_version=4.2&type=pay&amount=6&order_id=t1"));

        // Changing the channel at run time routes the next events to a different SDK. Each count
        // of 1 shows one event per call.
        GameConfig.Channel = "gdt";
        js().userRegister("{}");
        js().userPay(String.format(pay, "0.5"));
        assertEquals(1, logs("GDTAction", "REGISTER"));
        // The amount 0.5 is expected as value 100 in the GDT purchase log.
        assertEquals(1, logs("GDTAction", "PURCHASE {\"value\":100}"));

        GameConfig.Channel = "uc";
        js().userRegister("{}");
        js().userPay(String.format(pay, "1.005"));
        // Unparsable pay data adds no pay event, so the count below stays at 1.
        js().userPay("not json");
        assertEquals(1, logs("GismSDK", "event register registerType=mobile success=true"));
        // The amount 1.005 is expected as amount=1.0.
        assertEquals(1, logs("GismSDK", "event pay success=true amount=1.0"));
    }

    @Test
    public void setOrderOpensThePayAppsScheme() throws Exception {
        String order = "{\"transactionId\":\"t1\",\"currencyType\":\"CNY\",\"currencyAmount\":6,\"payjumpurl\":\"%s\"}";
        launch();
        // The pay URL redirects to a cashier page whose script sets location.href to a weixin
        // scheme URL.
        answers.put("/pay", new MockResponse().setResponseCode(302).setHeader("Location", url("/tenpay/cashier")));
        answers.put("/tenpay/cashier", new MockResponse().setBody("<script>location.href=\"weixin://wap/pay?id=1\";</script>"));
        // setOrder works asynchronously, so the test waits for the intent it starts.
        js().setOrder(String.format(order, url("/pay")));
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("weixin://wap/pay?id=1", started[0].getDataString());
        // The first pay request is expected to carry a fixed Referer header.
        assertEquals("https://h5.game.example", requests("/pay").get(0).getHeader("Referer"));

        // A gateway URL whose scheme query parameter, once URL-decoded, is the app link the test
        // expects to be opened.
        String alipay = "/alipay/gateway?scheme=alipays%3A%2F%2Fplatformapi%2Fstartapp";
        answers.put(alipay, new MockResponse().setBody("ok"));
        js().setOrder(String.format(order, url(alipay)));
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("alipays://platformapi/startapp", started[0].getDataString());

        // A server that is started and then shut down gives a URL where nothing listens, so the
        // pay request fails.
        MockWebServer closed = new MockWebServer();
        closed.start();
        closed.shutdown();
        js().setOrder(String.format(order, closed.url("/pay")));
        await(() -> "支付请求失败，请稍候再试！".equals(ShadowToast.getTextOfLatestToast()));
        // Order data with missing fields fails at once with a toast, so no waiting is needed.
        js().setOrder("{\"transactionId\":\"t1\"}");
        assertEquals("支付信息不完整！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resourceCacheServesAssetsCacheOrDownloads() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage with 1<<19 of 1<<20 blocks free, so the app's storage space checks find
        // room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        launch();
        // the code's own cert download fails offline, which marks the cache full until Init runs again
        await(() -> logs("Logger", "ad.gamehost.example") > 0);
        WebUtil.Init(activity);
        // SetURL saves the resource URL, with a trailing slash, to url_cache.ini in the cache
        // folder.
        js().SetURL(url("/res"));
        File cache = new File(activity.getFilesDir(), "fj_game_cache");
        assertEquals(url("/res/"), read(new FileInputStream(new File(cache, "url_cache.ini"))));

        // funjob.json gets a JSON response even though the server has no answer for it.
        assertEquals("application/json", intercept(url("/res/funjob.json")).getMimeType());
        answers.put("/res/img/a.png", new MockResponse().setBody("PNG"));
        // The first request downloads the file from the server. The repeat below is served from
        // the cache, so the server sees one request.
        WebResourceResponse png = intercept(url("/res/img/a.png"));
        assertEquals("image/png", png.getMimeType());
        assertEquals("PNG", read(png.getData()));
        assertEquals("PNG", read(intercept(url("/res/img/a.png")).getData()));
        assertEquals(1, requests("/res/img/a.png").size());
        // A 404 gives null, and the second attempt sends no new request.
        assertNull(intercept(url("/res/b.png")));
        assertNull(intercept(url("/res/b.png")));
        assertEquals(1, requests("/res/b.png").size());
        // Query strings and ../ paths are not intercepted. Offline, or with the cache marked full,
        // nothing is fetched, as the zero count below confirms.
        assertNull(intercept(url("/res/c.png?v=2")));
        assertNull(intercept(url("/res/") + "../c.png"));
        WebUtil.HasNetwork = false;
        assertNull(intercept(url("/res/c.png")));
        WebUtil.HasNetwork = true;
        WebUtil.IS_FULL = true;
        assertNull(intercept(url("/res/c.png")));
        assertEquals(0, requests("/res/c.png").size() + requests("/c.png").size() + requests("/res/c.png?v=2").size());

        set(WebUtil.class, "RES_URL", null);
        WebResponseUtil.Init(null);
        WebUtil.Init(activity);
        assertEquals("PNG", read(intercept(url("/res/img/a.png")).getData()));
        assertEquals("application/json", intercept(url("/res/funjob.json")).getMimeType());
        // CleanCache removes the whole cache folder.
        js().CleanCache();
        assertFalse(cache.exists());
    }

    @Test
    public void cookieDataPersistsInFiles() throws Exception {
        launch();
        js().saveCookieData("token", "abc");
        assertEquals("abc", js().getCookieData("token"));
        // A key that was never saved reads as an empty string.
        assertEquals("", js().getCookieData("other"));
        File dir = new File(activity.getFilesDir(), "funjoy_game/com.calvifen.jjsg.jjzsgzj/cookie_data");
        // All cookies are stored together as one JSON object in the __cookie file, under a path
        // that includes the package name.
        assertEquals("{\"token\":\"abc\"}", read(new FileInputStream(new File(dir, "__cookie"))));
        set(PlatformUtil.class, "_initPath", false);
        set(PlatformUtil.class, "_saveData", new HashMap<String, String>());
        // With the in-memory state cleared, the value is reloaded from the file.
        assertEquals("abc", js().getCookieData("token"));
    }

    @Test
    public void captureScreenSavesJpeg() throws Exception {
        launch();
        assertTrue(js().captureScreen());
        // The screenshot name is expected to be a fixed prefix, 14 digits and .jpg, in external
        // storage.
        File[] shots = Environment.getExternalStorageDirectory().listFiles((d, name) -> name.matches("H5游戏账号_\\d{14}\\.jpg"));
        assertEquals(1, shots.length);
        assertEquals("游戏账号已生成截图，请在相册中查看！", ShadowToast.getTextOfLatestToast());
        // The saved file is announced to the media scanner with a file URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + shots[0].getPath(), scan.getDataString());
    }

    @Test
    public void closeAppFinishes() {
        launch();
        js().closeApp();
        assertTrue(activity.isFinishing());
    }
}
