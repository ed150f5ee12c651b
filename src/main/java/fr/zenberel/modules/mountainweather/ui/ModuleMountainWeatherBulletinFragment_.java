/*
 * Subclass of ModuleMountainWeatherBulletinFragment that injects helper beans and arguments, binds
 * views and moves UI calls onto the main thread. onCreate runs init_, which registers for view
 * notifications, reads the argument bundle and fetches helper instances. onViewCreated then fires
 * onViewChanged, which looks up the list, swipe and no-data views, configures the swipe layout and
 * calls afterViews. UI methods run directly on the main thread or post to a main-looper handler,
 * and onRefresh runs the parent's refresh on a background executor. FragmentBuilder_ writes
 * arguments under the same keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.mountainweather.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.ui.adapter.BulletinInfoAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleMountainWeatherBulletinFragment_
    extends ModuleMountainWeatherBulletinFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by the parent's onCreateView; it is null before that call and after
     * onDestroyView, which findViewById relies on.
     */
    private View contentView_;
    /**
     * Collects this fragment's listener during init_ and notifies it once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * These argument keys are shared by the builder setters and injectFragmentArguments_; renaming
     * one on only one side would silently drop that argument.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    /**
     * Bound to the main looper, so anything posted here runs on the main thread whatever thread
     * posts it.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside init_ lands on it, then
        // restores the previous notifier after super.onCreate so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so injected fields and arguments are already set when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so lookups return
        // null instead of throwing.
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
        // Cleared before the parent tears the view down, so later lookups return null instead of
        // reaching a discarded view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Fields declared in parent classes are filled here too, along with this class's adapter
        // and manager.
        languageHelper = fr.zenberel.modules.common.language.LanguageHelper_.getInstance_(getActivity());
        themeHelper = fr.zenberel.modules.common.utils.ThemeHelper_.getInstance_(getActivity());
        settingsManager = fr.zenberel.modules.common.settings.SettingsManager_.getInstance_(getActivity());
        analyticsHelper = fr.zenberel.modules.common.utils.AnalyticsHelper_.getInstance_(getActivity());
        dataRedirector = fr.zenberel.modules.common.utils.DataRedirector_.getInstance_(getActivity());
        adapter = BulletinInfoAdapter_.getInstance_(getActivity());
        mountainWeatherManager = fr.zenberel.modules.mountainweather.core.MountainWeatherManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the parent's onViewCreated, so afterViews works on a fully
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are bound before configureSwipeRefreshLayout and afterViews, which use listView
        // and swipe; afterViews then disables the swipe layout that was just configured.
        listView = (ListView) hasViews.findViewById(R.id.listView);
        swipe = ((android.support.v4.widget.SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        noData = ((ViewGroup) hasViews.findViewById(R.id.noData));
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the bundle overwrite fields, so a fragment built without arguments
        // keeps its defaults. Serializable values are cast back to Long and Boolean, matching how
        // the builder stores them.
        if (args_ != null) {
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
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // On the main thread the parent method runs at once; from any other thread it is posted
        // and runs later, so the caller does not wait for it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ModuleMountainWeatherBulletinFragment_.super.setLoadingState(active);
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
                    ModuleMountainWeatherBulletinFragment_.super.redirectDataModel(dataModel);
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
                    ModuleMountainWeatherBulletinFragment_.super.showToast(message, duration);
                }


            });
        }
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Unlike setLoadingState, this always posts, even from the main thread, so the change
        // happens only after the current main-thread work finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModuleMountainWeatherBulletinFragment_.super.setRefreshingState(isRefreshing);
            }


        });
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Also always posted, so it runs after any refreshing-state change posted earlier through
        // the same handler, in posting order.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModuleMountainWeatherBulletinFragment_.super.onRefreshFinished(data);
            }


        });
    }

    @Override
    public void setTitle(final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ModuleMountainWeatherBulletinFragment_.super.setTitle(title);
                }


            });
        }
    }

    @Override
    public void displayMessageError(final Exception e) {
        // Always posted to the main thread because it shows a Toast.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModuleMountainWeatherBulletinFragment_.super.displayMessageError(e);
            }


        });
    }

    @Override
    public void onRefresh() {
        // The parent's refresh runs off the main thread; any throwable is passed to the default
        // uncaught exception handler rather than lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleMountainWeatherBulletinFragment_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ModuleMountainWeatherBulletinFragment>
    {


        @Override
        public ModuleMountainWeatherBulletinFragment build() {
            // build always creates this subclass, so the injection and thread handling above
            // apply, with the accumulated bundle as arguments.
            ModuleMountainWeatherBulletinFragment_ fragment_ = new ModuleMountainWeatherBulletinFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            // Stored as Serializable so injectFragmentArguments_ can read it back with
            // getSerializable and cast it to Long.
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

    }

}
