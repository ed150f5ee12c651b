/*
 * Hooks PhotosFragment into the fragment lifecycle. onCreate injects arguments and helper
 * singletons before the superclass runs, and onCreateView records the root view for findViewById.
 * onViewCreated drives onViewChanged, which binds the grid, the no-ski-pass views and the refresh
 * layout before calling afterViews. Redirect, loading, toast and title calls reach the superclass
 * on the main thread, either directly or through a main-looper Handler. FragmentBuilder_ stores
 * the argument keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.skiplus.modules.activity.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotosFragment_
    extends PhotosFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; a bundle filled by
     * hand must use these string values.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    private View contentView_;
    /**
     * Collects the listener registered during init_ and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler used to move wrapper calls made off the UI thread onto it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed for the duration of init_ and super.onCreate so the
        // registration in init_ lands on it, then the previous one is restored.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so arguments and helpers are set when the superclass's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View findViewById(int id) {
        // There is no root view before onCreateView or after onDestroyView, so lookups return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view wins; fragment_media_layout is inflated only when it returns null,
        // without attaching to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_media_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so later lookups do not reach into the destroyed view hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        // No setHasOptionsMenu call follows, so this fragment adds no options-menu items.
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the superclass's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PhotosFragment_.FragmentBuilder_ builder() {
        return new PhotosFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the current root view; an id missing from the layout leaves its
        // field null.
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recyclerView));
        noSkiPassImageView = ((ImageView) hasViews.findViewById(R.id.noSkiPassImageView));
        noSkiPassLayout = hasViews.findViewById(R.id.noSkiPassLayout);
        noSkiPassTextView = ((TextView) hasViews.findViewById(R.id.noSkiPassTextView));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipeRefreshLayout));
        noSkiPassButton = ((Button) hasViews.findViewById(R.id.noSkiPassButton));
        // Runs once every view field above has been assigned.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Without an arguments bundle the fields keep their defaults; each key is applied only
        // when present, and a key stored as null sets its field to null.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args_.getParcelable("moduleFragmentArg"));
            }
            if (args_.containsKey("fromSuperModule")) {
                fromSuperModule = ((Boolean) args_.getSerializable("fromSuperModule"));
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
    public void redirectDataModel(final DataModel dataModel) {
        // On the UI thread the redirect happens immediately; elsewhere it is posted and the caller
        // returns first.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PhotosFragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Loading-state changes touch views, so calls from other threads are posted to the main
        // looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PhotosFragment_.super.setLoadingState(active);
                }

            }
            );
        }
    }

    @Override
    public void showToast(final String text, final int duration) {
        // Same routing: direct on the main thread, posted from any other thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(text, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PhotosFragment_.super.showToast(text, duration);
                }

            }
            );
        }
    }

    @Override
    public void setTitle(final String title) {
        // Title changes from a background thread take effect only when the posted runnable runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PhotosFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    /**
     * Setters write into the inherited args bundle and return the builder; build attaches it to a
     * new instance of this subclass.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<PhotosFragment_.FragmentBuilder_, PhotosFragment> {


        @Override
        public PhotosFragment build() {
            PhotosFragment_ fragment_ = new PhotosFragment_();
            // Arguments are set before the fragment is attached, as setArguments requires.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PhotosFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public PhotosFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public PhotosFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString("moduleTitleArg", overidedTitle);
            return this;
        }

        public PhotosFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable("sourceIdArg", sourceId);
            return this;
        }

    }

}
