/*
 * Subclass of SettingsTextFragment that fills in its arguments, helper objects and view, and moves
 * UI calls onto the main thread. onCreate installs its notifier, runs init_ to read the argument
 * Bundle, including setting, and to fetch the helpers, then calls the parent's onCreate.
 * onCreateView falls back to inflating sp_settings_text_fragment when the parent returns no view.
 * onViewCreated fires onViewChanged, which binds sp_settings_text and then calls afterViews.
 * FragmentBuilder_ writes the argument keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.skiplus.modules.settings.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DataRedirector_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.skiplus.modules.settings.R;
import fr.zenberel.skiplus.modules.settings.model.SettingText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsTextFragment_
    extends SettingsTextFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERIDED_TITLE_ARG = "moduleTitleArg";
    /**
     * Holds the SettingText that afterViews and getTitle depend on; a fragment built without it
     * keeps setting null.
     */
    public final static String SETTING_ARG = "setting";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Main-looper handler used to post redirectDataModel, showToast, setLoadingState and setTitle
     * when they are called off the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes registerOnViewChangedListener in init_ attach to this fragment's notifier; the
        // previous notifier is restored once the parent's onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so setting and the helpers are ready for the parent's
        // onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no view exists, before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent supplies no view, the text layout is inflated here; attachToRoot is false
        // because the fragment manager adds the view to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.sp_settings_text_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so view lookups during and after the parent's teardown return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Helpers come from getActivity(), so this depends on being called during onCreate while
        // the fragment is attached.
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        themeHelper = ThemeHelper_.getInstance_(getActivity());
        dataRedirector = DataRedirector_.getInstance_(getActivity());
        languageHelper = LanguageHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the parent's onViewCreated, so binding happens on a complete view
        // hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsTextFragment_.FragmentBuilder_ builder() {
        return new SettingsTextFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if the layout has no sp_settings_text id, and afterViews would then throw when it
        // applies the font.
        sp_settings_text = ((TextView) hasViews.findViewById(R.id.sp_settings_text));
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Only keys present in the Bundle overwrite fields; a null Bundle changes nothing.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(OVERIDED_TITLE_ARG)) {
                overidedTitle = args_.getString(OVERIDED_TITLE_ARG);
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = ((Long) args_.getSerializable(SOURCE_ID_ARG));
            }
            if (args_.containsKey(SETTING_ARG)) {
                // Read with getSerializable because the builder stores setting with
                // putSerializable.
                setting = ((SettingText) args_.getSerializable(SETTING_ARG));
            }
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel) {
        // Runs immediately on the main thread; from other threads it is queued and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    SettingsTextFragment_.super.redirectDataModel(dataModel);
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


                public void run() {
                    SettingsTextFragment_.super.showToast(message, duration);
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


                public void run() {
                    SettingsTextFragment_.super.setLoadingState(active);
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


                public void run() {
                    SettingsTextFragment_.super.setTitle(title);
                }

            }
            );
        }
    }

    /**
     * build attaches the accumulated args Bundle to a new SettingsTextFragment_, and
     * injectFragmentArguments_ unpacks it during onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsTextFragment_.FragmentBuilder_, SettingsTextFragment>
    {


        @Override
        public SettingsTextFragment build() {
            SettingsTextFragment_ fragment_ = new SettingsTextFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SettingsTextFragment_.FragmentBuilder_ overidedTitle(String overidedTitle) {
            args.putString(OVERIDED_TITLE_ARG, overidedTitle);
            return this;
        }

        public SettingsTextFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public SettingsTextFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public SettingsTextFragment_.FragmentBuilder_ sourceId(Long sourceId) {
            args.putSerializable(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public SettingsTextFragment_.FragmentBuilder_ setting(SettingText setting) {
            // Omitting this call leaves SETTING_ARG absent, so setting stays null in the built
            // fragment.
            args.putSerializable(SETTING_ARG, setting);
            return this;
        }

    }

}
