/*
 * Completes the road-info fragment at run time. It fills the parent's fields with shared helper
 * instances and with values read from the fragment's argument bundle. Once the view exists it
 * binds the list, swipe layout and empty-state views, routes selected UI calls onto the main
 * thread, and sends refresh work to a background executor. Set-up runs in onCreate before the
 * parent's own onCreate, and view binding runs from onViewCreated through the notifier registered
 * during that set-up. The nested builder fills the same bundle keys the argument injection later
 * reads, so a fragment made by build() receives those values when it is created.
 */
package fr.zenberel.modules.mountainweather.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.core.MountainWeatherManager_;
import fr.zenberel.modules.mountainweather.ui.adapter.RoadInfoAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleMountainWeatherRoadInfoFragment_
    extends ModuleMountainWeatherRoadInfoFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder's setters and injectFragmentArguments_; changing a key on
     * only one side leaves the matching field unset.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String PAVEMENT_STATE_ARG = "pavementState";
    public final static String ROAD_QUALITY_ARG = "roadQuality";
    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView,
     * which is why findViewById returns null outside the view's lifetime.
     */
    private View contentView_;
    /**
     * Installed as the current notifier during onCreate so this fragment registers on it, then
     * fired from onViewCreated to bind views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler on the main looper; Runnables posted to it run on the UI thread in the order they
     * were posted.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside init_ lands on it; the
        // previous notifier is put back at the end so the swap does not outlast this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the parent's onCreate already sees the helpers and
        // argument fields set.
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
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate has just installed, which is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each helper comes from its getInstance_ factory, bound to the hosting activity; the
        // fragment is attached by the time onCreate calls this, so getActivity() is available.
        settingsManager = SettingsManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        roadInfoAdapter = RoadInfoAdapter_.getInstance_(getActivity());
        manager = MountainWeatherManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent's onViewCreated has run, when contentView_
        // already holds the view that the lookups search.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModuleMountainWeatherRoadInfoFragment_ .FragmentBuilder_ builder() {
        return new ModuleMountainWeatherRoadInfoFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through findViewById above, so they search contentView_; an id absent from
        // the layout yields null.
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        noData = ((ViewGroup) hasViews.findViewById(R.id.noData));
        // Views are bound first, then the swipe layout is configured, then afterView runs, so both
        // later steps see the fields filled.
        configureSwipeRefreshLayout();
        afterView();
    }

    /**
     * Copies each present key into its field; a null bundle or a missing key leaves the field
     * unchanged. The casts require the stored types: Long for the source id, Boolean for the flag,
     * Integer for pavement state and road quality, and a LocalizedString parcelable for the
     * message.
     */
    private void injectFragmentArguments_() {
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
            if (args_.containsKey(PAVEMENT_STATE_ARG)) {
                pavementState = ((Integer) args_.getSerializable(PAVEMENT_STATE_ARG));
            }
            if (args_.containsKey(ROAD_QUALITY_ARG)) {
                roadQuality = ((Integer) args_.getSerializable(ROAD_QUALITY_ARG));
            }
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // On the main thread the parent runs at once, before this method returns; from any other
        // thread the call is posted, and the caller returns before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ModuleMountainWeatherRoadInfoFragment_.super.redirectDataModel(dataModel);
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
                    ModuleMountainWeatherRoadInfoFragment_.super.showToast(message, duration);
                }
            });
        }
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Always posted, even from the main thread, so the parent's onRefreshFinished runs on a
        // later pass of the main loop, never inside the caller.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModuleMountainWeatherRoadInfoFragment_.super.onRefreshFinished(data);
            }
        });
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Posted unconditionally like onRefreshFinished, so the refreshing indicator changes only
        // after the current main-loop task ends.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModuleMountainWeatherRoadInfoFragment_.super.setRefreshingState(isRefreshing);
            }
        });
    }

    @Override
    public void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ModuleMountainWeatherRoadInfoFragment_.super.setLoadingState(active);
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
                    ModuleMountainWeatherRoadInfoFragment_.super.setTitle(title);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // The parent's onRefresh runs on a BackgroundExecutor thread, not the UI thread; view
        // changes from there must go through the handler-routed methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    ModuleMountainWeatherRoadInfoFragment_.super.onRefresh();
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler with the
                    // worker thread, so a failure is reported as uncaught instead of ending
                    // silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects values in the inherited args bundle; each setter returns the builder so calls can
     * be chained before build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ModuleMountainWeatherRoadInfoFragment_ .FragmentBuilder_, ModuleMountainWeatherRoadInfoFragment>
    {


        @Override
        public ModuleMountainWeatherRoadInfoFragment build() {
            // Creates this subclass rather than the parent, so the set-up and thread routing above
            // apply; the bundle attached here is what injectFragmentArguments_ reads in onCreate.
            ModuleMountainWeatherRoadInfoFragment_ fragment_ = new ModuleMountainWeatherRoadInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            // A null argument still creates the key, so injection later sets sourceId to null
            // instead of leaving it unchanged.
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

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ pavementState(Integer pavementState) {
            // Integer values are stored as Serializable to match the Integer casts applied when
            // the arguments are injected.
            args.putSerializable(PAVEMENT_STATE_ARG, pavementState);
            return this;
        }

        public FragmentBuilder_ roadQuality(Integer roadQuality) {
            args.putSerializable(ROAD_QUALITY_ARG, roadQuality);
            return this;
        }

    }

}
