/*
 * Adds argument injection, helper lookup, view lookup and main-thread dispatch to
 * StationsListTabFragment. onCreate swaps in its own view-change notifier, runs init_ to fill
 * argument fields and helper singletons before super.onCreate, then restores the previous
 * notifier. onCreateView keeps the returned tab host as contentView_ so findViewById searches
 * inside it, and onViewCreated then notifies listeners. The UI methods run at once on the main
 * thread or are posted to it otherwise, and FragmentBuilder_ creates instances with an argument
 * bundle keyed by the shared constants.
 */
package fr.zenberel.skiplus.modules.stations.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StationsListTabFragment_
        extends StationsListTabFragment
        implements HasViews
{

    /**
     * Bundle keys written by FragmentBuilder_ and read by injectFragmentArguments_; both sides use
     * these constants, so a renamed string would still stay in step.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper so calls made from other threads can be reposted there.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaced, which is put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields and helpers are already set when the
        // base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so null is
        // returned.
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
        // Cleared before super.onDestroyView, so lookups during the base tear-down already return
        // null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Arguments are read first, then each helper is fetched with getInstance_ on the current
        // activity.
        injectFragmentArguments_();
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are notified after the base class has finished with the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StationsListTabFragment_.FragmentBuilder_ builder() {
        return new StationsListTabFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field is assigned only when its key is present, so a missing key leaves the field
        // as it was; a value of the wrong type makes the cast throw ClassCastException.
        if (args_!= null) {
            if (args_.containsKey(StationsListTabFragment_.FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(StationsListTabFragment_.FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(StationsListTabFragment_.SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(StationsListTabFragment_.SOURCE_ID_ARG));
            }
            if (args_.containsKey(StationsListTabFragment_.MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(StationsListTabFragment_.MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(StationsListTabFragment_.OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(StationsListTabFragment_.OVERIDED_TITLE_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the title is set before returning; from any other thread the call is
        // posted and returns at once, so the title changes later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    StationsListTabFragment_.super.setTitle(title);
                }
            });
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Same rule as setTitle: applied at once on the main thread, otherwise posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    StationsListTabFragment_.super.setLoadingState(active);
                }
            });
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // Called off the main thread, the redirect runs later, after this method has returned.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    StationsListTabFragment_.super.redirectDataModel(dataModel);
                }
            });
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Toasts are shown from the main thread; calls from other threads are queued through
        // handler_.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    StationsListTabFragment_.super.showToast(message, duration);
                }
            });
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<StationsListTabFragment_.FragmentBuilder_, StationsListTabFragment>
    {


        @Override
        public StationsListTabFragment build() {
            // Always builds the subclass, so the arguments are injected when it is created.
            StationsListTabFragment_ fragment_ = new StationsListTabFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The key is stored even for a null value, so containsKey is then true and injection
         * assigns null to fromSuperModule.
         */
        public StationsListTabFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(StationsListTabFragment_.FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public StationsListTabFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(StationsListTabFragment_.SOURCE_ID_ARG, sourceId);
            return this;
        }

        /**
         * Stored as a Parcelable and read back with getParcelable under the same key.
         */
        public StationsListTabFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(StationsListTabFragment_.MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        /**
         * Stored as a plain string and read back with getString.
         */
        public StationsListTabFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(StationsListTabFragment_.OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

    }

}
