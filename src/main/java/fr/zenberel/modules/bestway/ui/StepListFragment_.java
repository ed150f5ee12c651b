/*
 * Connects StepListFragment to Android's fragment lifecycle and threading. On create, it copies
 * typed values from the fragment's argument Bundle into inherited fields and fetches shared helper
 * instances for the current activity. Once the view exists, it looks up child views by id,
 * attaches click listeners that forward to the parent's handler methods, and then calls
 * afterViews. Most overridden callbacks move the parent's work onto the main thread through a
 * Handler, some only when called from another thread. Four heavy operations run on
 * BackgroundExecutor instead. The nested builder writes the same argument keys that
 * injectFragmentArguments_ later reads back.
 */
package fr.zenberel.modules.bestway.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.IconButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jalralio.tileview.TileView;

import fr.zenberel.modules.bestway.R;
import fr.zenberel.modules.bestway.core.BestWayManager_;
import fr.zenberel.modules.bestway.core.model.CheckPoint;
import fr.zenberel.modules.bestway.core.model.UserPref;
import fr.zenberel.modules.bestway.core.parser.BestWayPointsParser_;
import fr.zenberel.modules.bestway.core.parser.PLRSubpathParser_;
import fr.zenberel.modules.bestway.ui.adapter.StepAdapter_;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.pojo.MapPathNodeItem;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.common.xmlparser.ResourcesParser_;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StepListFragment_
    extends StepListFragment
    implements HasViews, OnViewChangedListener
{
    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; because both sides use these constants, a renamed value still matches on
     * both ends.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String MAP_DATA_ARG = "tiledMapArgs";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String USER_PREF_ARG = "userPref";
    /**
     * Root view returned by onCreateView; it is null before inflation and again after
     * onDestroyView, and findViewById relies on that.
     */
    private View contentView_;
    /**
     * Receives this fragment as a listener in init_, while it is installed as the current global
     * notifier, and fires onViewChanged from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread whichever thread
     * posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so that the registration in init_ lands on it, then
        // restores the previous notifier after super.onCreate so other components keep theirs;
        // init_ runs before super.onCreate, so arguments and helpers are already set when the
        // parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before inflation or after teardown, so lookups in onViewChanged yield null
        // then and the null checks there skip wiring that view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view; otherwise fragment_step_list is inflated with
        // attachToRoot false, leaving the attachment to the fragment framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_step_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so findViewById returns null during teardown and the
        // destroyed hierarchy is not held by this fragment.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Injects arguments first, then fetches each helper with getActivity(), which must be non-null
     * here; that holds in onCreate because the fragment is attached by then.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        locationManager = LocationManager_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        resourcesParser = ResourcesParser_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        pointsParser = BestWayPointsParser_.getInstance_(getActivity());
        slopeParser = PLRSubpathParser_.getInstance_(getActivity());
        manager = BestWayManager_.getInstance_(getActivity());
        adapter = StepAdapter_.getInstance_(getActivity());
        dateHelper = DateHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so view binding and afterViews happen only once
        // the parent has finished its own setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * For example, builder().sourceId(42L).mapData(d).build() returns a new fragment whose
     * arguments hold those two entries; injectFragmentArguments_ later copies them into sourceId
     * and mapData.
     */
    public static StepListFragment_ .FragmentBuilder_ builder() {
        return new StepListFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id, and a cast throws
        // ClassCastException if the view there has a different type.
        pbDownloadHD = ((ProgressBar) hasViews.findViewById(R.id.pbDownloadHD));
        iconHD = ((IconButton) hasViews.findViewById(R.id.iconHD));
        tileView = ((TileView) hasViews.findViewById(R.id.tileView));
        iconGPS = ((IconButton) hasViews.findViewById(R.id.iconGPS));
        mapLayout = hasViews.findViewById(R.id.map_layout);
        listView = ((ListView) hasViews.findViewById(R.id.listview));
        // A listener is attached only when the view exists, so a layout without iconGPS or iconHD
        // just leaves that action unwired.
        if (iconGPS!= null) {
            iconGPS.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    StepListFragment_ .this.iconGPS();
                }

            }
            );
        }
        if (iconHD!= null) {
            iconHD.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    StepListFragment_ .this.iconHD();
                }

            }
            );
        }
        {
            // start_button is not stored in a field; it is looked up only to attach the click
            // forwarding to onStartButtonClick.
            View view = hasViews.findViewById(R.id.start_button);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StepListFragment_ .this.onStartButtonClick();
                    }

                }
                );
            }
        }
        {
            // The same listview is looked up again as an AdapterView; the adapter must hold
            // CheckPoint items, or the cast in onItemClick throws on the first tap.
            AdapterView<?> adapterView = ((AdapterView<?>) hasViews.findViewById(R.id.listview));
            if (adapterView!= null) {
                adapterView.setOnItemClickListener(new OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        StepListFragment_ .this.listViewItemClicked(((CheckPoint) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        // Called last, so every view field and listener above is already set when afterViews runs.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A field is assigned only when its key is present, so a missing key leaves the parent's
        // initial value; a key stored with a null value assigns null, which the Boolean and Long
        // fields then carry as null.
        if (args_ != null) {
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(MAP_DATA_ARG)) {
                mapData = ((MapData) args_.getSerializable(MAP_DATA_ARG));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(USER_PREF_ARG)) {
                userPref = ((UserPref) args_.getSerializable(USER_PREF_ARG));
            }
        }
    }

    @Override
    public void downloadProgressPercent(final int percent) {
        // Posts even when already on the main thread, so the parent method runs after the current
        // call returns; the getActivity() check skips the update if the fragment has been detached
        // by then.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    StepListFragment_ .super.downloadProgressPercent(percent);
                }
            }

        }
        );
    }

    @Override
    public void showMessage(final String message) {
        // Same deferred, detachment-checked pattern as downloadProgressPercent.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    StepListFragment_ .super.showMessage(message);
                }
            }

        }
        );
    }

    @Override
    public void downloadEnded() {
        // Deferred to the main thread and skipped if the fragment is detached when the Runnable
        // runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    StepListFragment_ .super.downloadEnded();
                }
            }

        }
        );
    }

    @Override
    public void downloadFailed() {
        // Deferred to the main thread and skipped if the fragment is detached when the Runnable
        // runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    StepListFragment_ .super.downloadFailed();
                }
            }

        }
        );
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // Runs synchronously on the main thread and posts from any other thread, so a main-thread
        // caller sees the effect as soon as the call returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            StepListFragment_ .super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    StepListFragment_ .super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    @Override
    public void noGpsData() {
        // Posts with no getActivity() check, so the parent method can run after the fragment has
        // detached.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StepListFragment_ .super.noGpsData();
            }

        }
        );
    }

    @Override
    public void setTitle(final String title) {
        // Same direct-or-post choice as redirectDataModel.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            StepListFragment_ .super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    StepListFragment_ .super.setTitle(title);
                }

            }
            );
        }
    }

    @Override
    public void loadExpansionMapFromFolder() {
        // Always posted, with no detachment check.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StepListFragment_ .super.loadExpansionMapFromFolder();
            }

        }
        );
    }

    @Override
    public void setMapWithHD(final File hdFolder) {
        // The File reference is captured and handed to the parent later, on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StepListFragment_ .super.setMapWithHD(hdFolder);
            }

        }
        );
    }

    @Override
    public void userTooFar() {
        // Always posted with no detachment check; the parent method must tolerate a missing
        // activity.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StepListFragment_ .super.userTooFar();
            }

        }
        );
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Same direct-or-post choice as redirectDataModel, so loading state toggled from the main
        // thread applies at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            StepListFragment_ .super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    StepListFragment_ .super.setLoadingState(active);
                }

            }
            );
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Same direct-or-post choice; from a background thread, message and duration are captured
        // and shown later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            StepListFragment_ .super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    StepListFragment_ .super.showToast(message, duration);
                }

            }
            );
        }
    }

    @Override
    public void showRequestError() {
        // Always posted, with no detachment check.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StepListFragment_ .super.showRequestError();
            }

        }
        );
    }

    @Override
    public void drawBestWay(final ArrayList<MapPathNodeItem> slopes) {
        // The list reference is captured as passed, so any change the caller makes before the
        // Runnable runs is what the parent draws.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StepListFragment_ .super.drawBestWay(slopes);
            }

        }
        );
    }

    @Override
    public void onPartComplete() {
        // Always posted to the main thread, with no detachment check.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StepListFragment_ .super.onPartComplete();
            }

        }
        );
    }

    @Override
    public void setListSteps() {
        // Always posted, so the list is filled only after the current call returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StepListFragment_ .super.setListSteps();
            }

        }
        );
    }

    @Override
    public void drawSlopes(final ArrayList<MapPathNodeItem> slopes) {
        // The list reference is captured as passed, with the same timing as drawBestWay.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StepListFragment_ .super.drawSlopes(slopes);
            }

        }
        );
    }

    @Override
    public void updateViewPositions() {
        // Always posted, so positions are updated only after any work already queued on the main
        // looper.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StepListFragment_ .super.updateViewPositions();
            }

        }
        );
    }

    @Override
    public void unzipHDMap() {
        // Returns at once while the parent's unzip runs on a background thread; any Throwable is
        // passed to the default uncaught-exception handler rather than being dropped by the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StepListFragment_ .super.unzipHDMap();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void unzipExpansionMap() {
        // Runs off the main thread, so view updates from this work must go through the posting
        // overrides such as loadExpansionMapFromFolder.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StepListFragment_ .super.unzipExpansionMap();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void mergeData() {
        // Background execution with the same failure routing as unzipHDMap; results reaching the
        // UI need a posting override.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StepListFragment_ .super.mergeData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void parseSlopes() {
        // Background execution with the same failure routing; drawing the parsed slopes belongs on
        // the main thread, which drawSlopes provides by posting.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StepListFragment_ .super.parseSlopes();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in the args Bundle inherited from FragmentBuilder; each setter returns
     * this so calls can be chained.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<StepListFragment_ .FragmentBuilder_, StepListFragment>
    {


        @Override
        public StepListFragment build() {
            // Each build creates a new StepListFragment_ and gives it the Bundle collected so far,
            // which onCreate then reads.
            StepListFragment_ fragment_ = new StepListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public StepListFragment_ .FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            // Stored as a Serializable Boolean, matching the getSerializable cast in
            // injectFragmentArguments_.
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public StepListFragment_ .FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            // Stored as a Parcelable, matching the getParcelable read in injectFragmentArguments_.
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public StepListFragment_ .FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public StepListFragment_ .FragmentBuilder_ mapData(MapData mapData) {
            args.putSerializable(MAP_DATA_ARG, mapData);
            return this;
        }

        public StepListFragment_ .FragmentBuilder_ sourceId(Long sourceId) {
            // Stored as a Serializable Long; for example, sourceId(7L) is read back as a Long
            // holding 7.
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public StepListFragment_ .FragmentBuilder_ userPref(UserPref userPref) {
            args.putSerializable(USER_PREF_ARG, userPref);
            return this;
        }

    }

}
