/*
 * Concrete WayLiftListFragment that injects its arguments and helpers, binds the list views and
 * moves work between threads. onCreate registers it on its own notifier and fills fields from the
 * bundle. onViewCreated then fires that notifier, which binds the list, header, footer, swipe and
 * progress views, installs the item-click listener, configures swipe refresh and finally calls
 * afterViews. Display methods reach the main thread through a main-looper Handler, posting only
 * when called off it or, for two of them, always, while onRefresh is pushed onto a background
 * executor.
 */
package fr.zenberel.modules.lifts.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.lifts.R;
import fr.zenberel.modules.lifts.core.Filter;
import fr.zenberel.modules.lifts.core.LiftsManager_;
import fr.zenberel.modules.lifts.core.model.BaseStationComponent;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class WayLiftListFragment_
    extends WayLiftListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Key for the Filter argument; the remaining keys carry the same strings as in PagerFragment_.
     */
    public final static String FILTER_ARG = "filter";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MAP_DATA_ARG = "tiledMapArgs";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier around init_ so the listener registration lands on it,
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and helpers, dateHelper included, are set before super.onCreate runs.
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
        // Unlike PagerFragment_, no layout is inflated here; whatever the superclass returns, null
        // included, becomes the content view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so later findViewById calls return null instead of searching the destroyed view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        manager = LiftsManager_.getInstance_(getActivity());
        dateHelper = DateHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super, so onViewChanged binds views and runs afterViews for each newly
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WayLiftListFragment_.FragmentBuilder_ builder() {
        return new WayLiftListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null for an id absent from the layout; only stickyList is checked
        // before use here.
        optionalHeader = ((FrameLayout) hasViews.findViewById(R.id.optionalHeader));
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        optionalFooter = ((FrameLayout) hasViews.findViewById(R.id.optionalFooter));
        stickyList = ((StickyListHeadersListView) hasViews.findViewById(R.id.stickyList));
        listProgressBar = ((ProgressBar) hasViews.findViewById(R.id.listProgressBar));
        noData = ((RelativeLayout) hasViews.findViewById(R.id.noData));
        if (stickyList!= null) {
            // Turns a row click into the adapter item at that position and passes it to
            // stickyListItemClicked; the cast assumes the adapter holds BaseStationComponent
            // items.
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    WayLiftListFragment_.this.stickyListItemClicked(((BaseStationComponent) parent.getAdapter().getItem(position)));
                }
            });
        }
        // Runs after every view is bound and before afterViews, so the swipe layout is configured
        // before the list is filled.
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Only present keys overwrite fields, and each value is cast to its field type, so a
        // mismatched type throws during onCreate.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(MAP_DATA_ARG)) {
                mapData = ((MapData) args_.getSerializable(MAP_DATA_ARG));
            }
            if (args_.containsKey(FILTER_ARG)) {
                // Without this key, filter keeps its previous value, and afterViews uses that
                // value when filtering the domain.
                filter = ((Filter) args_.getSerializable(FILTER_ARG));
            }
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Synchronous on the main thread; from other threads the call is queued and returns before
        // it takes effect.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    WayLiftListFragment_.super.setLoadingState(active);
                }
            });
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    WayLiftListFragment_.super.showToast(message, duration);
                }
            });
        }
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Always posted, even from the main thread, so the refreshing state changes only after the
        // current message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                WayLiftListFragment_.super.setRefreshingState(isRefreshing);
            }
        });
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Always posted too; data is captured as passed and delivered later on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                WayLiftListFragment_.super.onRefreshFinished(data);
            }
        });
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    WayLiftListFragment_.super.redirectDataModel(dataModel);
                }
            });
        }
    }

    @Override
    public void setTitle(final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    WayLiftListFragment_.super.setTitle(title);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Runs the superclass refresh off the main thread; if that refresh calls
        // setRefreshingState or onRefreshFinished, those overrides post back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The qualified super avoids re-entering this override, which would submit
                    // another task each time.
                    WayLiftListFragment_.super.onRefresh();
                } catch (Throwable e) {
                    // Any Throwable, errors included, is handed to the default uncaught exception
                    // handler on the worker thread rather than left inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<WayLiftListFragment_.FragmentBuilder_, WayLiftListFragment>
    {


        @Override
        public WayLiftListFragment build() {
            // Builds WayLiftListFragment_ rather than the base class, so injection, view binding
            // and thread dispatch apply to the result.
            WayLiftListFragment_ fragment_ = new WayLiftListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public WayLiftListFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public WayLiftListFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public WayLiftListFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public WayLiftListFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public WayLiftListFragment_.FragmentBuilder_ mapData(MapData mapData) {
            args.putSerializable(MAP_DATA_ARG, mapData);
            return this;
        }

        public WayLiftListFragment_.FragmentBuilder_ filter(Filter filter) {
            // Stored as Serializable and cast back to Filter in injectFragmentArguments_.
            args.putSerializable(FILTER_ARG, filter);
            return this;
        }
    }

}
