/*
 * Extends MessagesFragment with dependency injection, argument injection, view binding and thread
 * routing. During onCreate, init_ runs with this instance's notifier active: it registers the
 * fragment as a view-change listener, copies Bundle arguments into inherited fields and fetches
 * helper singletons. After the view is created, onViewCreated fires that notifier, so
 * onViewChanged binds the views, attaches the item-click listener and then calls
 * configureSwipeRefreshLayout and afterViews. onRefresh runs the parent's refresh on a background
 * executor, while display and state updates are routed to the main thread through handler_.
 * FragmentBuilder_ stores arguments under the same keys that injectFragmentArguments_ reads back.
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
import fr.zenberel.skiplus.modules.myfriends.ui.adapter.MessagesAdapter_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessagesFragment_
  extends MessagesFragment
  implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys written by FragmentBuilder_ and read by injectFragmentArguments_; changing one
     * string on only one side loses that argument on the way through.
     */
    public final static String FRIENDS_ARG = "friends";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Root view kept from onCreateView; it is null before creation and after onDestroyView, so
     * findViewById returns null in those windows.
     */
    private View contentView_;
    /**
     * Per-instance notifier: it collects the listener registered in init_ and fires it once the
     * view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so any runnable posted here runs on the UI thread whichever thread
     * posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed as the current one so the registration inside
        // init_ attaches to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments and helpers are already in place when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only inside this fragment's own view; onViewChanged reaches it through HasViews.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the parent's inflated view so later lookups can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent tears down, so lookups after destruction return null rather
        // than searching a detached view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each helper comes from getInstance_ with the hosting activity, so init_ must run while
        // the fragment is attached.
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        adapter = MessagesAdapter_.getInstance_(getActivity());
        friendsManager = MyFriendsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment only after the parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id; only listView is null-checked
        // before use.
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        noData = ((ViewGroup) hasViews.findViewById(R.id.noData));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The adapter item at the clicked position is handed on as a plain Object;
                    // listViewItemClicked decides what type it is.
                    MessagesFragment_.this.listViewItemClicked(adapterView.getAdapter().getItem(position));
                }

            }
            );
        }
        // Both calls run only after swipe, listView and noData have been assigned.
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Only keys that are present are copied; a missing key leaves the field as it was.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // Long and Boolean values are stored with putSerializable, so they are read back
                // with getSerializable and cast; a value of another type under the key would throw
                // ClassCastException.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(FRIENDS_ARG)) {
                friends = args_.getParcelableArrayList(FRIENDS_ARG);
            }
        }
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Always posted, even from the main thread, so the parent method runs on a later turn of
        // the main loop rather than immediately.
        handler_.post(new Runnable() {


            public void run() {
                MessagesFragment_.super.onRefreshFinished(data);
            }

        }
        );
    }

    @Override
    public void setRefreshingState(final boolean _isRefreshing) {
        handler_.post(new Runnable() {


            public void run() {
                MessagesFragment_.super.setRefreshingState(_isRefreshing);
            }

        }
        );
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // On the main thread the call runs at once; from any other thread it is posted and runs
        // later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MessagesFragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    @Override
    public void setTitle(final String _title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(_title);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MessagesFragment_.super.setTitle(_title);
                }

            }
            );
        }
    }

    @Override
    public void showToast(final String _message, final int _duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(_message, _duration);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MessagesFragment_.super.showToast(_message, _duration);
                }

            }
            );
        }
    }

    @Override
    public void setLoadingState(final boolean _active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(_active);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MessagesFragment_.super.setLoadingState(_active);
                }

            }
            );
        }
    }

    @Override
    public void refreshDisplay(final List<Friend> friends) {
        // Posted unconditionally, as onRefreshFinished is, so the list update never runs
        // synchronously inside the caller.
        handler_.post(new Runnable() {


            public void run() {
                MessagesFragment_.super.refreshDisplay(friends);
            }

        }
        );
    }

    @Override
    public void onRefresh() {
        // The parent's refresh runs on a BackgroundExecutor thread with a delay of 0, so it must
        // not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MessagesFragment_.super.onRefresh();
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught-exception handler, so it is
                    // not swallowed silently by the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder that fills the inherited args Bundle; each setter returns the builder so
     * calls can be chained before build.
     */
    public static class FragmentBuilder_
      extends FragmentBuilder<MessagesFragment_.FragmentBuilder_ , MessagesFragment >
    {


        @Override
        public MessagesFragment build() {
            // Arguments are attached before the fragment is returned, so injectFragmentArguments_
            // finds them during onCreate.
            MessagesFragment_ fragment_ = new MessagesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MessagesFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            // A null sourceId is still stored under its key, so containsKey is true on reading and
            // the field is set to null.
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public MessagesFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public MessagesFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public MessagesFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public MessagesFragment_.FragmentBuilder_ friends(ArrayList<Friend> friends) {
            // For example, friends(list) puts the list under "friends", and onCreate later copies
            // it back into the friends field with getParcelableArrayList.
            args.putParcelableArrayList(FRIENDS_ARG, friends);
            return this;
        }

    }

}
