/*
 * Each test starts a fresh MockWebServer and points GameConfig at it before launching, then resets
 * the app's static state afterwards. Subclasses fill answers before the app asks for them, launch
 * GameActivity, drive the funjoy bridge object and wait with await while the app's threads and the
 * main looper progress. Every request the server sees lands in requests, where requests(path) and
 * the assertions read it. logs counts log lines from the app and its SDKs.
 */
package com.calvifen.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calvifen.base.sdk.SaiSDK;
import com.calvifen.base.sdk.SharedPreferencesHelper;
import com.calvifen.tools.PlatformUtil;
import com.calvifen.tools.WebUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the app as Robolectric does from the manifest, with the config pointed at a
 * MockWebServer that answers each path from {@link #answers} and records every request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final MockWebServer server = new MockWebServer();
    /**
     * Keyed by the full request path, including any query string, such as "/res/c.png?v=2".
     */
    protected final Map<String, MockResponse> answers = new HashMap<>();
    /**
     * A copy-on-write list, because the dispatcher adds to it on the server's threads while the
     * test thread reads it.
     */
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void startServer() throws Exception {
        // Default answers for the check path under domain1 and the version path under
        // updateRelease1, both set in config. Tests may replace them or add their own.
        answers.put("/d1/check", new MockResponse().setBody("success"));
        answers.put("/u1/check_version", new MockResponse().setBody("{\"data\":\"{\\\"type\\\":0}\"}"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                MockResponse answer = answers.get(request.getPath());
                // An unplanned path gets a 404 rather than a hang, so the app sees an ordinary
                // failed request.
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        // The server is started before config so that url() can supply its real host and port.
        server.start();
        // Every test gets the gdt channel and a one-key app id unless it calls config again.
        config("gdt", "30001");
    }

    protected String url(String path) {
        return server.url(path).toString();
    }

    protected void config(String channel, String oneKeyAppId) throws Exception {
        // JSONObject.put with a null value removes the key, so config(channel, null) leaves
        // OneKeyAppId out.
        GameConfig.Init(new JSONObject().put("URL", "/index.html").put("AppId", "10001").put("Channel", channel)
                .put("OneKeyAppId", oneKeyAppId).put("OneKeySecret", "secret").put("version", "7")
                .put("domain1", url("/d1")).put("domain2", url("/d2")).put("checkUrl", "/check"));
        GameConfig.InitBase(new JSONObject().put("updateRelease1", url("/u1"))
                .put("updateRelease2", url("/u2")).put("updateDebug", url("/ud")).toString());
    }

    /** A connected wifi network, or none. */
    protected static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null makes getActiveNetworkInfo return null, which getNetworkType reports as
        // NONE.
        shadowOf(cm).setActiveNetworkInfo(!wifi ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected GameActivity launch() {
        // setup drives the activity through create, start, resume and visible, so the web view
        // exists when this returns.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    protected ShadowWebView web() {
        // The game web view's underlying view is cast to the platform WebView so that
        // Robolectric's shadow applies to it.
        return shadowOf((android.webkit.WebView) activity.mGameWebView.getView());
    }

    protected GameJavascript js() {
        // Returns the object the activity registered under the JavaScript name funjoy.
        return (GameJavascript) web().getJavascriptInterface("funjoy");
    }

    /** Runs the main looper until the condition holds, while the app's threads work. */
    protected void await(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 30 s. Each round idles the main looper so that work posted
        // to it runs before the condition is checked.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        // One last check after the deadline; it fails with "timed out" if the condition still does
        // not hold.
        assertTrue("timed out", condition.call());
    }

    protected static int logs(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Counts messages that contain text, not exact matches.
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    protected List<RecordedRequest> requests(String path) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : requests) {
            if (request.getPath().equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The app keeps its state in statics, which outlive a test in Robolectric's sandbox. */
    @After
    public void reset() throws Exception {
        // The default EventBus outlives the activity. Unregistering stops a later test's events
        // from reaching this activity.
        if (activity != null && EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
        server.shutdown();
        set(SharedPreferencesHelper.class, "self", null);
        set(WebUtil.class, "CachePath", null);
        set(WebUtil.class, "RES_URL", null);
        set(WebUtil.class, "notRes", new HashMap<String, Boolean>());
        // Restored because some tests switch it off.
        WebUtil.HasNetwork = true;
        set(PlatformUtil.class, "_initPath", false);
        set(PlatformUtil.class, "_savePath", new ArrayList<String>());
        set(PlatformUtil.class, "_saveData", new HashMap<String, String>());
        set(GameActivity.class, "mBackKeyPressed", false);
        GameActivity.oaid = "";
        SaiSDK.isPre = false;
        SaiSDK.initOK = false;
    }

    /**
     * Works for static fields only, since the target passed to set is null; setAccessible lets it
     * reach private fields.
     */
    protected static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
