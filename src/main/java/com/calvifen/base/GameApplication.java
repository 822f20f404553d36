/*
 * Startup for the whole process. onCreate records the instance, loads a native library and works
 * out the debug flag. It then loads settings into GameConfig, which must happen before the channel
 * check because the channel and SDK ids come from there. After that it reads the app label,
 * initialises at most one attribution SDK for GameConfig.Channel, sets up the X5 web core and
 * registers the network receiver. The static fields main, isInDebug and appName are shared with
 * other classes, and getInstance returns null until onCreate has run.
 */
package com.calvifen.base;

import android.app.Application;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismSDK;
import com.calvifen.base.sdk.SharedPreferencesHelper;
import com.calvifen.tools.Logger;
import com.qq.gdt.action.GDTAction;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApplication extends Application {

    private static final String TAG = "GameApplication";

    /**
     * Set first in onCreate, so loadUrlFromAssets, which reaches SharedPreferences through
     * getInstance, gets a non-null instance.
     */
    private static GameApplication main;

    public static boolean isInDebug;
    public static String appName;

    @Override
    public void onCreate() {
        main = this;
        super.onCreate();
        GismSDK.debug();
        try {
            // Throwable is caught because a failed load raises UnsatisfiedLinkError, which is an
            // Error and not an Exception. Startup goes on without the library.
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        //判断是否是调试模式
        isInDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Logger.IsDebug = isInDebug;
        Logger.e(TAG, "onCreate(), isInDebug = " + isInDebug);

        // Must run before the channel branch below, because GameConfig.Channel stays null until
        // GameConfig.Init has run.
        loadUrlFromAssets();
        //读取应用名称
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            // If the package lookup fails, appName stays null, and string concatenation elsewhere
            // (such as screenshot file names) then shows it as "null".
            appName = getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //初始化
        Logger.e(TAG, "Channel = " + GameConfig.Channel);
        // Any channel other than the three named here skips SDK initialisation entirely.
        if (GameConfig.Channel.equals("toutiao")) {
            //头条渠道此处不做初始化
        } else if (GameConfig.Channel.equals("gdt")) {
            //初始化广点通SDK
            GDTAction.init(this, GameConfig.GdtSetId, GameConfig.GdtSecret);
        } else if (GameConfig.Channel.equals("uc")) {
            //UC初始化
            Log.d(TAG, "uc初始化");
            GismSDK.debug();
            GismConfig gismConfig = GismConfig.newBuilder(this)
                    .appID(GameConfig.UcAppId)
                    .appName(GameConfig.UcappName)
                    .appChannel("channel")
                    .build();
            GismSDK.init(gismConfig);
        }

        //初始化腾讯浏览服务
        initX5WebViewCore();

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkStatusReceiver networkStatusReceiver = NetworkStatusReceiver.getInstance();
        // Registers the single shared instance from NetworkStatusReceiver.getInstance, so
        // connectivity broadcasts reach the same object the rest of the app can use.
        this.registerReceiver(networkStatusReceiver, intentFilter);
    }

    public static GameApplication getInstance() {
        return main;
    }

    /**
     * The bundled funjob.json is always read, and its update URLs always come from it through
     * InitBase. Every other setting comes from the cached "funjob" preference string when that is
     * non-empty, and from the asset otherwise. An IO or JSON error leaves the affected GameConfig
     * fields unset.
     */
    private void loadUrlFromAssets() {
        try {
            //先尝试从SharedPreferences中读取funjob
            SharedPreferencesHelper sph = SharedPreferencesHelper.getInstance(GameApplication.getInstance());
            String cache = sph.getStringValue("funjob");
            String resultStr;
            AssetManager am = getAssets();
            InputStream is = am.open("funjob.json");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            resultStr = new String(buffer, StandardCharsets.UTF_8);
            GameConfig.InitBase(resultStr);
            JSONObject obj;
            if (cache.equals("")) {
                obj = new JSONObject(resultStr);
            } else {
                obj = new JSONObject(cache);
            }
            GameConfig.Init(obj);

            Logger.d(TAG, "游戏地址：" + GameConfig.URL);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * initX5Environment starts loading the X5 core with callbacks that only log. preInit is called
     * as well whenever the core is not yet initialised. The download and install listener also
     * only logs. The last step is the reflective call to closeAndroidPDialog.
     */
    private void initX5WebViewCore() {
        Logger.d(TAG, "初始化腾讯TBS");
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5内核初始化完成的回调
                Logger.d(TAG, " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                Logger.d(TAG, " onCoreInitFinished");
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), callback);
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), null);
        }
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int code) {
                Logger.e("TAG", "X5 onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int code) {
                Logger.e("TAG", "X5 onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int percent) {

            }
        });

        //模拟器上强制使用系统内核
        if (EmulatorDetectUtil.isEmulator(this)) {
            Logger.e(TAG, "当前使用的是模拟器强制使用系统内核");
            // On an emulator, this makes WebViews use the platform engine instead of the X5 core.
            QbSdk.forceSysWebView();
        } else {
            Logger.e(TAG, "当前使用的是安卓手机,自动识别内核");
        }

        closeAndroidPDialog();
    }

    /**
     * Runs two independent reflective steps, each in its own try, so a failure in the first does
     * not skip the second. The first only looks up the hidden PackageParser$Package string
     * constructor and makes it accessible. The second sets mHiddenApiWarningShown to true on the
     * current ActivityThread, which marks the hidden-API warning as already shown. Any error is
     * logged and then ignored.
     */
    private static void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // The receiver is null because currentActivityThread is a static method.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
    }
}
