/*
 * Subclass of PlaylistFragment that sets up its arguments, shared helpers and views, and moves
 * some calls onto the right thread. In onCreate it installs its own view-change notifier, injects
 * arguments and helper singletons, and then lets the parent run. Once the view exists,
 * onViewCreated fires the notifier, which calls onViewChanged to bind the list, the empty-state
 * group and the swipe layout before afterViews. Some overrides forward the parent's UI methods to
 * the main looper, while onRefresh runs the parent's refresh on a background executor. The nested
 * builder stores arguments in a Bundle under the keys that injectFragmentArguments_ reads back.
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
import fr.zenberel.modules.video.core.PlaylistFetchedEvent;
import fr.zenberel.modules.video.core.VideoManager_;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.ui.adapter.PlaylistAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlaylistFragment_
    extends PlaylistFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys for the fragment arguments; injectFragmentArguments_ reads the same strings as
     * literals, not through these constants, so a renamed key must be changed in both places.
     */
    public final static String PLAYLIST_ID_ARG = "playlistId";
    public final static String PLATEFORME_ARG = "plateforme";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Root view, set in onCreateView and cleared in onDestroyView; findViewById returns null while
     * it is null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posted
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must wrap init_, because registerOnViewChangedListener registers with
        // whichever notifier is current; restoring the previous one afterwards stops later objects
        // from registering here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and helpers are injected before super.onCreate, so the parent's onCreate
        // already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it supplies one; the shared list layout is inflated only
        // when it returns null, with attachToRoot false so the container is not attached twice.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.common_list_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent tears down, so lookups after this point return null instead of
        // reaching a dead view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier installed in onCreate, so each notifyViewChanged from
        // onViewCreated reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each helper comes from its getInstance_ factory with the hosting activity as context, so
        // getActivity() must be non-null when onCreate runs.
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        adapter = PlaylistAdapter_.getInstance_(getActivity());
        videoManager = VideoManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume these ids hold these widget types; an id missing from the layout leaves
        // its field null.
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        noData = ((ViewGroup) hasViews.findViewById(R.id.noData));
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        // Click wiring is skipped when the layout has no listView; otherwise the adapter item at
        // the clicked position is cast to Video and passed on.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PlaylistFragment_.this.listViewItemClicked(((Video) parent.getAdapter().getItem(position)));
                }
            }
            );
        }
        // Runs after the three fields are bound so both methods can use them, and runs again each
        // time the view is recreated.
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        // A field changes only when its key is present, so missing keys keep the parent's value; a
        // null Bundle leaves every field untouched.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args_.getParcelable("moduleFragmentArg"));
            }
            if (args_.containsKey("moduleTitleArg")) {
                overidedTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("fromSuperModule")) {
                // Boolean and Long are stored as Serializable, so a stored null is assigned as
                // null instead of failing here.
                fromSuperModule = ((Boolean) args_.getSerializable("fromSuperModule"));
            }
            if (args_.containsKey("sourceIdArg")) {
                sourceId = ((Long) args_.getSerializable("sourceIdArg"));
            }
            if (args_.containsKey("playlistId")) {
                playlistId = args_.getString("playlistId");
            }
            if (args_.containsKey("plateforme")) {
                plateforme = args_.getString("plateforme");
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the title is set at once; from any other thread it is queued on
        // handler_, and this returns before the change takes effect.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PlaylistFragment_ .super.setTitle(title);
                }
            });
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Same dispatch as setTitle: immediate on the main thread, posted otherwise.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PlaylistFragment_ .super.setLoadingState(active);
                }
            });
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // Same main-thread check as setTitle, so the redirect may happen after this returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PlaylistFragment_ .super.redirectDataModel(dataModel);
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
                    PlaylistFragment_ .super.showToast(message, duration);
                }
            });
        }
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Unlike setTitle, this always posts, even from the main thread, so the state changes on a
        // later pass of the loop.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaylistFragment_.super.setRefreshingState(isRefreshing);
            }
        });
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Always posted to the main looper, so the parent handles the data only after this call
        // returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaylistFragment_.super.onRefreshFinished(data);
            }
        });
    }

    @Override
    public void onRetrieveData(final PlaylistFetchedEvent event, final boolean wasInCache) {
        // Also always posted; event and wasInCache are captured as finals for the runnable.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaylistFragment_.super.onRetrieveData(event, wasInCache);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The parent's refresh runs off the main thread, queued with an empty id and serial and a
        // delay of 0.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaylistFragment_.super.onRefresh();
                } catch (Throwable e) {
                    // Any Throwable from the refresh goes to the default uncaught-exception
                    // handler, so the executor thread does not swallow it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder: each setter writes one Bundle entry and returns the builder; build creates
     * the fragment and attaches that Bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PlaylistFragment>
    {


        @Override
        public PlaylistFragment build() {
            PlaylistFragment_ fragment_ = new PlaylistFragment_();
            // Arguments are set before the fragment is attached, so injectFragmentArguments_ finds
            // them during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(PlaylistFragment_.MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(PlaylistFragment_.OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(PlaylistFragment_.FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(PlaylistFragment_.SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ playlistId(String playlistId) {
            args.putString(PlaylistFragment_.PLAYLIST_ID_ARG, playlistId);
            return this;
        }

        public FragmentBuilder_ plateforme(String plateforme) {
            args.putString(PlaylistFragment_.PLATEFORME_ARG, plateforme);
            return this;
        }

    }

}
