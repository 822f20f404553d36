/*
 * Fetches a file on a background thread through WebUtil.downloadRes, passing the caller's handler
 * along, then hands the file to the package installer on the main thread. A null download result
 * is logged and ends the attempt.
 */
package com.calvifen.base.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.calvifen.tools.Logger;
import com.calvifen.tools.WebUtil;

import java.io.File;

/**
 * Downloads the new package into the cache folder, then opens the package installer on it.
 */
public class UpdateService {

    private static final String TAG = "UpdateService";

    public static void download(final Context context, final String url, final String fileName, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download blocks, so it runs on its own thread and the caller returns at
                // once.
                final File file = WebUtil.downloadRes(url, fileName, handler);
                if (file == null) {
                    Logger.e(TAG, "download failed:", url);
                    return;
                }
                // Installation is posted to the main looper, so it runs on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        install(context, file);
                    }
                });
            }
        }).start();
    }

    private static void install(Context context, File file) {
        // The authority must match a FileProvider declared with that name, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is required when the
        // context is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
