/*
 * Subclass of NotificationMessagesFragment that wires it into AndroidAnnotations. onCreate injects
 * the arguments and beans, including the adapter and the NotificationManager. Once the view
 * exists, onViewChanged binds the list, the empty-state group and the swipe layout, attaches the
 * item-click handler, configures the swipe layout and only then calls afterViews. Refresh and
 * reload work goes to BackgroundExecutor, and the UI callbacks come back to the main thread
 * through handler_. FragmentBuilder_ builds this subclass with its arguments in a Bundle,
 * including the initial pushMessages list.
 */
package fr.zenberel.modules.common.notification.ui.fragment;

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
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.notification.core.NotificationManager_;
import fr.zenberel.modules.common.notification.core.model.PushMessage;
import fr.zenberel.modules.common.notification.ui.fragment.adapter.NotificationAdapter_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationMessagesFragment_
    extends NotificationMessagesFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys matching the literal strings used by FragmentBuilder_. PUSH_MESSAGES_ARG carries
     * the initial list that afterViews loads into the adapter.
     */
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String PUSH_MESSAGES_ARG = "pushMessages";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier while init_ registers with it, then restores the
        // previous notifier so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the notification_list_item layout only when the superclass supplies no
            // view, and inflates it without attaching to the container.
            contentView_ = inflater.inflate(R.layout.notification_list_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        // Both the adapter and the manager are obtained through getActivity(). Unlike the detail
        // screen, no options menu is requested here.
        notificationAdapter = NotificationAdapter_.getInstance_(getActivity());
        notificationManager = NotificationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Each cast view is null if its id is absent from the layout. The click listener below is
        // attached only when listView exists.
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        noData = ((ViewGroup) hasViews.findViewById(R.id.noData));
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressWarnings("unchecked")
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row's adapter item is cast to PushMessage and handed to
                    // listViewItemClicked on the main thread.
                    NotificationMessagesFragment_.this.listViewItemClicked(((PushMessage) parent.getAdapter().getItem(position)));
                }
            });
        }
        // The swipe layout is configured before afterViews, so it is ready by the time the adapter
        // is filled.
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(PUSH_MESSAGES_ARG)) {
                // Reads the list with getParcelableArrayList. The builder stores it under the same
                // key with putParcelableArrayList.
                pushMessages = args_.getParcelableArrayList(PUSH_MESSAGES_ARG);
            }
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
                    NotificationMessagesFragment_.super.redirectDataModel(dataModel);
                }
            });
        }
    }

    @Override
    public void setRefreshingState(final boolean refreshing) {
        // Always posted, even when already on the main thread, so the refreshing state changes
        // only after the current main-thread work finishes.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                NotificationMessagesFragment_.super.setRefreshingState(refreshing);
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
                    NotificationMessagesFragment_.super.setTitle(title);
                }
            });
        }
    }

    @Override
    public void setLoadingState(final boolean isLoading) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(isLoading);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    NotificationMessagesFragment_.super.setLoadingState(isLoading);
                }
            });
        }
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Like setRefreshingState, this is always posted to the main looper. The data passed in is
        // the value produced by the refresh, which is null from onRefreshStarted.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                NotificationMessagesFragment_.super.onRefreshFinished(data);
            }
        });
    }

    @Override
    public void showToast(final String text, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(text, duration);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    NotificationMessagesFragment_.super.showToast(text, duration);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // The superclass onRefresh runs on a BackgroundExecutor thread. Throwables go to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    NotificationMessagesFragment_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void forceReloadMessages() {
        // This is what makes the @Background reload asynchronous. onRefreshStarted returns before
        // retrieveNewPushMessages has run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    NotificationMessagesFragment_.super.forceReloadMessages();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NotificationMessagesFragment>
    {


        @Override
        public NotificationMessagesFragment build() {
            // build returns this subclass so that injection and view binding happen. The builder's
            // args Bundle becomes the fragment arguments.
            NotificationMessagesFragment_ fragment_ = new NotificationMessagesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString("moduleTitleArg", overidedTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable("sourceIdArg", sourceId);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public FragmentBuilder_ pushMessages(ArrayList<PushMessage> pushMessages) {
            // Stores the list under "pushMessages" as parcelables, which matches how
            // injectFragmentArguments_ reads it back.
            args.putParcelableArrayList("pushMessages", pushMessages);
            return this;
        }

    }

}
