/*
 * Subclass of HelpListFragment that wires it up at runtime. onCreate injects the Bundle arguments
 * and the helper objects; onViewCreated then looks up the swipe layout, list and empty view,
 * attaches the item click handler, and runs configureSwipeRefreshLayout and afterViews. Methods
 * that touch the UI are routed to the main thread through a main-looper Handler, while
 * sendPosition and onRefresh go to BackgroundExecutor. FragmentBuilder_ stores arguments under the
 * key constants and creates the instance with them attached.
 */
package fr.zenberel.modules.help.ui;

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
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.help.R;
import fr.zenberel.modules.help.core.HelpManager_;
import fr.zenberel.modules.help.core.model.Phone;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpListFragment_
    extends HelpListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes the arguments, and
     * injectFragmentArguments_, which reads them; both sides must use the same constant.
     */
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String PHONES_ARG = "phones";
    public final static String DESCRIPTION_ARG = "description";
    /**
     * Root view returned by onCreateView; it is null before that and after onDestroyView, and
     * findViewById returns null in those periods.
     */
    private View contentView_;
    /**
     * Collects the view listeners registered while this fragment is being created; init_ registers
     * the fragment itself here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread, whatever
     * thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current only around init_ and super.onCreate, so that
        // registerOnViewChangedListener lands on it. The previous notifier is restored afterwards.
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
        // Kept so that findViewById and the view lookups in onViewChanged search this fragment's
        // own layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Arguments are injected before the helpers are created, and every helper is obtained from
     * getActivity(), so this relies on the fragment being attached when onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        manager = HelpManager_.getInstance_(getActivity());
        // HelpAdapter_ obtains its LanguageHelper and LocationManager from the same activity
        // context.
        adapter = HelpAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here is what triggers onViewChanged, and through it afterViews, only after the
        // base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * The views are looked up and the click listener attached before afterViews runs, because
     * afterViews adds the header and footer to listView and sets its adapter.
     */
    public void onViewChanged(HasViews hasViews) {
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        noData = ((ViewGroup) hasViews.findViewById(R.id.noData));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // After afterViews adds the header and footer, ListView wraps the adapter, so
                    // tapping a header or footer row yields null from getItem; listViewItemClicked
                    // ignores null items.
                    HelpListFragment_.this.listViewItemClicked(((Phone) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        configureSwipeRefreshLayout();
        afterViews();
    }

    /**
     * Only keys present in the Bundle are copied, so a missing key leaves that field at its
     * current value.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // Written with putSerializable by the builder, so it is read back with
                // getSerializable and cast to the boxed type.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(PHONES_ARG)) {
                // The cast is unchecked, so the value must have been stored as an ArrayList of
                // Phone, as FragmentBuilder_.phones does.
                phones = ((ArrayList<Phone> ) args_.getSerializable(PHONES_ARG));
            }
            if (args_.containsKey(DESCRIPTION_ARG)) {
                description = ((LocalizedString) args_.getParcelable(DESCRIPTION_ARG));
            }
        }
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Always posted, even from the main thread, so the base call runs only after the current
        // message has finished.
        handler_.post(new Runnable() {


            public void run() {
                HelpListFragment_.super.setRefreshingState(isRefreshing);
            }

        }
        );
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Runs immediately when already on the main thread and is otherwise posted to it, so
        // callers on any thread can use it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    HelpListFragment_.super.showToast(message, duration);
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


                public void run() {
                    HelpListFragment_.super.redirectDataModel(dataModel);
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
                    HelpListFragment_.super.setLoadingState(active);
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
                    HelpListFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Always posted, so the base handling of refreshed data runs on the UI thread after the
        // current message.
        handler_.post(new Runnable() {


            public void run() {
                HelpListFragment_.super.onRefreshFinished(data);
            }

        }
        );
    }

    @Override
    public void refreshList(final List<Phone> phones) {
        // Posted even from the main thread, so when afterViews calls refreshList the adapter is
        // filled only after afterViews has returned.
        handler_.post(new Runnable() {


            public void run() {
                HelpListFragment_.super.refreshList(phones);
            }

        }
        );
    }

    @Override
    public void changeGPSStateFromUser() {
        // Also posted, so when afterViews asks for GPS, the dialog is built after the refreshList
        // runnable that was queued before it.
        handler_.post(new Runnable() {


            public void run() {
                HelpListFragment_.super.changeGPSStateFromUser();
            }

        }
        );
    }

    public void onRefresh() {
        // The base onRefresh runs on a BackgroundExecutor worker instead of the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    HelpListFragment_.super.onRefresh();
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler so that it
                    // does not vanish inside the worker task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void sendPosition(final Phone item, final String userPhone) {
        // Item clicks return at once, while the analytics event and the dialer launch in the base
        // method run on a worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    HelpListFragment_.super.sendPosition(item, userPhone);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The setters store values in args under the key constants, and a repeated setter overwrites
     * the earlier value.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HelpListFragment>
    {


        @Override
        public HelpListFragment build() {
            // Creates the subclass rather than HelpListFragment, so the argument injection and
            // thread routing above apply to the fragment returned.
            HelpListFragment_ fragment_ = new HelpListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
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

        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public FragmentBuilder_ phones(ArrayList<Phone> phones) {
            args.putSerializable(PHONES_ARG, phones);
            return this;
        }

        public FragmentBuilder_ description(LocalizedString description) {
            args.putParcelable(DESCRIPTION_ARG, description);
            return this;
        }

    }

}
