/*
 * Drives the one-key phone login SDK, and init must run first: it sends the app credentials in an
 * init_sdk request, builds the shared login theme and installs the auth screen callbacks that
 * later calls rely on. preGetPermission sends a pre_login request only once, and
 * openGetPermissionWin requests a login token, falling back to GameActivity.main.sendOneKey(null)
 * when the request is refused. MyNotifier, registered in init, posts each result on the EventBus.
 * When a request carried a Handler as its extra, MyNotifier also sends the result to that Handler.
 */
package com.calvifen.base.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvifen.base.GameActivity;
import com.calvifen.base.GameConfig;
import com.calvifen.base.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.ox.base.OxLoginThemeConfig;
import org.ox.base.OxNotifier;
import org.ox.base.OxRequestParam;
import org.ox.base.OxRequestResult;
import org.ox.face.OxClientEntry;

public class SaiSDK {
    /**
     * Message.what value used when a result is forwarded to the caller's Handler, so the Handler
     * can tell SDK results from its other messages.
     */
    public static final int OX_ACTION_MSG_TAG = 0x21;
    public static String token = "";

    public static boolean initOK = false;
    public static boolean isInit = false;

    public static OxRequestResult initData;
    public static boolean isPre = false;

    public static SaiAuthActivityDelegate authDelegate;


    /**
     * Returns the code from OxClientEntry.init, while the init result itself arrives later through
     * MyNotifier; extra must be null or a Handler, because MyNotifier casts it to Handler.
     */
    public static int init(Context context, Object extra) throws JSONException {

        OxClientEntry.setDebugMode(true);
        //设置接口请求的默认超时时间为4000ms
        OxClientEntry.setDefaultTimeout(4000);
        //新建一个JSONObject，用于构建SDK初始化需要的参数 app_id，app_secret
        JSONObject jsonData = new JSONObject();
        jsonData.put("app_id", GameConfig.OneKeyAppId);
        jsonData.put("app_secret", GameConfig.OneKeySecret);

        //新建OxRequestParam用于存放本次请求的配置数据jsonData和回调时带回的extra,注意：初始化时，OxRequestParam的actionType为init_sdk
        OxRequestParam param = new OxRequestParam();
        param.setActionType("init_sdk");
        param.setStrData(jsonData.toString());
        param.setExtra(extra);

        /*
         * 初始化接口,必须在所有功能使用前调用
         * 请求结果会回调到MyNotifier
         */
        int code = OxClientEntry.init(context, param, new MyNotifier());

        //配置dialog样式
        mLoginThemeConfig = new OxLoginThemeConfig();
        // The theme object must exist before this call, because dialogStyleConfig dereferences
        // mLoginThemeConfig throughout.
        dialogStyleConfig();
        // GameActivity.main must already be set, since the delegate keeps it and dialogStyleConfig
        // also passes it to dip2px.
        authDelegate = new SaiAuthActivityDelegate(GameActivity.main);
        // Runs after dialogStyleConfig, so this color resource is the last dialog background set
        // before the config is handed to the SDK.
        mLoginThemeConfig.setDialogWindowBgResId(R.color.white);
        OxClientEntry.setLoginThemeConfig(mLoginThemeConfig);
        OxClientEntry.setAuthLoginActivityCallback(authDelegate);
        return code;
    }


    /**
     * 预鉴权
     */
    public static void preGetPermission() {
        // isPre is set before the request is sent and nothing in this class clears it, so only the
        // first call sends pre_login, even if that request fails.
        if (isPre) {
            return;
        }
        isPre = true;
        OxRequestParam requestParam = new OxRequestParam();
        requestParam.setActionType("pre_login");
        OxClientEntry.requestAction(requestParam);
    }

