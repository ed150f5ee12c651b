/*
 * Extends DynamicTreeFragment to fill its fields and route its work onto the right threads. In
 * onCreate it reads the fragment arguments and looks up the helper and adapter instances from the
 * activity before the superclass runs. After the view exists it binds views and wires the list's
 * click listener. The overridden methods then run the superclass logic on the main thread, after a
 * delay, or on a background executor. FragmentBuilder_ writes the same argument keys that
 * injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.dynamic.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.TreeFetchedEvent;
import fr.zenberel.modules.dynamic.core.model.Tree;
import fr.zenberel.modules.dynamic.ui.adapter.TreeAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DynamicTreeFragment_
        extends DynamicTreeFragment
        implements HasViews, OnViewChangedListener {


    /**
     * These argument keys are shared by FragmentBuilder_ and injectFragmentArguments_, so renaming
     * one without the other silently drops that argument.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";

    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";

    public final static String SOURCE_ID_ARG = "sourceIdArg";

    public final static String TITLE_BAR_ARG = "titleBar";

    public final static String TREE_ARG = "tree";
    /**
     * Collects listeners registered while this fragment is being created; onViewCreated later
     * fires them all against this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registration inside init_
        // attaches to it; the previous notifier is restored afterwards so other components do not
        // register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so injected arguments and helpers are already set when the
        // superclass onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // null-checks the views it looks up.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root so findViewById can search inside it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass teardown so view lookups made after this point return null
        // instead of stale views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ only
        // because onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Every helper is resolved from the host activity, so this must run while the fragment is
        // attached, as it is during onCreate.
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        dynamicManager = DynamicManager_.getInstance_(getActivity());
        adapter = TreeAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass has finished its own view setup and calls onViewChanged
        // synchronously with this fragment as the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DynamicTreeFragment_.FragmentBuilder_ builder() {
        return new DynamicTreeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the current layout has no view with that id.
        noData = ((ViewGroup) hasViews.findViewById(R.id.noData));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The clicked row's adapter item is cast to Tree, so the list's adapter must
                    // hold Tree items.
                    DynamicTreeFragment_.this.listViewItemClicked((Tree) adapterView.getAdapter().getItem(i));
                }
            });
        }
        // Called after the view fields are assigned, so the swipe layout and list are available to
        // both setup methods.
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments every field keeps its default value; with arguments, only the keys
        // present overwrite fields.
        if (args_ != null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // Stored as a Serializable Long, so a key saved with a null value leaves sourceId
                // null rather than zero.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = (LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                // A key stored with a null value gives a null fromSuperModule, not false.
                fromSuperModule = (Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG);
            }
            if (args_.containsKey(TREE_ARG)) {
                tree = ((Tree) args_.getSerializable(TREE_ARG));
            }
            if (args_.containsKey(TITLE_BAR_ARG)) {
                titleBar = args_.getString(TITLE_BAR_ARG);
            }
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        // On the main thread the call runs at once; from any other thread it is posted and runs
        // later, so callers off the UI thread must not expect it to have taken effect on return.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    DynamicTreeFragment_.super.showToast(message, duration);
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
                    DynamicTreeFragment_.super.setLoadingState(active);
                }
            });
        }
    }

    @Override
    public void setTitle(final String arg) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(arg);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    DynamicTreeFragment_.super.setTitle(arg);
                }
            });
        }
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Always posted, even from the main thread, so the refresh indicator changes only after
        // the current main-thread work returns.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                DynamicTreeFragment_.super.setRefreshingState(isRefreshing);
            }
        });
    }

    @Override
    public void onRefreshFinished(final Object response) {
        // Always posted, so the response is handled on the UI thread after the current message
        // finishes.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                DynamicTreeFragment_.super.onRefreshFinished(response);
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
                    DynamicTreeFragment_.super.redirectDataModel(dataModel);
                }
            });
        }
    }

    @Override
    public void onRetrieveData(final TreeFetchedEvent event, final boolean wasInCache) {
        // Delivery of fetched data is always deferred to the main thread, whatever thread raised
        // the event.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                DynamicTreeFragment_.super.onRetrieveData(event, wasInCache);
            }
        });
    }

    @Override
    public void automaticallyOpenDefaultItem() {
        // Waits 500 ms on the main thread before opening the default item.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                DynamicTreeFragment_.super.automaticallyOpenDefaultItem();
            }
        }, 500);
    }

    @Override
    public void loadTree(final Tree tree) {
        // This overload runs on the main thread, while the no-argument loadTree below runs in the
        // background.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                DynamicTreeFragment_.super.loadTree(tree);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh work runs on a background thread; any exception is handed to the default
        // uncaught exception handler so it is reported instead of lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DynamicTreeFragment_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadTree() {
        // Loading runs off the UI thread; results reach the screen through the main-thread methods
        // above, such as loadTree(Tree) and onRetrieveData.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DynamicTreeFragment_.super.loadTree();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Accumulates arguments in the inherited args Bundle through chained calls, then build
     * attaches them to a new fragment.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DynamicTreeFragment> {


        @Override
        public DynamicTreeFragment build() {
            DynamicTreeFragment_ fragment_ = new DynamicTreeFragment_();
            // The arguments are attached before the fragment is returned, so
            // injectFragmentArguments_ can read them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public DynamicTreeFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public DynamicTreeFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            // Stored as Serializable to match the getSerializable read in
            // injectFragmentArguments_.
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public DynamicTreeFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            // Stored as a Parcelable, matching the getParcelable read on the fragment side.
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public DynamicTreeFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            // Stored as a Serializable Boolean, matching the cast made when arguments are
            // injected.
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public DynamicTreeFragment_.FragmentBuilder_ tree(Tree tree) {
            // Stored as Serializable, so the Tree passed here must be serializable for the Bundle
            // to hold it.
            args.putSerializable(TREE_ARG, tree);
            return this;
        }

        public DynamicTreeFragment_.FragmentBuilder_ titleBar(String titleBar) {
            args.putString(TITLE_BAR_ARG, titleBar);
            return this;
        }

    }

}
