/*
 * Drives one-key login through the bridge. getPermission requests permissions and starts the SDK,
 * mobileQuickLogin and mobileQuickLogin2 open an auth dialog, and the outcome returns as a
 * javascript:mobileQuickLoginCallBack URL loaded into the web view. Failures are expected as type
 * 2, with a report to /u1/report_error whose message ends in OxSdkCode's text for the result code.
 */
package com.calvifen.base;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.calvifen.base.sdk.SaiSDK;
import com.calvifen.base.sdk.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The OAID cert, getPermission, one-key login. */
public class LoginTest extends AppTestBase {

    /**
     * The dialog opened by the latest openAuthPage, kept so that tests can check it has closed.
     */
    private Dialog authPage;

    private void initLogin() throws Exception {
        launch();
        js().getPermission();
        // getPermission finishes SDK init on other threads, so the helper waits for the flag.
        await(() -> SaiSDK.initOK);
    }

    private ViewGroup openAuthPage(Runnable request) {
        request.run();
        // Idling runs the posted work that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        authPage = ShadowDialog.getLatestDialog();
        assertTrue(authPage.isShowing());
        // Returns the first child of the dialog's content view. The tests read its child 1 as the
        // checkbox and child 2 as the login button.
        return (ViewGroup) ((ViewGroup) authPage.findViewById(android.R.id.content)).getChildAt(0);
    }

    private JSONObject loginCallback() throws Exception {
        String prefix = "javascript:mobileQuickLoginCallBack('";
        await(() -> web().getLastLoadedUrl().startsWith(prefix));
        String url = web().getLastLoadedUrl();
        // The callback argument sits between the prefix and a trailing "')". For example,
        // javascript:mobileQuickLoginCallBack('{"type":1}') gives {"type":1}.
        return new JSONObject(url.substring(prefix.length(), url.length() - 2));
    }

    private void assertErrorReported(String msg) throws Exception {
        await(() -> requests("/u1/report_error").size() > 0);
        // The form body is URL-decoded before checking. msg is the last field because reportError
        // adds it after getUpdateBody's fields.
        String body = URLDecoder.decode(requests("/u1/report_error").get(0).getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.endsWith("&msg=" + msg));
    }

    @Test
    public void oaidCertIsRefusedAndOnSupportStoresTheOaid() throws Exception {
        // A stored 14-character cert, which the test expects to be refused with its length logged
        // and with no SDK init.
        SharedPreferencesHelper.getInstance(GameApplication.getInstance()).setStringValue(SharedPreferencesHelper.Cert, "-----CERT-----");
        launch();
        assertEquals(1, logs("MdidSdk", "InitCert refused (14 chars)"));
        assertEquals(0, logs("MdidSdk", "InitSdk"));
        // A null supplier leaves the oaid empty.
        activity.onSupport(null);
        assertEquals("", GameActivity.oaid);
        activity.onSupport(() -> "oaid-9");
        assertEquals("oaid-9", GameActivity.oaid);
    }

    @Test
    public void getPermissionAsksPermissionsThenCallsThePage() throws Exception {
        config("toutiao", "30001");
        initLogin();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request is expected under code 100, with the four location and storage permissions
        // in this order.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(0, logs("AppLog", "init"));
        // An all-zero result array means every permission is granted, since PERMISSION_GRANTED is
        // 0. The AppLog init appears only after this.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[4]);
        assertEquals(1, logs("AppLog", "init aid=10001 channel=toutiao"));
        assertEquals("javascript:getPermissionCallback()", web().getLastLoadedUrl());
        // the init result comes through EventBus and the handler; pre-login is asked once
        assertEquals(2, logs("OxClientEntry", "init_sdk -> {\"code\":\"00000\"}") + logs("OxClientEntry", "pre_login"));
    }

    @Test
    public void quickLoginWithTickedBoxGivesToken() throws Exception {
        initLogin();
        ViewGroup page = openAuthPage(() -> js().mobileQuickLogin());
        // mobileQuickLogin is expected to show the other-login button with the box ticked.
        assertTrue(page.findViewById(R.id.other_login_btn).isShown());
        assertTrue(((CheckBox) page.getChildAt(1)).isChecked());
        Button login = (Button) page.getChildAt(2);
        assertEquals("本机号码一键登录", login.getText().toString());
        login.performClick();
        JSONObject result = loginCallback();
        assertEquals(1, result.getInt("type"));
        assertEquals(SaiSDK.token, result.getString("access_token"));
        // The token is expected to be 36 characters long and to be passed to the page unchanged.
        assertEquals(36, SaiSDK.token.length());
        assertFalse(authPage.isShowing());
    }

    @Test
    public void quickLoginFailuresGiveType2() throws Exception {
        initLogin();
        ViewGroup page = openAuthPage(() -> js().mobileQuickLogin2("1"));
        // Argument "1" opens the page with the box unticked, so clicking login fails as not
        // agreed.
        assertFalse(((CheckBox) page.getChildAt(1)).isChecked());
        page.getChildAt(2).performClick();
        assertEquals(2, loginCallback().getInt("type"));
        assertFalse(authPage.isShowing());
        // The message ends in OxSdkCode's text for CODE_PRIVACY_NOT_AGREED.
        assertErrorReported("一键登录失败 未同意隐私协议");

        // The first report is forgotten so that assertErrorReported sees only the next one.
        requests.clear();
        // Replaces the last loaded URL, so loginCallback waits for a new callback instead of
        // matching the old one.
        activity.mGameWebView.loadUrl("about:blank");
        page = openAuthPage(() -> js().mobileQuickLogin2("0"));
        assertTrue(((CheckBox) page.getChildAt(1)).isChecked());
        page.findViewById(R.id.other_login_btn).performClick();
        assertEquals(2, loginCallback().getInt("type"));
        assertFalse(authPage.isShowing());
        assertErrorReported("一键登录失败 用户使用其他方式登录");
    }

    @Test
    public void quickLoginAfterFailedInitGivesType2() throws Exception {
        // A null id removes OneKeyAppId, so init is expected to fail with OxSdkCode's
        // missing-AppId text.
        config("gdt", null);
        launch();
        js().getPermission();
        assertErrorReported("一键登录初始化失败 初始化失败：缺少AppId");
        assertFalse(SaiSDK.initOK);
        // If the latest dialog is unchanged afterwards, no auth page opened for the failed init.
        Dialog before = ShadowDialog.getLatestDialog();
        js().mobileQuickLogin();
        assertEquals(2, loginCallback().getInt("type"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
