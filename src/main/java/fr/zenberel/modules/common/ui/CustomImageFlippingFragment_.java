/*
 * Builds a concrete fragment on CustomImageFlippingFragment through AndroidAnnotations. It
 * inflates the layout, copies Bundle arguments into the annotated fields, looks up helper
 * instances, binds the flipper view and then calls afterView. onCreate installs its own
 * OnViewChangedNotifier while init_ registers this fragment. onViewCreated fires that notifier, so
 * onViewChanged binds the views after inflation. Methods marked for the UI thread are overridden
 * to run on the main looper, either directly or through a Handler, and a nested builder fills the
 * argument Bundle under the key constants.
 */
package fr.zenberel.modules.common.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomImageFlippingFragment_
    extends CustomImageFlippingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by injectFragmentArguments_ and the builder; the string values are what
     * is stored, so a key written by one must equal the key read by the other.
     */
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String IMAGES_ARG = "images";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * This Handler is bound to the main looper, so any Runnable posted to it runs on the UI thread
     * whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap scopes registration: the listener registered during init_ goes to this
        // fragment's notifier, and the previous global notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the arguments and helpers are already set when the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, and every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the base class supplies no view, the layout is inflated without attaching it to the
        // container, because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(fr.zenberel.modules.common.R.layout.custom_image_flipping_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference releases the old view hierarchy and makes findViewById return
        // null until a new view is created.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each helper is obtained through getInstance_ with the activity as context, so init_
        // needs the fragment to be attached already.
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after the base class has handled the view, and it triggers
        // onViewChanged and thus afterView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CustomImageFlippingFragment_.FragmentBuilder_ builder() {
        return new CustomImageFlippingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imagesFlipper = ((CustomViewFlipper) hasViews.findViewById(fr.zenberel.modules.common.R.id.imagesFlipper));
        // The flipper must be bound before afterView, which adds images to it; because addImage is
        // posted, startFlipping in afterView runs before any argument image is actually in the
        // flipper.
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the Bundle overwrite fields, so an absent argument keeps the
        // field's existing value.
        if (args_!= null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                // The builder stores this with putSerializable, so it is read back with
                // getSerializable and cast; a stored null stays null.
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(IMAGES_ARG)) {
                images = args_.getParcelableArrayList(IMAGES_ARG);
            }
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // On the main thread the call runs at once; from any other thread it is posted and runs
        // later, so the caller returns before the work is done.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    CustomImageFlippingFragment_.super.redirectDataModel(dataModel);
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
                    CustomImageFlippingFragment_.super.setTitle(title);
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
                    CustomImageFlippingFragment_.super.showToast(message, duration);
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
                    CustomImageFlippingFragment_.super.setLoadingState(active);
                }

            }
            );
        }
    }

    /**
     * Unlike the four methods above, this and the following mutators always post, even from the
     * main thread, so the change happens on a later loop pass; clearImages followed by addImage
     * keeps that order because the handler runs posts first in, first out.
     */
    @Override
    public void addImage(final Bitmap image) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // super.addImage calls addDrawable, which this class overrides to post again, so
                // the ImageView is added one pass later still.
                CustomImageFlippingFragment_.super.addImage(image);
            }

        }
        );
    }

    @Override
    public void clearImages() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CustomImageFlippingFragment_.super.clearImages();
            }

        }
        );
    }

    @Override
    public void addDrawable(final Drawable image) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CustomImageFlippingFragment_.super.addDrawable(image);
            }

        }
        );
    }

    @Override
    public void addView(final View view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CustomImageFlippingFragment_.super.addView(view);
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CustomImageFlippingFragment_.FragmentBuilder_, CustomImageFlippingFragment>
    {


        @Override
        public CustomImageFlippingFragment build() {
            // The builder creates this concrete subclass, so the argument injection and thread
            // dispatch above apply, and the accumulated args become the fragment arguments.
            CustomImageFlippingFragment_ fragment_ = new CustomImageFlippingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CustomImageFlippingFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            // Each setter stores its value under the matching key constant and returns this for
            // chaining; calling a setter twice keeps the last value.
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public CustomImageFlippingFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public CustomImageFlippingFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public CustomImageFlippingFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public CustomImageFlippingFragment_.FragmentBuilder_ images(ArrayList<Bitmap> images) {
            // The bitmaps travel as a Parcelable list inside the argument Bundle.
            args.putParcelableArrayList(IMAGES_ARG, images);
            return this;
        }

    }

}
