/*
 * Concrete fragment that is actually instantiated, adding view binding, argument injection and
 * thread handling around ForfaitFragment. onCreate swaps in this instance's OnViewChangedNotifier
 * while init_ registers the fragment, reads its arguments and fetches the shared helper
 * singletons. onCreateView inflates the layout, and onViewCreated notifies onViewChanged, which
 * binds the four views and only then calls afterViews. UI-facing overrides run directly on the
 * main thread or are posted to it, downloadContent is moved onto BackgroundExecutor, and
 * FragmentBuilder_ packs the arguments that injectFragmentArguments_ later reads back under the
 * same keys.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.skiplus.modules.activity.media.CallbackMedia;
import fr.zenberel.skiplus.modules.activity.rfid.SkiPassEditText;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForfaitFragment_
    extends ForfaitFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by FragmentBuilder_ and injectFragmentArguments_; both sides must use
     * the same strings for a value to arrive.
     */
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted from worker threads run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the duration of init_, so the registration inside it
        // lands on this fragment's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no content view, so lookups return
        // null.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence; the fragment_forfait_layout layout
        // is inflated only when none is supplied.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(fr.zenberel.skiplus.modules.activity.R.layout.fragment_forfait_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference lets the destroyed view hierarchy be released and makes
        // findViewById return null until the view is recreated.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Must run before super.onCreate so that the arguments and helper singletons are set before
     * the base fragment's own creation logic uses them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, which is what binds the widgets and triggers
        // afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ForfaitFragment_.FragmentBuilder_ builder() {
        return new ForfaitFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in the inflated layout; a missing id leaves the field null and
        // afterViews would then fail when it uses it.
        resortButton = ((Button) hasViews.findViewById(fr.zenberel.skiplus.modules.activity.R.id.resortButton));
        numberFormatedTextView = ((TextView) hasViews.findViewById(fr.zenberel.skiplus.modules.activity.R.id.numberFormatedTextView));
        materialLayout = ((MaterialRippleLayout) hasViews.findViewById(fr.zenberel.skiplus.modules.activity.R.id.materialLayout));
        numberEditText = ((SkiPassEditText) hasViews.findViewById(fr.zenberel.skiplus.modules.activity.R.id.numberEditText));
        // Called only after all four fields are assigned, since afterViews uses each of them.
        afterViews();
    }

    /**
     * Only keys present in the arguments overwrite fields; absent keys leave whatever value the
     * fields already hold, and a null Bundle changes nothing.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        // On the main thread the call runs immediately; from any other thread it is posted to
        // handler_ and runs later, so callers must not rely on it having finished on return.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ForfaitFragment_.super.showToast(message, duration);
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
                    ForfaitFragment_.super.setLoadingState(active);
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
                    ForfaitFragment_.super.setTitle(title);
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
                    ForfaitFragment_.super.redirectDataModel(dataModel);
                }
            });
        }
    }

    @Override
    public void downloadContent(final CallbackMedia callback) {
        // Replaces the direct call with a task on BackgroundExecutor, which is how the @Background
        // method in ForfaitFragment leaves the main thread; the call returns before the download
        // starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ForfaitFragment_.super.downloadContent(callback);
                } catch (Throwable e) {
                    // A throwable from the background task is passed to the default uncaught
                    // exception handler instead of being lost with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects arguments in its Bundle through the chained setters; build() creates a
     * ForfaitFragment_ and attaches that Bundle, which onCreate then reads.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ForfaitFragment_.FragmentBuilder_, ForfaitFragment>
    {


        @Override
        public ForfaitFragment build() {
            ForfaitFragment_ fragment_ = new ForfaitFragment_();
            // The Bundle must be attached before the fragment is added, since
            // injectFragmentArguments_ reads it during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ForfaitFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public ForfaitFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public ForfaitFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public ForfaitFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

    }

}
