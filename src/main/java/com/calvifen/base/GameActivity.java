/*
 * Hosts a game page in a full-screen web view and connects it to device-identifier, update,
 * one-key-login and analytics SDKs. onCreate sets up the window and starts the identifier SDK from
 * a stored, bundled or downloaded certificate. It then calls loadUrl, which loads the primary
 * domain, starts a background reachability check that can switch the page to the secondary domain,
 * and starts an update check that may replace GameConfig or force an APK download. Results go back
 * to the page as javascript: URLs passed to mGameWebView.loadUrl. One-key login results arrive
 * through EventBus or MyActionHandler and both end in performOxResultEvent, which reaches the
 * activity through the static main reference.
 */
package com.calvifen.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.calvifen.base.sdk.OxSdkCode;
import com.calvifen.base.sdk.RangersAppLog;
import com.calvifen.base.sdk.SaiSDK;
import com.calvifen.base.sdk.SharedPreferencesHelper;
import com.calvifen.base.sdk.UpdateService;
import com.calvifen.tools.NotchUtil;
import com.calvifen.tools.PlatformUtil;
import com.calvifen.tools.WebUtil;
import com.qq.gdt.action.GDTAction;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.ox.base.OxRequestResult;
import org.ox.face.OxClientEntry;

/**
 * Implements IIdentifierListener so the identifier SDK started in mdidSdkInit can report the OAID
 * back through onSupport.
 */
public class GameActivity  extends AppCompatActivity  implements IIdentifierListener {
    private static final String TAG = "GameActivity";
    public GameWebView mGameWebView;
    /**
     * Both clients are built at field initialisation with this activity and are attached to the
     * web view only in loadUrl().
     */
    private WebViewClient webViewClient = new GameWebViewClient(this);
    private WebChromeClient webChromeClient= new GameWebChromeClient(this);
    /**
     * Set in onCreate and read by MyActionHandler, so it is null until the first onCreate has run.
     */
    static public GameActivity main;
    public ImageView mSplashImageView;
    /**
     * Minimum splash time measured from mStartTime; removeSplash postpones hiding until this much
     * has passed.
     */
    public int mMinSplashMillis = 2000;
    public long mStartTime = 0;
    /**
     * Set as soon as hiding is done or scheduled, so later removeSplash calls return early.
     */
    public boolean splashPrepareRemove = false;

    /**
     * Becomes true when the first page load task runs, after which loadUrl() returns early and
     * clients, checks and the toast are set up once.
     */
    public boolean loadUrlFlag = false;
    /**
     * Passed to the page by sendCode; while it is null the page callback gets no argument.
     */
    public String code;

    public boolean toutiaoInit = false;
    public TextView mText;
    /**
     * Written by onSupport when the identifier SDK answers; stays empty if it never answers or
     * gives a null supplier.
     */
    public static String oaid = "";
    /**
     * Download total taken from the first progress message; startUpdate resets it to 0 before each
     * download.
     */
    private int updateLen = 0;
    /**
     * Chooses the debug endpoints in checkUpdate and checkCert.
     */
    private boolean isDebug = false;
    /**
     * Becomes true once InitCert succeeds, either here or on the worker thread in checkCert.
     */
    private boolean isCertInit = false;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Registered before super.onCreate so performOxResultEvent receives events for the whole
        // life of the activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // share must be set before the certificate step below reads it.
        share = SharedPreferencesHelper.getInstance(GameApplication.getInstance());
        // Start time used by removeSplash to enforce mMinSplashMillis.
        mStartTime = System.currentTimeMillis();

        super.onCreate(savedInstanceState);

        main = this;

        WebUtil.Init(this);
        PlatformUtil.Init(this);
        Log.d(TAG,"this.fullScreen");
        fullScreen();
        //设置全屏的相关属性，获取窗口对象
        try {
            // Any build with the debuggable flag set uses the debug update and certificate hosts.
            isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }catch (Exception e) {}

        // requestWindowFeature must run before setContentView, so all window setup comes before
        // the layout is inflated.
        Window window = this.getWindow();
        //设置无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置软键盘的模式：SOFT_INPUT_ADJUST_NOTHING  软键盘弹出时不调整窗口
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams params = window.getAttributes();
        // IMMERSIVE with HIDE_NAVIGATION keeps the navigation bar hidden until the user swipes
        // from an edge.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
        this.setContentView(R.layout.funjob_activity_main);

