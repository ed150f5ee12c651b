// Stand-in for Google's APK expansion downloader library (play-apk-expansion, not on Maven
// Central): where expansion (OBB) files live and whether one is there.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

    private Helpers() {
    }

    /** e.g. main.3.com.example.app.obb */
    public static String getExpansionAPKFileName(Context context, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + context.getPackageName() + ".obb";
    }

    static File getSaveFile(Context context, String fileName) {
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName());
        return new File(obbDir, fileName);
    }

    /** True when the file is there with exactly fileSize bytes; a wrong-sized one may be deleted. */
    public static boolean doesFileExist(Context context, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = getSaveFile(context, fileName);
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }
}
