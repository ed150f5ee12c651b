/*
 * Main host activity that shows module fragments in R.id.container and keeps its own stack of
 * them, which decides back behaviour, the up arrow and which options items are visible. onCreate
 * loads the app configuration when it has no menu holders and records this class in
 * TrackingSyncService. After the views are bound, it opens ActivityFragment unless the open mode
 * is challenges or tracking. While resumed, it listens for badge broadcasts and turns each one
 * into a notification. Tapping that notification relaunches this activity with an action that
 * onResume turns into a BadgeFragment; a day action opens today's DetailActivityFragment instead.
 * A "logout" broadcast sends the user to the authentication screen in a cleared task.
 */
package fr.zenberel.skiplus.modules.core.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.sromku.simple.fb.SimpleFacebook;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.NavigationActivityListener;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.activity.ui.fragment.ActivityFragment;
import fr.zenberel.skiplus.modules.activity.ui.fragment.ActivityFragment_;
import fr.zenberel.skiplus.modules.activity.ui.fragment.DetailActivityFragment;
import fr.zenberel.skiplus.modules.activity.ui.fragment.DetailActivityFragment_;
import fr.zenberel.skiplus.modules.activity.ui.fragment.ForfaitFragment;
import fr.zenberel.skiplus.modules.activity.ui.fragment.SliderPhotosFragment;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.BadgeFragment;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.BadgeFragment_;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.NewChallengeFragment;
import fr.zenberel.skiplus.modules.core.FloatingTimerDelegate;
import fr.zenberel.skiplus.modules.core.R;
import fr.zenberel.skiplus.modules.core.config.SkiPlusConfig;
import fr.zenberel.skiplus.modules.settings.fragment.SettingsListFragment_;
import fr.zenberel.skiplus.modules.stations.ui.fragment.StationsListTabFragment;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingSyncService;

import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.api.builder.FragmentBuilder;
import org.joda.time.DateTime;

@EActivity(resName = "activity_skiplus_main")
@OptionsMenu(resName = "main_activity_actions")
public class MainActivity extends AbstractActivity implements NavigationActivityListener {

    /**
     * Intent extra key for the start mode; the values used here are 0, 1 and 10.
     */
    public static final String OPEN_MODE = "skiPlusOpenMode";
    public static final int OPEN_ACTIVITY = 0;
    public static final int OPEN_CHALLENGES = 1;
    public static final int OPEN_TRACKING = 10;

    public static final String ARG_ID_BADGE = "ARG_ID_BADGE";
    public static int REQUEST_CODE = 1932;

    /**
     * Intent actions that onResume matches to decide which fragment to open.
     */
    private static final String LAUNCH_BADGE_ACTIVITY_ACTION = "com.zenberel.skiplus.BADGE";
    private static final String LAUNCH_DAY_ACTIVITY_ACTION = "com.zenberel.skiplus.DAY";

    /**
     * Injected from the OPEN_MODE extra; afterViews reads the same extra again into a local
     * variable with the same name.
     */
    @Extra(MainActivity.OPEN_MODE)
    int openMode = OPEN_ACTIVITY;

    private String TAG = "MainActivity";
    private SimpleFacebook mSimpleFacebook;
    private TrackingStopperReceiver trackingStopperReceiver;
    private TrackingGainBadgeReceiver trackingGainBadgeReceiver;
    private NotificationManager notificationManager;
    /**
     * Mirrors every fragment passed to startFragmentWithTag, and is popped on back and in
     * deleteFragments. A size of 1 means the root screen is showing.
     */
    private Stack<Fragment> fragmentStack;
    /**
     * Set by the first back press on the root screen and cleared 3000 ms later, so only a second
     * press within that time leaves the app.
     */
    private Boolean exit = false;

