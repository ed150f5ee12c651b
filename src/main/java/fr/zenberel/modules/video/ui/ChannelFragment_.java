/*
 * Concrete subclass of ChannelFragment that carries out what its annotations ask for, through the
 * AndroidAnnotations runtime API. It copies Bundle arguments into fields, fetches singleton beans,
 * binds views, and routes UI calls to the main thread. Refreshes run on a background executor. The
 * sequence is: onCreate injects arguments and beans, onCreateView keeps the root view, and
 * onViewCreated binds widgets, sets the click listener and swipe layout, then calls afterViews.
 * Instances should come from builder(), whose build() creates this subclass so these hooks run.
 */
package fr.zenberel.modules.video.ui;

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
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.core.ChannelFetchedEvent;
import fr.zenberel.modules.video.core.VideoManager_;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.ui.adapter.ChannelAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChannelFragment_
    extends ChannelFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys written by the builder. injectFragmentArguments_ reads the same literal strings,
     * so renaming a key in only one place leaves the field unset.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String CHANNEL_ID_ARG = "channelId";
    public final static String PLATEFORME_ARG = "plateforme";
    /**
     * Root view kept from onCreateView and cleared in onDestroyView; findViewById depends on it.
     */
    private View contentView_;
    /**
     * Collects listeners registered during onCreate and is notified once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper; the overrides below post their UI work through it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so that
        // registerOnViewChangedListener inside init_ targets it. The final line restores whatever
        // notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments and beans are in place when the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only inside this fragment's root view. Returns null before onCreateView and
        // after onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference releases the old view hierarchy and makes findViewById return
        // null until a new view is built.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each bean comes from getInstance_ with the host activity as its context, which is
        // attached by the time onCreate runs.
        settingsManager = SettingsManager_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        adapter = ChannelAdapter_.getInstance_(getActivity());
        videoManager = VideoManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the base class has finished its own view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id. Only the item click listener is
        // guarded against that.
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        noData = ((ViewGroup) hasViews.findViewById(R.id.noData));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @SuppressWarnings(value = "unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the tapped row to its Playlist through the adapter and hands it to
                    // listViewItemClicked.
                    listViewItemClicked(((Playlist) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        configureSwipeRefreshLayout();
        // Called last because afterViews uses listView, which is only bound by the lines above.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Only keys that are present are copied, so missing arguments leave their fields
        // untouched. A value of the wrong type under the sourceId or fromSuperModule key fails the
        // cast with ClassCastException.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("sourceIdArg")) {
                sourceId = ((Long) args_.getSerializable("sourceIdArg"));
            }
            if (args_.containsKey("fromSuperModule")) {
                fromSuperModule = ((Boolean) args_.getSerializable("fromSuperModule"));
            }
            if (args_.containsKey("moduleTitleArg")) {
                overidedTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = args_.getParcelable("moduleFragmentArg");
            }
            if (args_.containsKey("channelId")) {
                channelId = args_.getString("channelId");
            }
            if (args_.containsKey("plateforme")) {
                plateforme = args_.getString("plateforme");
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call goes straight through. From any other thread it is posted,
        // so it has not run yet when this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ChannelFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Always posted, even from the main thread, so the change is applied by a later message.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ChannelFragment_.super.setRefreshingState(isRefreshing);
            }

        }
        );
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ChannelFragment_.super.redirectDataModel(dataModel);
                }

            }
            );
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
                    ChannelFragment_.super.showToast(message, duration);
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
                    ChannelFragment_.super.setLoadingState(active);
                }

            }
            );
        }
    }

    @Override
    public void onRefreshFinished(final Object data) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ChannelFragment_.super.onRefreshFinished(data);
            }

        }
        );
    }

    @Override
    public void onDataNotRetrieved(final Exception exception) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ChannelFragment_.super.onDataNotRetrieved(exception);
            }

        }
        );
    }

    @Override
    public void onRetrieveData(final ChannelFetchedEvent object, final boolean wasInCache) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ChannelFragment_.super.onRetrieveData(object, wasInCache);
            }

        }
        );
    }

    @Override
    public void onRefresh() {
        // Runs the base refresh as a BackgroundExecutor task with no delay. Any Throwable is
        // passed to the default uncaught-exception handler rather than being swallowed by the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChannelFragment_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in a Bundle through chained setters. build() attaches that Bundle to a
     * new ChannelFragment_, and injectFragmentArguments_ reads it back during onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ChannelFragment>
    {


        @Override
        public ChannelFragment build() {
            ChannelFragment_ fragment_ = new ChannelFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            // Stored as Serializable so the reading side can cast it back to Long.
            args.putSerializable("sourceIdArg", sourceId);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString("moduleTitleArg", overidedTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public FragmentBuilder_ channelId(String channelId) {
            args.putString("channelId", channelId);
            return this;
        }

        public FragmentBuilder_ plateforme(String plateforme) {
            // Only "youtube" or "dailymotion" lead the fragment to fetch anything.
            args.putString("plateforme", plateforme);
            return this;
        }

    }

}
