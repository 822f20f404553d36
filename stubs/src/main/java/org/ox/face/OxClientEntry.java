package org.ox.face;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.ox.base.OxAuthLoginActivityCallbacks;
import org.ox.base.OxLoginThemeConfig;
import org.ox.base.OxNotifier;
import org.ox.base.OxRequestParam;
import org.ox.base.OxRequestResult;

import java.util.UUID;

/**
 * Stand-in for the one-key login SDK (a sign-in service, not rebuilt). No operator is asked: init
 * needs an app_id, pre-login always succeeds, and the auth page is a dialog over the activity given
 * to init whose login button, with the privacy box ticked, answers with an access token made here.
 * Every result goes to the notifier on the main thread, carrying the request it answers.
 */
public class OxClientEntry {

    private static final String TAG = "OxClientEntry";

    public static final String CODE_SUCCESS = "00000";
    /** init without an app_id. */
    public static final String CODE_NO_APP_ID = "10001";
    /** login pressed with the privacy box clear. */
    public static final String CODE_PRIVACY_NOT_AGREED = "10002";
    /** the auth page was cancelled. */
    public static final String CODE_CANCELLED = "10003";
    /** requestAction before a successful init, or with an action the SDK does not know. */
    public static final int REQUEST_REFUSED = 10004;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean debugMode;
    private static boolean initOk;
    private static Activity activity;
    private static OxNotifier notifier;
    private static OxLoginThemeConfig themeConfig = new OxLoginThemeConfig();
    private static OxAuthLoginActivityCallbacks authCallbacks;
    private static Dialog authPage;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** No request here goes over the network, so there is nothing to time out. */
    public static void setDefaultTimeout(int timeoutMillis) {
    }

    public static int init(Context context, OxRequestParam param, OxNotifier oxNotifier) {
        activity = (Activity) context;
        notifier = oxNotifier;
        String appId = "";
        try {
            appId = new JSONObject(param.getStrData()).optString("app_id");
        } catch (JSONException e) {
            Log.e(TAG, "init data: " + e.getMessage());
        }
        initOk = !TextUtils.isEmpty(appId);
        answer(param, initOk ? CODE_SUCCESS : CODE_NO_APP_ID, null);
        return 0;
    }

    public static void setLoginThemeConfig(OxLoginThemeConfig config) {
        themeConfig = config;
    }

    public static void setAuthLoginActivityCallback(OxAuthLoginActivityCallbacks callbacks) {
        authCallbacks = callbacks;
    }

    public static int requestAction(final OxRequestParam param) {
        if (!initOk) {
            return REQUEST_REFUSED;
        }
        if ("pre_login".equals(param.getActionType())) {
            answer(param, CODE_SUCCESS, null);
        } else if ("get_onekey_login_token".equals(param.getActionType())) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAuthPage(param);
                }
            });
        } else {
            return REQUEST_REFUSED;
        }
        return 0;
    }

    public static void finishAuthActivity() {
        if (authPage != null) {
            authPage.dismiss();
            authPage = null;
        }
    }

    private static void showAuthPage(final OxRequestParam param) {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundResource(themeConfig.getDialogWindowBgResId());
        try {
            View layout = LayoutInflater.from(activity).inflate(themeConfig.getLoginDialogLayoutResId(), page, false);
            page.addView(layout);
            if (authCallbacks != null) {
                authCallbacks.onLayoutCompleted(activity, layout);
            }
        } catch (RuntimeException e) {
            if (authCallbacks != null) {
                authCallbacks.onLayoutError(e.getMessage(), e);
            }
        }

        final CheckBox privacy = new CheckBox(activity);
        privacy.setButtonDrawable(themeConfig.getCheckBoxButtonResId());
        privacy.setChecked(themeConfig.getPrivacyState());
        privacy.setText(Html.fromHtml(themeConfig.getClauseText()));
        privacy.setTextColor(themeConfig.getClauseColor());
        privacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, themeConfig.getPrivacyTextSize());
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        page.addView(privacy);

        Button login = new Button(activity);
        login.setText(themeConfig.getLoginBtnText());
        login.setTextSize(TypedValue.COMPLEX_UNIT_DIP, themeConfig.getLoginBtnTextSize());
        login.setTextColor(themeConfig.getLoginBtnTextColor());
        login.setBackgroundResource(themeConfig.getLoginBtnBackgroundResId());
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacy.isChecked()) {
                    answer(param, CODE_SUCCESS, UUID.randomUUID().toString());
                } else {
                    answer(param, CODE_PRIVACY_NOT_AGREED, null);
                }
            }
        });
        page.addView(login);

        authPage = new Dialog(activity);
        authPage.setContentView(page);
        authPage.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(param, CODE_CANCELLED, null);
            }
        });
        authPage.show();
    }

    private static void answer(OxRequestParam param, String code, String accessToken) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            if (accessToken != null) {
                data.put("access_token", accessToken);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        final OxRequestResult result = new OxRequestResult(param, data.toString());
        if (debugMode) {
            Log.d(TAG, param.getActionType() + " -> " + result.getStrData());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifier.onActionResult(result);
            }
        });
    }
}
