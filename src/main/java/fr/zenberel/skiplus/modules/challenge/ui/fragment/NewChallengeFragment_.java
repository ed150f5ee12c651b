/*
 * Turns the annotations on NewChallengeFragment into working code. onCreate points the view-change
 * notifier at this instance, registers it, injects the bundle arguments and looks up the helper
 * singletons. onViewCreated then fires onViewChanged, which binds gridView and runs afterViews.
 * Each method that touches the UI runs on the main thread, either directly or through a Handler on
 * the main looper, while loadData runs on a BackgroundExecutor task. FragmentBuilder_ writes
 * arguments under the same keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.skiplus.modules.challenge.ui.fragment;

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
import fr.zenberel.modules.common.ui.HeaderGridView;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.BadgeChallenge;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewChallengeFragment_
    extends NewChallengeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_; changing one without
     * the other drops that argument.
     */
    public final static String CHALLENGE_ARG = "challenge";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    /**
     * Tracks which views depend on this instance. onViewCreated fires it once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private android.os.Handler handler_ = new android.os.Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is swapped in for the length of init_ so that registration
        // goes to it. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView has run or after onDestroyView, because lookups go through
     * contentView_.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, the challenge layout is inflated without attaching
        // it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.new_fragment_challenge_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so later lookups return null rather than views from the destroyed layout.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Arguments are injected before the helpers are looked up, and both happen before
     * super.onCreate, so the superclass already sees them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which is what runs afterViews and therefore the first loadData.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewChallengeFragment_.FragmentBuilder_ builder() {
        return new NewChallengeFragment_.FragmentBuilder_();
    }

    /**
     * gridView must be assigned before afterViews, which adds the header to it.
     */
    public void onViewChanged(HasViews hasViews) {
        gridView = ((HeaderGridView) hasViews.findViewById(R.id.gridView));
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Only keys present in the bundle overwrite fields; a missing key leaves that field at its
        // current value.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = ((String)(args_.getString(OVERIDED_TITLE_ARG)));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString)(args_.getParcelable(MODULE_MESSAGE_ARG)));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean)(args_.getSerializable(FROM_SUPER_MODULE_ARG)));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long)(args_.getSerializable(SOURCE_ID_ARG)));
            }
            if (args_.containsKey(CHALLENGE_ARG)) {
                challenge = ((Challenge)(args_.getSerializable(CHALLENGE_ARG)));
            }
        }
    }

    /**
     * On the main thread the superclass runs right away; otherwise the call is posted and runs
     * later. This pattern repeats for redirectDataModel, showToast and setTitle.
     */
    public void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    NewChallengeFragment_.super.setLoadingState(active);
                }

            }
            );
        }
    }

    public void redirectDataModel(final DataModel dataModel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    NewChallengeFragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    public void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    NewChallengeFragment_.super.showToast(message, duration);
                }

            }
            );
        }
    }

    public void setTitle(final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    NewChallengeFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    /**
     * Always posted, even when called from the main thread, so the adapter is replaced on a later
     * loop pass rather than inside the caller.
     */
    public void refresh(final List<Badge> badgeList, final ArrayList<BadgeChallenge> badgeChallengeList) {
        handler_.post(new Runnable() {


            public void run() {
                NewChallengeFragment_.super.refresh(badgeList, badgeChallengeList);
            }

        }
        );
    }

    public void loadData() {
        // Every call queues a new task, so several broadcasts in a row can start several
        // overlapping database reads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    NewChallengeFragment_.super.loadData();
                } catch (Throwable e) {
                    // Any failure in the task is passed to the default uncaught-exception handler
                    // instead of being dropped on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewChallengeFragment_.FragmentBuilder_, NewChallengeFragment>
    {

        /**
         * Returns the subclass, so the argument injection and thread handling above apply to
         * fragments made this way.
         */
        public NewChallengeFragment build() {
            NewChallengeFragment_ fragment_ = new NewChallengeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key into the shared bundle and returns the builder for chaining.
         */
        public NewChallengeFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public NewChallengeFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public NewChallengeFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public NewChallengeFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public NewChallengeFragment_.FragmentBuilder_ challenge(Challenge challenge) {
            // Stored as Serializable, matching the getSerializable cast in
            // injectFragmentArguments_.
            args.putSerializable(CHALLENGE_ARG, challenge);
            return this;
        }

    }

}