    /**
     * 打开一键登录授权页，失败时转为其他登录方式
     */
    public static void openGetPermissionWin(boolean privacyChecked) {

        //请求action
        OxRequestParam param = new OxRequestParam();
        //这里设置ActionType为get_onekey_login_token
        param.setActionType("get_onekey_login_token");
        // Any nonzero code sends the user straight to the fallback login below.
        int code = OxClientEntry.requestAction(param);
        // 设置隐私协议勾选状态
        mLoginThemeConfig.setPrivacyState(privacyChecked);
        OxClientEntry.setLoginThemeConfig(mLoginThemeConfig);
        if (code == 0) {
            Log.d("--------", "SAI open success");
        } else {
            Log.d("--------", "request action code:" + code);
            try {
                GameActivity.main.sendOneKey(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static OxLoginThemeConfig mLoginThemeConfig;

    /**
     * 配置一键登录弹窗样式
     */
    private static void dialogStyleConfig() {


        mLoginThemeConfig.setAuthWindowModel(1);//设置授权页面为弹窗样式,该参数为1为弹窗，其他全屏
        //弹出窗口授权根布局id
        mLoginThemeConfig.setLoginDialogLayoutResId(R.layout.umcsdk_login_auth_dialog);
        //授权页面导航栏返回icon
        mLoginThemeConfig.setNavReturnImgResId(R.drawable.cancel);
        //授权页面logo控制，设置LOGO大小并隐藏logo
        mLoginThemeConfig.setLogoFrames(dip2px(GameActivity.main, 50), dip2px(GameActivity.main, 50));
        mLoginThemeConfig.setLogoHidden(true);
        //设置手机号文本的颜色
        mLoginThemeConfig.setNumberColor(Color.BLACK);
        //设置手机号文本的大小(单位dp
        mLoginThemeConfig.setNumberSize(20);
        //设置slogan文本的颜色
        mLoginThemeConfig.setSloganTextColor(Color.GRAY);
        //设置slogan文本的大小(单位dp)
        mLoginThemeConfig.setSloganTextSize(11);
        //设置登录按钮的文本
        mLoginThemeConfig.setLoginBtnText("本机号码一键登录");
        //登录按钮的文本大小(单位dp)
        mLoginThemeConfig.setLoginBtnTextSize(15);
        //登录按钮的文本颜色
        mLoginThemeConfig.setLoginBtnTextColor(Color.WHITE);
        //登录按钮的背景
        mLoginThemeConfig.setLoginBtnBackgroundResId(R.drawable.umcsdk_login_btn_bg);

        //条款配置
        OxLoginThemeConfig.Clause clause1 = new OxLoginThemeConfig.Clause("用户协议", GameConfig.OneKeySide1);
        OxLoginThemeConfig.Clause clause2 = new OxLoginThemeConfig.Clause("隐私政策", GameConfig.OneKeySide2);
        // Each %s is filled from the clauses in order: the user agreement first, then the privacy
        // policy.
        mLoginThemeConfig.setClauseTextFormat("登录即表明同意%s和%s<br>以及?", clause1, clause2);
        //设置条款文字颜色
        mLoginThemeConfig.setClauseColor(0xFFA3A4A9, 0xFF2459EB);
        //设置隐私协议勾选状态
        mLoginThemeConfig.setPrivacyState(false);
        //条款文字大小，单位dp
        mLoginThemeConfig.setPrivacyTextSize(10);
        //条款checkbox选中和未选中drawable资源
        mLoginThemeConfig.setCheckBoxButtonResId(R.drawable.check_box_button1);
        //点击登录弹出的dialog的背景shape
        mLoginThemeConfig.setDialogWindowBgResId(R.drawable.umcsdk_shap_layout_bg);
        //条款页面返回按钮靠左显示
        mLoginThemeConfig.setClausePageBackImgAlignParentLeft(true);
        mLoginThemeConfig.setClausePageBackImgResId(R.drawable.back);
        //条款导航栏的背景颜色
        mLoginThemeConfig.setClausePageNavColor(0xFF2459EB);
        //条款导航栏返回的按钮文本颜色
        mLoginThemeConfig.setClausePageNavTextColor(0xFFFFFFFF);
        mLoginThemeConfig.setClausePageBackImgParams(70, 70);
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel: 50dp at density 3.0 gives 150.5, so 150, and at density 1.5 gives 75.5, so
     * 75. If the context is null or its resources can't be read, the dp value comes back unscaled.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            return (int) dpValue;
        }
    }


    /**
     * 通知实例,接收到请求结果后会回调这个实例，结果转发到EventBus和调用方的Handler
     */
    private static class MyNotifier implements OxNotifier {

        @Override
        public void onActionResult(OxRequestResult oxRequestResult) {
            Log.e("onActionResult", oxRequestResult.getStrData());
            try {
                EventBus.getDefault().post(oxRequestResult);
                // A request without an extra, such as the pre_login and token requests built here,
                // still reaches EventBus subscribers but no Handler.
                if (oxRequestResult.getParam().getExtra() == null) {
                    return;
                }
                // An extra that is not a Handler throws ClassCastException here; the catch below
                // handles it after the EventBus post has already gone out.
                Handler handler = (Handler) oxRequestResult.getParam().getExtra();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = OX_ACTION_MSG_TAG;
                    msg.obj = oxRequestResult;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
