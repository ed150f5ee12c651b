/*
 * Hosts the settings screen and handles what its entries trigger. From API level 11 the
 * preferences are shown through a SettingsFragment. Below that, the activity loads the settings
 * XML itself and runs configureSettings, which themes the list, adds the push notification
 * switches, extends the language list with the available locales and writes the version summary.
 * Clicks arrive through onPreferenceClicked, which opens help, mail, rating, web pages or a
 * developer dialog by preference key. Each time the activity stops, the locale is applied and push
 * registration is sent with the stored categories.
 */
package fr.zenberel.modules.common.settings.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.preference.TwoStatePreference;
import android.view.MenuItem;
import android.widget.ListView;

import fr.zenberel.modules.common.AppRater;
import fr.zenberel.modules.common.BuildConfig;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.notification.core.NotificationManager;
import fr.zenberel.modules.common.notification.core.model.PushCategory;
import fr.zenberel.modules.common.settings.SettingsManager;
import fr.zenberel.modules.common.utils.AnalyticsHelper;
import fr.zenberel.modules.common.utils.ConfigUtils;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.PushHelper;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Activité permettant d'afficher l'écran de paramètres
 */
@EActivity
public class SettingsActivity extends PreferenceActivity implements PreferenceListener {

    @Bean
    AnalyticsHelper analyticsHelper;

    @Bean
    LanguageHelper languageHelper;

    @Bean
    ThemeHelper themeHelper;

    @Bean
    SettingsManager settingsManager;

    @Bean
    PushHelper pushHelper;

    @Bean
    NotificationManager notificationManager;

    /**
     * Extras are injected from the launching intent by the generated subclass; title comes from
     * the "moduleTitleArg" extra.
     */
    @Extra
    String cguUrl;

    @Extra
    String editorInfo;

    @Extra
    String contactMail;

    @Extra
    String contactPhone;

    @Extra
    String mailIssue;

    @Extra("moduleTitleArg")
    String title;

    /**
     * Set by configureSettings; the switch and the category list stay null when no push categories
     * could be loaded.
     */
    private PreferenceCategory notificationCategoryPref;
    private List<TwoStatePreference> notificationPrefs;
    private SwitchPreference notificationSwitchPref;

    /**
     * Counts taps on the version entry; the fourth tap opens the developer dialog and resets the
     * count.
     */
    private int hiddenFeatureClickCount;
    /**
     * Built in configureSettings and shown again in the developer dialog.
     */
    private String version;

