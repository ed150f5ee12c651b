/*
 * Binds DetailStationFragment to its layout, arguments and threads. It inflates the view, looks up
 * each widget by id, copies Bundle arguments into fields and moves the annotated methods onto the
 * right thread. Order matters: onCreate registers this object for view-change events and reads the
 * arguments, onCreateView inflates the layout, and onViewCreated triggers onViewChanged, which
 * binds the widgets and then calls afterViews. Background-marked loads go to BackgroundExecutor,
 * and UI-marked methods are posted to a main-looper Handler. Instances are made through the nested
 * builder, which writes the same argument keys that injection reads back.
 */
package fr.zenberel.skiplus.modules.stations.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.skiplus.modules.stations.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.rest.DetailStation;

import it.sephiroth.android.library.widget.HListView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailStationFragment_
    extends DetailStationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys; the builder writes these same strings as literals, so a rename must be made in
     * both places.
     */
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String STATION_ARG = "station";
    /**
     * Root view from onCreateView; it is null before that call and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ registers the listener, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate, so the argument and helper fields are already set when it
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lets the view-change notifier find widgets in the inflated root; returns null while there is
     * no view.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view supplied by the base class if there is one, otherwise inflates the layout
        // without attaching it, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_detail_station, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so lookups after the view is gone return null instead of stale widgets.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate made current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The inherited helper fields are filled from each helper's getInstance_ for the current
        // activity.
        settingsManager = SettingsManager_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Notifying here, once the view exists, triggers onViewChanged and through it afterViews.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Every widget field is bound before afterViews runs, because afterViews and the results
        // of the loads it starts use these fields.
        downloadApplicationLayout = (RelativeLayout) hasViews.findViewById(R.id.downloadApplicationLayout);
        lowImageView = (ImageView) hasViews.findViewById(R.id.lowImageView);
        trackTextView = (TextView) hasViews.findViewById(R.id.trackTextView);
        lowSnowHeightTextView = (TextView) hasViews.findViewById(R.id.lowSnowHeightTextView);
        heightSnowHeightTextView = (TextView) hasViews.findViewById(R.id.heightSnowHeightTextView);
        heightImageView = (ImageView) hasViews.findViewById(R.id.heightImageView);
        heightTempTextView = (TextView) hasViews.findViewById(R.id.heightTempTextView);
        freshSnowDateTextView = (TextView) hasViews.findViewById(R.id.freshSnowDateTextView);
        challengeList = (HListView) hasViews.findViewById(R.id.challengeList);
        freshSnowHeightTextView = (TextView) hasViews.findViewById(R.id.freshSnowHeightTextView);
        stationImage = (ImageView) hasViews.findViewById(R.id.stationImage);
        seasonChallengeLayout = (LinearLayout) hasViews.findViewById(R.id.seasonChallengeLayout);
        skiLiftTextView = (TextView) hasViews.findViewById(R.id.skiLiftTextView);
        lowTempTextView = (TextView) hasViews.findViewById(R.id.lowTempTextView);
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Without a Bundle the injected fields keep their current values; each key is read only
        // when present, so an absent key leaves its field untouched.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // Read back as Serializable and cast, matching how the builder stores the boxed
                // Long and Boolean.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(STATION_ARG)) {
                station = ((Station) args_.getSerializable(STATION_ARG));
            }
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        // On the UI thread the call goes straight through; from any other thread it is posted to
        // the main handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    DetailStationFragment_.super.showToast(message, duration);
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
                    DetailStationFragment_.super.setLoadingState(active);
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
                    DetailStationFragment_.super.redirectDataModel(dataModel);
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
                    DetailStationFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @Override
    public void refreshChallengeList(final List<Challenge> challenges) {
        // Always posted, even from the UI thread, so the base method runs on a later pass of the
        // main queue rather than at once.
        handler_.post(new Runnable() {


            public void run() {
                DetailStationFragment_.super.refreshChallengeList(challenges);
            }

        }
        );
    }

    @Override
    public void refresh(final DetailStation detailStation) {
        // Posted in the same way; the detached-activity check in the base refresh runs when the
        // post executes, not when it is queued.
        handler_.post(new Runnable() {


            public void run() {
                DetailStationFragment_.super.refresh(detailStation);
            }

        }
        );
    }

    @Override
    public void displayDialog(final int icon, final String title, final String description) {
        // Posting lets loadData raise the dialog from its worker thread.
        handler_.post(new Runnable() {


            public void run() {
                DetailStationFragment_.super.displayDialog(icon, title, description);
            }

        }
        );
    }

    @Override
    public void loadChallenges() {
        // The base method runs on a BackgroundExecutor thread, and this call returns right away.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            public void execute() {
                try {
                    DetailStationFragment_.super.loadChallenges();
                } catch (Throwable e) {
                    // Any Throwable, including runtime exceptions from the database, is passed to
                    // the default uncaught exception handler together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            public void execute() {
                try {
                    // The base method handles its own IOException; any other failure lands in the
                    // catch below.
                    DetailStationFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DetailStationFragment>
    {


        @Override
        public DetailStationFragment build() {
            // Creates the subclass so that view binding and thread handling apply, then attaches
            // the accumulated argument Bundle.
            DetailStationFragment_ fragment_ = new DetailStationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores its value under the key injectFragmentArguments_ reads, and returns
         * the builder for chaining.
         */
        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            this.args.putString("moduleTitleArg", overidedTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            this.args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            this.args.putSerializable("sourceIdArg", sourceId);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            this.args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public FragmentBuilder_ station(Station station) {
            this.args.putSerializable("station", station);
            return this;
        }

    }

}
