/*
 * Hooks the one-key login authorization screen. Once the SDK reports its layout is finished, the
 * other-login button found in that view gets a click handler. A click closes the authorization
 * activity, reports the abandoned one-key login through AndroidUtil.reportError and calls
 * sendOneKey(null) on GameActivity.main, the same fallback SaiSDK takes when a token request is
 * refused.
 */
package com.calvifen.base.sdk;

import android.app.Activity;
import android.view.View;

import com.calvifen.base.AndroidUtil;
import com.calvifen.base.GameActivity;
import com.calvifen.base.R;

import org.json.JSONException;
import org.ox.base.OxAuthLoginActivityCallbacks;
import org.ox.face.OxClientEntry;

/**
 * 鉴权界面的回调
 */
public class SaiAuthActivityDelegate extends OxAuthLoginActivityCallbacks {
    private Activity mActivity;

    public SaiAuthActivityDelegate(Activity mActivity) {
        this.mActivity = mActivity;
    }

    private View otherLoginBtn;
    private int screenRotation = -1;

    @Override
    public void onLayoutCompleted(Activity activity, View view) {
        //注册"其他方式登录"按钮事件
        otherLoginBtn = view.findViewById(R.id.other_login_btn);
        if (otherLoginBtn != null) {
            otherLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A JSONException from sendOneKey is only printed, and by then the
                    // authorization activity has already been finished.
                    try {
                        OxClientEntry.finishAuthActivity();
                        AndroidUtil.reportError("一键登录失败 用户使用其他方式登录");
                        GameActivity.main.sendOneKey(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onLayoutError(String message, Exception e) {
    }
}
