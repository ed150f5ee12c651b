// AndroidAnnotations 3.3.2 output for SettingsActivity, kept here because that output does not
// compile against API 26+ (Activity.findViewById is generic there, so implementing HasViews can't
// be met): the views are handed to the notifier through a small HasViews instead.

package fr.zenberel.modules.common.settings.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.notification.core.NotificationManager_;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.PushHelper_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsActivity_
    extends SettingsActivity
{

    /**
     * Made the current notifier during onCreate, so view-change listeners registered while the
     * beans are built attach here. setContentView then fires it with views_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Lets listeners look views up through this activity's findViewById, so they only find views
     * once a content view is set.
     */
    private final HasViews views_ = new HasViews() { public View findViewById(int id) { return SettingsActivity_.this.findViewById(id); } };
    /**
     * These keys are written by IntentBuilder_ and read by injectExtras_, so anyone putting extras
     * on an Intent by hand must use the same strings.
     */
    public final static String TITLE_EXTRA = "moduleTitleArg";
    public final static String CONTACT_PHONE_EXTRA = "contactPhone";
    public final static String CGU_URL_EXTRA = "cguUrl";
    public final static String CONTACT_MAIL_EXTRA = "contactMail";
    public final static String EDITOR_INFO_EXTRA = "editorInfo";
    public final static String MAIL_ISSUE_EXTRA = "mailIssue";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier, fills the fields, runs SettingsActivity's onCreate
        // and then restores the previous notifier. init_ must run before super.onCreate so the
        // helpers and extras are already set when the superclass uses them. Restoring the previous
        // notifier keeps registrations made elsewhere out of this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Each helper comes from its getInstance_ with this activity as the context; extras are read
     * last.
     */
    private void init_(Bundle savedInstanceState) {
        pushHelper = PushHelper_.getInstance_(this);
        notificationManager = NotificationManager_.getInstance_(this);
        themeHelper = ThemeHelper_.getInstance_(this);
        settingsManager = SettingsManager_.getInstance_(this);
        analyticsHelper = AnalyticsHelper_.getInstance_(this);
        languageHelper = LanguageHelper_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Every setContentView overload notifies only after the layout is in place, so listeners get
     * their views right after the superclass sets its content.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(views_);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(views_);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(views_);
    }

    /**
     * Entry points for starting this screen with typed extras. The Fragment form lets the result
     * go back to that fragment.
     */
    public static SettingsActivity_.IntentBuilder_ intent(Context context) {
        return new SettingsActivity_.IntentBuilder_(context);
    }

    public static SettingsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SettingsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5, a first press of back (not a repeat) calls onBackPressed; the key is passed
        // to the superclass in every case.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads each extra only when its key is present, so a field keeps its current value when the
     * Intent lacks it. With no extras at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(CONTACT_PHONE_EXTRA)) {
                contactPhone = extras_.getString(CONTACT_PHONE_EXTRA);
            }
            if (extras_.containsKey(CGU_URL_EXTRA)) {
                cguUrl = extras_.getString(CGU_URL_EXTRA);
            }
            if (extras_.containsKey(CONTACT_MAIL_EXTRA)) {
                contactMail = extras_.getString(CONTACT_MAIL_EXTRA);
            }
            if (extras_.containsKey(EDITOR_INFO_EXTRA)) {
                editorInfo = extras_.getString(EDITOR_INFO_EXTRA);
            }
            if (extras_.containsKey(MAIL_ISSUE_EXTRA)) {
                mailIssue = extras_.getString(MAIL_ISSUE_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras from the new Intent; keys it lacks leave the values from the previous one in
     * place.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Collects extras into an Intent for SettingsActivity_. Each setter returns the builder, so
     * calls can be chained.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingsActivity_.class);
        }

        /**
         * Uses the fragment's current activity as the context and keeps the fragment, so
         * startForResult can deliver the result to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses who receives the result: the fragment if one was given, otherwise the context
         * when it is an Activity. Any other context only starts the activity, so requestCode is
         * dropped and no result comes back.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            }
        }

        /**
         * Each setter stores its value under the key injectExtras_ reads; e.g. title("Settings")
         * ends up in the activity's title field.
         */
        public SettingsActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public SettingsActivity_.IntentBuilder_ contactPhone(String contactPhone) {
            return super.extra(CONTACT_PHONE_EXTRA, contactPhone);
        }

        public SettingsActivity_.IntentBuilder_ cguUrl(String cguUrl) {
            return super.extra(CGU_URL_EXTRA, cguUrl);
        }

        public SettingsActivity_.IntentBuilder_ contactMail(String contactMail) {
            return super.extra(CONTACT_MAIL_EXTRA, contactMail);
        }

        public SettingsActivity_.IntentBuilder_ editorInfo(String editorInfo) {
            return super.extra(EDITOR_INFO_EXTRA, editorInfo);
        }

        public SettingsActivity_.IntentBuilder_ mailIssue(String mailIssue) {
            return super.extra(MAIL_ISSUE_EXTRA, mailIssue);
        }

    }

}
