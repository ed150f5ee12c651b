/*
 * Wires NewActivityFragment into the Android fragment lifecycle. onCreate injects arguments,
 * helper singletons and the options-menu flag before the superclass runs. onCreateView keeps the
 * root view so findViewById can search it. onViewCreated then triggers onViewChanged, which binds
 * the list and its click handler and calls afterViews. UI-facing methods reach the superclass on
 * the main thread through one main-looper Handler, while loadData is pushed onto a background
 * executor. FragmentBuilder_ writes the same argument keys that injectFragmentArguments_ reads
 * back.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewActivityFragment_
    extends NewActivityFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys written by the builder setters and read by injectFragmentArguments_; code that
     * fills the arguments bundle by hand must use these exact string values, not the constant
     * names.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    private View contentView_;
    /**
     * Owned by this instance; it collects the listener registered in init_ and is fired on each
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so registerOnViewChangedListener in
        // init_ attaches to it; the previous notifier is restored after super.onCreate so later
        // registrations elsewhere are not captured here.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so injected arguments and helper instances are already set
        // when the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the layout inflated below is only
        // used when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_activity_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass runs so findViewById stops returning views from the
        // destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        // Without this flag, onCreateOptionsMenu below is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this instance as the view source, after the superclass has
        // finished its own setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewActivityFragment_.FragmentBuilder_ builder() {
        return new NewActivityFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Left null if the layout has no R.id.listView, in which case the click listener below is
        // skipped as well.
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        {
            AdapterView<?> view = ((AdapterView<?>) hasViews.findViewById(R.id.listView));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Assumes every adapter item is a Statistic; the cast fails for any other
                        // item type.
                        NewActivityFragment_.this.listViewItemClicked(((Statistic) adapterView.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        // Called last so afterViews can rely on listView and its click handler being in place.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // With no arguments bundle every field keeps its default; otherwise each field is set only
        // when its key is present, and a key stored with a null value sets the field to null.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("fromSuperModule")) {
                fromSuperModule = ((Boolean) args_.getSerializable("fromSuperModule"));
            }
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args_.getParcelable("moduleFragmentArg"));
            }
            if (args_.containsKey("moduleTitleArg")) {
                overidedTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("sourceIdArg")) {
                sourceId = ((Long) args_.getSerializable("sourceIdArg"));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The fragment's own action items are inflated before the superclass gets the menu, so it
        // can see or change them.
        menuInflater.inflate(R.menu.fragment_activity_actions, menu);
        super.onCreateOptionsMenu(menu,menuInflater);
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the superclass runs at once; from any other thread the call is posted
        // and returns before the title changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    NewActivityFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Same main-thread routing as setTitle: direct on the UI thread, posted otherwise.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    NewActivityFragment_.super.setLoadingState(active);
                }

            }
            );
        }
    }

    @Override
    public void showToast(final String text, final int duration) {
        // Toasts are shown on the main thread; a caller on another thread returns before the toast
        // appears.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(text, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    NewActivityFragment_.super.showToast(text, duration);
                }

            }
            );
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // Redirects always reach the superclass on the main thread, either directly or via the
        // posted runnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    NewActivityFragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    @Override
    public void notify(final List<Statistic> statisticList, final double distance, final int denivele, final int nbDown, final int nbDays, final double altitude, final double maxSpeed, final int points) {
        // Unlike the methods above, this always posts, even from the main thread, so the
        // superclass handles the values on a later message-loop turn rather than inside the
        // caller.
        handler_ .post(new Runnable() {


            @Override
            public void run() {
                NewActivityFragment_.super.notify(statisticList, distance, denivele, nbDown, nbDays, altitude, maxSpeed, points);
            }

        }
        );
    }

    @Override
    public void loadData() {
        // Returns at once while the superclass's loading runs on a background thread, so UI
        // updates from it belong in the main-thread wrappers above, such as notify.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NewActivityFragment_.super.loadData();
                } catch (Throwable e) {
                    // Any Throwable, errors included, is handed to the process's default
                    // uncaught-exception handler instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Each setter writes one entry into the inherited args bundle and returns the builder for
     * chaining; build then attaches that bundle to a new instance of this subclass.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<NewActivityFragment_.FragmentBuilder_, NewActivityFragment> {


        @Override
        public NewActivityFragment build() {
            NewActivityFragment_ fragment_ = new NewActivityFragment_();
            // Arguments are attached to the new fragment before it is added anywhere, which
            // setArguments requires.
            fragment_.setArguments(args);
            return fragment_;
        }

        public NewActivityFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public NewActivityFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public NewActivityFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString("moduleTitleArg", overidedTitle);
            return this;
        }

        public NewActivityFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable("sourceIdArg", sourceId);
            return this;
        }

    }

}
