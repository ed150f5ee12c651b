package fr.zenberel.skiplus.modules.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.activity.ModuleActivityFactory;
import fr.zenberel.skiplus.modules.challenge.ModuleChallengeFactory;
import fr.zenberel.skiplus.modules.core.config.SkiPlusConfig;
import fr.zenberel.skiplus.modules.core.ui.activity.AuthenticationActivity_;
import fr.zenberel.skiplus.modules.core.ui.activity.TutorialActivity_;
import fr.zenberel.skiplus.modules.core.ui.activity.UpdateActivity_;
import fr.zenberel.skiplus.modules.myfriends.ModuleMyFriendsFactory;
import fr.zenberel.skiplus.modules.settings.ModuleSettingsFactory;
import fr.zenberel.skiplus.modules.stations.ModuleStationsFactory;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;

/**
 * Entry points used by a host application to set up and open the Ski Plus modules.
 */
public class SkiPlusManager {



    private static final String KEY_FIRST_LAUNCH  = "KEY_FIRST_LAUNCH";



    /**
     * Initialize configuration for standalone mode
     *
     * @param context the context of application
     */
    public static void initStandaloneMode(final Context context) {
        Logger.debug("SkiPlusFactory init standalone mode");

        // A value of 1 marks standalone mode. initConfig then passes isFromSkiPlus to loadData.
        ConfigHelper.getInstance(context).setFromSkiPlus(1);

        initConfig(context, context.getPackageName());

    }

    /**
     * Initialize configuration for module mode
     *
     * @param context the context of application
     */
    public static void initModuleMode(final Context context) {
        Logger.debug("SkiPlusFactory init module mode");

        // In module mode the resort comes from the build config, and the host package is recorded
        // for the station app.
        final int resortId = BuildConfig.SKIPLUS_RESORT_ID;
        final String applicationPackage = context.getPackageName();

        Logger.debug("resort id " + resortId);

        ConfigHelper.getInstance(context).setFromSkiPlus(0);
        ConfigHelper.getInstance(context).setIdStation(resortId);
        ConfigHelper.getInstance(context).setPackageNameStationApp(applicationPackage);

        initConfig(context, applicationPackage);

        // Tracking stuff
        new FloatingTimerDelegate().attach((Activity)context);

    }


    /**
     * Module factories must be registered before loadConfig and loadData run. Load failures are
     * logged, not rethrown, so the caller continues with whatever was loaded.
     */
    private static void initConfig(final Context context, final String applicationPackage){
        DateUtils.setCurrentTimeZone();

        FontUtils.setFont(context, FontUtils.FontType.FONT_1, "HelveticaNeueLTStd-Lt.otf");

        final SkiPlusConfig skiPlusConfig = SkiPlusConfig.getInstance();
        skiPlusConfig.registerModuleFactory(new ModuleActivityFactory());
        skiPlusConfig.registerModuleFactory(new ModuleChallengeFactory());
        skiPlusConfig.registerModuleFactory(new ModuleStationsFactory());
        skiPlusConfig.registerModuleFactory(new ModuleSettingsFactory());
        skiPlusConfig.registerModuleFactory(new ModuleMyFriendsFactory());


        // load configuration
        try {
            skiPlusConfig.loadConfig(context, applicationPackage);
            skiPlusConfig.loadData(context, applicationPackage, ConfigHelper.getInstance(context).isFromSkiPlus());
        } catch (Exception e) {
            Logger.error("Can't load configuration", e);
        }
    }


    /**
     * Open the main application
     *
     * @param context the context of application
     */
    public static void openSkiPlus(final Context context) {
        // open mode 0: normal
        openSkiPlus(context, 0);
    }


    /**
     * Open directly the challenge screen of application of module
     *
     * @param context the context of application
     */
    public static void openChallengeScreen(final Context context) {
        // open mode 1: challenge screen
        openSkiPlus(context, 1);
    }

    /**
     * Open the main application
     *
     * @param context  the context of application
     * @param openMode the mode to use to open the application
     */
    private static void openSkiPlus(final Context context, final int openMode) {

        // check if user is logged in
        if (!UserHelper.hasCurrentUser(context)) {
            // Show the tutorial on first launch unless the app level is essential
            if (ConfigHelper.getInstance(context).getAppLevel() != ConfigHelper.APP_LEVEL_ESSENTIAL
                    && isFirstLaunch(context)) {
                // The flag is cleared before the tutorial opens, so the tutorial is shown only
                // once. Later launches without a user go to authentication.
                setFirstLaunch(context, false);
                openTutorial(context);
            } else {
                openAuthentication(context);
            }
        } else {
            openMainScreen(context, openMode);
        }

    }

    /**
     * Open the tutorial
     *
     * @param context the context of application
     */
    private static void openTutorial(final Context context) {
        TutorialActivity_.intent(context).start();
    }

    private static boolean isFirstLaunch(final Context context) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when the key has never been written, so a fresh install counts as a
        // first launch.
        return settings.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    private static void setFirstLaunch(final Context context, final boolean firstLaunch) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        final SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(KEY_FIRST_LAUNCH, firstLaunch);
        // apply writes asynchronously. The in-memory value is updated at once, so the next
        // isFirstLaunch call already sees false.
        edit.apply();
    }


    /**
     * Open the authentication activity
     *
     * @param context the context of application
     */
    private static void openAuthentication(final Context context) {
        AuthenticationActivity_.intent(context).start();
    }

    /**
     * Open the main screen of application
     *
     * @param context  the context of application
     * @param openMode the mode to use to open the application
     */
    private static void openMainScreen(final Context context, final int openMode) {

        // The open mode is 0 for the normal screen and 1 for the challenge screen. It is forwarded
        // to UpdateActivity.
        UpdateActivity_.intent(context).openMode(openMode).start();
    }



}
