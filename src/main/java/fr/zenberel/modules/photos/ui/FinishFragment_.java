/*
 * Connects FinishFragment to the Android fragment lifecycle. In onCreate it injects the Bundle
 * arguments and helper objects. It then inflates the finish_fragment layout, binds views and click
 * listeners once the view exists, and calls afterViews. It also reroutes calls so that UI methods
 * run on the main thread and the save methods run on BackgroundExecutor, which lets the parent
 * class call them from any thread. builder() creates instances and stores arguments under the same
 * constants that injection reads back.
 */
package fr.zenberel.modules.photos.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.photos.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinishFragment_ extends FinishFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectFragmentArguments_. Changing only one
     * side leaves that argument silently absent.
     */
    public final static String PATH_ARG = "path";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Posts work to the main thread's looper, whichever thread created the fragment.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier for the duration of init_, so the
        // registerOnViewChangedListener call there attaches to it. It restores the previous
        // notifier afterwards so later registrations go back to that one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Injection happens before super.onCreate, so arguments and helpers are already set when
        // the base class runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. onViewChanged tolerates this
        // by skipping views it cannot find.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the parent class supplies no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.finish_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the view makes findViewById report nothing once the view hierarchy is gone.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Helpers are fetched through getActivity(), which needs the fragment to be attached, as
        // it is during onCreate.
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this instance, which binds the views and then runs afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FinishFragment_.FragmentBuilder_ builder() {
        return new FinishFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field is null if the layout lacks that id, and listeners are attached only to views
        // that were found.
        sharePic = ((ImageView) hasViews.findViewById(R.id.sharePic));
        deletePic = ((ImageView) hasViews.findViewById(R.id.deletePic));
        finalImage = ((ImageView) hasViews.findViewById(R.id.finalImage));
        ok = ((Button) hasViews.findViewById(R.id.ok));
        progress = ((ProgressBar) hasViews.findViewById(R.id.progress));
        if (deletePic!= null) {
            deletePic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FinishFragment_.this.deletePicClicked();
                }

            }
            );
        }
        if (ok!= null) {
            ok.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FinishFragment_.this.okClicked();
                }

            }
            );
        }
        if (sharePic!= null) {
            sharePic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FinishFragment_.this.sharePicClicked();
                }

            }
            );
        }
        // Called last, so afterViews sees every bound view.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the Bundle overwrite fields, so absent arguments keep their
        // defaults. For example, builder().path("x") sets path to "x" and leaves sourceId
        // untouched.
        if (args_!= null) {
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(PATH_ARG)) {
                path = args_.getString(PATH_ARG);
            }
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Runs directly when already on the main thread. Otherwise it posts to the main looper and
        // returns before the call executes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    FinishFragment_.super.setLoadingState(active);
                }

            }
            );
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
                    FinishFragment_.super.showToast(message, duration);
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
                    FinishFragment_.super.redirectDataModel(dataModel);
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


                @Override
                public void run() {
                    FinishFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    /**
     * Always posted, even from the main thread, so the base finish runs on a later turn of the
     * main loop, in the order the posts were made.
     */
    @Override
    public void finish() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FinishFragment_.super.finish();
            }

        }
        );
    }

    @Override
    public void updateLoading(final boolean active) {
        // Uses the same main-thread check, matching the REUSE propagation declared on the parent
        // method. save and saveAndSharePicture call this from a background thread, so in those
        // cases it is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateLoading(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    FinishFragment_.super.updateLoading(active);
                }

            }
            );
        }
    }

    @Override
    public void saveAndSharePicture() {
        // The parent body runs on BackgroundExecutor, so the caller returns at once. Any Throwable
        // goes to the default uncaught exception handler instead of being lost on the worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FinishFragment_.super.saveAndSharePicture();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void save() {
        // Follows the same background pattern as saveAndSharePicture.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FinishFragment_.super.save();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments into the inherited args Bundle. build attaches that Bundle to a new
     * FinishFragment_, which reads it back in onCreate.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FinishFragment_.FragmentBuilder_, FinishFragment>
    {


        @Override
        public FinishFragment build() {
            FinishFragment_ fragment_ = new FinishFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * fromSuperModule and sourceId are stored as Serializable to match the getSerializable
         * casts used during injection. A value of another type under these keys would fail the
         * cast.
         */
        public FinishFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ path(String path) {
            args.putString(PATH_ARG, path);
            return this;
        }

    }

}
