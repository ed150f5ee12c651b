/*
 * Concrete PagerFragment that wires its helpers, arguments and views and routes display calls onto
 * the main thread. In onCreate it registers itself on its own view-change notifier, copies bundle
 * arguments into the inherited fields and fetches each helper with the hosting activity. Once the
 * view exists, onViewCreated fires that notifier, which binds the tab strip and pager and then
 * runs afterViews. Display methods are posted through a main-looper Handler when called off the
 * main thread, and three of them are always posted; the nested builder writes arguments under the
 * same keys the fragment later reads.
 */
package fr.zenberel.modules.lifts.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.lifts.R;
import fr.zenberel.modules.lifts.core.LiftsManager_;

import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PagerFragment_
    extends PagerFragment
    implements HasViews, OnViewChangedListener
{

    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    /**
     * The value "tiledMapArgs" matches the key WayLiftListFragment declares for its mapData
     * argument, so the same bundle entry is read by both fragments.
     */
    public final static String MAP_DATA_ARG = "tiledMapArgs";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Null before onCreateView and again after onDestroyView, which is the state findViewById
     * tests.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread whatever
     * thread posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs our notifier and returns the one in use, so the registration
        // inside init_ lands on onViewChangedNotifier_ and the old notifier can be restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so arguments and helpers are already set if the superclass's
        // onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps the swap local to this call.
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
        // Falls back to lifts_pager only when the superclass supplies no view; attachToRoot is
        // false because the fragment manager attaches the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lifts_pager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference first makes findViewById return null from here on and stops the
        // fragment holding the old view tree.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        manager = LiftsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, and triggers onViewChanged, which means view binding and afterViews,
        // for each newly created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PagerFragment_.FragmentBuilder_ builder() {
        return new PagerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hasViews is this fragment, so a missing id yields a null field rather than an exception;
        // afterViews runs only after both fields are assigned.
        tab = (PagerTabStrip) hasViews.findViewById(R.id.tab);
        pager = ((ViewPager) hasViews.findViewById(R.id.pager));
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Only keys that are present overwrite a field, so with no bundle or a missing key the
        // field keeps its prior value. Values come back through casts, so for example an Integer
        // stored under SOURCE_ID_ARG throws ClassCastException during onCreate.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(MAP_DATA_ARG)) {
                mapData = ((MapData) args_.getSerializable(MAP_DATA_ARG));
            }
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // On the main thread the call is synchronous; from any other thread it is queued on
        // handler_ and this method returns before the superclass runs, so callers must not expect
        // the change on return.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    // The qualified super reaches PagerFragment's version from inside the Runnable
                    // instead of calling this override again and posting forever.
                    PagerFragment_.super.redirectDataModel(dataModel);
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


                @Override
                public void run() {
                    PagerFragment_.super.setTitle(title);
                }
            });
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Same dispatch; for example setLoadingState(true) from a worker thread takes effect only
        // when the main looper handles the posted message.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PagerFragment_.super.setLoadingState(active);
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
                    PagerFragment_.super.showToast(message, duration);
                }
            });
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception e) {
        // Unlike the thread-checked methods, this one always posts, even on the main thread, so
        // the superclass handler runs after the current callback returns, never inside it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PagerFragment_.super.onDataNotRetrieved(e);
            }
        });
    }

    @Override
    public void initPager(final List<Fragment> fragments) {
        // Also always deferred; the list is captured by reference, so changes made to it before
        // the message runs are what the superclass receives.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PagerFragment_.super.initPager(fragments);
            }
        });
    }

    @Override
    public void error() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PagerFragment_.super.error();
            }
        });
    }

    /**
     * Collects arguments into the inherited args bundle through chained setters; build hands that
     * bundle to a new PagerFragment_, so the injection and dispatch above apply to it.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PagerFragment_.FragmentBuilder_, PagerFragment>
    {


        @Override
        public PagerFragment build() {
            PagerFragment_ fragment_ = new PagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PagerFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public PagerFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            // A null value still stores the key, so containsKey is true and null is what
            // injectFragmentArguments_ reads back.
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public PagerFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public PagerFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public PagerFragment_.FragmentBuilder_ mapData(MapData mapData) {
            args.putSerializable(MAP_DATA_ARG, mapData);
            return this;
        }
    }

}
