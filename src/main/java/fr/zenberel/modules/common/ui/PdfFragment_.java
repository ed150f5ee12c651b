/*
 * Adds argument injection, view binding and main-thread dispatch on top of PdfFragment. In
 * onCreate, init_ reads the argument Bundle into the inherited fields and fetches the five helper
 * instances for the host activity. After the view exists, onViewChanged binds the refresh button,
 * PDF view and progress bar and then calls afterViews. The UI-facing overrides make sure the
 * inherited method runs on the main thread. FragmentBuilder_ writes values into the Bundle under
 * the same keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.IconButton;
import android.widget.ProgressBar;

import com.joanzapata.pdfview.PDFView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PdfFragment_
    extends PdfFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys for the six fragment arguments. The builder and injectFragmentArguments_ both
     * use these constants, so renaming one key keeps the two sides matched.
     */
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";

    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";

    public final static String SOURCE_ID_ARG = "sourceIdArg";

    public final static String URL_ARG = "url";

    public final static String TITLE_ACTION_BAR_ARG = "titleActionBar";

    /**
     * Holds the root view from onCreateView until onDestroyView. findViewById depends on it, so
     * view lookups return null outside that window.
     */
    private View contentView_;

    /**
     * Notifier owned by this instance. init_ registers this fragment with it, and onViewCreated
     * fires it once the layout is ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override

    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must wrap init_. registerOnViewChangedListener in init_ attaches to
        // whichever notifier is current, and the previous one is put back afterwards so other
        // components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only inside this fragment's own root view, not the activity's hierarchy.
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
        // Falls back to inflating pdf_fragment when the superclass supplies no view. It passes
        // attachToRoot false because the fragment manager attaches the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.pdf_fragment, container, false);
        }
        return contentView_;
    }

    @Override

    public void onDestroyView() {
        // Clearing the reference releases the destroyed hierarchy, and later lookups return null
        // instead of stale views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Must happen before super.onCreate so that the injected arguments and helpers are already
        // set when the superclass's onCreate code runs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
    }

    @Override

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated, so contentView_ is already set when
        // onViewChanged looks up views through findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override

    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the layout lacks that id. Only the refresh button is
        // null-checked before use.
        refreshButton = ((IconButton) hasViews.findViewById(R.id.refreshButton));
        pdfView = ((PDFView) hasViews.findViewById(R.id.pdfView));
        progressBarPdf = ((ProgressBar) hasViews.findViewById(R.id.progressBarPdf));
        if (refreshButton!= null) {
            refreshButton.setOnClickListener(new View.OnClickListener() {


                @Override

                public void onClick(View view) {
                    PdfFragment_.this.refreshButton();
                }

            }
            );
        }
        // Runs last, so afterViews can rely on the three view fields being assigned.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the Bundle overwrite their fields. A missing key, or a null Bundle,
        // leaves the field at its declared default.
        if (args_!= null) {
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
            if (args_.containsKey(TITLE_ACTION_BAR_ARG)) {
                titleActionBar = args_.getString(TITLE_ACTION_BAR_ARG);
            }
        }
    }

    @Override

    public void redirectDataModel(final DataModel dataModel) {
        // On the main thread the call runs at once and synchronously. From any other thread it is
        // queued on handler_ and runs later, so the caller returns before the work is done.
        // setLoadingState, showToast and setTitle follow the same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override

                public void run() {
                    PdfFragment_.super.redirectDataModel(dataModel);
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
                    PdfFragment_.super.showToast(message, duration);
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
                    PdfFragment_.super.setLoadingState(active);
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
                    PdfFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @Override

    public void displayPdf(final String pdfPath) {
        // Unlike the methods above, this always posts, even from the main thread. The display
        // happens after the current call returns. downloadProgressPercent, downloadEnded and
        // downloadFailed behave the same way.
        handler_.post(new Runnable() {


            @Override

            public void run() {
                PdfFragment_.super.displayPdf(pdfPath);
            }

        }
        );
    }

    @Override

    public void downloadProgressPercent(final int percent) {
        handler_.post(new Runnable() {


            @Override

            public void run() {
                PdfFragment_.super.downloadProgressPercent(percent);
            }

        }
        );
    }

    @Override

    public void downloadEnded() {
        handler_.post(new Runnable() {


            @Override

            public void run() {
                PdfFragment_.super.downloadEnded();
            }

        }
        );
    }

    @Override

    public void downloadFailed() {
        handler_.post(new Runnable() {


            @Override

            public void run() {
                PdfFragment_.super.downloadFailed();
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PdfFragment>
    {


        @Override

        public PdfFragment build() {
            // Creates the subclass rather than PdfFragment, so the argument injection and thread
            // dispatch above apply to the built fragment.
            PdfFragment_ fragment_ = new PdfFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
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

        public FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public FragmentBuilder_ titleActionBar(String titleActionBar) {
            args.putString(TITLE_ACTION_BAR_ARG, titleActionBar);
            return this;
        }

    }

}
