/*
 * Drives GameActivity through the update check, the back key, its lifecycle, the network receiver,
 * the WeChat callback and PlatformUtil. Each test puts canned MockResponses into answers by
 * request path, starts the activity with launch, and polls with await for work that finishes
 * later, before asserting on the web view, dialogs, started intents, toasts or counted SDK log
 * lines. Work that clicks or broadcasts post to the main looper is run with idle before its
 * effects are checked.
 */
package com.calvifen.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.calvifen.base.sdk.SharedPreferencesHelper;
import com.calvifen.tools.PlatformUtil;
import com.calvifen.tools.WebUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Update check and download, back key, lifecycle, network, sendCode, PlatformUtil. */
public class ScreenTest extends AppTestBase {

    /**
     * Wraps data under a data key and serves it on the first update server's check_version path.
     */
    private void answerUpdate(JSONObject data) throws Exception {
        answers.put("/u1/check_version", new MockResponse().setBody(new JSONObject().put("data", data).toString()));
    }

    @Test
    public void updateType1StoresAndAppliesNewConfig() throws Exception {
        // The domain check path is joined to domain1, so checkUrl /check becomes /n1/check, which
        // is answered with success.
        JSONObject config = new JSONObject().put("URL", "/new.html").put("Channel", "gdt").put("version", "8")
                .put("domain1", url("/n1")).put("domain2", url("/n2")).put("checkUrl", "/check");
        answerUpdate(new JSONObject().put("type", 1).put("json", config.toString()));
        answers.put("/n1/check", new MockResponse().setBody("success"));
        launch();
        // Waits for both effects of the new config: the new URL on domain1 is loaded, and exactly
        // one domain check reached /n1/check.
        await(() -> url("/n1/new.html").equals(web().getLastLoadedUrl()) && requests("/n1/check").size() == 1);
        String body = requests("/u1/check_version").get(0).getBody().readUtf8();
        // The check is sent as a form body; version=7 is the config version held before this
        // update, and app_version is the package's version name.
        assertEquals("app_id=10001&channel=gdt&package=com.calvifen.jjsg.jjzsgzj&app_version=4.2&version=7", body);
        // The raw JSON is stored under funjob, the key StartTest shows being read back when the
        // application starts again.
        assertEquals(config.toString(), SharedPreferencesHelper.getInstance(GameApplication.getInstance()).getStringValue("funjob"));
        assertEquals("8", GameConfig.ConfigVersion);
    }

    @Test
    public void updateType2DownloadsAndOpensInstaller() throws Exception {
        answerUpdate(new JSONObject().put("type", 2).put("down_url", url("/app.apk")));
        // The 5000 zero bytes let the size of the saved file be checked at the end.
        answers.put("/app.apk", new MockResponse().setBody(new Buffer().write(new byte[5000])));
        launch();
        // The prompt appears only once the check answer has been handled, so the test polls for
        // it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The positive button starts the download; idle runs the posted work that hides the game
        // view and splash and shows the progress text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.mGameWebView.getVisibility());
        assertEquals(View.GONE, activity.mSplashImageView.getVisibility());
        assertEquals(View.VISIBLE, activity.mText.getVisibility());

        Intent[] install = new Intent[1];
        // The intent is kept in a one-element array because a lambda can only capture effectively
        // final locals.
        await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The progress text, beginning 下载中（ (downloading), was set before the installer was
        // opened.
        assertTrue(activity.mText.getText().toString().startsWith("下载中（"));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is shared through the package's FileProvider as update.apk under game_cache, and
        // reading it back gives the 5000 bytes served.
        assertEquals("content://com.calvifen.jjsg.jjzsgzj.fileprovider/game_cache/update.apk", install[0].getData().toString());
        assertEquals(5000, activity.getContentResolver().openInputStream(install[0].getData()).available());
    }

