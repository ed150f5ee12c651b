/*
 * Carries out the annotations of DaysListActivityFragment. onCreate injects the arguments and
 * helper instances and registers this object for view-change callbacks. onCreateView keeps the
 * root view. onViewCreated then binds the views by id and calls afterViews. loadData is sent to
 * BackgroundExecutor, and refreshDisplay is always posted to the main looper. The UI methods
 * inherited from AbstractModuleFragment run directly on the main thread and are posted from any
 * other thread. FragmentBuilder_ stores the optional arguments in a Bundle that
 * injectFragmentArguments_ reads back under the same keys.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DaysListActivityFragment_
    extends DaysListActivityFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectFragmentArguments_, so a key changed
     * on one side must be changed on the other, or the argument is silently dropped.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    /**
     * This holds the root view between onCreateView and onDestroyView. findViewById, and through
     * it all view binding, depends on it being set.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The handler is bound to the main looper. It is the path by which calls made off the UI
     * thread reach it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so the registration inside init_
        // lands on this instance's notifier. The previous notifier is restored afterwards. init_
        // runs before super.onCreate, so the arguments and helpers are already set when the
        // superclass's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // This returns null before onCreateView and after onDestroyView, so lookups made outside
        // that window find no views.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view. Inflating fragment_days is only the fallback for
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_days, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The reference is cleared so that no lookups are made on a destroyed view hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // These fields are inherited. Each one gets the shared instance for the host activity.
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after super.onViewCreated and triggers onViewChanged. There the
        // fields are bound and then afterViews runs, so afterViews always sees the bound views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DaysListActivityFragment_.FragmentBuilder_ builder() {
        return new DaysListActivityFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null. afterViews dereferences mDayRecyclerView straight
        // away, so both ids must exist in the inflated layout.
        mEmptyLayout = ((LinearLayout) hasViews.findViewById(R.id.mEmptyLayout));
        mDayRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.mDayRecyclerView));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // The bundle is null when the fragment was made without the builder, and any key may be
        // absent. In both cases the inherited fields keep their prior values.
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // The casts require the types the builder stores. A value of another type under
                // the same key throws ClassCastException.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once. From any other thread it is posted and runs
        // later, so the caller does not wait for it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    DaysListActivityFragment_.super.setTitle(title);
                }

            });
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    DaysListActivityFragment_.super.setLoadingState(active);
                }

            });
        }
    }

    @Override
    public void showToast(final String text, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(text, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    DaysListActivityFragment_.super.showToast(text, duration);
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
                    DaysListActivityFragment_.super.redirectDataModel(dataModel);
                }

            });
        }
    }

    @Override
    public void refreshDisplay(final List<Statistic> statisticList) {
        // The call is posted even when already on the main thread, so the display update runs only
        // after the current main-thread work has finished, including the rest of afterViews.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DaysListActivityFragment_.super.refreshDisplay(statisticList);
            }

        });
    }

    @Override
    public void loadData() {
        // super.loadData runs off the main thread. Any Throwable is passed to the default
        // uncaught-exception handler, so a failed read is reported like an uncaught exception
        // instead of ending quietly inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DaysListActivityFragment_.super.loadData();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DaysListActivityFragment_.FragmentBuilder_, DaysListActivityFragment>
    {


        @Override
        public DaysListActivityFragment build() {
            // build instantiates this subclass rather than DaysListActivityFragment, because only
            // this class does the view binding and the thread dispatch.
            DaysListActivityFragment_ fragment_ = new DaysListActivityFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DaysListActivityFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            // Each setter writes under the key that injectFragmentArguments_ reads, and it returns
            // the builder so that calls can be chained before build.
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public DaysListActivityFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public DaysListActivityFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public DaysListActivityFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

    }

}