    @AfterViews
    protected void afterViews() {
        new FloatingTimerDelegate().attach(this);

        int openMode = getIntent().getIntExtra(MainActivity.OPEN_MODE, OPEN_ACTIVITY);

        // Tracking and challenges modes open no fragment here; OPEN_ACTIVITY is the default
        if (openMode != OPEN_CHALLENGES && openMode != OPEN_TRACKING) {
            ActivityFragment_.FragmentBuilder_ activityFragment = ActivityFragment_.builder();
            // The "main" tag lets findFragmentByTag reuse an existing instance instead of building
            // a new one.
            startFragmentWithTag("main", activityFragment, true, true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The size check is needed because lastElement throws on an empty stack.
        if (fragmentStack.size() > 0 &&
                fragmentStack.lastElement() instanceof ActivityFragment){
            ActivityFragment activityFragment = (ActivityFragment) fragmentStack.lastElement();
            activityFragment.refreshButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        this.fragmentStack = new Stack<>();
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        //init config
        if (SkiPlusConfig.getInstance().getMenuHolders().size() == 0) {
            // Loading happens only while there are no menu holders, so a later onCreate skips it.
            // A failure is logged and creation continues with whatever had loaded.
            SkiPlusConfig config = SkiPlusConfig.getInstance();
            try {
                config.loadConfig(this, this.getPackageName());

                config.loadData(this, this.getPackageName(), ConfigHelper.getInstance(this).isFromSkiPlus());
            } catch (Exception e) {
                Logger.error("Can't load configuration", e);
            }
        }

        // getClass() gives the runtime class, which for an @EActivity can be the generated
        // subclass rather than MainActivity.
        TrackingSyncService.mainActivity = getClass();
    }

    @Override
    public void onBackPressed() {
        // On the root screen, when isFromSkiPlus is 1, the first press shows a toast and arms exit
        // for 3000 ms. A second press inside that window moves the task to the back without
        // finishing the activity. Any other value finishes the activity.
        if (fragmentStack.size() == 1) {
            if (ConfigHelper.getInstance(this).isFromSkiPlus() == 1){
                if (exit) {
                    this.moveTaskToBack(true);
                } else {
                    Toast.makeText(this, R.string.again_to_quit, Toast.LENGTH_SHORT).show();
                    exit = true;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exit = false;
                        }
                    }, 3000);
                }
            } else {
                finish();
            }
        } else {
            // Deeper screens let the visible module fragment handle back first. If it does, the
            // method returns early, so neither stack is popped and the menu is not refreshed.
            AbstractModuleFragment currentFragment = getCurrentModuleFragment();
            if (currentFragment != null && currentFragment.onBackPressed()) return;
            try {
                // The stack entry is popped once the fragment declines; an empty stack is ignored.
                fragmentStack.pop();
            } catch (EmptyStackException e) {}
            // super.onBackPressed pops the FragmentManager back stack, or finishes the activity
            // when that stack is empty.
            super.onBackPressed();
        }
        // To refresh the menu when fragment changed
        invalidateOptionsMenu();
    }

