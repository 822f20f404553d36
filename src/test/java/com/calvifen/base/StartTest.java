/*
 * Checks start-up: what the application's onCreate loads and registers, what the game screen shows
 * first, and how the domain check chooses between domain1 and domain2. The bundled funjob.json
 * supplies the config unless a funjob string is cached in shared preferences; the cached string
 * then wins when onCreate runs again.
 */
package com.calvifen.base;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.calvifen.base.sdk.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start and config, the game screen, domain failover. */
public class StartTest extends AppTestBase {

    @Test
    public void appStartReadsBundledConfigThenCachedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        // onCreate ran before the test: funjob.json, the app name, gdt init, the network receiver
        assertEquals(1, logs("GDTAction", "init setId=1100001"));
        assertEquals("H5游戏", GameApplication.appName);
        boolean registered = false;
        // Searches every registered receiver for the NetworkStatusReceiver singleton, matching by
        // identity.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            registered |= wrapper.getBroadcastReceiver() == NetworkStatusReceiver.getInstance();
        }
        assertTrue(registered);

        SharedPreferencesHelper.getInstance(GameApplication.getInstance())
                .setStringValue("funjob", "{\"URL\":\"/cached.html\",\"Channel\":\"uc\",\"UcAppId\":\"u9\"}");
        // Runs onCreate again with the cached string: its URL and Channel replace the bundled
        // ones, UpdateUrl1 is absent from the cache and keeps its bundled value, and the uc
        // channel initialises GismSDK with UcAppId.
        app.onCreate();
        assertEquals("/cached.html", GameConfig.URL);
        assertEquals("uc", GameConfig.Channel);
        assertEquals("https://update1.game.example", GameConfig.UpdateUrl1);
        assertEquals(1, logs("GismSDK", "init appId=u9"));
    }

    @Test
    public void gameScreenLoadsDomain1AndRemovesSplashAfterPageFinished() throws Exception {
        launch();
        assertEquals(View.VISIBLE, activity.mGameWebView.getVisibility());
        assertEquals(View.VISIBLE, activity.mSplashImageView.getVisibility());
        assertEquals(View.GONE, activity.mText.getVisibility());
        // Domain1 joined to the config URL gives /d1/index.html, and the toast shows the current
        // config version, 7.
        assertEquals(url("/d1/index.html"), web().getLastLoadedUrl());
        assertEquals("当前版本:7", ShadowToast.getTextOfLatestToast());

        // The splash is not hidden when the page finishes; it stays until mMinSplashMillis of
        // looper time has passed.
        web().getWebViewClient().onPageFinished(null, url("/d1/index.html"));
        assertEquals(View.VISIBLE, activity.mSplashImageView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.mMinSplashMillis));
        assertEquals(View.GONE, activity.mSplashImageView.getVisibility());
    }

    @Test
    public void domainCheckKeepsDomain1OnSuccessElseLoadsDomain2() throws Exception {
        launch();
        await(() -> requests("/d1/check").size() == 1);
        // The sleep and the trivial await give a late reply to the check time to be handled before
        // the test asserts that domain1 is still loaded.
        Thread.sleep(300);
        await(() -> true);
        assertEquals("POST", requests("/d1/check").get(0).getMethod());
        assertEquals(url("/d1/index.html"), web().getLastLoadedUrl());

        // A body other than success makes checkURL load domain2.
        answers.put("/d1/check", new MockResponse().setBody("fail"));
        activity.checkURL();
        await(() -> url("/d2/index.html").equals(web().getLastLoadedUrl()));

        // loadUrl(1) returns to domain1; with the server shut down the check fails with an error,
        // which also switches to domain2.
        activity.loadUrl(1);
        await(() -> url("/d1/index.html").equals(web().getLastLoadedUrl()));
        server.shutdown();
        activity.checkURL();
        await(() -> url("/d2/index.html").equals(web().getLastLoadedUrl()));
    }
}
