/*
 * Subclass that plugs the proximity station list fragment into the Android lifecycle. onCreate
 * injects the helper singletons and the builder's arguments before the parent's onCreate.
 * onCreateView keeps the root view, inflating the stations list layout when the parent returns
 * none. onViewCreated triggers onViewChanged, which binds the loader and list, installs the click
 * listener and calls init() to start location handling. Calls that touch views are routed to the
 * main looper, and searchForStations runs on a background executor, so the search and its display
 * sit on different threads.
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

public final class StationsListProximityFragment_ extends StationsListProximityFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys written by FragmentBuilder_ and read by injectFragmentArguments_. Both sides must use
     * the same names for a value to reach its field.
     */
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String OVERIDED_TITLE_ARG = "moduleTitleArg";
    /**
     * Non-null only between onCreateView and onDestroyView. findViewById depends on it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler that every deferred UI call below is posted to.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ registers the listener, then puts the
        // previous notifier back so nothing outside this fragment sees the swap.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so injected fields are in place if the parent's onCreate
        // reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null rather than throwing when no view exists yet or the view was destroyed.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback inflation when the parent creates no view. It is not attached to the
            // container, which the framework does after this returns.
            contentView_ = inflater.inflate(R.layout.fragment_stations_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so lookups made while the parent tears down already return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fields whose keys are absent from the arguments keep their current values.
        injectFragmentArguments_();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        locationManager = LocationManagerInstance_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the parent's onViewCreated, with contentView_ already set, so the
        // lookups in onViewChanged succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either field is null if the layout has no such id. refreshList checks listView, but
        // setLoading does not check loader.
        loader = ((ProgressBar) hasViews.findViewById(R.id.loader));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        {
            View view = hasViews.findViewById(R.id.listView);
            if (view!= null) {
                ((AdapterView<?> ) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @SuppressWarnings("unchecked")
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The click is forwarded to listViewItemClicked. The adapter's items must
                        // be Station objects, otherwise the cast fails.
                        StationsListProximityFragment_.this.listViewItemClicked(((Station) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        // init() runs once the widgets are bound. Its setLoading(true) is posted, so the loader
        // appears after this method returns.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments Bundle, nothing is injected.
        if (args_!= null) {
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // Stored through putSerializable by the builder and cast back here, so the types
                // on both sides have to match.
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
        // Inline on the UI thread, otherwise posted. From a worker thread the call returns before
        // the parent's method runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    StationsListProximityFragment_.super.showToast(message, duration);
                }

            }
            );
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Same inline-or-post rule as showToast.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    StationsListProximityFragment_.super.setLoadingState(active);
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
                    StationsListProximityFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    StationsListProximityFragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    @Override
    public void refreshList(final List<Station> stationList) {
        // Always posted, even from the UI thread. The background search can therefore hand its
        // list here directly, and the adapter is replaced on the main thread.
        handler_ .post(new Runnable() {


            public void run() {
                StationsListProximityFragment_.super.refreshList(stationList);
            }

        }
        );
    }

    @Override
    public void setLoading(final boolean isLoading) {
        // Always deferred to the main looper, so the loader's visibility changes after the current
        // message completes.
        handler_ .post(new Runnable() {


            public void run() {
                StationsListProximityFragment_.super.setLoading(isLoading);
            }

        }
        );
    }

    @Override
    public void searchForStations(final String searchString) {
        // Returns immediately while the parent's search runs on a worker thread. Its results reach
        // the screen through refreshList above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    StationsListProximityFragment_.super.searchForStations(searchString);
                } catch (Throwable e) {
                    // Exceptions from the search go to the default uncaught exception handler
                    // rather than being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder whose setters each store one argument and return the builder. build() creates
     * this subclass, not the parent, so the lifecycle wiring above applies.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, StationsListProximityFragment>
    {


        @Override
        public StationsListProximityFragment build() {
            StationsListProximityFragment_ fragment_ = new StationsListProximityFragment_();
            // The arguments are set on the new fragment before it is added. onCreate later copies
            // them into fields.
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