    /**
     * The up arrow shows when more than one fragment is stacked or the app is not from SkiPlus.
     * Because this runs from onCreateOptionsMenu, it follows the stack each time the menu is
     * rebuilt.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(
                (fragmentStack.size() > 1 ||
                        ConfigHelper.getInstance(this).isFromSkiPlus() != 1));
        getSupportActionBar().setIcon(android.R.color.transparent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        restoreActionBar();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Switch of options item
        MenuItem options = menu.findItem(R.id.optionsMenuItem);
        // Options is visible only on the single root ActivityFragment and only above the essential
        // app level; size == 1 is checked before get(0), which rules out an index error.
        options.setVisible(ConfigHelper.getInstance(this).getAppLevel() != ConfigHelper.APP_LEVEL_ESSENTIAL.intValue() && fragmentStack.size() == 1 && fragmentStack.get(0) instanceof ActivityFragment);

        // Switch of share menu item
        MenuItem share = menu.findItem(R.id.shareMenuItem);
        // Share is visible only on these fragment types, and on a BadgeFragment only once the
        // badge has been obtained.
        share.setVisible(!fragmentStack.isEmpty() && (
                (fragmentStack.lastElement() instanceof BadgeFragment && ((BadgeFragment) fragmentStack.lastElement()).wasBadgeObtained())
                        || fragmentStack.lastElement() instanceof DetailActivityFragment
                        || fragmentStack.lastElement() instanceof SliderPhotosFragment
                        || fragmentStack.lastElement() instanceof NewChallengeFragment
        ));

        // Switch of save menu item
        MenuItem save = menu.findItem(R.id.saveMenuItem);
        save.setVisible(!fragmentStack.isEmpty() && fragmentStack.lastElement() instanceof ForfaitFragment);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // On the stations list, focus is cleared first and back runs 100 ms later instead of
            // in the same pass.
            if (!fragmentStack.isEmpty() && fragmentStack.lastElement() instanceof StationsListTabFragment) {
                StationsListTabFragment fragment = (StationsListTabFragment) fragmentStack.lastElement();
                fragment.clearFocus();
                Handler h = new Handler();
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 100);
            } else {
                onBackPressed();
            }
            return true;
        }
        if (item.getItemId() == R.id.optionsMenuItem) {
            startFragmentWithTag("options", SettingsListFragment_.builder(), true, false);
            return true;
        }
        if (item.getItemId() == R.id.shareMenuItem) {
            // These branches match the share visibility rules in onPrepareOptionsMenu, so the item
            // can only be picked when the top fragment is one of these types.
            if (fragmentStack.lastElement() instanceof BadgeFragment)
                ((BadgeFragment) fragmentStack.lastElement()).shareBadge();
            else if (fragmentStack.lastElement() instanceof DetailActivityFragment)
                ((DetailActivityFragment) fragmentStack.lastElement()).shareDetail();
            else if (fragmentStack.lastElement() instanceof SliderPhotosFragment)
                ((SliderPhotosFragment) fragmentStack.lastElement()).sharePicture();
            else if (fragmentStack.lastElement() instanceof NewChallengeFragment)
                ((NewChallengeFragment) fragmentStack.lastElement()).shareChallenge();
            return true;
        }
        // Unlike the other items, save does not return true here, so selection also falls through
        // to super.onOptionsItemSelected.
        if (item.getItemId() == R.id.saveMenuItem) {
            ((ForfaitFragment) fragmentStack.lastElement()).saveButtonClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder, boolean addToBackstack, boolean isNavigationDrawer) {
        this.startFragmentWithTag(null, fragmentBuilder, addToBackstack, isNavigationDrawer);
    }

    @Override
    public void closeNavigationDrawer() {

    }

    /**
     * Reuses the fragment found under the tag, or builds a new one when none is found. A detached
     * fragment is re-attached, and any other fragment replaces the container's content under the
     * tag. The fragment is always pushed on fragmentStack, even when it is not added to the back
     * stack. The drawer and normal paths differ only in their animations. commitAllowingStateLoss
     * lets the commit go through after state is saved, at the risk of losing it on restore.
     */
    public void startFragmentWithTag(String tag, FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder, boolean addToBackstack, boolean isNavigationDrawer) {
        Fragment fragment = null;
        android.support.v4.app.FragmentManager fragmentManager = this.getSupportFragmentManager();
        fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null)
            fragment = fragmentBuilder.build();
        FragmentTransaction transaction = (fragmentManager.beginTransaction());
        if (isNavigationDrawer) {
            transaction.setCustomAnimations(R.anim.pop_up, R.anim.fade_out, R.anim.fade_in, R.anim.pop_down);
        } else {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        }

        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else {
            transaction.replace(R.id.container, fragment, tag);
        }
        if (addToBackstack) transaction.addToBackStack(null);

        // Add the fragment to the stack
        this.fragmentStack.push(fragment);

        transaction.commitAllowingStateLoss();

