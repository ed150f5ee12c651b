/*
 * Completes the bulletin fragment at run time. It injects shared helpers and four bundle arguments
 * into the parent's fields, binds the swipe layout, list and empty-state views once the view
 * exists, and then calls afterViews. UI calls are moved to the main thread, and refresh work is
 * sent to a background executor. The order is fixed: set-up before the parent's onCreate, view
 * binding after the parent's onViewCreated. The nested builder writes the same keys the injection
 * step reads.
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
import fr.zenberel.modules.mountainweather.ui.adapter.BulletinAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleMountianWeatherBulletinFragment_
    extends ModuleMountianWeatherBulletinFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys used both by the builder setters and by injectFragmentArguments_; the two must
     * stay in step for an argument to reach its field.
     */
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Holds the view returned by onCreateView and is cleared in onDestroyView, bounding when
     * findViewById can return a view.
     */
    private View contentView_;
    /**
     * Receives this fragment's registration in onCreate and is fired once the view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler used to move calls from other threads onto the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so that init_ registers the fragment on it; the
        // earlier notifier is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Done ahead of the parent's onCreate, so fields such as the adapter and manager are
        // already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view to search, so the result is
        // null.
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
        // Cleared before the parent tears down, so later lookups return null instead of searching
        // a detached view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registration lands on onViewChangedNotifier_ because onCreate installed it just before
        // this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        mountainWeatherManager = MountainWeatherManager_.getInstance_(getActivity());
        // The adapter and manager are obtained from their factories with the hosting activity as
        // context.
        adapter = BulletinAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the parent's onViewCreated is done and contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModuleMountianWeatherBulletinFragment_ .FragmentBuilder_ builder() {
        return new ModuleMountianWeatherBulletinFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up in contentView_; an id missing from the layout leaves the field
        // null.
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        noData = ((ViewGroup) hasViews.findViewById(R.id.noData));
        // Views are bound first so configureSwipeRefreshLayout and afterViews see filled fields;
        // afterViews then turns swipe refresh off.
        configureSwipeRefreshLayout();
        afterViews();
    }

    /**
     * Only keys present in a non-null bundle are copied; the rest leave their fields unchanged.
     * The source id must be stored as a Long and the flag as a Boolean for the casts to succeed.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Runs immediately on the main thread; from another thread it is queued, and the caller
        // continues before the state changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ModuleMountianWeatherBulletinFragment_.super.setLoadingState(active);
                }
            });
        }
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Posted even when already on the main thread, so the parent's handling of the refresh
        // result always runs later, on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModuleMountianWeatherBulletinFragment_.super.onRefreshFinished(data);
            }
        });
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Same main-thread check: immediate on the UI thread, otherwise deferred through handler_.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ModuleMountianWeatherBulletinFragment_.super.showToast(message, duration);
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
                    ModuleMountianWeatherBulletinFragment_.super.redirectDataModel(dataModel);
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
                    ModuleMountianWeatherBulletinFragment_.super.setTitle(title);
                }
            });
        }
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Always posted, so the refreshing indicator updates on a later pass of the main loop.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModuleMountianWeatherBulletinFragment_.super.setRefreshingState(isRefreshing);
            }
        });
    }

    @Override
    public void displayMessageError(final Exception e) {
        // Posts unconditionally to the main thread, so the parent's logging runs there after the
        // caller has returned.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModuleMountianWeatherBulletinFragment_.super.displayMessageError(e);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The parent's onRefresh runs off the UI thread; its UI work reaches the main thread
        // through the posting overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    ModuleMountianWeatherBulletinFragment_.super.onRefresh();
                } catch (Throwable e) {
                    // Throwables are passed to the default uncaught-exception handler together
                    // with the current worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fills the inherited args bundle through chainable setters; build() attaches it to a new
     * fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ModuleMountianWeatherBulletinFragment_ .FragmentBuilder_, ModuleMountianWeatherBulletinFragment>
    {


        @Override
        public ModuleMountianWeatherBulletinFragment build() {
            // Builds the subclass so the injection and threading overrides take effect; the bundle
            // set here is read in onCreate.
            ModuleMountianWeatherBulletinFragment_ fragment_ = new ModuleMountianWeatherBulletinFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            // A null value still stores the key, so injection then sets sourceId to null.
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

    }

}
