/*
 * Extends PaymentFragment to fill its argument fields and helper beans, to track the inflated root
 * view, and to move six UI methods onto the main thread. In onCreate it installs its own
 * OnViewChangedNotifier, reads the argument Bundle into inherited fields, fetches five helper
 * singletons and registers itself as a listener, then restores the previous notifier. Later,
 * onViewCreated fires that notifier, so afterViews runs once the views can be found.
 * FragmentBuilder_ writes the same keys that injectFragmentArguments_ reads, so both sides must
 * use the shared constants.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.annotation.SuppressLint;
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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentFragment_
    extends PaymentFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ (writer) and injectFragmentArguments_ (reader);
     * changing one value breaks argument delivery for fragments built with the old key.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String NOTIFICATION_ITEM_ARG = "notificationItem";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OPENING_MODE_ARG = "openingMode";
    public final static String URL_ARG = "url";
    /**
     * Root view returned by super.onCreateView; set there and cleared in onDestroyView, and
     * findViewById depends on it.
     */
    private View contentView_;
    /**
     * Per-instance notifier that holds the listener registered in init_ and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread, in the order they were
     * posted.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the static current notifier so that the registration in init_ lands in this
        // instance's notifier; the previous one is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees the injected arguments
        // and helpers.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the outer notifier so listeners registered later do not end up in this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go only through the root view; before onCreateView returns, or after
        // onDestroyView, this yields null.
        if (contentView_ != null) {
            return contentView_.findViewById(id);
        } else {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView so that views from the destroyed hierarchy are not
        // returned afterwards.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Arguments come first; the helpers come from getActivity(), which is set while onCreate
        // runs.
        injectFragmentArguments_();
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ because of
        // the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated and after contentView_ is set, so afterViews can find
        // views; it runs again each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        // Null when the fragment was created without arguments; every field then keeps its
        // default.
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each key is guarded by containsKey, so an absent key leaves its field untouched; for
            // example, builder().url("x").build() sets only url.
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(NOTIFICATION_ITEM_ARG)) {
                notificationItem = args_.getBoolean(NOTIFICATION_ITEM_ARG);
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // Read as a Serializable Long so that a null stored by the builder arrives as
                // null; openingMode and notificationItem use primitive getters instead.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(OPENING_MODE_ARG)) {
                openingMode = args_.getInt(OPENING_MODE_ARG);
            }
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once; from any other thread it is posted and runs
        // after this method returns, so the caller cannot rely on the title being set yet.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PaymentFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void load(final String url) {
        // Same thread dispatch as setTitle; the posted runnable uses the parameter url, which
        // shadows the field of the same name.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.load(url);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PaymentFragment_.super.load(url);
                }

            }
            );
        }
    }

    @Override
    public void setLoadingState(final boolean active) {
        // A loading-state change from a background thread only takes effect once the posted
        // runnable runs on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PaymentFragment_.super.setLoadingState(active);
                }

            }
            );
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // The DataModel reference is captured and handed over later when the call is posted, so
        // changes made to it in between are visible to the posted call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PaymentFragment_.super.redirectDataModel(dataModel);
                }

            }
            );
        }
    }

    @Override
    public void displayError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.displayError();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PaymentFragment_.super.displayError();
                }

            }
            );
        }
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Message and duration are captured as final values and passed unchanged to the parent's
        // showToast on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    PaymentFragment_.super.showToast(message, duration);
                }

            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PaymentFragment>
    {


        @Override
        public PaymentFragment build() {
            // Builds the subclass so that argument injection and main-thread dispatch apply, even
            // though the declared type is PaymentFragment.
            PaymentFragment_ fragment_ = new PaymentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            // putSerializable with a boxed Boolean allows null to be stored, unlike the primitive
            // notificationItem setter.
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ notificationItem(boolean notificationItem) {
            args.putBoolean(NOTIFICATION_ITEM_ARG, notificationItem);
            return this;
        }

        public FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public FragmentBuilder_ sourceId(Long sourceId) {
            // Stored as a Serializable Long, matching the getSerializable cast on the reading
            // side.
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ openingMode(int openingMode) {
            args.putInt(OPENING_MODE_ARG, openingMode);
            return this;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

    }

}
