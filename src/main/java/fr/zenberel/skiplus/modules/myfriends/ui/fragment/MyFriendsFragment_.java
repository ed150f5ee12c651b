/*
 * Extends MyFriendsFragment with its lifecycle wiring. onCreate injects the shared helpers and the
 * fragment arguments, and onViewChanged binds views and click handlers once the view exists. A set
 * of overrides moves superclass calls onto the right thread: UI methods run on the main looper
 * through handler_, either at once or by posting, while onRefresh and loadSkiPlusFriends run on
 * BackgroundExecutor. FragmentBuilder_ writes arguments into a Bundle under the four *_ARG keys,
 * and injectFragmentArguments_ reads them back, so both sides must keep the same keys and value
 * types.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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
import fr.zenberel.skiplus.modules.myfriends.ui.adapter.OnlineFriendAdapter_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyFriendsFragment_
    extends MyFriendsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; renaming one side alone silently drops that argument.
     */
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Collects the listeners registered during onCreate and fires them from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by the superclass; it is null before onCreateView and after
     * onDestroyView, and findViewById returns null in those windows.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so that the
        // registerOnViewChangedListener call in init_ lands on it, then restores whatever was
        // installed before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the superclass already sees the helpers and
        // arguments set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups search only this fragment's own content view.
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
        // Cleared before the superclass tears the view down, so later lookups return null instead
        // of reaching the old hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each helper comes from its getInstance_ with the hosting activity, which is attached
        // while onCreate runs.
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        friendsManager = MyFriendsManager_.getInstance_(getActivity());
        adapter = OnlineFriendAdapter_.getInstance_(getActivity());
        // Without this, onCreateOptionsMenu below is not called and the friends map item never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the HasViews; contentView_ is already set by
        // onCreateView, so the lookups resolve.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyFriendsFragment_.FragmentBuilder_ builder() {
        return new MyFriendsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id; the listeners below are attached
        // only when their view exists.
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        noData = ((ViewGroup) hasViews.findViewById(R.id.noData));
        // friendsLayout points at the same SwipeRefreshLayout as swipe, not at a separate view.
        friendsLayout = swipe;
        messagesButtonText = ((TextView) hasViews.findViewById(R.id.messagess_button_text));
        loginLayout = hasViews.findViewById(R.id.login_layout);
        allFriendsButton = ((Button) hasViews.findViewById(R.id.all_friends_button));
        {
            if (allFriendsButton!= null) {
                allFriendsButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyFriendsFragment_.this.onClickAllFriendsButton();
                    }

                }
                );
            }
        }
        {
            // The login and messages buttons are not kept in fields; only their click handlers are
            // attached.
            View view = hasViews.findViewById(R.id.login_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyFriendsFragment_.this.onLoginButtonClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.messages_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyFriendsFragment_.this.onClickMessagesButton();
                    }

                }
                );
            }
        }
        {
            if (listView!= null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Hands the handler the adapter's data object at the tapped position
                        // rather than the row view or the index.
                        MyFriendsFragment_.this.listViewItemClicked(parent.getAdapter().getItem(position));
                    }

                }
                );
            }
        }
        // Called only after every view and listener above is bound, so both methods can rely on
        // these fields; configureSwipeRefreshLayout runs before afterViews.
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Each field is set only when its key is present, so a missing argument leaves the
        // superclass value untouched. Values are read back with the types the builder stored: a
        // String, Serializable Boolean and Long, and a Parcelable LocalizedString.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.myfriends, menu);
        // Stores the map item in friendMapItem for use elsewhere in the fragment.
        friendMapItem = menu.findItem(R.id.friends_map);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_;
        // The map item is handled here and reported as consumed; any other id goes to the
        // superclass.
        if (item.getItemId() == R.id.friends_map) {
            onClickFriendMap();
            result_ = true;
        } else {
            result_ = super.onOptionsItemSelected(item);
        }
        return result_;
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Runs at once on the main thread; from any other thread it posts to handler_ and returns
        // before the change takes effect.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    MyFriendsFragment_.super.setLoadingState(active);
                }

            }
            );
        }
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Unlike setLoadingState, this always posts, so even a main-thread caller sees the change
        // only after its current message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyFriendsFragment_.super.setRefreshingState(isRefreshing);
            }

        }
        );
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // Same main-thread check as setLoadingState, so the data model is redirected from the UI
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    MyFriendsFragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Same main-thread check, so the toast is shown from the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    MyFriendsFragment_.super.showToast(message, duration);
                }

            }
            );
        }
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Always posted, so the superclass handler runs on the main thread after the caller
        // returns, even when called from the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyFriendsFragment_.super.onRefreshFinished(data);
            }

        }
        );
    }

    @Override
    public void setTitle(final String title) {
        // Same main-thread check as setLoadingState.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    MyFriendsFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @Override
    public void refreshDisplay(final List<Friend> friends) {
        // Always posted; the list reference is captured here, not copied.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyFriendsFragment_.super.refreshDisplay(friends);
            }

        }
        );
    }

    @Override
    public void onUserLoggedIn(final String facebookId) {
        // Always posted, so the login handling runs later on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyFriendsFragment_.super.onUserLoggedIn(facebookId);
            }

        }
        );
    }

    @Override
    public void onRefresh() {
        // The superclass refresh runs on a BackgroundExecutor thread with empty id and serial and
        // zero delay, so onRefresh returns at once. Any Throwable is passed to the default
        // uncaught exception handler for the current thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyFriendsFragment_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadSkiPlusFriends() {
        // Same background routing and error handling as onRefresh.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyFriendsFragment_.super.loadSkiPlusFriends();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Each setter writes one key into args and returns this for chaining; build creates the
     * fragment and attaches the Bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MyFriendsFragment_.FragmentBuilder_, MyFriendsFragment>
    {


        @Override
        public MyFriendsFragment build() {
            // Always creates this subclass so the wiring above runs, even though the declared
            // return type is MyFriendsFragment.
            MyFriendsFragment_ fragment_ = new MyFriendsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MyFriendsFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public MyFriendsFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            // Stored as a Serializable and read back with a Boolean cast in
            // injectFragmentArguments_.
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public MyFriendsFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public MyFriendsFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

    }

}
