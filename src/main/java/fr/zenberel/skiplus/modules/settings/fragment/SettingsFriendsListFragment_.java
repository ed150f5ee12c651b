/*
 * Extends the friends settings fragment with bean wiring, view binding and thread dispatch.
 * onCreate runs init_, which reads the fragment arguments and creates the helpers and the adapter.
 * onCreateView keeps the root view, and onViewCreated then triggers onViewChanged, which finds the
 * list views, hooks item clicks and calls afterViews. Several UI-facing overrides move their work
 * to the main thread through handler_, while onRefresh moves its work to a background executor.
 * FragmentBuilder_ creates instances together with their argument bundle.
 */
package fr.zenberel.skiplus.modules.settings.fragment;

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
import fr.zenberel.skiplus.modules.settings.adapter.SettingsListAdapter_;
import fr.zenberel.skiplus.modules.settings.model.Setting;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFriendsListFragment_
    extends SettingsFriendsListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These key constants hold the same strings that injectFragmentArguments_ reads and
     * FragmentBuilder_ writes, so any change must be made in all three places.
     */
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every post below runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ and super.onCreate run, so listeners
        // registered in that window attach here. The notifier that was current before is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Looks up views only in the root kept by onCreateView. It returns null before the view exists
     * and after onDestroyView.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, viewGroup, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root first keeps findViewById from reaching a destroyed view hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the beans are created and before super.onCreate, so they are
        // in place for every later lifecycle step.
        injectFragmentArguments_();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        // Built once per fragment in onCreate, so the adapter outlives view recreation. This is
        // why afterViews checks for an adapter that is already filled.
        adapter = SettingsListAdapter_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists; that call binds the views and then runs
        // afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsFriendsListFragment_.FragmentBuilder_ builder() {
        return new SettingsFriendsListFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Any of these three views may be null if the layout lacks its id, but only the click
        // listener is guarded.
        noData = ((ViewGroup) hasViews.findViewById(fr.zenberel.skiplus.modules.settings.R.id.noData));
        listView = ((ListView) hasViews.findViewById(fr.zenberel.skiplus.modules.settings.R.id.listView));
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(fr.zenberel.skiplus.modules.settings.R.id.swipe));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked item is taken from the list's own adapter and cast to Setting
                    // before it is passed to listViewItemClicked.
                    SettingsFriendsListFragment_.this.listViewItemClicked(((Setting) parent.getAdapter().getItem(position)));
                }

            });
        }
        afterViews();
        configureSwipeRefreshLayout();
        // By now the adapter is attached and filled, so this second afterViews only repeats
        // setEnabledSwipeRefreshLayout(false), this time after configureSwipeRefreshLayout.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // An absent key leaves its field at its current value. A present key is cast to Boolean,
        // Long, LocalizedString or String, matching what the builder stores.
        if (args!= null) {
            if (args.containsKey("fromSuperModule")) {
                fromSuperModule = ((Boolean) args.getSerializable("fromSuperModule"));
            }
            if (args.containsKey("sourceIdArg")) {
                sourceId = ((Long) args.getSerializable("sourceIdArg"));
            }
            if (args.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args.getParcelable("moduleFragmentArg"));
            }
            if (args.containsKey("moduleTitleArg")) {
                overidedTitle = args.getString("moduleTitleArg");
            }
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Runs inline when already on the main thread. Any other thread posts the call so that the
        // view work happens on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    SettingsFriendsListFragment_.super.setLoadingState(active);
                }

            });
        }
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Always posted, even from the main thread, so the change takes effect on a later pass of
        // the main loop.
        handler_.post(new Runnable() {


            public void run() {
                SettingsFriendsListFragment_.super.setRefreshingState(isRefreshing);
            }

        });
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    SettingsFriendsListFragment_.super.redirectDataModel(dataModel);
                }

            });
        }
    }

    @Override
    public void setTitle(final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    SettingsFriendsListFragment_.super.setTitle(title);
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


                public void run() {
                    SettingsFriendsListFragment_.super.showToast(message, duration);
                }

            });
        }
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Posted in every case, like setRefreshingState, so a result coming from the background
        // refresh is handled on the UI thread.
        handler_.post(new Runnable() {


            public void run() {
                SettingsFriendsListFragment_.super.onRefreshFinished(data);
            }

        });
    }

    @Override
    public void onRefresh() {
        // Runs super.onRefresh on the background executor with a zero delay. Anything it throws is
        // passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    SettingsFriendsListFragment_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFriendsListFragment_.FragmentBuilder_, SettingsFriendsListFragment>
    {


        @Override
        public SettingsFriendsListFragment build() {
            // Creates the concrete subclass so that the injection and view binding above apply,
            // then attaches the bundle filled by the setters.
            SettingsFriendsListFragment_ fragment_ = new SettingsFriendsListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SettingsFriendsListFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            // Each setter stores its value under the key that injectFragmentArguments_ reads, then
            // returns the builder for chaining.
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public SettingsFriendsListFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable("sourceIdArg", sourceId);
            return this;
        }

        public SettingsFriendsListFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public SettingsFriendsListFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString("moduleTitleArg", overidedTitle);
            return this;
        }

    }

}
