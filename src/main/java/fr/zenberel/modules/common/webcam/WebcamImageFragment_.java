/*
 * Wires WebcamImageFragment at runtime. It copies the argument bundle into the inherited fields,
 * fetches the singleton helpers, binds the image view and calls afterViews once the view exists.
 * Several UI methods are rerouted to the main thread through a Handler: some only when called off
 * it, and three always. The nested builder writes arguments under the same keys that injection
 * reads back in onCreate.
 */
package fr.zenberel.modules.common.webcam;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.common.webcam.core.WebcamManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebcamImageFragment_
    extends WebcamImageFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by FragmentBuilder_ and injectFragmentArguments_, so renaming one
     * renames both sides.
     */
    public final static String WEBCAM_ID_ARG = "webcamId";
    public final static String WEBCAM_ITEM_ARG = "webcamItem";
    public final static String URL_ARG = "url";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    /**
     * Holds the root view from onCreateView and is cleared in onDestroyView; findViewById depends
     * on it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that the registration inside init_ lands on this
        // fragment's own notifier. The previous one is then restored so that other objects being
        // set up are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments and beans are already set when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

	@Override
    public View findViewById(int id) {
        // Before the view exists and after it is destroyed, lookups return null rather than
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; the webcam_image_fragment layout is inflated
        // only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(fr.zenberel.modules.common.R.layout.webcam_image_fragment, container, false);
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
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        webcamManager = WebcamManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds image and then calls afterViews, so afterViews always
        // sees a bound view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        image = ((ImageView) hasViews.findViewById(fr.zenberel.modules.common.R.id.image));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field is set only when its key is present, and a null bundle sets nothing. For
        // example, a bundle holding only url fills url and leaves webcamId and webcamItem at their
        // current values.
        if (args_ != null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // Values stored with putSerializable are cast back to their boxed types, so a key
                // holding another type would throw ClassCastException here.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(WEBCAM_ID_ARG)) {
                webcamId = ((Long) args_.getSerializable(WEBCAM_ID_ARG));
            }
            if (args_.containsKey(WEBCAM_ITEM_ARG)) {
                webcamItem = ((WebcamItem) args_.getSerializable(WEBCAM_ITEM_ARG));
            }
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // On the main thread the call runs immediately. From any other thread it is posted and
        // runs later, so the caller cannot rely on it having completed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    WebcamImageFragment_.super.redirectDataModel(dataModel);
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
                    WebcamImageFragment_.super.showToast(message, duration);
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
                    WebcamImageFragment_.super.setLoadingState(active);
                }
            });
        }
    }

    @Override
    public void setTitle(final String title) {
        // The title set from the retrieveWebcam callback in afterViews passes through here,
        // whatever thread delivers it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    WebcamImageFragment_.super.setTitle(title);
                }
            });
        }
    }

    @Override
    public void showPicture(final Bitmap bitmap) {
        { handler_.post(new Runnable() {


                @Override
                public void run() {
                    WebcamImageFragment_.super.showPicture(bitmap);
                }
            });
        }
    }

    @Override
    public void onImageLoaded() {
        { handler_.post(new Runnable() {


                @Override
                public void run() {
                    WebcamImageFragment_.super.onImageLoaded();
                }
            });
        }
    }

    @Override
    public void loadPicture(final String url) {
        { handler_.post(new Runnable() {


                @Override
                public void run() {
                    WebcamImageFragment_.super.loadPicture(url);
                }
            });
        }
    }

    /**
     * For example, builder().webcamId(5L).url(u).build() gives a fragment whose bundle holds
     * "webcamId" and "url", and onCreate then injects both into the fields.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder< FragmentBuilder_ , WebcamImageFragment >
    {


        @Override
        public WebcamImageFragment build() {
            // Builds this subclass because injection and view binding live here; a plain
            // WebcamImageFragment would not have its fields filled.
            WebcamImageFragment_ fragment_ = new WebcamImageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            // Passing null still stores the key, so injection later sets the field to null.
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FragmentBuilder_ webcamId(Long webcamId) {
            args.putSerializable(WEBCAM_ID_ARG, webcamId);
            return this;
        }

        public FragmentBuilder_ webcamItem(WebcamItem webcamItem) {
            args.putSerializable(WEBCAM_ITEM_ARG, webcamItem);
            return this;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

    }

}
