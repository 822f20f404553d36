/*
 * The static block fills the extension table once. The url overload of Create needs both
 * InitContent and Init to have run, because it first checks the asset manager and the resource
 * URL. It maps a request to an asset path by cutting off the resource URL prefix, and the
 * extension chooses the mime type and encoding. Any miss or open failure returns null, so the
 * caller can fall through.
 */
package com.calvifen.tools;

import android.app.Activity;
import android.content.res.AssetManager;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Answers the web view's resource requests: the mime type, encoding and headers of each type the
 * game loads, and the files bundled in the app's assets under the resource URL.
 */
public class WebResponseUtil {

    /**
     * Keys are lower-case extensions without the dot, as FileUtil.getFileType returns them. A
     * later add with the same key replaces the earlier entry.
     */
    private static final HashMap<String, FileTypeInfo> types = new HashMap<String, FileTypeInfo>();
    private static AssetManager assets;
    private static String resUrl;

    static {
        add("png", "image/png", null);
        add("jpg", "image/jpeg", null);
        add("jpeg", "image/jpeg", null);
        add("gif", "image/gif", null);
        add("webp", "image/webp", null);
        add("mp3", "audio/mpeg", null);
        add("ogg", "audio/ogg", null);
        add("wav", "audio/wav", null);
        add("ttf", "font/ttf", null);
        add("bin", "application/octet-stream", null);
        // Text types carry UTF-8, while the binary types above pass a null encoding.
        add("js", "application/javascript", "UTF-8");
        add("json", "application/json", "UTF-8");
        add("atlas", "text/plain", "UTF-8");
        add("txt", "text/plain", "UTF-8");
        add("css", "text/css", "UTF-8");
        add("html", "text/html", "UTF-8");
        add("xml", "text/xml", "UTF-8");
    }

    private static void add(String type, String mime, String encoding) {
        FileTypeInfo info = new FileTypeInfo();
        info.setMimeType(mime);
        info.Encoding = encoding;
        types.put(type, info);
    }

    public static void InitContent(Activity activity) {
        assets = activity.getAssets();
    }

    public static void Init(String url) {
        resUrl = url;
    }

    public static boolean CheckFile(String type) {
        return types.containsKey(type);
    }

    /**
     * A request under the resource URL whose path is bundled in the assets; else null.
     */
    public static WebResourceResponse Create(String url) {
        // A URL with a query string is refused, so a versioned request such as a.png?v=2 is never
        // served from the assets.
        if (assets == null || resUrl == null || !url.startsWith(resUrl) || url.indexOf('?') > -1) {
            return null;
        }
        String path = url.substring(resUrl.length());
        String type = FileUtil.getFileType(path);
        if (!CheckFile(type)) {
            return null;
        }
        // assets.open throws IOException when no asset has that path, and the catch turns that
        // into null.
        try {
            return Create(assets.open(path), type);
        } catch (IOException e) {
            return null;
        }
    }

    public static WebResourceResponse Create(InputStream inputStream, String type) {
        // type must be a key of types (CheckFile true), or info is null and the next line throws
        // NullPointerException. The response always has status 200 and passes the stream to the
        // web view.
        FileTypeInfo info = types.get(type);
        return new WebResourceResponse(info.getMimeType(), info.Encoding, 200, "OK", info.Headers, inputStream);
    }
}
