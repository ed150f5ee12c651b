package fr.zenberel.app.ad;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fr.zenberel.app.config.Config;
import fr.zenberel.modules.common.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Downloads the current ad image into external files under "ads/interstitial_<version>" so
 * AdManager can show it offline.
 */
public class AdService extends IntentService {

    private static final String AD_FOLDER = "ads";

    private Config appConfig;

    /**
     * A constructor is required, and must call the super
     * IntentService(String) constructor with a name for the worker thread.
     */
    public AdService() {
        super("");
    }

    public AdService(String name) {
        super(name);
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns,
     * IntentService stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        loadAdFromNewConfig();
    }

    private void loadAdFromNewConfig() {
        // The data just downloaded, in a Config of its own: the running one keeps the data it started
        // with, and the checks and the download below read the new ad.
        appConfig = Config.newInstance();
        appConfig.setResources(getResources());

        try {
            // Load data
            appConfig.loadData(this, getPackageName());

        } catch (Exception e) {
            Logger.error("Can't load configuration " + e.getMessage());
            return;
        }

        // Nothing is downloaded when there is no ad, the ad has expired, or this version is
        // already stored.
        if (appConfig.getAdConfig() == null) {
            stopSelf();
        } else {
            long currentDate = System.currentTimeMillis();
            long endDate = appConfig.getAdConfig().getEndDate();

            if (currentDate < endDate) {
                Logger.debug("checkImageDownloaded " + appConfig.getAdConfig().getVersion() + " "
                        + checkImageDownloaded());

                if (!checkImageDownloaded()) {
                    downloadImage();
                } else {
                    stopSelf();
                }
            } else {
                stopSelf();
            }
        }

    }

    private void downloadImage() {
        Bitmap bitmap;

        try {
            URL url = new URL(appConfig.getAdConfig().getUrl());
            bitmap = BitmapFactory.decodeStream(url.openStream());

            // A stream that does not decode to a bitmap is dropped without saving anything.
            if (bitmap == null) {
                return;
            }

        } catch (Exception e) {
            Logger.debug("Error downloading image " + e.getMessage());
            stopSelf();
            return;
        }

        saveDownloadedImage(bitmap);
    }

    private File getStoredFileVersion() {
        String filename = "interstitial_" + appConfig.getAdConfig().getVersion();
        // The path and name must stay identical to AdManager.getImageFile and getFilename.
        return new File(getExternalFilesDir(null) + "/" + AD_FOLDER, filename);
    }

    private boolean checkImageDownloaded() {
        File file = getStoredFileVersion();

        return file.exists();
    }

    private void clearImageDir() {
    }

    private void createCacheDirIfNecessary() {
        File mFile = new File(getExternalFilesDir(null) + "/" + AD_FOLDER);

        if (!mFile.exists()) {
            // mkdir creates only the last level; getExternalFilesDir normally already creates its
            // parent.
            mFile.mkdir();
        }
    }

    private void saveDownloadedImage(Bitmap bitmap) {
        createCacheDirIfNecessary();

        File imageFile = getStoredFileVersion();

        try {
            imageFile.createNewFile();
        } catch (IOException e) {
            Logger.debug("Cannot create file " + e.getMessage());
        }

        FileOutputStream fos;

        try {
            fos = new FileOutputStream(imageFile);
            // The image is stored as lossless PNG whatever its source format; quality 100 is
            // ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Logger.debug("File not found: " + e.getMessage());
        } catch (IOException e) {
            Logger.debug("Error accessing file: " + e.getMessage());
        }
    }
}