    @TargetApi(11)
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a title extra, the default settings title is used.
        if (StringUtils.hasLength(title)) {
            setTitle(title);
        } else {
            setTitle(R.string.settings_title);
        }
        // Si on est au-dessus de Android Honeycomb
        if (DeviceUtils.isAndroidVersionAtLeast11()) {
            // The fragment is only added on first creation: after a recreation the fragment
            // manager restores the existing one, and adding again would stack a second fragment.
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commit();
            }
            ActionBar actionBar;
            actionBar = getActionBar();
            if (actionBar != null) {
                themeHelper.applyActionBarTheme(this, actionBar);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            // Android 10 et - !!!
            // On charge les préférences
            addPreferencesFromResource(R.xml.settings);
            // On this older path, each key resource id is resolved to its string and searched
            // among this activity's own preferences.
            configureSettings(new PreferenceDecorator() {

                @SuppressWarnings("unchecked")
                @Override
                public <E extends Preference> E findPreference(final int id) {
                    final String tmp = getString(id);
                    return (E) SettingsActivity.this.findPreference(tmp);
                }
            });
        }
    }

    @Override
    public void onStop() {
        // Runs on every stop, so language and push category changes made here take effect when the
        // user leaves, without any save step.
        languageHelper.updateLocale();
        registerPush();
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * @param preferenceDecorator Configure les paramètres de la page.
     */
    protected void configureSettings(final PreferenceDecorator preferenceDecorator) {
        // On applique la couleur de fond de la page
        final ListView lv = getListView();
        if (lv != null) {
            // The cache color hint matches the background so the list does not show another color
            // while scrolling.
            final int backgroundColor = themeHelper.getPageBackgroundColor();
            lv.setBackgroundColor(backgroundColor);
            lv.setCacheColorHint(backgroundColor);
        }
        // Must be set before configureNotifications, which adds its switches to this category.
        notificationCategoryPref = (PreferenceCategory) preferenceDecorator.findPreference(R.string.preference_section_notification_key);
        configureNotifications();
        final ListPreference languagePref = (ListPreference) preferenceDecorator
                .findPreference(R.string.preference_language_key);
        configureLanguages(languagePref);

        // Pour AppCity, on retire certaines préférences
        if (ConfigUtils.isAppCity()) {
            // Removes the season, distance, temperature and help entries, so these keys and their
            // groups must exist in the XML.
            final PreferenceGroup i18nPrefGroup = (PreferenceGroup) preferenceDecorator
                    .findPreference(R.string.preference_section_i18n_key);
            i18nPrefGroup.removePreference(preferenceDecorator.findPreference(R.string.preference_season_key));
            i18nPrefGroup.removePreference(preferenceDecorator.findPreference(R.string.preference_distance_key));
            i18nPrefGroup.removePreference(preferenceDecorator.findPreference(R.string.preference_temperature_key));

            final PreferenceGroup supportPref = (PreferenceGroup) preferenceDecorator
                    .findPreference(R.string.preference_section_support_key);
            supportPref.removePreference(preferenceDecorator.findPreference(R.string.preference_help_key));
        }

        // The displayed version is this fixed build string followed by a dash and a label taken
        // from the content server address.
        version = "7.012(2016021912)";
        final String cms = "http://cms1.content-server.example:8080/portal/api".replace("cms", "");
        version += "-" + cms.substring(cms.indexOf("http://") + 7, cms.indexOf("."));

        preferenceDecorator.findPreference(R.string.preference_info_version_key).setTitle(R.string.version);
        preferenceDecorator.findPreference(R.string.preference_info_version_key).setSummary(version);

    }

    /**
     * Initialisation du module de notification
     */
    @TargetApi(14)
    private void configureNotifications() {
        // With no categories, the section stays as defined in the XML and the switch and list
        // fields stay null.
        final List<PushCategory> categories = notificationManager.loadPushCategories();
        if (categories == null) {
            Logger.warn("There was no push categories");
            return;
        }

        notificationSwitchPref = new SwitchPreference(this);
        // Persisted under the all-categories key and on by default.
        notificationSwitchPref.setKey(SettingsManager.ALL_CATEGORY_KEY);
        notificationSwitchPref.setDefaultValue(true);
        notificationSwitchPref.setTitle(getString(R.string.preference_notification_all_label));
        notificationSwitchPref.setSwitchTextOn(getString(R.string.yes));
        notificationSwitchPref.setSwitchTextOff(getString(R.string.no));
        notificationCategoryPref.addPreference(notificationSwitchPref);

        notificationPrefs = new ArrayList<TwoStatePreference>();
        // Read after the switch has joined the category, when it holds its persisted state, so the
        // category boxes are shown only if the switch was left on.
        final boolean cached = notificationSwitchPref.isChecked();
        for (final PushCategory category : categories) {
            // Each category box persists under "push_category_" plus the category id, so id 12
            // gives "push_category_12", and it defaults to checked.
            final String key = "push_category_" + category.getId();
            final String title = category.getName(this);
            final CheckBoxPreference checkBoxPreference = new CheckBoxPreference(this);
            checkBoxPreference.setKey(key);
            checkBoxPreference.setDefaultValue(true);
            checkBoxPreference.setTitle(title);
            // Every box is kept in notificationPrefs even when hidden, so setPushCategorieVisible
            // can add it later.
            notificationPrefs.add(checkBoxPreference);
            if (cached) {
                notificationCategoryPref.addPreference(checkBoxPreference);
            }
        }
    }

    /**
     * Montre ou cache les préférences des catégories
     *
     * @param visible (oui/non)
     */
    private void setPushCategorieVisible(final boolean visible) {
        // Adds or removes every category box in list order; when shown, they are appended after
        // the category's existing entries.
        for (final Preference pref : notificationPrefs) {
            if (visible) {
                notificationCategoryPref.addPreference(pref);
            } else {
                notificationCategoryPref.removePreference(pref);
            }
        }
    }

    /**
     * Initialisation du module de langages
     *
     * @param languagePref préférences pour les langages
     */
    private void configureLanguages(final ListPreference languagePref) {
        // Without the list preference, the language entries stay as defined in the XML.
        if (languagePref == null) {
            Logger.warn("The language pref entry is null");
            return;
        }

        final Resources resources = getResources();
        final Locale[] tmp = languageHelper.retrieveAvailableLocales();

        final CharSequence[] orifinalLanguageKeys = resources.getTextArray(R.array.preference_language_entries_keys);
        final CharSequence[] originalLanguageLabels = resources.getTextArray(R.array.preference_language_entries_labels);
        final int lenPrefValues = orifinalLanguageKeys.length;
        final int lenPrefLabels = originalLanguageLabels.length;
        // Keys and labels are paired by index, so a count mismatch leaves the preference
        // unchanged.
        if (lenPrefValues != lenPrefLabels) {
            Logger.warn("There is not the same amount of entries for languages preference keys(%d) and labels(%d)",
                    lenPrefValues, lenPrefLabels);
            return;
        }

        // Both arrays are copied with room for the locales at the end: with 2 XML entries and 3
        // locales they hold 5 items, and locale i goes to index 2 + i as its language code and
        // display name.
        final CharSequence[] prefValues = Arrays.copyOf(orifinalLanguageKeys, orifinalLanguageKeys.length
                + tmp.length);
        final CharSequence[] prefLabels = Arrays.copyOf(originalLanguageLabels, tmp.length + lenPrefLabels);
        for (int i = 0; i < tmp.length; i++) {
            final Locale loc = tmp[i];
            prefValues[lenPrefValues + i] = loc.getLanguage();
            prefLabels[lenPrefLabels + i] = loc.getDisplayLanguage();
        }

        languagePref.setEntryValues(prefValues);
        languagePref.setEntries(prefLabels);
    }

    /**
     * Enregistre les préférences pour les notifications push
     */
    private void registerPush() {
        // Sends the category ids currently stored in the settings to the push helper.
        final List<Long> tmp = settingsManager.getRegisteredPushCategories();
        pushHelper.register(tmp);
    }

    /**
     * Permet de naviguer les différentes actions lancées depuis cet écran
     */
    @Override
    public boolean onPreferenceClicked(final PreferenceScreen screen, final Preference preference) {
        boolean clicked = false;
        final String key = preference.getKey();

        // Counted for every click, even on preferences without a key.
        analyticsHelper.event("Paramètres", "click");

        if (key == null) {
            return clicked;
        }

        // Uses the title as the event label, so keyed preferences are expected to have one.
        analyticsHelper.sendCategory("Paramètre", "Tap", preference.getTitle().toString(), 0L);

        // The all-categories click goes to updateNotificationPreferenceState, which only acts when
        // the key also equals ALL_CATEGORY_KEY.
        if (key.equals("push_category_" + SettingsManager.ALL_CATEGORY)) {
            clicked = updateNotificationPreferenceState(screen, preference);
        } else if (key.equals(getString(R.string.preference_help_key))) {
            HelpActivity_.intent(this).start();
            clicked = true;
        } else if (key.equals(getString(R.string.preference_contact_key))) {
            // Mail address resources are found by name in the running package, so each application
            // supplies its own.
            final int idRes = getResources().getIdentifier("contact_mail", "string", getPackageName());
            IntentUtils.launchMail(this, getString(idRes), null);
            clicked = true;
        } else if (key.equals(getString(R.string.preference_rate_app_key))) {
            // Rating starts only when the user confirms the dialog.
            DialogUtils.confirmDialog(this, R.string.preference_rate_app_label, R.string.do_you_want_to_quit_app,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            AppRater.rate(SettingsActivity.this);
                        }
                    }).show();
            clicked = true;
        } else if (key.equals(getString(R.string.preference_issue_key))) {
            final int idRes = getResources().getIdentifier("contact_support_mail", "string", getPackageName());
            IntentUtils.launchMail(this, getString(idRes), null);
            clicked = true;
        } else if (key.equals(getString(R.string.preference_cgu_key))) {
            analyticsHelper.pageViewed("Paramètres");
            // The terms page address carries the application id and the current two-letter
            // language.
            final Intent intent = WebActivity_.intent(SettingsActivity.this)
                    .url("http://cms1.content-server.example:8080/portal/api/eula/" + BuildConfig.APP_ID + "?lang=" + languageHelper.getLanguageISO2Value()).get();
            startActivity(intent);
            clicked = true;
        } else if (key.equals(getString(R.string.preference_info_editor_key))) {
            analyticsHelper.pageViewed("Paramètres");
            Logger.debug("start activity " + editorInfo);
            WebActivity_.intent(SettingsActivity.this).url(editorInfo).start();
            clicked = true;
        } else if (key.equals(getString(R.string.preference_info_version_key))) {
            hiddenFeatureClickCount++;
            if (hiddenFeatureClickCount >= 4) {
                hiddenFeatureClickCount = 0;
                displayDevInfoDialog();
                clicked = true;
            }
        }
        return clicked;
    }

    /**
     * Affiche la version et l'identifiant d'enregistrement push
     */
    private void displayDevInfoDialog() {
        // Shows the version string with the push registration id below it.
        final String msg = version + "\n\n" + pushHelper.getRegistrationId();
        DialogUtils.simpleDialog(this, "Info", msg).show();
    }

    /**
     * Montre ou cache les catégories de notifications selon l'interrupteur "Tous"
     */
    public boolean updateNotificationPreferenceState(final PreferenceScreen screen, final Preference preference) {
        // Acts only for the all-categories switch: its checked state shows or hides the category
        // boxes, and switching it on checks every box again. It returns true for any key.
        final String key = preference.getKey();
        if (key.equals(SettingsManager.ALL_CATEGORY_KEY)) {
            setPushCategorieVisible(notificationSwitchPref.isChecked());
            if (notificationSwitchPref.isChecked()) {
                for (final TwoStatePreference pref : notificationPrefs) {
                    pref.setChecked(true);
                }
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including returns from screens opened here.
        analyticsHelper.pageViewed("Paramètres listing");
    }
}
