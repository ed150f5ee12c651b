/*
 * Extends C111Fragment with the wiring it needs. onCreate injects fragment arguments and singleton
 * beans and enables the options menu. onViewCreated then triggers onViewChanged, which looks up
 * the views, attaches click handlers and calls afterViews. onRefresh and load run the superclass
 * logic on a background executor, while result and state callbacks reach the main thread through
 * one shared Handler. The nested FragmentBuilder_ writes arguments under the same keys that
 * injectFragmentArguments_ reads back, so the two must stay in step.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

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

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.skipassjbconcept.AccountManager_;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager_;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;
import fr.zenberel.modules.skipassjbconcept.ui.adapter.C111Adapter_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class C111Fragment_ extends C111Fragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; if one side is renamed, the field silently keeps its default.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OPENING_MODE_ARG = "openingMode";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Per-instance notifier that onViewCreated fires, so onViewChanged runs only once the view
     * hierarchy exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before creation and after onDestroyView, and
     * findViewById returns null at those times.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread whichever thread
     * posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration inside init_ attach to it
        // rather than to whatever notifier was current; the previous one is restored after
        // super.onCreate so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so arguments and beans are already set when the superclass
        // code executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go through the fragment's own root view; with no view yet, callers such as
        // onViewChanged get null for every id.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; only when it returns null is the c111_fragment
        // layout inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.c111_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before calling super so that lookups after destruction return null instead of
        // stale views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each bean is fetched from its getInstance_ factory with the hosting activity as context.
        settingsManager = SettingsManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        skiPassManager = SkiPassManager_.getInstance_(getActivity());
        adapter = C111Adapter_.getInstance_(getActivity());
        accountManager = AccountManager_.getInstance_(getActivity());
        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on this fragment, which init_ registered as the listener.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static C111Fragment_.FragmentBuilder_ builder() {
        return new C111Fragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view is null if the layout lacks that id, and the null checks below then skip its
        // listener setup.
        swipe = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe));
        noData = ((ViewGroup) hasViews.findViewById(R.id.noData));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        continueButton = ((Button) hasViews.findViewById(R.id.continue_button));
        if (continueButton!= null) {
            continueButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onContinueButtonClick(view);
                }

            }
            );
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter item is cast to ContactWithKeycardResult, so the list adapter
                    // must hold only that type.
                    listViewItemClicked(((ContactWithKeycardResult) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // configureSwipeRefreshLayout and afterViews run only after all four view fields have been
        // assigned.
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments every field keeps its default. Each key is also checked on its own, so
        // a missing key leaves its field untouched, while a key stored with null assigns null.
        if (args_!= null) {
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // Read as Serializable, so a null Long can be passed; the cast fails if another
                // type is stored under this key.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(OPENING_MODE_ARG)) {
                openingMode = args_.getInt(OPENING_MODE_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This fragment's menu items are added before the superclass gets its turn.
        inflater.inflate(R.menu.menu_c11, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        boolean result;
        // Only the logout item is consumed here; any other id returns the superclass result.
        if (itemId_ == R.id.logout) {
            logout();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onRefreshFinished(final Object data) {
        // Always posted, even from the main thread, so the superclass call runs on a later loop
        // pass rather than inline.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                C111Fragment_.super.onRefreshFinished(data);
            }

        }
        );
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once; from any other thread it is posted, so the
        // title changes later and the caller does not wait.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    C111Fragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Follows the same inline-or-post rule as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    C111Fragment_.super.showToast(message, duration);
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
                    C111Fragment_.super.setLoadingState(active);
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


                @Override
                public void run() {
                    C111Fragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    @Override
    public void setRefreshingState(final boolean isRefreshing) {
        // Unlike setTitle, this and the next two callbacks are always posted, so a main-thread
        // caller sees the change only after it returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                C111Fragment_.super.setRefreshingState(isRefreshing);
            }

        }
        );
    }

    @Override
    public void onDataError() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                C111Fragment_.super.onDataError();
            }

        }
        );
    }

    @Override
    public void onDataSuccess(final List<ContactWithKeycardResult> members) {
        // The list reference is captured, so any change made to it before the Runnable runs is
        // visible to the superclass.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                C111Fragment_.super.onDataSuccess(members);
            }

        }
        );
    }

    @Override
    public void onRefresh() {
        // The superclass refresh runs on a background thread, and any Throwable is handed to the
        // default uncaught exception handler rather than propagating out of execute.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    C111Fragment_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void load() {
        // load follows the same pattern, so any view work it needs belongs in the posted callbacks
        // above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    C111Fragment_.super.load();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder: each setter stores one argument in the inherited args Bundle, and build
     * attaches that Bundle to a new instance.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder< C111Fragment_.FragmentBuilder_, C111Fragment >
    {


        @Override
        public C111Fragment build() {
            // Creates C111Fragment_ rather than the superclass, so the injection and threading
            // overrides apply even though the declared return type is C111Fragment.
            C111Fragment_ fragment_ = new C111Fragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public C111Fragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public C111Fragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public C111Fragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public C111Fragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        /**
         * Stored as a primitive int; C11Fragment passes 1 here after a successful registration.
         */
        public C111Fragment_.FragmentBuilder_ openingMode(int openingMode) {
            args.putInt(OPENING_MODE_ARG, openingMode);
            return this;
        }

    }

}
