/*
 * Concrete fragment that wires AllFriendsFragment to its views, arguments and helpers, and moves
 * its annotated calls onto the right thread. onCreate reads the arguments into fields and fetches
 * the helper and adapter instances. onViewCreated then finds the swipe layout, list and empty
 * view, hooks up the item click and runs afterViews. Calls meant for the UI thread go through a
 * Handler on the main looper, some only when made off the main thread and some always. The two
 * background methods run on BackgroundExecutor, and FragmentBuilder_ fills the arguments bundle
 * under the same keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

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
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.MyFriendsManager_;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import fr.zenberel.skiplus.modules.myfriends.ui.adapter.AllFriendAdapter_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AllFriendsFragment_
    extends AllFriendsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys; the builder and injectFragmentArguments_ use the same strings as literals.
     */
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String FRIENDS_ARG = "friends";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    /**
     * Root view kept from onCreateView and cleared in onDestroyView; findViewById returns null
     * while it is unset.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread, whatever thread
     * posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in only while init_ runs, so the registration inside init_
        // attaches this fragment to its own notifier; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments and helpers are already in place when the base
        // class starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view tree to search.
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
        // Cleared before the base teardown, so lookups made during it return null instead of
        // touching the old views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        adapter = AllFriendAdapter_.getInstance_(getActivity());
        friendsManager = MyFriendsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the base class has finished setting up the view, so the
        // lookups there find the inflated layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        noData = ((ViewGroup) hasViews.findViewById(R.id.noData));
        // Only listView is null-checked here, since it alone gets a listener at this point.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Hands the adapter's item at the tapped position, not the row view, to
                    // listViewItemClicked.
                    AllFriendsFragment_.this.listViewItemClicked(parent.getAdapter().getItem(position));
                }

            }
            );
        }
        // Both calls come after the fields are set, since afterViews uses listView straight away.
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each field is set only when its key is present, so a missing key leaves that field's
            // default value.
            if (args_.containsKey("fromSuperModule")) {
                fromSuperModule = ((Boolean) args_.getSerializable("fromSuperModule"));
            }
            if (args_.containsKey("sourceIdArg")) {
                sourceId = ((Long) args_.getSerializable("sourceIdArg"));
            }
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args_.getParcelable("moduleFragmentArg"));
            }
            if (args_.containsKey("moduleTitleArg")) {
                overidedTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("friends")) {
                // Reads the list written by FragmentBuilder_.friends under the same key.
                friends = args_.getParcelableArrayList("friends");
            }
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // On the main thread the base method runs at once; from any other thread the same call is
        // posted and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    AllFriendsFragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Always posted, even from the main thread, so the base call runs after the current
        // message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AllFriendsFragment_.super.onRefreshFinished(data);
            }

        }
        );
    }

    @Override
    public void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    AllFriendsFragment_.super.setLoadingState(active);
                }

            }
            );
        }
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AllFriendsFragment_.super.setRefreshingState(isRefreshing);
            }

        }
        );
    }

    @Override
    public void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    AllFriendsFragment_.super.showToast(message, duration);
                }

            }
            );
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
                    AllFriendsFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    /**
     * Always posted, so the error dialog appears after the current UI work is done, even when the
     * call comes from the main thread.
     */
    @Override
    public void displayError(final int errorResId) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AllFriendsFragment_.super.displayError(errorResId);
            }

        }
        );
    }

    @Override
    public void refreshDisplay(final List<Friend> friends) {
        // Always posted, so afterViews returns before the list is filled; the list passed in is
        // read when the message runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AllFriendsFragment_.super.refreshDisplay(friends);
            }

        }
        );
    }

    @Override
    public void onFriendInvited(final Friend friend, final boolean success) {
        // Every reply is posted to the main thread, so replies run there one at a time and the
        // invite counters in the base class are never updated from two threads at once.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AllFriendsFragment_.super.onFriendInvited(friend, success);
            }

        }
        );
    }

    @Override
    public void onRefresh() {
        // Runs the base refresh off the main thread. Any throwable is passed to the default
        // uncaught handler so it is not lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AllFriendsFragment_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void inviteFriend(final Friend friend) {
        // Each invite becomes its own task, so a mass invite sends all of its requests off the
        // main thread without blocking the loop that starts them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AllFriendsFragment_.super.inviteFriend(friend);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in the inherited args bundle; build attaches that bundle to a new
     * AllFriendsFragment_.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AllFriendsFragment>
    {


        @Override
        public AllFriendsFragment build() {
            AllFriendsFragment_ fragment_ = new AllFriendsFragment_();
            // The arguments are set before the fragment is attached, and onCreate reads them back
            // through injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable("sourceIdArg", sourceId);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString("moduleTitleArg", overidedTitle);
            return this;
        }

        /**
         * Stored as a parcelable list, so Friend must be Parcelable to be passed this way.
         */
        public FragmentBuilder_ friends(ArrayList<Friend> friends) {
            args.putParcelableArrayList("friends", friends);
            return this;
        }

    }

}