        // To refresh the menu when fragment changed
        invalidateOptionsMenu();
    }

    /**
     * Scans from the end of the manager's list and returns the first visible
     * AbstractModuleFragment it finds, or null when the list is null or no entry matches.
     */
    protected AbstractModuleFragment getCurrentModuleFragment() {

        FragmentManager fm = this.getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            int size = fragments.size();
            for (int i = size - 1; i >= 0; i--) {
                Fragment frag = fragments.get(i);
                if (frag != null
                        && frag.isVisible()
                        && frag instanceof AbstractModuleFragment) {
                    return (AbstractModuleFragment) frag;
                }
            }
        }
        return null;
    }

    /**
     * Pops both stacks fragNumber times; a value of 0 or less pops nothing. popBackStack is
     * asynchronous, so the FragmentManager catches up later, while fragmentStack changes at once
     * and is left alone when it is empty.
     */
    @Override
    public void deleteFragments(int fragNumber) {
        FragmentManager fm = this.getSupportFragmentManager();
        for (int i = 0; i < fragNumber; i++) {
            fm.popBackStack();
            if (!fragmentStack.isEmpty()) fragmentStack.pop();
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Kept so onActivityResult can forward results to SimpleFacebook; that method does nothing
        // until the first onResume has set it.
        mSimpleFacebook = SimpleFacebook.getInstance(this);

        // Receivers are registered here and unregistered in onPause, so broadcasts are only
        // handled while the activity is in the foreground; the null checks prevent registering
        // twice.
        if (trackingStopperReceiver == null) {
            this.trackingStopperReceiver = new TrackingStopperReceiver();
            registerReceiver(this.trackingStopperReceiver, new IntentFilter(getPackageName() + TrackingStopperReceiver.STOP_TRACKING_INTENT));
        }
        if (trackingGainBadgeReceiver == null) {
            this.trackingGainBadgeReceiver = new TrackingGainBadgeReceiver();
            registerReceiver(this.trackingGainBadgeReceiver, new IntentFilter(getPackageName() + TrackingGainBadgeReceiver.TRACKING_GAIN_BADGE_INTENT));
        }

        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null && intent.getAction().equals(LAUNCH_BADGE_ACTIVITY_ACTION)) {
            // A missing extra gives badge id 0.
            int idBadge = intent.getIntExtra("idBadge", 0);

            BadgeFragment_.FragmentBuilder_ badgeFragmentBuilder = BadgeFragment_.builder();
            badgeFragmentBuilder.arg(ARG_ID_BADGE, idBadge);

            this.startFragment(badgeFragmentBuilder, true, true);
            setIntent(new Intent()); //Set intent empty (not to relaunch it 2 times)
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals(LAUNCH_DAY_ACTIVITY_ACTION)) {
            // Joda months run from 1 to 12, so the month argument is 1-based. The date uses the
            // default time zone.
            DateTime today = new DateTime();

            DetailActivityFragment_.FragmentBuilder_ detailFragment = DetailActivityFragment_.builder();
            detailFragment.arg("DATE_YEAR_KEY", today.getYear());
            detailFragment.arg("DATE_MONTH_KEY", today.getMonthOfYear());
            detailFragment.arg("DATE_DAY_KEY", today.getDayOfMonth());

            this.startFragment(detailFragment, true, true);
            setIntent(new Intent()); //Set intent empty (not to relaunch it 2 times)
        }

        checkForCrashes();
    }

    private void checkForCrashes() {
    }

    @Override
    public void onPause() {
        // Setting each field back to null lets onResume register a fresh receiver.
        if (this.trackingStopperReceiver != null) {
            unregisterReceiver(this.trackingStopperReceiver);
            this.trackingStopperReceiver = null;
        }
        if (this.trackingGainBadgeReceiver != null) {
            unregisterReceiver(this.trackingGainBadgeReceiver);
            this.trackingGainBadgeReceiver = null;
        }
        super.onPause();
    }

    private void createNotificationForBadge(int idBadge, String notificationTitle, String notificationDescription) {
        // Tapping the notification relaunches this activity with the badge action, which onResume
        // handles; setAutoCancel removes the notification on tap.
        Intent intentBadgeAction = new Intent(this, this.getClass());
        intentBadgeAction.setAction(LAUNCH_BADGE_ACTIVITY_ACTION);
        intentBadgeAction.putExtra("idBadge", idBadge);
        // The badge id is the request code, so each badge notification has its own PendingIntent
        // carrying its own extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, idBadge, intentBadgeAction, PendingIntent.FLAG_UPDATE_CURRENT);

        // build notification
        Notification n = new NotificationCompat.Builder(this)
                .setContentTitle(notificationTitle)
                .setContentText(notificationDescription)
                .setSmallIcon(R.drawable.notification_ski_plus)
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .setPriority(Notification.PRIORITY_LOW)
                .build();

        // The badge id is also the notification id, so a second notification for the same badge
        // replaces the first.
        notificationManager.notify(idBadge, n);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to SimpleFacebook so its login and share flows can complete.
        if (mSimpleFacebook != null) {
            mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /******************
     * Receiver
     ******************/
    @Receiver(actions = "logout")
    protected void onLogout(Intent intent) {
        // NEW_TASK with CLEAR_TASK clears the existing task, so back from the authentication
        // screen cannot return to these screens.
        AuthenticationActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
    }

    public class TrackingStopperReceiver extends BroadcastReceiver {

        public static final String STOP_TRACKING_INTENT = "STOP_TRACKING_INTENT";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("STOP_TRACKING_INTENT")) {

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 500);
            }
        }
    }

    public class TrackingGainBadgeReceiver extends BroadcastReceiver {

        public static final String TRACKING_GAIN_BADGE_INTENT = "TRACKING_GAIN_BADGE_INTENT";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals(getPackageName() + TRACKING_GAIN_BADGE_INTENT)) {
                // A missing id gives 0; a missing title or description is null and is passed on
                // unchanged to createNotificationForBadge.
                int idBadge = intent.getIntExtra("BADGE_NOTIFICATION_ID_BADGE", 0);
                String notificationTitle = intent.getStringExtra("BADGE_NOTIFICATION_TITLE");
                String notificationDescription = intent.getStringExtra("BADGE_NOTIFICATION_DESCRIPTION");

                // create and launch notification for gain newBadge
                createNotificationForBadge(idBadge, notificationTitle, notificationDescription);
            }
        }
    }
}
