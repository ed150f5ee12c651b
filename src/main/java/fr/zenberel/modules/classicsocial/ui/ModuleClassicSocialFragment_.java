/*
 * Concrete fragment that adds lifecycle wiring and main-thread dispatch to
 * ModuleClassicSocialFragment. In onCreate it copies the fragment arguments into fields, fetches
 * helper singletons and registers itself as a view-change listener. When onViewCreated fires, that
 * listener calls afterViews, so the url is loaded only after the view exists. FragmentBuilder_
 * writes arguments into a Bundle under the same keys that injectFragmentArguments_ reads back. The
 * overridden UI methods always run on the main thread, either directly or by posting to a
 * main-looper Handler.
 */
package fr.zenberel.modules.classicsocial.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.classicsocial.R;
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

public final class ModuleClassicSocialFragment_
    extends ModuleClassicSocialFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; changing one side
     * without the other silently drops that argument.
     */
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String NOTIFICATION_ITEM_ARG = "notificationItem";
    public static final String OVERIDED_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String URL_ARG = "url";
    /**
     * Root view returned by the base onCreateView; it is null before that call and after
     * onDestroyView, and findViewById relies on this.
     */
    private View contentView_;
    /**
     * Per-instance notifier that onCreate makes current while init_ registers listeners;
     * onViewCreated then notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so Runnables posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration inside init_ lands on it,
        // then puts the previous notifier back once super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments and helper fields are already set when the
        // base class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView return null instead of touching
        // a missing view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        // Required for onCreateOptionsMenu and onOptionsItemSelected below to be called for this
        // fragment.
        setHasOptionsMenu(true);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which calls afterViews; this happens only after the base
        // onViewCreated has run and after contentView_ was set in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModuleClassicSocialFragment_.FragmentBuilder_ builder() {
        return new ModuleClassicSocialFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments bundle, nothing is set. Otherwise only keys that are present overwrite
        // a field, so absent keys leave the field's current value; for example, a builder that
        // only called url(...) sets just url.
        if (args_!= null) {
            if (args_.containsKey("fromSuperModule")) {
                // The builder stores this with putSerializable, so it is read back as a boxed
                // Boolean, which is null if null was passed in.
                fromSuperModule = ((Boolean) args_.getSerializable("fromSuperModule"));
            }
            if (args_.containsKey("moduleTitleArg")) {
                overidedTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("notificationItem")) {
                notificationItem = args_.getBoolean("notificationItem");
            }
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args_.getParcelable("moduleFragmentArg"));
            }
            if (args_.containsKey("sourceIdArg")) {
                sourceId = ((Long) args_.getSerializable("sourceIdArg"));
            }
            if (args_.containsKey("url")) {
                url = args_.getString("url");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the refresh menu before calling the base implementation.
        inflater.inflate(R.menu.menu_classic_social, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        boolean handled_;
        // The refresh item is handled here and reported as consumed; every other id goes to the
        // base class.
        if (itemId_ == R.id.refresh) {
            refresh();
            handled_ = true;
        } else {
            handled_ = super.onOptionsItemSelected(item);
        }
        return handled_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    /**
     * Collects arguments in the inherited args Bundle, and each setter returns this for chaining.
     * For example, builder().url(u).build() yields a fragment whose arguments hold "url" = u.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ModuleClassicSocialFragment_.FragmentBuilder_, ModuleClassicSocialFragment>
    {


        @Override
        public ModuleClassicSocialFragment build() {
            // Instantiates this subclass rather than the base class, so the lifecycle wiring above
            // runs; it is returned under the base type.
            ModuleClassicSocialFragment_ fragment_ = new ModuleClassicSocialFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString("moduleTitleArg", overidedTitle);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ notificationItem(boolean notificationItem) {
            args.putBoolean("notificationItem", notificationItem);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable("sourceIdArg", sourceId);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ url(String url) {
            args.putString("url", url);
            return this;
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void load(final String url) {
        // Every overridden method below follows the same pattern. On the main thread the base
        // method runs at once; from another thread the call is posted to handler_, and this method
        // returns before the base method has run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.load(url);
        } else {
            // The parameters are final so the Runnable can capture them; it uses the values passed
            // at call time.
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    // The qualified super call reaches the inherited load rather than this
                    // override, so the posted call does not pass through the thread check again.
                    ModuleClassicSocialFragment_.super.load(url);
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
                    ModuleClassicSocialFragment_.super.setTitle(title);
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
                    ModuleClassicSocialFragment_.super.redirectDataModel(dataModel);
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
                    ModuleClassicSocialFragment_.super.setLoadingState(active);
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
                    ModuleClassicSocialFragment_.super.showToast(message, duration);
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
                    ModuleClassicSocialFragment_.super.displayError();
                }
            });
        }
    }

}