    @Test
    public void updateQuitFinishesAndBadFirstServerAsksSecond() throws Exception {
        // An HTML body is not JSON, so the first update server is treated as failed and the check
        // moves on to /u2.
        answers.put("/u1/check_version", new MockResponse().setBody("<html>"));
        answers.put("/u2/check_version", new MockResponse().setBody(
                new JSONObject().put("data", new JSONObject().put("type", 2).put("down_url", "x")).toString()));
        launch();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Exactly one request to the second server shows the fallback ran once.
        assertEquals(1, requests("/u2/check_version").size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This manager allows everything except exit, so System.exit becomes a SecurityException
        // the test can catch instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        // Both calls are inside try because the exit may come from the click itself or from work
        // it posts to the main looper.
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException exitCalled) {
            // The exit was reached with the activity already finishing, so Quit both finished it
            // and exited.
            assertTrue(activity.isFinishing());
            return;
        } finally {
            // Removing the manager in finally restores normal exit whichever way the try ends.
            System.setSecurityManager(null);
        }
        // Reached only if neither call tried to exit.
        throw new AssertionError("Quit did not exit");
    }

    @Test
    public void backKeyNeedsSecondPressWithinOneSecond() throws Exception {
        // With the uc channel, a confirmed exit shows up as a GismSDK exit log line.
        config("uc", "30001");
        launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press returns false and only shows the toast, 再按一次退出游戏 (press again to exit
        // the game); no exit is reported.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, logs("GismSDK", "exit"));
        // A second press within the window returns true and logs the exit once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, logs("GismSDK", "exit"));
        // After 1200 ms, past the one-second window, the next press counts as a first press again.
        Thread.sleep(1200);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void lifecycleReachesWebViewAndChannels() throws Exception {
        // With the toutiao channel, resume and pause are reported to AppLog with the activity's
        // simple name.
        config("toutiao", "30001");
        launch();
        assertTrue(web().wasOnResumeCalled());
        assertEquals(1, logs("AppLog", "onResume GameActivity"));
        controller.pause();
        assertTrue(web().wasOnPauseCalled());
        assertEquals(1, logs("AppLog", "onPause GameActivity"));
        // Channel is changed between pause and resume, so it is read again at each resume; with
        // gdt, a resume logs START_APP.
        GameConfig.Channel = "gdt";
        controller.resume();
        assertEquals(1, logs("GDTAction", "START_APP"));
        // A full teardown destroys the web view and unregisters the activity from EventBus.
        controller.pause().stop().destroy();
        assertTrue(web().wasDestroyCalled());
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void networkBroadcastSetsHasNetwork() {
        // No activity is launched, because the application registers the network receiver.
        network(false);
        // The broadcast is delivered on the main looper, so idle must run before HasNetwork is
        // read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WebUtil.HasNetwork);
        network(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WebUtil.HasNetwork);
    }

    @Test
    public void sendCodeCallsWechatCallback() {
        launch();
        // With no code set, the callback gets no argument; once code is set, it is passed as a
        // quoted JavaScript string.
        activity.sendCode();
        assertEquals("javascript:mainMod.wechatCallback()", web().getLastLoadedUrl());
        activity.code = "c0de";
        activity.sendCode();
        assertEquals("javascript:mainMod.wechatCallback('c0de')", web().getLastLoadedUrl());
    }

    @Test
    public void platformUtilReadsThePackage() {
        launch();
        assertEquals("H5游戏", PlatformUtil.GetAppName());
        assertEquals("com.calvifen.jjsg.jjzsgzj", PlatformUtil.GetPackageName());
        assertEquals("4.2", PlatformUtil.GetAppVersionName());
        assertEquals(42, PlatformUtil.GetAppVersionCode());
        // Meta-data keys that are missing give back the default that was passed in.
        assertEquals("none", PlatformUtil.GetMetaData("missing", "none"));
        assertEquals(5, PlatformUtil.GetMetaDataInt("missing", 5));
        // isFull is true before any storage stats exist; once 1 << 19 free blocks of 4096 bytes
        // are registered, readSDCard gives 2^31 bytes (2 GiB) and isFull turns false.
        assertTrue(PlatformUtil.isFull());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        assertEquals((1L << 19) * 4096, PlatformUtil.readSDCard());
        assertFalse(PlatformUtil.isFull());
    }
}
