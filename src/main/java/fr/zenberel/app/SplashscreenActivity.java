package fr.zenberel.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fr.zenberel.app.ad.AdManager;
import fr.zenberel.app.config.Config;
import fr.zenberel.modules.common.expansion.ExpansionDownloaderService;
import fr.zenberel.modules.common.expansion.ExpansionHelper;
import fr.zenberel.modules.common.notification.core.model.PushMessage;
import fr.zenberel.modules.common.settings.SettingsManager;
import fr.zenberel.modules.common.thirdparty.Keystore;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.version.VersionManager;
import fr.zenberel.modules.common.xmlparser.ResourcesParser;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Splash screen that runs startup work off the UI thread, then shows the configured ad or goes
 * straight to MainActivity_. The push extras are forwarded unchanged to MainActivity_.
 */
@EActivity(resName = "activity_splashscreen")
@NoTitle
public class SplashscreenActivity extends Activity {

    @Bean
    SettingsManager settingsManager;

    @Bean
    VersionManager versionManager;

    @Bean
    ResourcesParser resourcesParser;

    @Bean
    AdManager adManager;

    @Extra
    Long pushId = null;

    @Extra
    PushMessage pushMessage;

    @ViewById(resName = "close_button")
    ImageView closeButton;

    @ViewById(resName = "clickable_area")
    ViewGroup clickableArea;

    /**
     * Set when the ad link is opened; the display timer then leaves the hand-off to onResume so
     * MainActivity_ does not start behind the browser.
     */
    private boolean adClicked;
    /**
     * Set by the close button so the display timer does not launch MainActivity_ a second time.
     */
    private boolean closed;

    /**
     * Kept in a field because Picasso holds its targets weakly; an anonymous target passed inline
     * could be collected before the bitmap arrives. On failure the splash continues to
     * MainActivity_ without an ad.
     */
    private final Target showTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Display the ad image when it is successfully loaded
            showAd(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Continue without the ad when the cached image can't be decoded
            launchMainActivity();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @AfterViews
    void afterViews() {
        // Beginning of splashscreen
        init();
    }

    /**
     * Runs on a background thread because expansion checks, parsing and config loading touch disk
     * and network.
     */
    @Background
    void init() {

        long initTime = System.currentTimeMillis();

        if (!ExpansionHelper.expansionFilesDelivered(this)) {
            Logger.trace("Expansion file is not delivered");

            // If the download service needs to post a notification, tapping it opens MainActivity_
            // in a fresh or cleared task.
            Intent notifierIntent = new Intent(this, MainActivity_.class);
            notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pIntent = PendingIntent.getActivity(this, 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            try {
                DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pIntent,
                        ExpansionDownloaderService.class);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Avoids starting a second parse when one is already running.
        if (!resourcesParser.isParsingInProgress()) {
            resourcesParser.startParsing();
        }

        // Init settings manager with default values
        settingsManager.setAppName(getString(R.string.app_name));

        // Create Configuration Manager
        final Config appConfig = Config.getInstance();
        appConfig.setResources(getResources());
        // The season must be set before loadConfig and loadData run.
        appConfig.setSeason(settingsManager.getSeason());

        // Any load failure is only logged so the splash still continues to the ad or to
        // MainActivity_.
        try {
            // Init global configuration
            appConfig.loadConfig(this, getPackageName());

            // Load data
            appConfig.loadData(this, getPackageName());

            // Initialize version manager
            versionManager.setVersion(appConfig.getLastVersion());

            Keystore.loadKeys(this, getPackageName());
        } catch (Exception e) {
            Logger.error("Can't load configuration", e);
        }

        // Retrieve newer data
        appConfig.retrieveNewData(this);

        // Calculate waiting time before starting ad display
        long initDuration = System.currentTimeMillis() - initTime;
        // Keeps the splash visible for at least 2 s in total. For example, 600 ms of init gives a
        // 1400 ms delay, and 2500 ms of init gives 0.
        long delay = Math.max(2000 - initDuration, 0);
        displayAdDelayed(delay);
    }

    /**
     * Runs on the UI thread because the Handler is created there and the posted runnable must
     * touch views.
     */
    @UiThread
    void displayAdDelayed(long delay) {
        // Make sure the ad will be displayed after the delay
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                displayAd();
            }
        }, delay);
    }

    @UiThread
    void displayAd() {
        // The date window and URL are checked first. The bundled drawable is preferred over the
        // cached download, and either missing means no ad.
        if (!adManager.canDisplaySplashscreenAd()) {
            // Go to main activity if there's no ad to display
            launchMainActivity();
        } else {
            if (adManager.isAdResourceAvailable()) {
                // Display ad from resources
                showAd(getResources().getDrawable(adManager.getImageResId()));
                adManager.onAdDisplayed();
            } else if (adManager.isImageInCache()) {
                // Display ad from cache
                Picasso.with(this)
                        .load(adManager.getImageFile())
                        .into(showTarget);
                // The display time is recorded when the load is requested, even if Picasso later
                // fails to decode the file.
                adManager.onAdDisplayed();
            } else {
                // Go to main activity if can't find ad
                launchMainActivity();
            }
        }
    }

    private void showAd(Bitmap bitmap) {
        showAd(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * The ad is drawn as the window background. The link only opens if one is configured, and the
     * splash ends after the configured displaying time.
     */
    private void showAd(Drawable drawable) {
        getWindow().setBackgroundDrawable(drawable);

        clickableArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (adManager.hasLink()) {
                    adClicked = true;
                    openAdLink();
                }
            }
        });

        // Make sure the splashscreen will end after the configured display
        // duration
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // If the splashscreen hasn't been closed yet, continue to the
                // MainActivity. Or if the ad has been clicked launch the
                // MainActivity at onResume()
                if (!closed && !adClicked) {
                    launchMainActivity();
                }

            }
        }, Config.getInstance().getAdConfig().getDisplayingTime());

        // Show close button
        closeButton.setVisibility(View.VISIBLE);
    }

    @Click(resName = "close_button")
    void onCloseButtonClick() {
        closed = true;
        launchMainActivity();
    }

    @UiThread
    void openAdLink() {
        startActivity(new Intent(Intent.ACTION_VIEW, adManager.getAdUri()));
    }

    @UiThread
    void launchMainActivity() {
        // Starts MainActivity_ and finishes the splash; both the timer and onResume can reach
        // here.
        MainActivity_.intent(this).pushMessage(pushMessage).pushId(pushId).start();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the ad link resumes the normal flow into MainActivity_.
        if (adClicked) {
            // If the user clicked on the ad, continue to the MainActivity
            // when he comes back to the splashscreen.
            launchMainActivity();
        }
    }
}
