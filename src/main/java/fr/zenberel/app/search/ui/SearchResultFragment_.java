/*
 * Subclass that carries out the wiring SearchResultFragment's annotations ask for: it injects
 * beans and fragment arguments in onCreate, binds views by id once the view exists, and then calls
 * afterViews. Methods marked to run on the UI thread are overridden to hop onto the main looper
 * through a single Handler, and onRefresh is moved to a background executor. FragmentBuilder_
 * packs arguments into a Bundle under the same key constants that injectFragmentArguments_ reads
 * back, so query and the other fields are only set when the fragment is built through it or given
 * matching arguments.
 */
package fr.zenberel.app.search.ui;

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

import fr.zenberel.app.search.core.SearchFetchedEvent;
import fr.zenberel.app.search.core.SearchManager_;
import fr.zenberel.app.search.core.model.SearchableItem;
import fr.zenberel.app.search.ui.adapter.SearchResultAdapter_;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class SearchResultFragment_
    extends SearchResultFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ when writing and injectFragmentArguments_ when
     * reading; changing one side alone silently drops that argument.
     */
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String QUERY_ARG = "query";
    /**
     * Root view returned by the superclass; null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in while init_ runs so its listener registration
        // lands here, and the previous notifier is restored afterwards so other components keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Without a root view there is nothing to search, so lookups return null instead of
        // throwing.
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

    /**
     * Arguments are injected before the beans, so query and title are already set by the time
     * afterViews runs. Every bean is obtained through getInstance_ with the hosting activity.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        searchManager = SearchManager_.getInstance_(getActivity());
        adapter = SearchResultAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment once the superclass has set up its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through findViewById above, so they search contentView_; an id missing from
        // the layout leaves its field null.
        noData = ((RelativeLayout) hasViews.findViewById(fr.zenberel.app.R.id.noData));
        listProgressBar = ((ProgressBar) hasViews.findViewById(fr.zenberel.app.R.id.listProgressBar));
        optionalFooter = ((FrameLayout) hasViews.findViewById(fr.zenberel.app.R.id.optionalFooter));
        stickyList = ((StickyListHeadersListView) hasViews.findViewById(fr.zenberel.app.R.id.stickyList));
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(fr.zenberel.app.R.id.swipe));
        optionalHeader = ((FrameLayout) hasViews.findViewById(fr.zenberel.app.R.id.optionalHeader));
        // Without a stickyList no click listener is attached.
        if (stickyList!= null) {
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @SuppressWarnings("rawtypes")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked adapter entry is cast to SearchableItem and passed to the click
                    // handler, which reports analytics and opens its launcher or intent.
                    SearchResultFragment_.this.stickyListItemClicked(((SearchableItem) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Swipe setup runs before afterViews, so the list and swipe views are bound before the
        // first search starts.
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the bundle overwrite fields; with no bundle at all every field
        // keeps its default, including a null query.
        if (args_!= null) {
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(QUERY_ARG)) {
                query = args_.getString(QUERY_ARG);
            }
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Called on the main thread the work runs at once; from any other thread it is posted to
        // handler_ and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    SearchResultFragment_.super.showToast(message, duration);
                }

            }
            );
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
                    SearchResultFragment_.super.setLoadingState(active);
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


                @Override
                public void run() {
                    SearchResultFragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Unlike the methods above, this one always posts, even from the main thread, so the
        // superclass work runs after the current message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchResultFragment_.super.onRefreshFinished(data);
            }

        }
        );
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchResultFragment_.super.setRefreshingState(isRefreshing);
            }

        }
        );
    }

    @Override
    public void setTitle(final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    SearchResultFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @Override
    public void onRetrieveData(final SearchFetchedEvent data, final boolean wasInCache) {
        // Posting runs the superclass handler on the UI thread whatever thread delivers the
        // callback, always after the current message.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchResultFragment_.super.onRetrieveData(data, wasInCache);
            }

        }
        );
    }

    @Override
    public void refreshSearch(final List<SearchableItem> items) {
        // Always posted, so when onQueryTextChange calls this, the list changes only after the
        // text-change event returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchResultFragment_.super.refreshSearch(items);
            }

        }
        );
    }

    @Override
    public void onDataNotRetrieved(final Exception e) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchResultFragment_.super.onDataNotRetrieved(e);
            }

        }
        );
    }

    @Override
    public void onRefresh() {
        // The superclass refresh runs off the UI thread; any Throwable is handed to the default
        // uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchResultFragment_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in the inherited args Bundle; each setter returns the builder so calls
     * can be chained before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SearchResultFragment>
    {


        @Override
        public SearchResultFragment build() {
            // Instantiates this subclass rather than the base class, so the injection and view
            // binding above actually happen.
            SearchResultFragment_ fragment_ = new SearchResultFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ query(String query) {
            args.putString(QUERY_ARG, query);
            return this;
        }

    }

}
