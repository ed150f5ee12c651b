/*
 * Subclass of DynamicCategoryListFragment that fills in its dependencies, arguments, views and
 * menu items, and sends chosen methods to the main thread or a background executor before calling
 * the superclass versions. onCreate registers this fragment as a view-change listener and injects
 * arguments and per-activity helpers. onViewCreated then triggers onViewChanged, which binds the
 * list, swipe layout and empty view, hooks item clicks, and calls configureSwipeRefreshLayout and
 * then afterViews. The nested FragmentBuilder_ writes the same bundle keys that
 * injectFragmentArguments_ reads back. Overrides that touch the UI go through a main-looper
 * Handler, while onRefresh and loadData run on BackgroundExecutor.
 */
package fr.zenberel.modules.dynamic.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.SubCategory;
import fr.zenberel.modules.dynamic.core.model.Tree;
import fr.zenberel.modules.dynamic.ui.adapter.SubCategoryAdapter_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DynamicCategoryListFragment_
    extends DynamicCategoryListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; changing one side alone stops that argument from arriving.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String TREE_ARG = "tree";
    /**
     * Root view returned by the superclass onCreateView; it is null before that call and after
     * onDestroyView, and findViewById returns null in those windows.
     */
    private View contentView_;
    /**
     * Holds this fragment's listener; it is made the current notifier only while onCreate runs, so
     * the registration inside init_ lands here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whichever thread calls
     * the posting method.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and put back after super.onCreate, so any outer
        // registration context is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments and helper fields are already set when
        // the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DynamicCategoryListFragment_.FragmentBuilder_ builder() {
        return new DynamicCategoryListFragment_.FragmentBuilder_();
    }

    /**
     * Used by onViewChanged through HasViews; it searches only inside the stored content view.
     */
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
        // Dropping the reference means lookups after the view is destroyed return null instead of
        // views from the old hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // The static registration goes to whichever notifier is current, which is
        // onViewChangedNotifier_ because onCreate swapped it in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first, then each helper is fetched through getInstance_ with the
        // activity, which is attached while onCreate runs.
        injectFragmentArguments_();
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        dynamicManager = DynamicManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        subCategoryAdapter = SubCategoryAdapter_.getInstance_(getActivity());
        // Without this, onCreateOptionsMenu is not called and the ordering menu fields stay unset.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass view setup, passing this fragment as the HasViews source for
        // the lookups in onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups returns null if the layout lacks the id; only listView is checked
        // before use.
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        noData = ((ViewGroup) hasViews.findViewById(R.id.noData));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter item is cast to SubCategory; an item of another type at that
                    // position would throw ClassCastException.
                    DynamicCategoryListFragment_.this.listViewItemClicked(((SubCategory) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Swipe setup comes before afterViews, so afterViews finds the swipe layout already
        // configured.
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each field is set only when its key is present, so an absent key leaves the field at
            // whatever value it already had.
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
            if (args_.containsKey(TREE_ARG)) {
                tree = ((Tree) args_.getSerializable(TREE_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_filter, menu);
        // The items are stored for use by the superclass; findItem gives null for any id missing
        // from the menu resource.
        orderByAlpha = menu.findItem(R.id.orderByAlpha);
        orderByStartDate = menu.findItem(R.id.orderByStartDate);
        orderByDistance = menu.findItem(R.id.orderByDistance);
        orderByEndDate = menu.findItem(R.id.orderByEndDate);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each ordering id calls its method and returns true to consume the event; any other id
        // falls through to the superclass.
        if (item.getItemId() == R.id.orderByEndDate) {
            orderByEndDate();
            return true;
        }
        if (item.getItemId() == R.id.orderByDistance) {
            orderByDistance();
            return true;
        }
        if (item.getItemId() == R.id.orderByAlpha) {
            orderByAlpha();
            return true;
        }
        if (item.getItemId() == R.id.orderByStartDate) {
            orderByStartDate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DynamicCategoryListFragment>
    {


        @Override
        public DynamicCategoryListFragment build() {
            // The builder always produces this subclass so the wiring above applies; keys whose
            // setters were not called stay absent from args.
            DynamicCategoryListFragment_ fragment_ = new DynamicCategoryListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key and returns the builder for chaining, as in
         * builder().tree(item).sourceId(id) followed by build().
         */
        public DynamicCategoryListFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public DynamicCategoryListFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public DynamicCategoryListFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public DynamicCategoryListFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public DynamicCategoryListFragment_.FragmentBuilder_ tree(Tree tree) {
            args.putSerializable(TREE_ARG, tree);
            return this;
        }

    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Posted even when already on the main thread, so the superclass handling always runs on a
        // later turn of the message loop.
        handler_.post(new Runnable() {


            public void run() {
                DynamicCategoryListFragment_.super.onRefreshFinished(data);
            }

        }
        );
    }

    public void setTitle(final String title) {
        // On the main thread the call is direct; from any other thread it is posted, and the title
        // changes after this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    DynamicCategoryListFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    public void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    DynamicCategoryListFragment_.super.setLoadingState(active);
                }

            }
            );
        }
    }

    public void setRefreshingState(final boolean isRefreshing) {
        // Unlike setLoadingState, this always posts and never runs synchronously.
        handler_.post(new Runnable() {


            public void run() {
                DynamicCategoryListFragment_.super.setRefreshingState(isRefreshing);
            }

        }
        );
    }

    public void redirectDataModel(final DataModel dataModel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    DynamicCategoryListFragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    public void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    DynamicCategoryListFragment_.super.showToast(message, duration);
                }

            }
            );
        }
    }

    public void setItems(final List<SubCategory> subCategories) {
        // Always posted; the list reference is captured, so changes made to that list before the
        // Runnable runs are what the superclass sees.
        handler_.post(new Runnable() {


            public void run() {
                DynamicCategoryListFragment_.super.setItems(subCategories);
            }

        }
        );
    }

    public void automaticallyOpenDefaultItem() {
        // Runs on the main thread after at least 500 ms, so setItems posts queued before it have
        // already run.
        handler_.postDelayed(new Runnable() {


            public void run() {
                DynamicCategoryListFragment_.super.automaticallyOpenDefaultItem();
            }

        }
        , 500L);
    }

    public void onRefresh() {
        // The superclass refresh runs on BackgroundExecutor and the caller returns at once; any
        // Throwable is passed to the default uncaught exception handler instead of being dropped
        // by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    DynamicCategoryListFragment_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void loadData() {
        // Same background dispatch as onRefresh, so UI updates made from the superclass loadData
        // must go through the main-thread overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    DynamicCategoryListFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
