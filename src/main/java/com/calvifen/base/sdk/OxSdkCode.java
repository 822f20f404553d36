/*
 * Maps three one-key login SDK result codes to Chinese messages for display and error reports.
 */
package com.calvifen.base.sdk;

import org.ox.face.OxClientEntry;

/**
 * Readable messages for the one-key login SDK's result codes.
 */
public class OxSdkCode {

    /**
     * Any other code, including null, returns defaultMsg, because each check calls equals on the
     * SDK constant.
     */
    public static String msgByCode(String code, String defaultMsg) {
        if (OxClientEntry.CODE_NO_APP_ID.equals(code)) {
            return "初始化失败：缺少AppId";
        }
        if (OxClientEntry.CODE_PRIVACY_NOT_AGREED.equals(code)) {
            return "未同意隐私协议";
        }
        if (OxClientEntry.CODE_CANCELLED.equals(code)) {
            return "用户取消登录";
        }
        return defaultMsg;
    }
}