        mSplashImageView = this.findViewById(R.id.imageView);
        mGameWebView = this.findViewById(R.id.mainX5WebView);
        mText=findViewById(R.id.textView);

        // A new instance always starts with isCertInit false, so this block runs on every
        // onCreate.
        if (!isCertInit) { // 已经初始化成功了不需要重复初始化
            try {
                // A certificate saved by checkCert on an earlier run takes precedence; only an
                // empty stored value falls back to the asset named <package>.cert.pem.
                String cert = share.getStringValue(SharedPreferencesHelper.Cert);
                if (cert.equals("")) {
                    cert = loadPemFromAssetFile(this, this.getPackageName() +".cert.pem");
                }
                // Only Error is caught here, which covers linkage errors from the SDK classes; any
                // failure leaves isCertInit false.
                isCertInit = MdidSdkHelper.InitCert(this, cert);
            }catch (Error e){
                e.printStackTrace();
            }
            if (!isCertInit) {// 证书初始化失败，去下载证书
                // Falls back to downloading the certificate; checkCert retries InitCert and starts
                // the SDK itself if that succeeds.
                checkCert();
                Log.w(TAG, "getDeviceIds: cert init failed");
            }else {
                mdidSdkInit();
            }
        }

        loadUrl();
    }
    /**
     * Sets a 5000 ms global timeout and then starts the identifier SDK with this activity as
     * listener. Each call has its own try, so an Error in the timeout call does not stop InitSdk.
     */
    private void mdidSdkInit() {
        try {
            MdidSdkHelper.setGlobalTimeout(5000);
        }catch (Error e) {
            e.printStackTrace();
        }
        try {
            MdidSdkHelper.InitSdk(this, true, true, true, true, this);
        }catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises the one-key login SDK first. It then collects the listed permissions that are
     * not granted and for which no rationale is due, and either notifies the page at once or asks
     * the system. Both paths end in sendOverPermission.
     */
    public void getPermission(){
        try {
            initActiveEvent();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            //校验权限
            for (int i = 0; i < permissions.length; i++) {
                // A permission for which shouldShowRequestPermissionRationale returns true is
                // skipped, so it is not requested again from here.
                if (ContextCompat.checkSelfPermission(GameActivity.this, permissions[i]) != PackageManager.PERMISSION_GRANTED &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(GameActivity.this, permissions[i]))
                {
                    unauthorizedPermissions.add(permissions[i]);
                    Log.d(TAG, "添加申请权限" + permissions[i]);
                }
            }
            //权限通过全部了
            if (unauthorizedPermissions.size() < 1)
            {
                Log.d(TAG, "权限全部有了！" + unauthorizedPermissions.size());
                Log.d(TAG, "加载游戏地址1");
                // Nothing is missing, so the page is told at once and no system dialog is shown.
                sendOverPermission();
            }
            else
            {
                //申请权限
                String[] toApplyList = unauthorizedPermissions.toArray(new String[0]);
                Log.d(TAG, "开始授权！" + toApplyList.toString());
                //动态申请权限
                ActivityCompat.requestPermissions(GameActivity.this, toApplyList, permissionRequestCode);
            }
        }
        catch (Exception e)
        {
            // If the check itself throws, every permission in the list is requested.
            ActivityCompat.requestPermissions(GameActivity.this, permissions, permissionRequestCode);
        }
    }

    //处理游戏地址
    private void sendOverPermission(){

        // The SDK for the matching channel is started before the page's getPermissionCallback
        // runs, whatever was granted.
        if (GameConfig.Channel.equals("toutiao")) {
            RangersAppLog.init(getApplicationContext());
        }
        else if (GameConfig.Channel.equals("uc")) {
            GismSDK.onLaunchApp();
        }
        mGameWebView.loadUrl("javascript:getPermissionCallback()");
    }

    //动态申请权限
    String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    //未允许过的权限列表
    List<String> unauthorizedPermissions = new ArrayList<>();
    //通过权限的请求码
    private final int permissionRequestCode = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "申请权限的回调结果：" + requestCode);
        // grantResults is not read, so the page is notified whether or not anything was granted.
        if (requestCode == permissionRequestCode) {
            Log.d(TAG, "加载游戏地址");
            sendOverPermission();
        }

    }


    public void loadUrl() {
        if(loadUrlFlag){
            return;
        }

        // On the UI thread runOnUiThread runs the task at once, so loadUrlFlag is already true
        // when this call returns.
        loadUrl(1);
        mGameWebView.setWebViewClient(webViewClient);
        mGameWebView.setWebChromeClient(webChromeClient);
        // checkURL may later replace this primary-domain load with Domain2.
        checkURL();
        Toast.makeText(getApplicationContext(), "当前版本:" + GameConfig.ConfigVersion, Toast.LENGTH_SHORT).show();
        checkUpdate();
    }

    /**
     * Hides the game and splash views and shows only the progress text while UpdateService
     * downloads the APK.
     */
    public void startUpdate(String downloadURL, String fileName) {
        mGameWebView.setVisibility(View.GONE);
        mSplashImageView.setVisibility(View.GONE);
        mText.setVisibility(View.VISIBLE);
        updateLen = 0;
        UpdateService.download(this, downloadURL, fileName, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The first message sets the total to its value divided by 1024, using integer
                // division. For example, a first value of 2048000 gives 2000, and a later value of
                // 500 then shows 25.0%.
                if (updateLen == 0) {
                    updateLen = msg.what / 1024;
                }
                else {
                    String progress = String.format("%.1f", msg.what * 100.0 / updateLen);
                    mText.setText("下载中（" + progress + "%）");
                }
            }
        });
    }

    public void checkUpdate() {
        checkUpdate(false);
    }

    public void checkUpdate(boolean otherConfig) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking call runs on its own thread, and the 2 second connect timeout
                // limits how long an unreachable host delays the fallback.
                OkHttpClient httpClient = new OkHttpClient.Builder()
                        .connectTimeout(2, TimeUnit.SECONDS)
                        .build();
                FormBody.Builder formBody = AndroidUtil.getUpdateBody()
                        .add("version", GameConfig.ConfigVersion);
                try {
                    // Debug builds always use the debug URL, and the retry path switches to
                    // UpdateUrl2 only in release builds.
                    String url = isDebug ? GameConfig.UpdateUrlDebug : (otherConfig ?  GameConfig.UpdateUrl2 : GameConfig.UpdateUrl1);
                    Request request = new Request.Builder().url(url + "/check_version").post(formBody.build()).build();
                    Response response = httpClient.newCall(request).execute();
                    String result = response.body().string();
                    Log.d("checkUpdate", "request version=" + GameConfig.ConfigVersion);
                    Log.d("checkUpdate", "result=" + result);
                    // The data field holds a JSON string, so it is parsed a second time. Only type
                    // 1 and type 2 trigger an action.
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("data");
                    JSONObject dataObj = new JSONObject(data);
                    int type = dataObj.getInt("type");
                    if (type == 1) {
                        String json = dataObj.getString("json");
                        // The new config is stored under the funjob key and then applied to
                        // GameConfig, so the page reload and recheck follow the new domains.
                        share.setStringValue("funjob", json);
                        GameConfig.Init(new JSONObject(json));
                        loadUrl(1);
                        checkURL();
                    } else if (type == 2) {
                        // The stored config is cleared before the forced update dialog is shown.
                        share.setStringValue("funjob", "");
                        final String downloadURL = dataObj.getString("down_url");
                        // The dialog is built on the UI thread because this code runs on the
                        // worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder alert = new AlertDialog.Builder(GameActivity.this);
                                alert.setTitle("游戏需要更新至最新版本");
                                alert.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startUpdate(downloadURL, "update.apk");
                                    }
                                })
                                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        GameActivity.this.finish();
                                        // finish alone would leave the process running, so
                                        // System.exit ends it at once.
                                        System.exit(0);
                                    }
                                }).setCancelable(false).create().show();
                            }
                        });
                    }
                }catch (Exception e)
                {
                    // Any failure on the first address, whether network, body or JSON, retries
                    // once with the second address. A failure there stops without another retry.
                    if (!otherConfig) {
                        checkUpdate(true);
                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void checkCert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 try {
                     // A no-argument Handler needs a Looper, so it is created inside
                     // runOnUiThread. It receives download messages and ignores all of them.
                     Handler handler = new Handler() {
                         @Override
                         public void handleMessage(@NonNull Message msg) {

                         }
                     };
                    // The file name is the package name plus .cert.pem, the same name onCreate
                    // tries in assets.
                    final String url = (isDebug ? "https://adtest.gamehost.example/plat/cert/" : "https://ad.gamehost.example/plat/cert/")
                            + GameActivity.this.getPackageName() + ".cert.pem";
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The download runs off the UI thread; a null file ends the attempt
                            // silently and leaves isCertInit false.
                            File file = WebUtil.downloadRes(url, "mycert.pem", handler);
                            if (file != null) {
                                try {
                                    InputStream inputStream = new FileInputStream(file);
                                    byte[] buffer = new byte[inputStream.available()];
                                    inputStream.read(buffer);
                                    inputStream.close();
                                    String cert = new String(buffer, StandardCharsets.UTF_8);
                                    // The certificate is saved before InitCert, so the next
                                    // onCreate uses it whether or not this attempt succeeds.
                                    share.setStringValue(SharedPreferencesHelper.Cert, cert);
                                    isCertInit = MdidSdkHelper.InitCert(GameActivity.this, cert);
                                    if (isCertInit) {
                                        mdidSdkInit();
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    thread.start();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts an empty form to Domain1 plus GameConfig.Check on a worker thread.
     */
    public void checkURL() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient httpClient = new OkHttpClient.Builder()
                        .connectTimeout(2, TimeUnit.SECONDS)
                        .build();
                try {
                    FormBody formBody = new FormBody.Builder()
                    .build();
                    String url = GameConfig.Domain1;
                    Request request = new Request.Builder().url(url + GameConfig.Check).post(formBody).build();
                    Response response = httpClient.newCall(request).execute();
                    String result = response.body().string();

                    Log.d("TEST_BUG", "result=" + result);

                    // Any body other than exactly success, and any exception below, moves the page
                    // to Domain2.
                    if (!result.equals("success")) {
                        loadUrl(2);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    loadUrl(2);
                }
            }

        }).start();
    }

    /**
     * Type 1 loads Domain1 and any other value loads Domain2, each followed by GameConfig.URL. The
     * load is posted to the UI thread because the web view must be called there.
     */
    public void loadUrl(final long type){
        //在UI线程加载游戏页面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrlFlag = true;
                if (type == 1) {
                    mGameWebView.loadUrl(GameConfig.Domain1 + GameConfig.URL);
                } else {
                    mGameWebView.loadUrl(GameConfig.Domain2 + GameConfig.URL);
                }

            }
        });
    }

    public void sendCode() {
        if (code==null){
            mGameWebView.loadUrl("javascript:mainMod.wechatCallback()");
        }
        else {
            // The code is placed inside single quotes in the JavaScript call.
            mGameWebView.loadUrl("javascript:mainMod.wechatCallback('" + code + "')");
        }

    }
	
    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mGameWebView != null){
            mGameWebView.onResume();
        }
        // Runs on every resume, so the start action is logged each time the activity returns to
        // the foreground.
        if (GameConfig.Channel.equals("gdt")) {
            GDTAction.logAction("START_APP");
        } else if (GameConfig.Channel.equals("toutiao")) {
            AppLog.onResume(this);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Log.d("GameActivity", "onDestroy()。");
        // Cookies are flushed to storage before the web view is destroyed, so the session survives
        // to the next launch.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.flush();
		if (mGameWebView != null){
            mGameWebView.destroy();
        }
    }
	
	@Override
    protected void onPause()
    {
        super.onPause();
        Log.d("GameActivity", "onPause()。");
        CookieManager cookieManager = CookieManager.getInstance();
        // Flushing on pause keeps cookies saved even if the process is killed while it is in the
        // background.
        cookieManager.flush();
        if (mGameWebView != null) {
            mGameWebView.onPause();
        }
        if (GameConfig.Channel.equals("toutiao")) {
            AppLog.onPause(this);
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }
 

    /**
     * Static, so all instances share it; a Timer thread sets it back to false.
     */
    private static boolean mBackKeyPressed = false;//记录是否有首次按键
    //android物理按键回调
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A first back press only warns and opens a one-second window for a second press.
        if(!mBackKeyPressed && (keyCode == KeyEvent.KEYCODE_BACK))
        {
            //再按一次退出游戏
            Toast.makeText(getApplicationContext(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            mBackKeyPressed = true;
            new Timer().schedule(new TimerTask()
            {
                @Override
                public void run() {
                    mBackKeyPressed = false;
                }
            }, 1000);//1S载判断无效掉2次点操作
            // super is not called, so this press never reaches the default back handling.
            return false;
        }
        // A second press inside the window reaches this point; for the matching channel the SDK is
        // told about the exit before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && GameConfig.Channel.equals("uc")) {
            GismSDK.onExitApp();
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * The context must be an Activity because of the cast. API 12 to 18 only hides the navigation
	 * bar, API 19 and up adds IMMERSIVE_STICKY so the bar hides again after being revealed, and
	 * API 11 or lower does nothing.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void hideNavKey(Context context) {
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
			View v = ((Activity) context).getWindow().getDecorView();  
			 v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);  
		 } else if (Build.VERSION.SDK_INT >= 19) {  
		    // for new api versions.  
			View decorView = ((Activity)context).getWindow().getDecorView();  
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY ;  
		    decorView.setSystemUiVisibility(uiOptions);  
		}
		
	}

    /**
     * Must be called on a thread with a Looper, normally the UI thread, because the delayed
     * Handler binds to the caller's looper and changes a view.
     */
    void removeSplash()
    {
        if (splashPrepareRemove || mSplashImageView.getVisibility() == View.GONE)
        {
            return;
        }
        long endTime = System.currentTimeMillis();
        long usedTime = endTime - mStartTime;
        // For example, a call 500 ms after mStartTime with the 2000 ms minimum schedules the hide
        // 1500 ms later.
        if (usedTime < mMinSplashMillis)
        {
            //测试延迟
            splashPrepareRemove = true;
            Log.d("GameActivity", "SplashImage延迟关闭");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mSplashImageView.setVisibility(View.GONE);
                }
            }, mMinSplashMillis - usedTime);
        }
        else
        {
            splashPrepareRemove = true;
            mSplashImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early below API 28. The ratio is height divided by width: 2340 by 1080 gives about
     * 2.17 and goes full-bleed, while 1920 by 1080 gives about 1.78 and keeps the default window.
     * The notch check only logs.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void fullScreen() {
        // 用以适配 Android 9.0 全面屏。
        // Android版本如果小于9.0，则不采用沉浸式，直接return
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        // 通过 手机的宽高比例 来进行判断，如果是全面屏则采用沉浸式方案，反之采用默认方案
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        float rate = (float)height / width;
        Log.e("=====================", "手机分辨率比例:"+rate);

        if (rate < 1.9) {
            // 手机宽高比例非全面屏，直接return
            //说明此时不是全面屏，采用默认
            return;
        } else {
            // 手机宽高比例是全面屏
            //说明此时是全面屏
            if (NotchUtil.hasNotchScreen(this)) {
                Log.e("=====================", "是刘海屏");
            } else {
                Log.e("=====================", "不是刘海屏");
            }
        }
        // 使得content显示到刘海处
        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // 隐藏状态栏，布局延伸到状态栏区域
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 使app的显示区域在刘海区域同样可以显示
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // SHORT_EDGES lets the content extend into a display cutout on the short edges of the
        // screen.
        layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(layoutParams);
    }

    /**
     * Used from worker threads in checkUpdate and checkCert as well as on the UI thread.
     */
    public SharedPreferencesHelper share;

    /**
     * 用来接收一键登录SDK的结果事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void performOxResultEvent(OxRequestResult oxRequestResult) throws JSONException {
        String actionType = oxRequestResult.getActionType();
        JSONObject resultJson=  new JSONObject(oxRequestResult.getStrData());
        String codeStr=resultJson.getString("code");
        switch (actionType) {
            case "get_onekey_login_token":
                // The auth screen is closed before the result is examined, on success and on
                // failure.
                OxClientEntry.finishAuthActivity();

                // Only the exact code compared here counts as success. An empty token is also
                // treated as failure, and the page gets exactly one callback either way.
                if (codeStr.equals("00000")) {
                    String access_token = resultJson.getString("access_token");
                    SaiSDK.token = access_token;
                    if (!TextUtils.isEmpty(SaiSDK.token)) {
                        sendOneKey(SaiSDK.token);
                    } else {
                        sendOneKey(null);
                        Log.e("=====================", "一键登录token获取失败");
                    }
                } else {
                    sendOneKey(null);
                    Log.e("=====================", "一键登录token获取错误");
                    String _msg="失败："+codeStr;
                    // The code and a generic failure text are passed to OxSdkCode.msgByCode, and
                    // its result becomes the reported message.
                    _msg = OxSdkCode.msgByCode(codeStr, _msg);
                    AndroidUtil.reportError("一键登录失败 " + _msg);
                }
                break;
            // Unknown action types are ignored. The position of default has no effect because
            // every case ends in break.
            default:
                break;
            case "pre_login":
                if (codeStr.equals("00000")) {
                    Log.e("=====================", "预取号成功");
                } else {
                    String _msg="失败："+codeStr;
                    _msg = OxSdkCode.msgByCode(codeStr, _msg);
                    AndroidUtil.reportError("一键登录预取号失败 " + _msg);
                    Log.e("=====================", _msg);
                }
                break;
            case "init_sdk":
                if (codeStr.equals("00000")) {
                    // The SDK is marked ready before pre-login is requested, and a pre_login
                    // result later comes back through this method.
                    SaiSDK.initOK = true;
                    SaiSDK.preGetPermission();
                } else {
                    String _msg="失败："+codeStr;
                    _msg = OxSdkCode.msgByCode(codeStr, _msg);
                    AndroidUtil.reportError("一键登录初始化失败 " + _msg);
                }
                break;
        }

    }

    /**
     * Being a static nested class, it holds no activity reference and reaches the activity through
     * GameActivity.main, so main must be set before a message arrives. It only handles messages
     * tagged OX_ACTION_MSG_TAG that carry a non-null OxRequestResult.
     */
    private static class MyActionHandler extends Handler{
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == SaiSDK.OX_ACTION_MSG_TAG) {
                OxRequestResult oxRequestResult=(OxRequestResult) msg.obj;
                if (oxRequestResult!=null) {
                    try {
                        GameActivity.main.performOxResultEvent(oxRequestResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    public MyActionHandler myActionHandler;

    @Override
    public void onSupport(IdSupplier idSupplier) {
        if (idSupplier == null) {
            return;
        }
        // Stored in the static oaid, so the latest value is kept for the rest of the process.
        oaid = idSupplier.getOAID();
        Log.d("idSupplier.getOAID()",oaid);
    }

    /**
     * Each call makes a new handler bound to the caller's looper and hands it to SaiSDK.init.
     */
    private void initActiveEvent() throws JSONException {
        Log.e("MainTableActivity","initActiveEvent...");
        myActionHandler=new MyActionHandler();
        SaiSDK.init(this, myActionHandler);
    }


    /**
     * A non-null argument sends type 1 with the token, and null sends type 2, so the page sees
     * {"type":2} on failure. The page call is posted to the UI thread because failures can be
     * reported from any caller.
     */
    public void sendOneKey(String accessToken) throws JSONException {
        final JSONObject param =new JSONObject();
        if (accessToken != null) {
            param.put("type", 1);
            // Writes SaiSDK.token rather than the argument; performOxResultEvent sets that field
            // just before calling here.
            param.put("access_token",SaiSDK.token);
        }
        else {
            param.put("type", 2);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON is placed in single quotes, giving for example
                // javascript:mobileQuickLoginCallBack('{"type":2}').
                mGameWebView.loadUrl("javascript:mobileQuickLoginCallBack('" + param.toString()+ "')");
            }
        });
   }

    /**
     * Reads a text asset line by line and returns its contents, or an empty string on IOException,
     * which onCreate then passes on to InitCert.
     */
    public static String loadPemFromAssetFile(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, ends with a newline, whatever line endings the
                // asset uses.
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e("GameActivity", "loadPemFromAssetFile failed");
            return "";
        }
    }
}
