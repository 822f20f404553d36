/*
 * Serves web resource requests from a local file cache under the app's files directory, and
 * downloads missing files over HTTP. Init fixes the cache root and restores the saved base URL.
 * SetURL replaces the base URL and saves it. CreateResponse first asks WebResponseUtil.Create and
 * otherwise falls back to Create, which maps a request URL to a cache path by stripping RES_URL,
 * keeps it inside the cache directory, and serves the file if it exists; if not, it fetches the
 * file with LoadRes when space, network and the 404 record allow. downloadRes is a separate
 * download path that reports progress to a Handler. All state is static and shared, so Init must
 * run before Create can return anything but null.
 */
package com.calvifen.tools;

import android.app.Activity;
import android.os.Handler;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WebUtil {
    /**
     * Base URL prefix stripped from request URLs to form cache-relative paths. While it is null,
     * Create returns null, so nothing is served from the cache.
     */
    static String RES_URL;
    /**
     * Root of every cache path. It is built only in Init, and CleanCache does nothing while it is
     * still null.
     */
    static String CachePath;
    /**
     * Create returns null while this is unset, which makes Init a precondition for any response
     * built in this class.
     */
    static Activity activity;
    /**
     * URLs that answered 404 in LoadRes or in the piped fetch. Create returns null for them
     * without another request. Entries are only ever added in this class.
     */
    static HashMap<String,Boolean> notRes = new HashMap<String, Boolean>();


    /**
     * When false, Create still serves files already on disk but returns null instead of fetching
     * missing ones.
     */
    public static boolean HasNetwork = true;

    /**
     * Starts from PlatformUtil.isFull in Init and is set to true by any IOException during a
     * download. While true, Create only serves files that already exist.
     */
    public static boolean IS_FULL;//是否空间满了
    /**
     * CachePath is fixed on the first call only. A previously saved RES_URL is restored from
     * url_cache.ini and handed on to WebResponseUtil.Init.
     */
    public static void Init(Activity a) {

        // This runs on every call, even when CachePath was already fixed by an earlier call.
        WebResponseUtil.InitContent(a);

        WebUtil.activity = a;
        IS_FULL=PlatformUtil.isFull();
        if (CachePath == null) {
            CachePath = activity.getFilesDir().getAbsolutePath() + File.separator + "fj_game_cache";
        }
        Logger.e(">>>>>>>>>>>>本地缓存目录:" + CachePath);
        try {
            File file = new File(CachePath + File.separator + "url_cache.ini");
            // Without a saved file, RES_URL keeps whatever value it already had; it is not
            // cleared.
            if(!file.exists())
                return;
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            // The file holds exactly what SetURL wrote, trailing slash included, so the text
            // becomes RES_URL unchanged.
            String txt = new String(buffer, "UTF-8");
            Logger.e("记录的URL域名地址:"+txt);
            RES_URL = txt;
            WebResponseUtil.Init(RES_URL);
            fileInputStream.close();
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
    }

    /**
     * The trailing "/" added below keeps GetPath results relative, with no leading slash. An empty
     * string clears RES_URL and removes the persisted file. A null url throws.
     */
    public static void SetURL(String url) {
        String path = CachePath + File.separator + "url_cache.ini";
        // The old file is removed first, so an empty url or a failed write leaves no stale base
        // URL for the next Init to restore.
        FileUtil.delete(path);
        if (url.equals("")) {
            RES_URL = null;
            return;
        }

        // For example, "cdn/res" becomes "cdn/res/", and "cdn/res/" is left as it is.
        if (url.charAt(url.length() - 1) != '/')
            url = url + "/";
        RES_URL = url;

        // The new base reaches WebResponseUtil before the write, so the in-memory setting takes
        // effect even if saving fails.
        WebResponseUtil.Init(RES_URL);

        FileUtil.createDirs(path);
        File file = new File(path);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);

            fileOutputStream.write(url.getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
            Logger.e("SetURL " + url + " 写入成功!");
        } catch (Exception ex) {
            Logger.e("SetURL " + url + " 写入失败!");
        } finally {
            if (fileOutputStream != null)
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
    /*
下载网络文件到缓存目录
 */
    public static File downloadRes(String url,String resUrl,Handler handler) {
        // resUrl is relative to the cache root. The check below rejects escapes: with CachePath
        // "/c", resUrl "../x" canonicalises to "/x", so the method returns null.
        String localPath = CachePath + File.separator + resUrl;
        if (!isInCacheDir(localPath)) {
            Logger.e("路径不在缓存目录内:" + resUrl);
            return null;
        }
        Boolean loaded = false;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        FileOutputStream fileOutputStream = null;
        File file=null;
        // The random suffix gives each call its own temporary name, so two downloads of the same
        // resUrl do not write into one file.
        String path = localPath + "_download"+Math.random();
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            if (httpURLConnection != null) {

                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setReadTimeout(15000);
                // A 412 or 404 returns null at once. Any other code other than 200 leaves
                // inputStream null, so no file is written and the method returns null.
                int code = httpURLConnection.getResponseCode();
                if (code == 412) {
                    Logger.e("网络异常:" + url);
                    return null;
                }
                if (code == 404) {
                    Logger.e("资源404:" + url);
                    return null;
                }
                if (code == 200) {
                    inputStream = httpURLConnection.getInputStream();
                }
                if (inputStream != null) {
                    // The body goes to a uniquely suffixed temporary file and is renamed onto
                    // localPath only after it is fully written and closed. A reader of localPath
                    // therefore never sees a half-written file, and a failed download removes the
                    // temporary file and keeps the file already at localPath.
                    FileUtil.createDirs(path);
                    fileOutputStream = new FileOutputStream(path);
                    int totalSize = httpURLConnection.getContentLength();
                    byte[] buffer = new byte[1024];
                    int read = 0;
                    int progress=0;
                    // The first message carries getContentLength, which is -1 when the server
                    // sends no length. Each later message carries the running block count, so a
                    // 10,240-byte body produces at least 10 progress messages. The handler can
                    // tell the two kinds apart only by their order.
                    handler.sendEmptyMessage(totalSize);
                    // 进度为已写入的块数
                    while ((read = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, read);
                        progress++;
                        handler.sendEmptyMessage(progress);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    loaded = true;
                    Logger.e(">>>>写入成功:" + resUrl);
                    File curFile=new File(path);
                    file=new File(localPath);
                    curFile.renameTo(file);
                }
            }
        } catch (IOException io) {
            IS_FULL = true;
            FileUtil.delete(path);
            loaded = false;
            Logger.e(io.getMessage());
            io.printStackTrace();
        } catch (Exception ex) {
            FileUtil.delete(path);
            loaded = false;
            Logger.e(ex.getMessage());
            ex.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fileOutputStream != null)
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
        // This is the File at localPath only after a 200 body was fully written. Every other
        // outcome returns null.
        return file;

    }

    /**
     * This removes the whole directory, url_cache.ini included, but RES_URL stays set in memory
     * until the next SetURL or restart.
     */
    public static void CleanCache() {
        if (CachePath == null)
            return;
        FileUtil.deleteDirectory(CachePath);
        Logger.e("=============="+"清理目录" + CachePath+"成功!");

    }

    /**
     * Canonical paths resolve ".." and symbolic links. Requiring base plus a separator rejects the
     * root itself and sibling folders: with base "/f/fj_game_cache", the path
     * "/f/fj_game_cache2/a" fails.
     */
    private static boolean isInCacheDir(String localPath) {
        try {
            String base = new File(CachePath).getCanonicalPath();
            String target = new File(localPath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            Logger.e(e.getMessage());
            return false;
        }
    }

    /**
     * Returns the part after the first occurrence of RES_URL. For example, with RES_URL "R/" and url
     * "R/img/a.png" it gives "img/a.png". If RES_URL is absent, url is returned unchanged.
     */
    private static String GetPath(String url) {
        // RES_URL must be non-null here. Create checks for that before it calls this method.
        int index = url.indexOf(RES_URL);
        if (index > -1) {
            return url.substring(index + RES_URL.length());
        }
        return url;
    }

    public static WebResourceResponse CreateResponse(String url) {
        // WebResponseUtil gets the first chance. The cache and network path runs only when it
        // returns null.
        WebResourceResponse response = WebResponseUtil.Create(url);
        if (response == null) {
            response = Create(url);
        }
        return response;
    }

    private static WebResourceResponse Create(String url) {
        if (activity == null || RES_URL == null)
            return null;
        String path = GetPath(url);

        String localPath = CachePath + File.separator + path;
        // A path that still contains "http" means GetPath found no RES_URL and returned the whole
        // URL, for example when the request is for another host. A "?" means a query string.
        // Neither case is mapped to a file.
        if (localPath.indexOf("http") > -1 || localPath.indexOf("?") > -1) {
            return null;
        }
        if (!isInCacheDir(localPath)) {
            return null;
        }

        // The type comes from localPath alone, and types that CheckFile rejects return null before
        // any disk or network access.
        String type = FileUtil.getFileType(localPath);
        Logger.d("本地路径:"+localPath," 文件类型:",type);
        if (!WebResponseUtil.CheckFile(type))
            return null;

        File file = null;
        try {
            file = new File(localPath);
            // An existing file is served before the IS_FULL, HasNetwork and notRes checks, so
            // cached content works offline.
            if (file.exists()) {
                Logger.d("本地存在文件:",localPath);
                return GetFile(type, file);
            }
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
            ex.printStackTrace();
        }
        if (IS_FULL) {
            return null;
        }

        if (!HasNetwork) {
            return null;
        }

        if (notRes.containsKey(url)) {
            return null;
        }

                try {

                    // The fetch blocks the calling thread, with 15-second connect and read
                    // timeouts. The file is written straight to localPath and is served from disk
                    // only when the fetch reports success. path is used only in the log message.
                    Boolean loaded = LoadRes(url, localPath, path, file);
                    if(loaded)
                        return GetFile(type,file);
                }catch (Exception ex){
                    Logger.e(ex.getMessage());
                    ex.printStackTrace();
                }

        return null;
    }

    /**
     * Blocking fetch of url straight into file, with no temporary name. Returns true only when a 200
     * body was fully written. 412, 404 and any non-200 code return false. A 404 is also remembered
     * in notRes.
     */
    private static Boolean LoadRes(String url, String localPath, String path, File file){
        Boolean loaded = false;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        FileOutputStream fileOutputStream = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            if (httpURLConnection == null) {
                return false;
            }
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setReadTimeout(15000);
            int code = httpURLConnection.getResponseCode();
            if (code == 412) {
                Logger.e("网络异常:" + url);
                return false;
            }
            if (code == 404) {
                notRes.put(url, true);
                Logger.e("资源404:" + url);
                return false;
            }
            if (code == 200) {
                inputStream = httpURLConnection.getInputStream();
            }
            if (inputStream != null) {

                // There is no temporary file here, unlike downloadRes, so a failure part-way
                // through deletes localPath in the catch blocks below.
                FileUtil.createDirs(localPath);
                fileOutputStream = new FileOutputStream(file);
                int read = 0;

                byte[] buffer = new byte[1024];
                while ((read = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                fileOutputStream.close();

                loaded = true;
                Logger.d(">>>>写入成功:" + path);
            }
        } catch (IOException io) {
            IS_FULL = true;
            FileUtil.delete(localPath);
            loaded = false;
            Logger.e(io.getMessage());
            io.printStackTrace();
        } catch (Exception ex) {
            FileUtil.delete(localPath);
            loaded = false;
            Logger.e(ex.getMessage());
            ex.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fileOutputStream != null)
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
        return loaded;
    }


    /**
     * The fetch from LoadRes runs on ThreadPool, then the saved file is read back whole and
     * written into the pipe. pipedOutputStream must already be connected to a PipedInputStream
     * that someone reads, because the write blocks while the pipe's buffer is full.
     */
    private static void SetPipedInputStream(String url, String localPath, String path, File file, PipedOutputStream pipedOutputStream){
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("shouldInterceptRequest url="+url+";threadInfo"+Thread.currentThread());
                Boolean loaded = false;
                InputStream inputStream = null;
                HttpURLConnection httpURLConnection = null;
                FileOutputStream fileOutputStream = null;
                try {
                    httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    if (httpURLConnection == null) {
                        return ;
                    }
                    httpURLConnection.setConnectTimeout(15000);
                    httpURLConnection.setReadTimeout(15000);
                    int code = httpURLConnection.getResponseCode();
                    if (code == 412) {
                        Logger.e("网络异常:" + url);
                        return ;
                    }
                    if (code == 404) {
                        notRes.put(url, true);
                        Logger.e("资源404:" + url);
                        return ;
                    }
                    if (code == 200) {
                        inputStream = httpURLConnection.getInputStream();
                    }
                    if (inputStream != null) {

                        FileUtil.createDirs(localPath);
                        fileOutputStream = new FileOutputStream(file);
                        int read = 0;

                        byte[] buffer = new byte[1024];
                        while ((read = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, read);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        loaded = true;
                        Logger.d(">>>>写入成功:" + path);

                        FileInputStream fileInputStream=new FileInputStream(file);
                        byte[] buffer2=new byte[fileInputStream.available()];
                        fileInputStream.read(buffer2);
                        pipedOutputStream.write(buffer2);
                        fileInputStream.close();
                    }
                } catch (IOException io) {
                    IS_FULL = true;
                    FileUtil.delete(localPath);
                    loaded = false;
                    Logger.e(io.getMessage());
                    io.printStackTrace();
                } catch (Exception ex) {
                    FileUtil.delete(localPath);
                    loaded = false;
                    Logger.e(ex.getMessage());
                    ex.printStackTrace();
                } finally {
                    if (inputStream != null)
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if (fileOutputStream != null)
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if (httpURLConnection != null)
                        httpURLConnection.disconnect();
                    // The pipe is closed on every path, including 404, other non-200 codes and
                    // failures, so the reading side sees end of stream instead of waiting.
                    try {
                        pipedOutputStream.close();
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The opened stream goes to the response and is not closed here. If the file disappears
     * between the exists check and this open, the method returns null.
     */
    private static WebResourceResponse GetFile(String type, File file) {
        try {
            return WebResponseUtil.Create(new FileInputStream(file), type);
        } catch (FileNotFoundException e) {
            Logger.e(e.getMessage());
            return null;
        }
    }
    /**
     * Stream-based variant; any exception from building the response yields null.
     */
    private static WebResourceResponse GetFile(String type, InputStream inputStream){
        try{
            return  WebResponseUtil.Create(inputStream,type);
        }catch (Exception e){
            Logger.e(e.getMessage());
            return null;
        }
    }

    /**
     * 获得response header
     */
    private static Map<String,String> getResponseHeader(HttpURLConnection connection) {
        // Header fields are walked by index from 0 to the map size minus one. Entries with a null
        // key are skipped, keys and values are lowercased, and a later duplicate key overwrites an
        // earlier one.
        int rspHeaderCount = connection.getHeaderFields().size();
        Map<String, String> responseHeader = new HashMap<String, String>();
        for (int i = 0; i < rspHeaderCount; i++) {
            String hValue = connection.getHeaderField(i);
            String hKey = connection.getHeaderFieldKey(i);
            if (hKey != null && hKey != "")
                responseHeader.put(hKey.toLowerCase(), hValue.toLowerCase());
        }
        return responseHeader;
    }
}
