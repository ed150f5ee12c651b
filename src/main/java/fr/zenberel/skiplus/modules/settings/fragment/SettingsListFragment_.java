/*
 * Subclass of SettingsListFragment that fills in its fragment arguments, helper objects and views,
 * and moves some calls onto the right thread. onCreate runs init_ to read the argument Bundle and
 * fetch the helpers before the parent's onCreate runs. Once the view exists, onViewCreated fires
 * onViewChanged, which binds noData, listView and swipe, sends item clicks to listViewItemClicked,
 * then calls configureSwipeRefreshLayout and afterViews. The UI methods run on the main thread,
 * either directly or posted through handler_, while onRefresh runs the parent's work on a
 * BackgroundExecutor task. FragmentBuilder_ writes values under the same keys that
 * injectFragmentArguments_ reads back.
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
import fr.zenberel.skiplus.modules.settings.R;
import fr.zenberel.skiplus.modules.settings.adapter.SettingsListAdapter_;
import fr.zenberel.skiplus.modules.settings.model.Setting;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsListFragment_ extends fr.zenberel.skiplus.modules.settings.fragment.SettingsListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while onCreate runs and notifies them once, from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before that and again after onDestroyView,
     * and findViewById relies on this.
     */
    private View contentView_;
    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; a key changed on one side only silently drops that argument.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Bound to the main looper, so posted runnables always execute on the UI thread whatever
     * thread posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the registration in init_ attaches to it, and
        // restores the previous one after super.onCreate so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must come first so the arguments and helpers are already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null instead of searching a
        // missing view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation is left to the parent; unlike SettingsTextFragment_, there is no fallback
        // layout if the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown so view lookups from then on return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each helper comes from getActivity(), so this only works while the fragment is attached,
        // as it is during onCreate.
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        adapter = SettingsListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so binding and afterViews happen once the view
        // hierarchy is fully created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsListFragment_.FragmentBuilder_ builder() {
        return new SettingsListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id; only listView is checked before use
        // here.
        noData = ((ViewGroup) hasViews.findViewById(R.id.noData));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's item is fetched from the adapter by position and cast to Setting;
                    // an item of another type would throw ClassCastException.
                    listViewItemClicked(((Setting) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Order matters: views are bound and the listener set before the swipe layout is
        // configured and afterViews runs.
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        // A null Bundle leaves every field at its default, and each missing key leaves only that
        // field untouched.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // The builder stores Long and Boolean with putSerializable, so they are read back
                // with getSerializable and a cast.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        // On the main thread the toast is shown synchronously; from any other thread it is posted,
        // so the call returns before the toast appears.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    SettingsListFragment_.super.showToast(message, duration);
                }

            }
            );
        }
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Always posted, even from the main thread, so the parent's handling runs after the
        // current message finishes.
        handler_.post(new Runnable() {


            public void run() {
                SettingsListFragment_.super.onRefreshFinished(data);
            }

        }
        );
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Also always posted, so a call from the main thread takes effect only on a later loop
        // pass.
        handler_.post(new Runnable() {


            public void run() {
                SettingsListFragment_.super.setRefreshingState(isRefreshing);
            }

        }
        );
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // Same pattern as showToast: it runs now on the main thread and is posted otherwise.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    SettingsListFragment_.super.redirectDataModel(dataModel);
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


                public void run() {
                    SettingsListFragment_.super.setLoadingState(active);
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


                public void run() {
                    SettingsListFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @Override
    public void onRefresh() {
        // The parent's refresh runs on a BackgroundExecutor thread and this method returns at
        // once; any throwable is passed to the default uncaught-exception handler instead of being
        // lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    SettingsListFragment_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Chained setters fill the args Bundle; build attaches it to a new SettingsListFragment_,
     * whose onCreate later copies the values into fields.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsListFragment_.FragmentBuilder_, fr.zenberel.skiplus.modules.settings.fragment.SettingsListFragment>
    {


        @Override
        public fr.zenberel.skiplus.modules.settings.fragment.SettingsListFragment build() {
            SettingsListFragment_ fragment_ = new SettingsListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SettingsListFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public SettingsListFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public SettingsListFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            // Passing null still stores the key, so injectFragmentArguments_ sees containsKey as
            // true and assigns null to the field.
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public SettingsListFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

    }

}
