/*
 * Hosts the main screen: a navigation drawer, a dashboard fragment and module fragments that are
 * swapped into one container by tag. Once AndroidAnnotations has bound the views, initViews either
 * sends the user back to the splash screen when configuration is not loaded, or wires up the
 * drawer, search, shortcuts, widgets and push registration, then opens any push message passed as
 * an extra. Drawer items, shortcuts, search and the newsletter prompt all end in
 * startFragmentWithTag. That method reuses a back stack entry with the same tag or commits a new
 * one, and records the previous screen orientation for the back button. Counting resumes decides
 * when an interstitial ad activity is shown.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapsInitializer;

import fr.zenberel.app.ad.AdManager;
import fr.zenberel.app.config.Config;
import fr.zenberel.app.dashboard.DashboardFragment;
import fr.zenberel.app.menu.MenuHeaderView;
import fr.zenberel.app.menu.MenuWatcher;
import fr.zenberel.app.menu.NavigationDrawerFragment;
import fr.zenberel.app.search.ui.SearchResultFragment_;
import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.NavigationActivityListener;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.newsletter.NewsLetterUtil;
import fr.zenberel.modules.common.notification.core.NotificationManager;
import fr.zenberel.modules.common.notification.core.model.PushMessage;
import fr.zenberel.modules.common.notification.ui.fragment.NotificationCategoriesPagerFragment_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager;
import fr.zenberel.modules.common.utils.AnalyticsHelper;
import fr.zenberel.modules.common.utils.ConfigUtils;
import fr.zenberel.modules.common.utils.DataRedirector;
import fr.zenberel.modules.common.utils.FragmentUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.PushHelper;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Implements the listener interfaces through which the drawer, menu header, dashboard widgets,
 * back stack and base activity report to it, so each of them drives navigation here.
 */
@EActivity(resName = "activity_slidingmenu")
public class MainActivity extends AbstractActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, NavigationActivityListener, FragmentManager.OnBackStackChangedListener, MenuHeaderView.OnShortcutItemClickedListener, DashboardFragment.OnWidgetClickedListener, AbstractActivity.OnDataRedirectRequestListener, AbstractActivity.StartFragmentRequestListener {

    /**
     * Request code passed to startActivityForResult for the ad screen, so onActivityResult can
     * tell when the user has returned from it.
     */
    private static final int AD_CODE = 543;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    @FragmentById(resName = "navigation_drawer")
    NavigationDrawerFragment mNavigationDrawerFragment;

    @FragmentById
    DashboardFragment dashboardFragment;

    @Bean
    MenuWatcher menuWatcher;

    @Bean
    SettingsManager settingsManager;

    @Bean
    NotificationManager notificationManager;

    @Bean
    DataRedirector dataRedirector;

    @Bean
    AdManager adManager;

    @Bean
    AnalyticsHelper analyticsHelper;

    @Bean
    ThemeHelper themeHelper;

    @Bean
    PushHelper pushHelper;

    @ViewById
    FrameLayout container;

    @Extra
    PushMessage pushMessage;

    @Extra
    Long pushId = null;

    /**
     * One orientation is pushed each time a fragment starts, namely the orientation of the
     * fragment it covers, and the default back path pops one, so the stack mirrors forward
     * navigation. It is null if initViews took the splash screen branch.
     */
    private Stack<Integer> fragmentsOrientation;

    /**
     * Static, so it is shared by every instance. onResume sets it to true and a widget click sets
     * it to false; when it is false, onBackPressed skips the per-fragment handling.
     */
    static boolean firstPage = true;

    /**
     * Keeps the first onResume from showing an ad.
     */
    private boolean isFirstLaunch = true;

    /**
     * Set by onActivityResult for AD_CODE so that the resume which follows the ad does not show
     * another one.
     */
    private boolean isBackFromAd = false;

