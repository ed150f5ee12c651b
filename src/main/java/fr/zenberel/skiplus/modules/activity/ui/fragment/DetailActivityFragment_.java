/*
 * Carries out the annotations of DetailActivityFragment. It injects the arguments and helper
 * instances in onCreate, keeps the root view from onCreateView, and binds the views of
 * fragment_detail_activity once the view exists, then calls afterViews. loadData runs on
 * BackgroundExecutor. The display methods updateGraph, refreshDisplay and refreshDisplayWithDelay
 * are always posted to the main looper. The inherited UI helpers run directly when already on the
 * main thread and are posted otherwise. FragmentBuilder_ writes the optional arguments to the
 * Bundle that injectFragmentArguments_ reads.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.db.chart.view.BarChartView;
import com.db.chart.view.LineChartView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.view.BadgeDetailLayout;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;

import it.sephiroth.android.library.widget.HListView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailActivityFragment_
    extends DetailActivityFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder setters and injectFragmentArguments_ must use these same key strings. A mismatch
     * means an argument set on the builder never reaches its field.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    /**
     * This is non-null only between onCreateView and onDestroyView. findViewById reads from it, so
     * view binding works only in that window.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The handler is tied to the main looper and is used for every hand-off to the UI thread
     * below.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's own, so that init_ registers
        // this object on it. It is swapped back after super.onCreate. Because init_ comes first,
        // the arguments and helpers are already set when the superclass's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before the view is created, or once it is destroyed, every lookup yields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence. fragment_detail_activity is inflated only
        // when the superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_detail_activity, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference stops later lookups from reaching views of a destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // The listener attaches to whichever notifier is current. That is this instance's notifier
        // only because onCreate installed it just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // These inherited helper fields each receive the shared instance for the host activity,
        // before super.onCreate runs.
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification runs after super.onViewCreated and leads to onViewChanged, which binds
        // every view field and then calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DetailActivityFragment_.FragmentBuilder_ builder() {
        return new DetailActivityFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by its id in the inflated layout. An id missing from that layout
        // leaves its field null, and it stays null when afterViews runs.
        badgeDetail3 = ((BadgeDetailLayout) hasViews.findViewById(R.id.badgeDetail3));
        barChart = ((BarChartView) hasViews.findViewById(R.id.barChart));
        mapLayout = ((MaterialRippleLayout) hasViews.findViewById(R.id.mapLayout));
        maxSpeedUnitTextView = ((TextView) hasViews.findViewById(R.id.maxSpeedUnitTextView));
        deniveleTextView = ((TextView) hasViews.findViewById(R.id.deniveleTextView));
        syncAlert = ((RelativeLayout) hasViews.findViewById(R.id.syncAlert));
        maxSpeedTextView = ((TextView) hasViews.findViewById(R.id.maxSpeedTextView));
        challengeListView = ((HListView) hasViews.findViewById(R.id.challengeListView));
        distanceUnitTextView = ((TextView) hasViews.findViewById(R.id.distanceUnitTextView));
        maxAltitudeTextView = ((TextView) hasViews.findViewById(R.id.maxAltitudeTextView));
        skiLayout = ((RelativeLayout) hasViews.findViewById(R.id.skiLayout));
        graphChartBlock = ((RelativeLayout) hasViews.findViewById(R.id.graphChartBlock));
        skiEmpty = ((ImageView) hasViews.findViewById(R.id.skiEmpty));
        barChartBlock = ((RelativeLayout) hasViews.findViewById(R.id.barChartBlock));
        seeAllBadges = ((TextView) hasViews.findViewById(R.id.seeAllBadges));
        currentAltitudeTextView = ((TextView) hasViews.findViewById(R.id.currentAltitudeTextView));
        deniveleUnitTextView = ((TextView) hasViews.findViewById(R.id.deniveleUnitTextView));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.scrollView));
        skiFull = ((ImageView) hasViews.findViewById(R.id.skiFull));
        timeTextView = ((TextView) hasViews.findViewById(R.id.timeTextView));
        maxAltitudeUnitTextView = ((TextView) hasViews.findViewById(R.id.maxAltitudeUnitTextView));
        scrollViewGraphChart = ((HorizontalScrollView) hasViews.findViewById(R.id.scrollViewGraphChart));
        currentTimeGraphTextView = ((TextView) hasViews.findViewById(R.id.currentTimeGraphTextView));
        badgeDetail2 = ((BadgeDetailLayout) hasViews.findViewById(R.id.badgeDetail2));
        pointsForBadges = ((TextView) hasViews.findViewById(R.id.pointsForBadges));
        badgeDetail1 = ((BadgeDetailLayout) hasViews.findViewById(R.id.badgeDetail1));
        graphChart = ((LineChartView) hasViews.findViewById(R.id.graphChart));
        badgesLayout = ((LinearLayout) hasViews.findViewById(R.id.badgesLayout));
        distanceTextView = ((TextView) hasViews.findViewById(R.id.distanceTextView));
        downTextView = ((TextView) hasViews.findViewById(R.id.downTextView));
        currentSpeedTextView = ((TextView) hasViews.findViewById(R.id.currentSpeedTextView));
        currentTimeTextView = ((TextView) hasViews.findViewById(R.id.currentTimeTextView));
        scrollViewBarChart = ((HorizontalScrollView) hasViews.findViewById(R.id.scrollViewBarChart));
        scoreHintTextView = ((TextView) hasViews.findViewById(R.id.scoreHintTextView));
        nbBadgeTextView = ((TextView) hasViews.findViewById(R.id.nbBadgeTextView));
        // afterViews is called only after all fields above are assigned, so it and anything it
        // starts can use them.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A null bundle means the fragment was not made through the builder. Each key is optional,
        // and an absent one leaves its inherited field unchanged.
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // The stored objects are cast to the exact types the builder writes. Anything else
                // under these keys throws ClassCastException.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
        }
    }

    @Override
    public void showToast(final String text, final int duration) {
        // A caller on the main thread runs the superclass method synchronously. Other threads only
        // queue it, so the effect shows up later and the caller does not wait.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(text, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    DetailActivityFragment_.super.showToast(text, duration);
                }

            });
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
                    DetailActivityFragment_.super.setLoadingState(active);
                }

            });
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
                    DetailActivityFragment_.super.redirectDataModel(dataModel);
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
                    DetailActivityFragment_.super.setTitle(title);
                }

            });
        }
    }

    @Override
    public void updateGraph(final Statistic statistic) {
        // updateGraph is always posted, even from the main thread, so the graph update runs after
        // the current main-thread message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DetailActivityFragment_.super.updateGraph(statistic);
            }

        });
    }

    @Override
    public void refreshDisplay(final Statistic statistic, final List<Challenge> challengeList, final List<Badge> badgeList) {
        // Posting even from the main thread means a refresh queued by work started in afterViews
        // runs only after afterViews has returned. The three arguments are handed over by
        // reference as captured finals.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DetailActivityFragment_.super.refreshDisplay(statistic, challengeList, badgeList);
            }

        });
    }

    @Override
    public void refreshDisplayWithDelay(final long delay, final Statistic statistic, final List<Challenge> challengeList, final List<Badge> badgeList) {
        // The handler post itself adds no wait. The delay value is only passed on to the
        // superclass method, which receives it on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DetailActivityFragment_.super.refreshDisplayWithDelay(delay, statistic, challengeList, badgeList);
            }

        });
    }

    @Override
    public void loadData() {
        // super.loadData runs on a BackgroundExecutor thread. Any Throwable is passed to the
        // default uncaught-exception handler, so a failure is reported like an uncaught exception
        // instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DetailActivityFragment_.super.loadData();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DetailActivityFragment_.FragmentBuilder_, DetailActivityFragment>
    {


        @Override
        public DetailActivityFragment build() {
            // The builder creates this subclass, since only it performs the argument injection,
            // view binding and thread dispatch that the annotated superclass relies on.
            DetailActivityFragment_ fragment_ = new DetailActivityFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DetailActivityFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            // Each setter stores its value under the key that injectFragmentArguments_ reads, and
            // it returns the builder so that calls chain until build.
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public DetailActivityFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public DetailActivityFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public DetailActivityFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

    }

}
