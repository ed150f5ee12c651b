/*
 * Decides whether an expansion file is expected and whether it has been delivered, then unzips it
 * into a folder under the external cache directory. The expected version and size come from
 * BuildConfig. extractExpansionFile looks for main.<version>.<package>.obb under the external
 * storage's Android/obb/<package> folder, creates the target folder and extracts every entry with
 * zip4j. isExpansionFileUnzipped only checks that this folder exists.
 */
package fr.zenberel.modules.common.expansion;

import android.content.Context;
import android.os.Environment;

import com.google.android.vending.expansion.downloader.Helpers;

import fr.zenberel.modules.common.BuildConfig;
import fr.zenberel.modules.common.utils.Logger;

import java.io.File;
import java.util.Vector;

import net.lingala.zip4j.core.ZipFile;

import org.apache.commons.io.FileUtils;

public class ExpansionHelper {

    private static final String EXP_PATH = "/Android/obb/";

    private static final String FOLDER_NAME = "/expansion";

    /**
     * Needed only when the configured version is strictly positive.
     */
    public static boolean expansionFileNeeded() {
        return BuildConfig.EXPANSION_FILE_VERSION > 0;
    }

    public static boolean expansionFilesDelivered(Context context) {
        boolean result = true;
        // A version of 0 means there is no expansion file, so result stays true.
        if (BuildConfig.EXPANSION_FILE_VERSION != 0) {
            // The true argument selects the main file name rather than the patch file name for
            // this version.
            String fileName = Helpers.getExpansionAPKFileName(context,
                    true, BuildConfig.EXPANSION_FILE_VERSION);

            // The final false asks the downloader helper not to delete the file when its size
            // differs from EXPANSION_FILE_SIZE.
            result = Helpers.doesFileExist(context, fileName,
                    BuildConfig.EXPANSION_FILE_SIZE, false);
        }
        return result;
    }

    public static boolean isExpansionFileUnzipped(Context context) {
        File unzippedExpansionFolder = ExpansionHelper.getExtractedExpansionFolder(context);
        // Only the folder's existence is checked; a failed extraction deletes the folder so that
        // it is retried.
        return unzippedExpansionFolder.exists();
    }

    /**
     * Extract the assets file deliver with Google play
     * @param context
     * @return true if files have been unzipped
     */
    public static boolean extractExpansionFile(Context context) {
        // unzip
        String expansionFile = getAPKExpansionFiles(context,
                BuildConfig.EXPANSION_FILE_VERSION);

        // A null path means storage is not mounted, the obb folder is absent or the version is not
        // positive; the method then returns false and leaves the extraction folder untouched.
        if (expansionFile != null) {
            File expansionFolder = getExtractedExpansionFolder(context);
            File obbFile = null;
            try {
                // prepare folder
                FileUtils.forceMkdir(expansionFolder);
                // extract
                obbFile = new File(expansionFile);
                ZipFile obb = new ZipFile(obbFile);
                obb.extractAll(expansionFolder.getAbsolutePath());
                return true;
            } catch (Exception e) {
                // obbFile is still null in this message when the failure happens before it is
                // assigned, for example in forceMkdir.
                Logger
                        .error("Couldn't unzip expansion files from %s to %s", e,
                                obbFile, expansionFolder);
                FileUtils.deleteQuietly(expansionFolder);
            }
        }
        return false;
    }

    /**
     * Get the OBB expansion file
     *
     * @param ctx
     * @param mainVersion
     * @return
     */
    private static String getAPKExpansionFiles(Context ctx, int mainVersion) {
        String packageName = ctx.getPackageName();
        Vector<String> ret = new Vector<String>();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Build the full path to the app's expansion files
            File root = Environment.getExternalStorageDirectory();
            File expPath = new File(root.toString() + EXP_PATH + packageName);
            if (expPath.exists()) {
                if (mainVersion > 0) {
                    // For version 3 and package com.example.app this gives <external
                    // storage>/Android/obb/com.example.app/main.3.com.example.app.obb.
                    String strMainPath = expPath + File.separator + "main."
                            + mainVersion + "." + packageName + ".obb";
                    File main = new File(strMainPath);
                    if (main.isFile()) {
                        return strMainPath;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get the file name where expanions files are unzipped
     * @param context
     * @return
     */
    public static File getExtractedExpansionFolder(Context context) {
        // Concatenating the cache directory with FOLDER_NAME gives <external cache dir>/expansion.
        return new File(context.getExternalCacheDir() + FOLDER_NAME);
    }
}
