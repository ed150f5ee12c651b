/*
 * Concrete subclass of the pager fragment that binds views, injects dependencies and arguments,
 * and moves UI calls onto the main thread. onCreate temporarily installs its own view notifier
 * while init_ registers this fragment as a listener, reads fragment arguments and fetches helper
 * singletons. onCreateView keeps the root view, and onViewCreated then notifies the listener, so
 * onViewChanged binds the pager and calls afterViews. The nested builder writes arguments into a
 * bundle under the key constants, and injectFragmentArguments_ reads them back under the same
 * keys. The showToast, setTitle, setLoadingState, redirectDataModel and onRetrieveData overrides
 * go through a main-looper handler.
 */
package fr.zenberel.modules.mountainweather.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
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
import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.core.MountainWeatherFetchedEvent;
import fr.zenberel.modules.mountainweather.core.MountainWeatherManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleMountainWeatherPagerFragment_
    extends ModuleMountainWeatherPagerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by the builder and injectFragmentArguments_; both sides must use the
     * same key for a value to arrive.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    /**
     * Root view held from onCreateView until onDestroyView; findViewById depends on it.
     */
    private View contentView_;
    /**
     * Collects the view-change listeners registered during init_ and calls them once the view
     * exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper so that runnables posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener is static and registers on the current notifier, so this
        // notifier is swapped in for init_ and the previous one restored after, keeping other
        // instances unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and injected helpers are set before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before the view exists or after it is destroyed, lookups return null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is used as is; otherwise the pager layout is inflated without
        // attaching, leaving attachment to the fragment machinery.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.module_weather_pager_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference before super.onDestroyView keeps the destroyed view from being
        // retained.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each helper is obtained per activity through getInstance_, which is why init_ needs
        // getActivity at this point.
        languageHelper = LanguageHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        moutainWeatherManager = MountainWeatherManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after super.onViewCreated, so onViewChanged and afterViews see a fully created
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModuleMountainWeatherPagerFragment_.FragmentBuilder_ builder() {
        return new ModuleMountainWeatherPagerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The pager must be bound before afterViews, which sets its page listener.
        pager = ((ViewPager) hasViews.findViewById(R.id.pager));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // No bundle, or a missing key, leaves the corresponding field at its default; every
        // argument is optional.
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                // The builder stores the id as Serializable, so the cast must match what sourceId
                // put in.
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
        }
    }

    @Override
    public void showToast(final String text, final int duration) {
        // Already on the main thread the base method runs at once; otherwise it is posted to the
        // main handler. setTitle, setLoadingState and redirectDataModel follow the same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(text, duration);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ModuleMountainWeatherPagerFragment_.super.showToast(text, duration);
                }
            });
        }
    }

    @Override
    public void setTitle(final String titleId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(titleId);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ModuleMountainWeatherPagerFragment_.super.setTitle(titleId);
                }
            });
        }
    }

    @Override
    public void setLoadingState(final boolean isLoading) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(isLoading);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ModuleMountainWeatherPagerFragment_.super.setLoadingState(isLoading);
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
                    ModuleMountainWeatherPagerFragment_.super.redirectDataModel(dataModel);
                }
            });
        }
    }

    @Override
    public void onRetrieveData(final MountainWeatherFetchedEvent result, final boolean isFromCache) {
        // Always posted, even from the main thread, so the base onRetrieveData runs in a later
        // main loop pass, after the caller has returned.
        handler_ .post(new Runnable() {


            @Override
            public void run() {
                ModuleMountainWeatherPagerFragment_ .super.onRetrieveData(result, isFromCache);
            }
        });
    }

    /**
     * Accumulates arguments in the inherited args bundle and hands it to the fragment on build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ModuleMountainWeatherPagerFragment_.FragmentBuilder_, ModuleMountainWeatherPagerFragment>
    {


        @Override
        public ModuleMountainWeatherPagerFragment build() {
            // Builds this subclass so the lifecycle overrides above apply; the bundle set here is
            // what onCreate reads.
            ModuleMountainWeatherPagerFragment_ fragment_ = new ModuleMountainWeatherPagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ModuleMountainWeatherPagerFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            // A null id still stores the key, so injection later sets sourceId to null rather than
            // leaving its default.
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public ModuleMountainWeatherPagerFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public ModuleMountainWeatherPagerFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public ModuleMountainWeatherPagerFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

    }

}
