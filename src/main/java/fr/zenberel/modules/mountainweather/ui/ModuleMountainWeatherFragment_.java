/*
 * Subclass that supplies the fragment's dependencies, views and arguments and moves annotated
 * methods onto the right thread. onCreate runs init_ with this fragment's notifier installed, so
 * init_ registers it as a view listener, reads the arguments and fetches the singleton helpers.
 * onViewCreated then fires onViewChanged, which binds the grid and refresh layout by id and calls
 * afterViews. Main-thread methods are posted to a main-looper handler, and onRefresh is handed to
 * a background executor. FragmentBuilder_ creates instances whose argument keys match the ones
 * injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.mountainweather.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.core.MountainWeatherManager_;
import fr.zenberel.modules.mountainweather.ui.gridweather.CustomGridView;
import fr.zenberel.modules.mountainweather.ui.gridweather.GridWeatherAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleMountainWeatherFragment_
        extends ModuleMountainWeatherFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * These argument keys are shared by the builder and injectFragmentArguments_, so renaming one
     * changes both sides.
     */
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";

    /**
     * Holds the root view from onCreateView until onDestroyView; findViewById reads from it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the registration there ties this
        // fragment to its own notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView or after onDestroyView instead of failing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating mountain_weather_layout when the parent class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.mountain_weather_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent call so that later lookups return null rather than views from
        // the destroyed layout.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Arguments are read before the beans are fetched, and each bean comes from getInstance_ with
     * the activity attached during onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        dateHelper = DateHelper_.getInstance_(getActivity());
        weatherHelper = WeatherHelper_.getInstance_(getActivity());
        adapter = GridWeatherAdapter_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        moutainWeatherManager = MountainWeatherManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModuleMountainWeatherFragment_.FragmentBuilder_ builder() {
        return new ModuleMountainWeatherFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are bound by id before afterViews runs; an id absent from the layout leaves the
        // field null.
        gridView = ((CustomGridView) hasViews.findViewById(R.id.gridView));
        srlDashboardMountainWeather = ((SwipeRefreshLayout) hasViews.findViewById(R.id.srlDashboardMountainWeather));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, or without a given key, the matching field keeps its current value.
        if (args_!= null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // On the main thread the parent method runs at once; from any other thread it is posted to
        // handler_ and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ModuleMountainWeatherFragment_.super.setLoadingState(active);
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
                    ModuleMountainWeatherFragment_.super.showToast(message, duration);
                }

            });
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ModuleMountainWeatherFragment_.super.redirectDataModel(dataModel);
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
                    ModuleMountainWeatherFragment_.super.setTitle(title);
                }

            });
        }
    }

    /**
     * Bound to the main looper when the fragment is constructed, so each posted Runnable runs on
     * the UI thread in posting order.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Posted even when the caller is already on the main thread, so the change happens on a
        // later loop turn.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModuleMountainWeatherFragment_.super.setRefreshingState(isRefreshing);
            }

        });
    }

    @Override
    public void setItems() {
        // Because the call is always posted, the setItems in afterViews and in updateDashboard
        // runs only after the current main-thread work returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModuleMountainWeatherFragment_.super.setItems();
            }

        });
    }

    @Override
    public void openAvalancheFragment() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModuleMountainWeatherFragment_.super.openAvalancheFragment();
            }

        });
    }

    @Override
    public void displayMessageError(final Exception e) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModuleMountainWeatherFragment_.super.displayMessageError(e);
            }

        });
    }

    @Override
    public void onRefreshFinished() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModuleMountainWeatherFragment_.super.onRefreshFinished();
            }

        });
    }

    @Override
    public void onRefresh() {
        // The parent body runs on a BackgroundExecutor thread with no delay. Any Throwable it
        // throws goes to the default uncaught exception handler instead of staying inside the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleMountainWeatherFragment_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects arguments into a bundle, and build returns a new ModuleMountainWeatherFragment_
     * that carries them.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<ModuleMountainWeatherFragment_.FragmentBuilder_, ModuleMountainWeatherFragment>
    {


        @Override
        public ModuleMountainWeatherFragment build() {
            ModuleMountainWeatherFragment_ fragment_ = new ModuleMountainWeatherFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores its value under the key that injectFragmentArguments_ reads and
         * returns the builder for chaining.
         */
        public ModuleMountainWeatherFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public ModuleMountainWeatherFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public ModuleMountainWeatherFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public ModuleMountainWeatherFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

    }

}
