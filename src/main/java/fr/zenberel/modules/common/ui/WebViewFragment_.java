/*
 * Subclass of WebViewFragment that fills in its argument fields and helper objects and makes its
 * UI calls safe to make from any thread. onCreate installs this instance's view-change notifier,
 * runs init_ (which copies bundle arguments into fields, fetches five helper instances for the
 * hosting activity and registers the fragment as a listener), then restores the previous notifier.
 * onCreateView keeps the returned view so findViewById can search it. onViewCreated fires the
 * notifier, which calls onViewChanged and so the parent's init(). The nested builder writes an
 * argument bundle under the same keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.common.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;

import fr.zenberel.modules.common.pojo.DataModel;

public final class WebViewFragment_
    extends WebViewFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Scoped to this fragment; init_ registers with whichever notifier is current, and onCreate
     * makes it this one.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View contentView_;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * makes the call.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());


    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Order matters: installing before init_ sends the listener registration to this notifier,
        // init_ runs before super.onCreate so fields are filled when the parent's onCreate reads
        // them, and the restore leaves any enclosing component's notifier active again.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier_ = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public android.view.View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since contentView_ is only set
        // between the two.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * Creates a builder for a {@link fr.zenberel.modules.common.ui.WebViewFragment} with its arguments.
     */
    public static WebViewFragment_.FragmentBuilder_ builder() {
        return new WebViewFragment_.FragmentBuilder_();
    }

    @Override
    public android.view.View onCreateView(
            android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent tears down, so lookups stop reaching a destroyed view and the
        // reference is dropped.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Arguments are injected first, then helpers; both are ready before the parent's onCreate and
     * before init() runs from onViewChanged.
     */
    private void init_(android.os.Bundle savedInstanceState) {
        injectFragmentArguments_();
        this.languageHelper = fr.zenberel.modules.common.language.LanguageHelper_.getInstance_(getActivity());
        this.dataRedirector = fr.zenberel.modules.common.utils.DataRedirector_.getInstance_(getActivity());
        this.themeHelper = fr.zenberel.modules.common.utils.ThemeHelper_.getInstance_(getActivity());
        this.settingsManager = fr.zenberel.modules.common.settings.SettingsManager_.getInstance_(getActivity());
        this.analyticsHelper = fr.zenberel.modules.common.utils.AnalyticsHelper_.getInstance_(getActivity());
        // Registers with the current notifier, which during onCreate is onViewChangedNotifier_, so
        // the later notifyViewChanged reaches onViewChanged.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent's onViewCreated, so init() sees a created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<WebViewFragment_.FragmentBuilder_, WebViewFragment> {


        @Override
        public WebViewFragment build() {
            // Builds the subclass, so argument and helper injection applies, though callers see
            // the parent type.
            WebViewFragment_ fragment_ = new WebViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public WebViewFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            // A null Boolean still stores the key, so injection then sets the field to null rather
            // than keeping its default.
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ moduleMessage(fr.zenberel.modules.common.LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString("moduleTitleArg", overidedTitle);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable("sourceIdArg", sourceId);
            return this;
        }

        /**
         * Stored as a primitive, so the field gets true or false whenever this setter was used.
         */
        public WebViewFragment_.FragmentBuilder_ notificationItem(boolean notificationItem) {
            args.putBoolean("notificationItem", notificationItem);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ url(String url) {
            args.putString("url", url);
            return this;
        }

    }

    /**
     * These constants repeat the literal keys used by the builder and injectFragmentArguments_;
     * all three must change together.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";

    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";

    public final static String SOURCE_ID_ARG = "sourceIdArg";

    public final static String NOTIFICATION_ITEM_ARG = "notificationItem";

    public final static String URL_ARG = "url";

    /**
     * Only keys present in the bundle are copied, so fields keep their parent defaults for absent
     * keys, and a null bundle leaves every field untouched.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("fromSuperModule")) {
                fromSuperModule = ((Boolean) args_.getSerializable("fromSuperModule"));
            }
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = ((fr.zenberel.modules.common.LocalizedString) args_.getParcelable("moduleFragmentArg"));
            }
            if (args_.containsKey("moduleTitleArg")) {
                overidedTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("sourceIdArg")) {
                sourceId = ((Long) args_.getSerializable("sourceIdArg"));
            }
            if (args_.containsKey("notificationItem")) {
                notificationItem = args_.getBoolean("notificationItem");
            }
            if (args_.containsKey("url")) {
                url = args_.getString("url");
            }
        }
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Reached through the notifier once the view exists, so the parent's init() runs after
        // onViewCreated.
        init();
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Same pattern in all six overrides below: on the main thread the parent runs at once;
        // from another thread the call is posted and returns immediately, so the effect lands
        // later and the caller cannot assume it has happened on return.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    WebViewFragment_.super.setLoadingState(active);
                }

            });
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
                    WebViewFragment_.super.displayError();
                }

            });
        }
    }

    @SuppressLint({
        "SetJavaScriptEnabled"
    })
    @Override
    public void load(final String url) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.load(url);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    WebViewFragment_.super.load(url);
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
                    WebViewFragment_.super.redirectDataModel(dataModel);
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
                    WebViewFragment_.super.showToast(message, duration);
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
                    WebViewFragment_.super.setTitle(title);
                }

            });
        }
    }

}
