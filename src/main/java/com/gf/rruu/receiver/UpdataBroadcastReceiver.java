/*
 * Reacts to a download-complete broadcast. If the download id in the intent equals the id stored
 * under "refernece" in the "downloadcomplete" preferences, it opens the package installer for
 * rruu.apk in the external download folder. It does so only when that archive has this app's
 * package name and the same signatures as the installed app.
 */
package com.gf.rruu.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

public class UpdataBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing values default to -1 here and to 0 in preferences, so two absent ids never
        // match.
        long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        SharedPreferences sPreferences = context.getSharedPreferences("downloadcomplete", 0);
        long refernece = sPreferences.getLong("refernece", 0);
        if (refernece == myDwonloadID) {
            String filepath = Environment.getExternalStorageDirectory() + "/download/rruu.apk";
            // A failed check stops silently, with no message to the user.
            if (!isSignedLikeInstalledApp(context, filepath)) {
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            File file = new File(filepath);
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }

    private static boolean isSignedLikeInstalledApp(Context context, String archivePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
        // Unreadable archive info, an empty signature list or a different package name all reject
        // the file.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so the same signers listed in a
            // different order count as different.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