    /**
     * Counts resumes of other activities since this activity last resumed. The lifecycle callbacks
     * increase it and onResume clears it.
     */
    private int nbActivities = 0;

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    @AfterViews
    void initViews() {
        // When configuration is not ready, the app restarts from the splash screen in a fresh task
        // and nothing else here runs. The later fields stay unset and no lifecycle callbacks are
        // registered.
        if (!Config.getInstance().isInitialized()) {
            SplashscreenActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION).start();
            finish();
        } else {
            mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

            // The sender id is set before register is called, since registration needs to know
            // which sender it registers with.
            pushHelper.setSenderId(getString(R.string.gcm_sender_id));
            pushHelper.register(settingsManager.getRegisteredPushCategories());

            // apply theme
            themeHelper.applyActionBarTheme(MainActivity.this, getSupportActionBar());

            // let the navigation drawer know when the dashboard is resumed
            dashboardFragment.setOnDashboardResumeListener(mNavigationDrawerFragment);
            // and this activity when a widget opens a module
            DashboardFragment.setOnWidgetClickedListener(this);
            // From here on, every back stack change calls onBackStackChanged, which resets the
            // drawer selection and the orientation.
            getSupportFragmentManager().addOnBackStackChangedListener(this);

            MenuHeaderView.setOnQuerySubmitListener(new MenuHeaderView.OnQuerySubmitListener() {
                @Override
                public void onQuerySubmit(String query) {
                    mNavigationDrawerFragment.close();
                    analyticsHelper.event("Recherche lancée", "click");
                    // Tagged by its words: new words build a new result screen, the same words
                    // return to theirs.
                    startFragmentWithTag("search_" + query, SearchResultFragment_.builder().query(query), true, true);
                }
            });
            MenuHeaderView.setOnShortcutItemClickedListener(this);
            // Runs on a background thread. With neither extra present it does nothing.
            managePushData(pushMessage, pushId);

            // init stuff used for saving screen orientation between fragments
            fragmentsOrientation = new Stack<Integer>();
            // events
            setOnDataRedirectRequestListener(this);
            setStartFragmentRequestListener(this);

            // The update check runs only when the configuration reports the mountain app variant.
            if (ConfigUtils.isAppMountain()) {
                Logger.debug("check version");
                checkVersion();
            }

            // Only onActivityResumed does anything; the other callbacks are required by the
            // interface and stay empty.
            activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Resumes of this activity are not counted, so a nonzero count means the user
                    // went through another activity of the app since the last onResume.
                    if (activity != MainActivity.this) {
                        nbActivities++;
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };
            // Registered on the Application, so it outlives this activity unless onDestroy
            // unregisters it.
            getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

            // May show the newsletter prompt at once, on the UI thread, during view setup.
            new NewsletterManager().init();
        }
    }

    /**
     * Starts the ad activity only when AdManager allows it, with no transition animation.
     */
    private void displayAdIfAvailable() {
        if (adManager.canDisplayInAppAd()) {
            Intent intent = AdActivity_.intent(this).get();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, AD_CODE);
            // Reported right after the launch so AdManager can enforce its own display limits.
            adManager.onAdDisplayed();
        }
    }

    /**
     * Compares this app's version with the latest version from configuration and with the version
     * the user last chose to skip. A value of 0 means unknown for either stored value.
     */
    private void checkVersion() {
        float lastCMSVersion = Config.getInstance().getLastVersion();

        // No known latest version means there is nothing to compare, so no prompt is shown.
        if (lastCMSVersion != 0) {
            float thisAppVersion;
            try {
                thisAppVersion = Float.parseFloat("7.012");
            } catch (NumberFormatException e) {
                return;
            }

            if (thisAppVersion != 0) {
                // Example: the user declined at 7.1 and the latest is now 7.2. Because 7.1 < 7.2,
                // the stored value is reset to 0, and the recursive call then reaches
                // checkNumberVersion. If the latest were still 7.1, nothing would be shown.
                float lastUserCheckedAppVersion = settingsManager.getLastUserCheckedAppVersion();
                if (lastUserCheckedAppVersion == 0) {
                    checkNumberVersion(thisAppVersion, lastCMSVersion);
                } else if (lastUserCheckedAppVersion < lastCMSVersion) {
                    // a newer version was released since the user declined: reset the stored version
                    settingsManager.setLastUserCheckedAppVersion(0.0);
                    // And we redo the same process as if it was the first time
                    checkVersion();
                }
            }
        }
    }

    private void checkNumberVersion(final float thisVersion, final float storeVersion) {
        // The dialog appears only when the installed version is strictly lower. Example: 7.0 < 7.1
        // shows it, while equal or newer versions show nothing.
        if (thisVersion < storeVersion) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.rest_errorObsoleteVersion)
                    .setMessage(R.string.udpate_message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the user to the store listing for the app's package.
                            IntentUtils.launchPlayStore(MainActivity.this, "com.rentalor.valthorens");
                        }
                    })
                    .setNeutralButton(R.string.no, null)
                    .setNegativeButton(R.string.do_not_ask_again, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Remembers the store version that was declined, so later launches
                            // stay quiet until configuration reports a higher version.
                            settingsManager.setLastUserCheckedAppVersion(storeVersion);
                        }
                    }).create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init GMS Maps
        MapsInitializer.initialize(this);

        // Window features have to be requested before the content view is set, so this runs in
        // onCreate.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any resume restores the normal back behaviour until the next widget click.
        firstPage = true;

        // Trace: on the first resume isFirstLaunch is true, so no ad. Returning from the ad sets
        // isBackFromAd, so no ad. Returning after another app activity was resumed gives
        // nbActivities > 0, so no ad. Only a return from outside the app, for example from the
        // home screen, can show one.
        if (!isFirstLaunch && !isBackFromAd && nbActivities == 0) {
            displayAdIfAvailable();
        }
        // The flags and the counter are cleared on every resume, so each decision only looks at
        // what happened since the last one.
        nbActivities = 0;
        isFirstLaunch = false;
        isBackFromAd = false;
    }

    /**
     * Manages the back button: closes the menu if it is open, closes the app on the dashboard, lets the current
     * fragment handle the event, and otherwise restores the previous screen orientation before going back.
     */
    @Override
    public void onBackPressed() {
        // An open menu takes priority: back only closes it.
        if (menuWatcher.isMenuIsOpen()) {
            Logger.debug("Back pressed. Menu was open");

            menuWatcher.sendCloseMenuRequest();
        } else if (!firstPage) {
            Logger.debug("Back pressed. Was on first page");
            mNavigationDrawerFragment.resetCurrentSelectedPosition();

            super.onBackPressed();
        } else {
            AbstractModuleFragment moduleFragment = getCurrentModuleFragment();
            if (moduleFragment != null) {
                // Back on the dashboard closes the app instead of popping anything.
                if (moduleFragment instanceof DashboardFragment) {
                    Logger.debug("Back pressed. Current fragment was Dashboard");

                    // close app.
                    finish();
                    super.onBackPressed();
                    return;
                } else if (moduleFragment.onBackPressed()) {
                    Logger.debug("Back pressed. Current fragment handled the event");

                    // the current fragment has handled the event.
                    return;
                }
            }

            Logger.debug("Back pressed. Default behavior");
            // Restores the orientation that was saved when the current fragment was started. The
            // stack may be empty, for example right after a reset on the dashboard.
            if (!fragmentsOrientation.isEmpty()) {
                int orientation = fragmentsOrientation.pop();
                setRequestedOrientation(orientation);
            }

            super.onBackPressed();
        }
    }

    /**
     * @param position position in menu options
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        List<MenuHolder> moduleFragments = Config.getInstance().getMenuHolders();
        // The position indexes the configured menu holders directly, so it has to lie within that
        // list.
        onNavigationDrawerItemSelected(moduleFragments.get(position));
    }

    @Override
    public void onNavigationDrawerItemSelected(MenuHolder menu) {
        // Holders that do not carry a module, such as headers, are ignored.
        if ((menu == null) || !(menu instanceof MenuModuleHolder)) {
            return;
        }

        MenuModuleHolder menuModuleHolder = (MenuModuleHolder) menu;
        BaseModuleFactory moduleFactory = menuModuleHolder.getModuleFactory();
        if (moduleFactory != null) {
            HashMap<String, String> eventData = new HashMap<String, String>();
            eventData.put("Module", menuModuleHolder.getModuleFactory().getKey());
            eventData.put("Nom", menuModuleHolder.moduleTitle(this));
            analyticsHelper.event("Sliding", "click item", eventData);

            // The factory may act on its own and return an empty tag, in which case no fragment is
            // started but the drawer still closes.
            String fragmentTag = moduleFactory.onNavigationItemSelected(menu, this);
            if (StringUtils.hasLength(fragmentTag)) {
                FragmentBuilder<?, ? extends AbstractModuleFragment> moduleFragmentBuilder = moduleFactory.getFragmentBuilder(this, menu);
                startFragmentWithTag(fragmentTag, moduleFragmentBuilder, true, true);
            }

            closeNavigationDrawer();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating leaves the menu as it is while the drawer is closed.
        // Otherwise the base class builds it.
        if (mNavigationDrawerFragment != null && !mNavigationDrawerFragment.isDrawerOpen()) {
            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * @param moduleFragmentBuilder fragment to display
     */
    @Override
    public void startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> moduleFragmentBuilder, boolean addToBackstack, boolean addFragment) {
        // The tag is derived from the builder, so starting the same builder type again finds the
        // existing back stack entry. The addFragment argument is not read, and the call passes
        // false for the drawer, which gives slide animations.
        String fragmentTag = FragmentUtils.getFragmentTag(moduleFragmentBuilder);
        startFragmentWithTag(fragmentTag, moduleFragmentBuilder, addToBackstack, false);
    }

    private void startFragmentWithTag(String fragmentTag, FragmentBuilder<?, ? extends AbstractModuleFragment> moduleFragmentBuilder, boolean addToBackstack, boolean isNavigationDrawer) {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment already registered under this tag is reused instead of being built again.
        Fragment moduleFragment = fm.findFragmentByTag(fragmentTag);
        if (moduleFragment == null) {
            moduleFragment = moduleFragmentBuilder.build();
        }

        startFragmentWithTag(fragmentTag, moduleFragment, addToBackstack, true, isNavigationDrawer);
    }

    /**
     * Runs on the UI thread because it touches the FragmentManager. Callers such as managePushData
     * may come from a background thread.
     */
    @UiThread
    protected void startFragmentWithTag(String fragmentTag, Fragment fragment, boolean addToBackstack, boolean animated, boolean isNavigationDrawer) {
        FragmentManager fm = getSupportFragmentManager();

        // Opening the dashboard resets navigation, so the saved orientations are dropped.
        if (fragmentTag.startsWith(DashboardFragment.class.getCanonicalName())) {
            fragmentsOrientation = new Stack<Integer>();
        }

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Stores the orientation of the fragment being covered, or portrait when it is not a
        // module fragment, for onBackPressed to pop.
        fragmentsOrientation.push((currentFragment instanceof AbstractModuleFragment) ? ((AbstractModuleFragment) currentFragment).getScreenOrientation() : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Logger.debug("Start fragment %s, addToBackstack=%b, animated=%b, isNavigationDrawer=%b: %s", fragmentTag, addToBackstack, animated, isNavigationDrawer, fragment);
        // Insert the fragment by replacing any existing fragment
        FragmentTransaction ft = fm.beginTransaction();
        if (animated) {
            // Drawer navigation pops up and fades, while in-content navigation slides
            // horizontally.
            if(isNavigationDrawer){
                ft.setCustomAnimations(R.anim.pop_up, R.anim.fade_out, R.anim.fade_in,
                        R.anim.pop_down);
            } else {
                ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in,
                        R.anim.slide_right_out);
            }
        }
        // The dashboard is detached instead of replaced, so its instance stays with the
        // FragmentManager and can be attached again.
        if (!dashboardFragment.isDetached()) {
            Logger.trace("Detaching dashboard fragment");
            ft.detach(dashboardFragment);
        }
        // If a back stack entry with this tag exists, popping back to it, without removing it,
        // brings that screen back, and nothing new is added. Example: searching "ski" twice
        // returns to the first results. Only the detach and the animations are then committed.
        if (!fm.popBackStackImmediate(fragmentTag, 0)) {
            // A reused fragment that was detached is attached again; any other fragment replaces
            // the container's content under its tag.
            if (fragment.isDetached()) {
                ft.attach(fragment);
            } else {
                ft.replace(R.id.container, fragment, fragmentTag);
            }
            if (addToBackstack) {
                // The entry is named by the tag, which is what lets popBackStackImmediate find it
                // later.
                ft.addToBackStack(fragmentTag);
            }
        }
        Logger.trace("Starting fragment %s transaction: %s", fragmentTag, ft);
        ft.commit();

    }

    protected AbstractModuleFragment getCurrentModuleFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();

        if (fragments != null) {
            int size = fragments.size();

            // Searches from the newest fragment backwards, so the most recently added visible
            // module fragment is returned. It returns null when there is none.
            for (int i = size - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if ((fragment != null) && fragment.isVisible() && (fragment instanceof AbstractModuleFragment)) {
                    return (AbstractModuleFragment) fragment;
                }
            }
        }

        return null;
    }

    @Override
    public void deleteFragments(int fragmentNumber) {
        Logger.debug("Deleting %d fragments from backstack", fragmentNumber);

        FragmentManager fm = getSupportFragmentManager();

        // Each pop is immediate, so the next iteration sees the updated stack. Asking for more
        // pops than there are entries leaves the stack empty.
        for (int i = 0; i < fragmentNumber; i++) {
            fm.popBackStackImmediate();
        }
    }

    /**
     * Resets the drawer selection and applies the screen orientation of the fragment now displayed.
     */
    @Override
    public void onBackStackChanged() {
        mNavigationDrawerFragment.resetCurrentSelectedPosition();

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        setScreenOrientation(fragment);
    }

    private void setScreenOrientation(Fragment fragment) {
        // Module fragments choose their own orientation, and everything else, including an empty
        // container, is forced to portrait.
        if ((fragment != null) && (fragment instanceof AbstractModuleFragment)) {
            setRequestedOrientation(((AbstractModuleFragment) fragment).getScreenOrientation());
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void closeNavigationDrawer() {
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.close();
        }
    }

    public TextView getActionBarTextView() {
        // getIdentifier returns 0 when the platform has no such id, so null is returned in that
        // case.
        int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (actionBarTitleId > 0) {
            return (TextView) findViewById(actionBarTitleId);
        }
        return null;
    }

    @Override
    public void onShortcutItemClicked(MenuHolder shortcutHolder) {
        List<MenuHolder> menuShortcutHolders = Config.getInstance().getMenuShortcutHolders();
        BaseModuleFactory moduleFactory = null;
        // If several shortcuts share the id, the last one wins; if none matches, the factory stays
        // null and the click is ignored.
        for (MenuHolder menuShortcutHolder : menuShortcutHolders) {
            if (menuShortcutHolder.getId() == shortcutHolder.getId()) {
                moduleFactory = menuShortcutHolder.getModuleFactory();
            }
        }

        if (moduleFactory != null) {
            // Only the settings and help shortcuts are logged to analytics.
            if (moduleFactory.getKey().equals("settings")) {
                analyticsHelper.event("Sliding", "click Settings");
            } else if (moduleFactory.getKey().equals("help")) {
                analyticsHelper.event("Sliding", "click Help");
            }

            String fragmentTag = moduleFactory.onNavigationItemSelected(shortcutHolder, this);
            if (StringUtils.hasLength(fragmentTag)) {
                closeNavigationDrawer();

                FragmentBuilder<?, ? extends AbstractModuleFragment> moduleFragmentBuilder = moduleFactory.getFragmentBuilder(this, shortcutHolder);
                startFragmentWithTag(fragmentTag, moduleFragmentBuilder, true, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the callbacks registered in initViews. They are null when the splash screen
        // branch was taken.
        if (activityLifecycleCallbacks != null) {
            getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            activityLifecycleCallbacks = null;
        }

        analyticsHelper.stopServices();
    }

    /**
     * Opens the content of a push message, fetching the message by its id when only the id is known.
     */
    @Background
    void managePushData(PushMessage message, Long id) {
        // With neither a message nor an id there is nothing to open, and the loading state is left
        // unchanged.
        if ((message != null) || (id != null)) {
            setLoadingState(true);

            if (message == null) {
                // May block, which is allowed because this method runs in the background. A null
                // result skips the redirect.
                message = notificationManager.retrievePushMessage(id);
            }

            // Messages without detail only clear the loading state.
            if ((message != null) && message.hasDetail()) {
                redirectDataModel(new DataModel(message.getType(), message.getSubType(), message.getId(), message.getArgs()));
            }

            setLoadingState(false);
        }
    }

    /**
     * REUSE runs the method directly when the caller is already on the UI thread, and posts it
     * otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void redirectDataModel(DataModel dataModel) {
        // The redirector returns either an Intent, which opens an activity, or a FragmentBuilder,
        // which opens a screen here. Any other result, including null, falls back to the
        // notification categories screen.
        Object builder = dataRedirector.redirect(dataModel);
        if (builder instanceof Intent) {
            startActivity((Intent) builder);
        } else if (builder instanceof FragmentBuilder<?, ?>) {
            startFragment((FragmentBuilder<?, ? extends AbstractModuleFragment>) builder, true, true);
        } else {
            startFragment(NotificationCategoriesPagerFragment_.builder(), true, true);
        }
    }

    @Override
    public void onWidgetClick() {
        mNavigationDrawerFragment.resetCurrentSelectedPosition();

        // Marks that the user left the dashboard through a widget, which makes the next back press
        // use the platform behaviour.
        firstPage = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AD_CODE) {
            // The ad activity has finished, so the following onResume must not show another ad.
            isBackFromAd = true;
        }
    }

    @Override
    public void onDataRedirectRequest(DataModel dataModel) {
        redirectDataModel(dataModel);
    }

    @Override
    public void onStartFragmentRequest(FragmentBuilder<?, ? extends AbstractModuleFragment> builder) {
        // Requests from the base activity always go onto the back stack.
        startFragment(builder, true, false);
    }


    /**
     * Decides whether to ask the user to subscribe to the newsletter and opens the newsletter
     * module if the user agrees.
     */
    private class NewsletterManager {

        public NewsletterManager() {

        }

        public void init() {
            // Asks only when the module is configured, the app has been launched more than once,
            // the user has not refused for good and is not already subscribed.
            if (Config.getInstance().isModuleAvailable("newsletter")
                    && ((AbstractApplication) getApplication()).getLaunchCount() > 1
                    && NewsLetterUtil.stillWantsToSeePopup(MainActivity.this)
                    && !NewsLetterUtil.hasRegisteredToNewsletter(MainActivity.this)){
                displayRegisterToNewsletterPopup();
            }
        }

        private void displayRegisterToNewsletterPopup() {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.main_activity_newsletter_popup_title)
                    .setMessage(getString(R.string.newsletter_question, getString(R.string.app_name)))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showNewsletter();
                        }
                    })
                    .setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            NewsLetterUtil.userDontWantToSeePopupAnymore(MainActivity.this);
                        }
                    })
                    .setNegativeButton(R.string.main_activity_newsletter_popup_answer_later, new DialogInterface.OnClickListener() {
                        // Choosing "later" saves nothing, so the prompt can appear again on the
                        // next launch that meets the conditions.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).create().show();
        }

        private void showNewsletter() {
            // The newsletter is opened through its first menu entry, falling back to its first
            // widget. When neither exists, nothing happens.
            ArrayList<MenuHolder> menuHolders = Config.getInstance().getMenuHoldersForKey("newsletter");
            if (!menuHolders.isEmpty()) {
                MenuHolder menuHolder = menuHolders.get(0);

                BaseModuleFactory moduleFactory = menuHolder.getModuleFactory();
                startFragmentWithTag(moduleFactory.onNavigationItemSelected(menuHolder, MainActivity.this), moduleFactory.getFragmentBuilder(MainActivity.this, menuHolder), true, true);
            } else {
                ArrayList<WidgetHolder> widgetHolders = Config.getInstance().getWidgetHoldersForKey("newsletter");
                if (!widgetHolders.isEmpty()) {
                    WidgetHolder widgetHolder = widgetHolders.get(0);

                    BaseModuleFactory moduleFactory = widgetHolder.getModuleFactory();
                    startFragmentWithTag(moduleFactory.onNavigationItemSelected(widgetHolder, MainActivity.this), moduleFactory.getFragmentBuilder(MainActivity.this, widgetHolder), true, true);
                }
            }
        }
    }
}
