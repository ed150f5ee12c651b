/*
 * Decides whether the ad in the Config singleton's ad config may be shown, and where its image
 * comes from. canDisplaySplashscreenAd checks the date window and the image URL. canDisplayInAppAd
 * also needs the in-app flag, an available image and enough time since the last display, which
 * onAdDisplayed stores in default shared preferences. The image is looked up first as a bundled
 * drawable, then as a cached file, both named from the ad version.
 */
package fr.zenberel.app.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import fr.zenberel.app.config.Config;

import java.io.File;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AdManager {

    /**
     * Holds the epoch millis of the last display; an absent value reads as 0, meaning never shown.
     */
    private static final String AD_KEY = "adverstimentKey";
    /**
     * Prefix for both the drawable name and the cached file name; version 3 gives interstitial_3.
     */
    private static final String FILENAME = "interstitial_";

    @RootContext
    Context context;

    /**
     * Whether an ad is currently scheduled and has an image URL
     */
    public boolean canDisplaySplashscreenAd() {
        boolean canDisplayAd = false;
        AdConfig adConfig = Config.getInstance().getAdConfig();

        if (adConfig != null) {
            long currentDate = System.currentTimeMillis();
            long startDate = adConfig.getStartDate();
            long endDate = adConfig.getEndDate();

            // Both bounds are exclusive, so at exactly startDate or endDate the ad is not shown.
            if (startDate < currentDate && currentDate < endDate && adConfig.getUrl() != null
                    && !adConfig.getUrl().isEmpty()) {
                canDisplayAd = true;
            }
        }
        return canDisplayAd;
    }

    public boolean canDisplayInAppAd() {
        boolean canDisplayAd = false;

        canDisplayAd = canDisplaySplashscreenAd();

        // Short-circuit order matters: isInAppBehaviorEnabled reads the ad config directly and
        // runs only once canDisplaySplashscreenAd has confirmed it is non-null.
        if (canDisplayAd && isInAppBehaviorEnabled() && (isAdResourceAvailable() || isImageInCache())) {
            canDisplayAd = true;
        } else {
            canDisplayAd = false;
        }

        if (canDisplayAd) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            long lastDisplayDate = sharedPreferences.getLong(AD_KEY, 0L);

            if (lastDisplayDate == 0L) {
                canDisplayAd = true;
            } else {
                long currentDate = System.currentTimeMillis();
                AdConfig adConfig = Config.getInstance().getAdConfig();

                // We have to convert minDisplayInterval to milliseconds
                long minInterval = adConfig.getMinDisplayInterval() * 60L * 1000L;

                // With minDisplayInterval 30, minInterval is 1,800,000 ms, so after a display at T
                // the next is allowed only once now is strictly past T + 1,800,000.
                if ((lastDisplayDate + minInterval) < currentDate) {
                    canDisplayAd = true;
                } else {
                    canDisplayAd = false;
                }
            }
        }

        return canDisplayAd;
    }

    public void onAdDisplayed() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the timestamp is stored before this returns.
        sharedPreferences.edit().putLong(AD_KEY, System.currentTimeMillis()).commit();
    }

    private boolean isInAppBehaviorEnabled() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        return adConfig.isBackInAppEnabled();
    }

    public boolean isAdResourceAvailable() {
        int resId = getImageResId();

        return resId != 0;
    }

    private String getFilename(String url) {
        // The name depends only on the ad version, so a new URL under the same version maps to the
        // same file.
        return FILENAME + Config.getInstance().getAdConfig().getVersion();
    }

    public int getImageResId() {
        String filename = FILENAME + Config.getInstance().getAdConfig().getVersion();
        // getIdentifier returns 0 when no drawable of that name is bundled, which
        // isAdResourceAvailable reads as absent.
        int resId = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());

        return resId;
    }

    public File getImageFile() {
        // Same ads folder and name that AdService writes downloaded images to.
        return new File(context.getExternalFilesDir(null) + "/ads", getFilename(Config.getInstance().getAdConfig()
                .getUrl()));
    }

    public boolean isImageInCache() {
        File file = getImageFile();

        return file.exists();
    }

    public boolean hasLink() {
        String url = Config.getInstance().getAdConfig().getLink();

        return url != null && !url.isEmpty();
    }

    public Uri getAdUri() {
        return Uri.parse(Config.getInstance().getAdConfig().getLink());
    }
}
