/*
 * Subclass of SocialPlusNetworksFragment that fills in its arguments, helpers and views, and moves
 * selected calls onto the right thread. In onCreate it reads the fragment arguments and obtains
 * each helper through its getInstance_ factory before the superclass runs. Once the view exists,
 * onViewCreated fires the notifier, which calls onViewChanged. That method looks up the swipe
 * layout, the empty-state group and the list, attaches the item click handler, then runs
 * configureSwipeRefreshLayout and initViews. UI-facing overrides reach the superclass on the main
 * looper, while onRefresh runs it on a background executor. FragmentBuilder_ writes the same
 * argument keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.socialplus.ui;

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
import fr.zenberel.modules.socialplus.core.SocialPlusManager_;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworksAdapter_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialPlusNetworksFragment_
    extends SocialPlusNetworksFragment
    implements HasViews, OnViewChangedListener
{
    /**
     * The argument keys below are written by FragmentBuilder_ and read back by
     * injectFragmentArguments_, so each key must stay identical on both sides for its value to
     * arrive.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";

    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";

    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    public final static String SOURCE_ID_ARG = "sourceIdArg";

    public final static String NETWORKS_ARG = "networks";
    /**
     * Root view returned by the superclass's onCreateView; it is null before that call and after
     * onDestroyView, which makes findViewById return null in those periods.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment; onCreate installs it for a moment so that the registration
     * in init_ attaches this fragment to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler bound to the main looper, used to run superclass UI calls on the main thread when
     * they are invoked from another thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the one it
        // replaced, so init_ registers here; the previous notifier is put back afterwards, so
        // other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the superclass already sees the arguments and
        // helpers when its onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null instead of failing;
        // onViewChanged checks for that before using the list view.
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
        // Clearing the root before the superclass tears down stops findViewById from handing out
        // views of a destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first; then each helper field is filled from its getInstance_
        // factory, with the hosting activity as context.
        injectFragmentArguments_();
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        adapter = SocialPlusNetworksAdapter_.getInstance_(getActivity());
        socialPlusManager = SocialPlusManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass has set up the view and calls onViewChanged below, with this
        // fragment as the source of views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Creates a fragment with typed arguments, for example
     * builder().sourceId(id).networks(list).build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through findViewById above, so a field stays null if the layout has no
        // view with that id.
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(fr.zenberel.modules.socialplus.R.id.swipe));
        noData = ((ViewGroup) hasViews.findViewById(fr.zenberel.modules.socialplus.R.id.noData));
        listView = ((ListView) hasViews.findViewById(fr.zenberel.modules.socialplus.R.id.listView));
        // The click listener is attached only when the list exists; a tap hands the Network at
        // that adapter position to listViewItemClicked.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast requires the list's adapter to hold Network items; any other item
                    // type throws ClassCastException.
                    listViewItemClicked(((Network) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Runs after the view fields are assigned, so these superclass hooks see the bound views.
        configureSwipeRefreshLayout();
        initViews();
    }

    /**
     * Copies each argument that is present into its field; an absent key leaves that field's
     * current value, and a null bundle leaves every field unchanged.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // sourceId and fromSuperModule travel as Serializable, so they are boxed values
                // that can be null; a non-Long value under the key would throw ClassCastException.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(NETWORKS_ARG)) {
                // Unchecked cast: the element type is not verified here, so a list of the wrong
                // type fails only later, when an element is used.
                networks = ((ArrayList<Network> ) args_.getSerializable(NETWORKS_ARG));
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call goes straight through; from any other thread it is posted to
        // the main looper and runs later, so the caller does not wait for it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    SocialPlusNetworksFragment_.super.setTitle(title);
                }
            }
            );
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // Uses the same main-thread check and posting as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    SocialPlusNetworksFragment_.super.redirectDataModel(dataModel);
                }
            }
            );
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Uses the same main-thread check and posting as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    SocialPlusNetworksFragment_.super.setLoadingState(active);
                }
            }
            );
        }
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Unlike setTitle, this always posts, so even a caller on the main thread sees the refresh
        // state change only after its current message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SocialPlusNetworksFragment_.super.setRefreshingState(isRefreshing);
            }
        }
        );
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Always posted to the main looper, so it can be called from the background thread that
        // runs onRefresh.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SocialPlusNetworksFragment_.super.onRefreshFinished(data);
            }
        }
        );
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Uses the same main-thread check and posting as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    SocialPlusNetworksFragment_.super.showToast(message, duration);
                }
            }
            );
        }
    }

    @Override
    public void onRefresh() {
        // The superclass refresh runs on BackgroundExecutor with an empty id and serial and zero
        // delay, so it must not touch views directly; results go back through the posting methods
        // above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SocialPlusNetworksFragment_.super.onRefresh();
                } catch (final Throwable e) {
                    // Failures are passed to the default uncaught-exception handler instead of
                    // being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Each setter writes one argument into the inherited args bundle and returns the builder for
     * chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SocialPlusNetworksFragment>
    {


        @Override
        public SocialPlusNetworksFragment build() {
            SocialPlusNetworksFragment_ fragment_ = new SocialPlusNetworksFragment_();
            // The fragment built here is the subclass, so the injection and thread dispatch above
            // apply to it.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ networks(ArrayList<Network> networks) {
            args.putSerializable(NETWORKS_ARG, networks);
            return this;
        }

    }

}
