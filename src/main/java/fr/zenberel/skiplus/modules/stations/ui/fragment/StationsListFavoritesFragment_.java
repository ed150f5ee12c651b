/*
 * Subclass that plugs the favorites station list fragment into the Android lifecycle. onCreate
 * injects the helper singletons and the fragment arguments, and onCreateView keeps the root view.
 * onViewCreated fires the view-change notifier, which binds the list, loader and empty-state
 * layout, installs the item click listener, then runs init() and afterViews(). UI-bound calls are
 * moved onto the main thread through a main-looper Handler, while searchForStations is queued on a
 * background executor. Instances are built through FragmentBuilder_, whose argument Bundle
 * injectFragmentArguments_ reads back during onCreate.
 */
package fr.zenberel.skiplus.modules.stations.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.location.LocationManagerInstance_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.skiplus.modules.stations.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StationsListFavoritesFragment_ extends StationsListFavoritesFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_. A value stored under
     * one of these names is copied into the matching inherited field.
     */
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String OVERIDED_TITLE_ARG = "moduleTitleArg";
    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, so
     * findViewById returns null in both windows.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ and super.onCreate run, so
        // the listener registration in init_ lands on it. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments and helper instances are already set if the
        // parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the favorites layout only when the parent supplies no view. attachToRoot is
        // false because the framework attaches the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_favorite_stations_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent tears down, so findViewById stops reaching the destroyed
        // hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        locationManager = LocationManagerInstance_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after contentView_ is set, so the lookups there find the
        // inflated widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each of these fields is null if the layout lacks the id. Only the click listener below
        // checks for that.
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        loader = ((ProgressBar) hasViews.findViewById(R.id.loader));
        noFavoritesLayout = ((RelativeLayout) hasViews.findViewById(R.id.noFavoritesLayout));
        {
            View view = hasViews.findViewById(R.id.listView);
            if (view!= null) {
                ((AdapterView<?> ) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @SuppressWarnings("unchecked")
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter's items must be Station objects, otherwise the cast throws.
                        // The click is forwarded to the parent's handler.
                        StationsListFavoritesFragment_.this.listViewItemClicked(((Station) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        // Both calls run after every widget field above is assigned, with init() first. The
        // setLoading(true) it triggers is posted, so it takes effect after this method returns.
        init();
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A fragment created without arguments keeps all four fields at their defaults. The same
        // holds for each individual key that is absent.
        if (args_!= null) {
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // Read with getSerializable and cast, so a value of another type stored under this
                // key throws ClassCastException.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        // On the UI thread the call goes straight through. From any other thread it is posted and
        // returns before the toast is shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    StationsListFavoritesFragment_.super.showToast(message, duration);
                }

            }
            );
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // Same thread check as showToast: it runs inline on the UI thread and is posted otherwise.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    StationsListFavoritesFragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    @Override
    public void setTitle(final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    StationsListFavoritesFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    StationsListFavoritesFragment_.super.setLoadingState(active);
                }

            }
            );
        }
    }

    @Override
    public void refreshList(final List<Station> stationList) {
        // Always posted, even from the UI thread, so the list update runs after the current
        // message finishes rather than inline.
        handler_ .post(new Runnable() {


            public void run() {
                StationsListFavoritesFragment_.super.refreshList(stationList);
            }

        }
        );
    }

    @Override
    public void setLoading(final boolean loading) {
        // Like refreshList, this is always deferred to the main looper, whatever the calling
        // thread.
        handler_ .post(new Runnable() {


            public void run() {
                StationsListFavoritesFragment_.super.setLoading(loading);
            }

        }
        );
    }

    @Override
    public void searchForStations(final String text) {
        // Returns at once, and the parent's search runs on a worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    StationsListFavoritesFragment_.super.searchForStations(text);
                } catch (Throwable e) {
                    // A failure in the search goes to the default uncaught exception handler
                    // instead of disappearing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder: each setter stores one argument in the shared Bundle and returns the
     * builder. build() attaches that Bundle to a new instance of this subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, StationsListFavoritesFragment>
    {


        @Override
        public StationsListFavoritesFragment build() {
            StationsListFavoritesFragment_ fragment_ = new StationsListFavoritesFragment_();
            // The arguments are attached before the fragment is added, and onCreate reads them
            // back through injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

    }

}
