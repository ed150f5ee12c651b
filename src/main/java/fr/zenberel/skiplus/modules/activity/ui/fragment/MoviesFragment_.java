/*
 * Subclass that wires MoviesFragment at runtime: onCreate injects fragment arguments and helper
 * singletons, onCreateView keeps the inflated root, and onViewCreated triggers view lookup
 * followed by afterViews. A static builder packs arguments into a Bundle under the key constants
 * that injectFragmentArguments_ later reads back. Four UI-facing methods are overridden so that a
 * call from any thread ends up running on the main thread.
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

public final class MoviesFragment_ extends MoviesFragment implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; both sides must use the same constants.
     */
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Root view returned by onCreateView; it is null before creation and after onDestroyView,
     * which makes findViewById return null in those windows.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posted
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped in so that registerOnViewChangedListener inside init_
        // lands on this fragment's own notifier, and the previous one is restored afterwards;
        // arguments and helpers are injected before super.onCreate so the base class already sees
        // them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class wins; only when it returns null is
        // fragment_media_layout inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_media_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this instance, which binds the view fields and only then calls
        // afterViews, so afterViews sees bound views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MoviesFragment_.FragmentBuilder_ builder() {
        return new MoviesFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through the findViewById override above, that is through contentView_, and
        // are cast to the expected widget types; an id absent from the layout leaves its field
        // null.
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipeRefreshLayout));
        noSkiPassTextView = ((TextView) hasViews.findViewById(R.id.noSkiPassTextView));
        noSkiPassImageView = ((ImageView) hasViews.findViewById(R.id.noSkiPassImageView));
        noSkiPassLayout = hasViews.findViewById(R.id.noSkiPassLayout);
        noSkiPassButton = ((Button) hasViews.findViewById(R.id.noSkiPassButton));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recyclerView));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field is assigned only when its key is present, so absent arguments leave the field
        // at its declared default; values are read back with the same types the builder stored.
        if (args_!= null) {
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // On the main thread the base method runs immediately; from any other thread the call is
        // posted and returns before the base method has run. The next three methods repeat this
        // pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    MoviesFragment_.super.redirectDataModel(dataModel);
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
                    MoviesFragment_.super.setLoadingState(active);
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
                    MoviesFragment_.super.showToast(message, duration);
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
                    MoviesFragment_.super.setTitle(title);
                }

            });
        }
    }

    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<MoviesFragment_.FragmentBuilder_, MoviesFragment>
    {


        @Override
        public MoviesFragment build() {
            // Each build creates a new instance carrying the builder's accumulated args bundle.
            MoviesFragment_ fragment_ = new MoviesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Setters return the builder for chaining; each stores its value under the matching key
         * constant.
         */
        public MoviesFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public MoviesFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public MoviesFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public MoviesFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

    }

}
