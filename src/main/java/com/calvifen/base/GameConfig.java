/*
 * Holds app-wide settings as static strings filled from JSON. InitBase parses raw text and sets
 * only the three update URLs, while Init takes an already parsed object and sets all the others.
 * Every field is null until it is set, and a key missing from the JSON leaves its field null.
 */
package com.calvifen.base;

import org.json.JSONException;
import org.json.JSONObject;

public class GameConfig {
    //url
    public static String URL;
    //游戏配置ID
    public static String AppId;
    //渠道编号
    public static String Channel;
    //广点通渠道ID
    public static String GdtSetId;
    //广点通加密密钥
    public static String GdtSecret;
    //UC渠道ID
    public static String UcAppId;
    //UC渠道名称
    public static String UcappName;
    //一键登录ID
    public static String OneKeyAppId;
    //一键登录密钥
    public static String OneKeySecret;
    //备用域名1
    public static String Domain1;
    //备用域名2
    public static String Domain2;

    //一键登录信息上传地址1
    public static String OneKeySide1;
    //一键登录信息上传地址2
    public static String OneKeySide2;

    //检测URL
    public static String Check;

    //配置文件版本
    public static String ConfigVersion;

    public static String UpdateUrl1;
    public static String UpdateUrl2;
    public static String UpdateUrlDebug;

    //从配置中加载参数
    public static void Init(JSONObject obj) {
        URL = GetValue(obj, "URL");
        AppId = GetValue(obj, "AppId");
        Channel = GetValue(obj, "Channel");
        GdtSetId = GetValue(obj, "GdtSetId");
        GdtSecret = GetValue(obj, "GdtSecret");

        UcAppId = GetValue(obj, "UcAppId");
        UcappName = GetValue(obj, "UcappName");

        OneKeyAppId = GetValue(obj, "OneKeyAppId");
        OneKeySecret = GetValue(obj, "OneKeySecret");

        OneKeySide1 = GetValue(obj, "OneKeySide1");
        OneKeySide2 = GetValue(obj, "OneKeySide2");

        // Here the JSON keys differ from the field names ("domain1", "domain2", "checkUrl",
        // "version"), so the config must use exactly these spellings.
        Domain1 = GetValue(obj, "domain1");
        Domain2 = GetValue(obj, "domain2");

        Check = GetValue(obj, "checkUrl");

        ConfigVersion = GetValue(obj, "version");
    }

    /**
     * Malformed text is swallowed, and the update URLs keep their previous values, which are null
     * on the first call.
     */
    public static void InitBase(String str) {
        try {
            JSONObject obj = new JSONObject(str);

            UpdateUrl1 = GetValue(obj, "updateRelease1");
            UpdateUrl2 = GetValue(obj, "updateRelease2");
            UpdateUrlDebug = GetValue(obj, "updateDebug");

        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null both when the key is absent and when getString throws. Android's getString
     * converts non-string values to text, so {"version": 3} yields "3".
     */
    private static String GetValue(JSONObject obj, String key) {
        try {
            if (obj.has(key)) {
                return obj.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
