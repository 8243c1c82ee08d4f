/*
 * Static helpers used from an Activity: one opens the most recently modified file in a log
 * directory in a text viewer through a FileProvider content URI, and the other reads an installed
 * package's version code. The two methods share no state and can be called in any order.
 */
package com.lorvafen.sws;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public final class ShareLog {

    public static void openFolder(Activity context, String dir) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        File fileDir = new File(dir);

        if (!fileDir.exists()) {
            Log.e(TAG, "openFolder: dir doesn't exist! " + dir, null);
            return;
        }

        File[] files = fileDir.listFiles();

        if (files == null || files.length == 0){
            Log.e(TAG, "openFolder: no log files!", null);
            return;
        }

        // The first file is the fallback, because the loop only replaces it on a strictly newer
        // timestamp; with timestamps 5, 9, 9 the second file wins and the third, being equal, does
        // not replace it.
        File path = files[0];

        long newestTimestamp = 0;

        // Pick the most recently modified file, marking every file for deletion on exit
        for (File file : files) {
            long lastModified = file.lastModified();

            if (newestTimestamp < lastModified) {
                newestTimestamp = lastModified;
                path = file;
            }

            file.deleteOnExit();
        }

        // The receiving app gets a content URI instead of a raw path, and the read-grant flag
        // below lets it open that URI; getUriForFile throws IllegalArgumentException if the file
        // lies outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, "com.tencent.Lorvafen.Project20190501.fileprovider", path);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "text/plain");

        context.startActivity(intent);
    }

    public static long getVersionCode(Activity context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            // getLongVersionCode only exists from API 28, so older releases fall back to the int
            // versionCode field.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        }
        catch (PackageManager.NameNotFoundException ex) {
            // A result of -1 marks a package that is not installed.
            return -1L;
        }
    }
}
