/*
 * Concrete DashboardFragment that carries out what its annotations declare: in onCreate it injects
 * arguments and beans, enables the options menu and configures the adapter, then binds the view
 * fields and runs configureViews once the view exists. Methods that must touch the UI are sent to
 * the main thread through a main-looper Handler, and loadNewPushMessages is moved to
 * BackgroundExecutor. FragmentBuilder_ packs the four arguments into a Bundle under the same keys
 * that injectFragmentArguments_ reads back, so new instances come from builder().
 */
package fr.zenberel.app.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import fr.zenberel.app.R;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.notification.core.NotificationManager_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ShowcaseUtils_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardFragment_
        extends DashboardFragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Per-instance notifier that collects the listener registered during init_ and later fires
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keys shared by the builder setters and injectFragmentArguments_; renaming one on only one
     * side breaks the round trip.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so that the registration in init_ lands on this fragment's notifier; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so beans and arguments are in place for the base class's
        // onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view from super is kept when it supplies one; only a null result leads to inflating
        // fragment_dashboard.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dashboard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so lookups during teardown already see no view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        showcaseUtils = ShowcaseUtils_.getInstance_(getActivity());
        dashboardAdapter = DashboardAdapter_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        notificationManager = NotificationManager_.getInstance_(getActivity());
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        // The post-injection hook runs here, after the beans above are assigned, because it uses
        // dashboardAdapter.
        configureAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the view fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DashboardFragment_.FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dashboardGrid = ((DashboardView) hasViews.findViewById(R.id.dashboardGrid));
        dashboardContainer = ((ScrollView) hasViews.findViewById(R.id.dashboardContainer));
        swipeLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipeLayout));
        // Called only after the three fields are assigned, because configureViews uses
        // dashboardGrid and swipeLayout.
        configureViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no Bundle, or a missing key, the inherited field keeps its current value.
        if (args_!= null) {
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated before super runs, because the base method looks up R.id.menuNotification and
        // sets its action view.
        inflater.inflate(R.menu.menu_notification, menu);
        menuNotification = menu.findItem(R.id.menuNotification);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once; from any other thread it is posted and runs
        // later, so the caller returns before it takes effect. The following wrappers work the
        // same way.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {

                @Override
                public void run() {
                    DashboardFragment_.super.setTitle(title);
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
                    DashboardFragment_.super.showToast(message, duration);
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
                    DashboardFragment_.super.setLoadingState(active);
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
                    DashboardFragment_.super.redirectDataModel(dataModel);
                }
            });
        }
    }

    @Override
    public void initNotificationIcon() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.initNotificationIcon();
        } else {
            handler_.post(new Runnable() {

                @Override
                public void run() {
                    DashboardFragment_.super.initNotificationIcon();
                }
            });
        }
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Unlike the other wrappers, this one always posts, even on the main thread, so the
        // spinner changes only after the current UI work finishes.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                DashboardFragment_.super.setRefreshingState(isRefreshing);
            }
        });
    }

    @Override
    public void loadNewPushMessages() {
        // Runs the base method off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DashboardFragment_.super.loadNewPushMessages();
                } catch (Throwable e) {
                    // Any Throwable from the task goes to the default uncaught-exception handler
                    // instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<DashboardFragment_.FragmentBuilder_, DashboardFragment>
    {


        @Override
        public DashboardFragment build() {
            DashboardFragment_ fragment_ = new DashboardFragment_();
            // args is the Bundle filled by the setters below; injectFragmentArguments_ reads it
            // back during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder so calls can be chained.
         */
        public DashboardFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public DashboardFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public DashboardFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public DashboardFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

    }

}
