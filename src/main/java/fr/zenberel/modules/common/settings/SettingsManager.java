/*
 * Single access point to the app's default SharedPreferences: it seeds temperature and distance
 * units from build config, reads season, language, unit and push-category settings with defaults
 * taken from resources, and stores the last app version the user checked. context must be set
 * before any method runs, since every key and default is read through it. The preferences object
 * is fetched lazily and kept only through a weak reference.
 */
package fr.zenberel.modules.common.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import fr.zenberel.modules.common.BuildConfig;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.article.core.model.type.Season;
import fr.zenberel.modules.common.utils.CalendarUtils;
import fr.zenberel.modules.common.utils.LocaleUtils;
import fr.zenberel.modules.common.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class SettingsManager {

    /**
     * Preference key of the float holding the last app version the user checked.
     */
    private static final String LAST_USER_CHECKED_APP_VERSION = "lastUserCheckedAndroidAppVersion";
    /**
     * Push category settings are boolean preferences named with this prefix plus the numeric
     * category id, e.g. "push_category_12" for category 12.
     */
    public static final String PUSH_CATEGORY_KEY_PREFIX = "push_category_";

    /**
     * Category whose preference tells whether push notifications are enabled.
     */
    public static final Long ALL_CATEGORY = 0L;
    /**
     * Key for category 0, "push_category_0"; isPushEnabled reads it as the global push switch.
     */
    public static final String ALL_CATEGORY_KEY = PUSH_CATEGORY_KEY_PREFIX + ALL_CATEGORY;
    @RootContext
    Context context;

    private String appName;

    /**
     * Filled on first use by getSharedPeferences, under a lock on this manager.
     */
    private WeakReference<SharedPreferences> sharedPreferences;

    public SettingsManager() {
    }

    /**
     * Writes default units only for keys not already stored, so a user's choice survives repeated
     * calls. A build value of 2 picks the second entry of each resource array, and any other value
     * picks the first.
     */
    public void initDefaultValues() {
        Resources resources = context.getResources();

        // Default temperature based on config value
        String[] temperatureValues = resources.getStringArray(R.array.preference_temperature_entries_keys);
        if (BuildConfig.UNIT_TEMPERATURE == 2) {
            initIfNecessary(R.string.preference_temperature_key, temperatureValues[1]);
        } else {
            initIfNecessary(R.string.preference_temperature_key, temperatureValues[0]);
        }

        // Default distance based on config value
        String[] distanceValues = resources.getStringArray(R.array.preference_distance_entries_keys);
        if (BuildConfig.UNIT_MEASUREMENT == 2) {
            initIfNecessary(R.string.preference_distance_key, distanceValues[1]);
        } else {
            initIfNecessary(R.string.preference_distance_key, distanceValues[0]);
        }
    }

    private void initIfNecessary(int keyRes, String value) {
        String key = context.getString(keyRes);
        SharedPreferences sharedPreferences = getSharedPeferences();
        // The contains check makes the call idempotent; apply saves the value asynchronously.
        if (!sharedPreferences.contains(key)) {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    private void initIfNecessary(int keyRes, boolean value) {
        String key = context.getString(keyRes);
        SharedPreferences sharedPreferences = getSharedPeferences();
        if (!sharedPreferences.contains(key)) {
            sharedPreferences.edit().putBoolean(key, value).apply();
        }
    }

    private SharedPreferences getSharedPeferences() {
        // Locking on this makes concurrent first calls create the reference only once.
        synchronized (this) {
            if (sharedPreferences == null) {
                sharedPreferences = new WeakReference<SharedPreferences>(PreferenceManager.getDefaultSharedPreferences(context));
            }
            return sharedPreferences.get();
        }
    }

    private String getPrefKey(int prefKeyRes) {
        return context.getString(prefKeyRes);
    }

    private int getIntegerPref(int prefKeyRes, int defaultValueRes) {
        // The stored value wins; the resource integer is only the fallback when the key is absent.
        return getSharedPeferences().getInt(getPrefKey(prefKeyRes), context.getResources().getInteger(defaultValueRes));
    }

    private boolean getBooleanPref(int prefKeyRes, boolean defaultValue) {
        return getBooleanPref(getPrefKey(prefKeyRes), defaultValue);
    }

    private boolean getBooleanPref(int prefKeyRes, int defaultValueRes) {
        return getBooleanPref(getPrefKey(prefKeyRes), context.getResources().getBoolean(defaultValueRes));
    }

    public boolean getBooleanPref(String prefKey, boolean defaultValueRes) {
        return getSharedPeferences().getBoolean(prefKey, defaultValueRes);
    }

    private String getStringPref(int prefKeyRes, int defaultValueRes) {
        return getSharedPeferences().getString(getPrefKey(prefKeyRes), context.getString(defaultValueRes));
    }

    private boolean isPrefExists(String prefKey) {
        return getSharedPeferences().contains(prefKey);
    }

    public Season getSeason() {
        Season season;
        String seasonValue = getStringPref(R.string.preference_season_key, R.string.preference_season_default_key);
        // A stored "winter" or "summer" fixes the season; any other value, including the resource
        // default, is handed to CalendarUtils.getSeason().
        switch (seasonValue) {
            case "winter":
                season = Season.WINTER;
                break;
            case "summer":
                season = Season.SUMMER;
                break;
            default:
                season = CalendarUtils.getSeason();
                break;
        }
        return season;
    }

    /**
     * Returns null for "auto" so callers keep the system language; any other value, e.g. "fr", is
     * turned into a Locale by LocaleUtils.
     */
    public Locale getSelectedLocale() {
        String languageValue =
                getStringPref(R.string.preference_language_key, R.string.preference_language_default_key);
        // If 'auto', return null
        return "auto".equals(languageValue) ? null : LocaleUtils.forLanguageTag(languageValue);
    }

    public boolean isPushEnabled() {
        // Push counts as enabled until false is stored under the category 0 key.
        return getBooleanPref(ALL_CATEGORY_KEY, true);
    }

    public boolean isDistanceUnitMetric() {
        String distanceValue =
                getStringPref(R.string.preference_distance_key, R.string.preference_distance_default_key);
        // Only the exact string "metric" counts as metric; any other stored or default value means
        // the other unit.
        return "metric".equals(distanceValue);
    }

    public boolean isTemperatureUnitMetric() {
        String temperatureValue = getStringPref(R.string.preference_temperature_key,
                R.string.preference_temperature_default_key);
        return "celsius".equals(temperatureValue);
    }

    /**
     * Scans every stored key with the push prefix and returns the ids whose value is true.
     * Example: push_category_3=true and push_category_7=false give [3]; category 0 is included
     * when true. If no prefixed key is stored at all, the result is [-1]; if such keys exist but
     * all are false, it is empty.
     */
    public List<Long> getRegisteredPushCategories() {
        Map<String, ?> prefs = getSharedPeferences().getAll();
        Set<String> prefsKeys = prefs.keySet();
        List<Long> registeredCategories = new LinkedList<>();
        boolean atLeastOneExisted = false;
        for (String prefsKey : prefsKeys) {
            if (prefsKey.startsWith(PUSH_CATEGORY_KEY_PREFIX)) {
                // Any stored prefixed key marks push preferences as present, even when its value
                // is false.
                if (isPrefExists(prefsKey)) {
                    atLeastOneExisted = true;
                }
                if (getBooleanPref(prefsKey, false)) {
                    String catIdValue = prefsKey.substring(PUSH_CATEGORY_KEY_PREFIX.length());
                    try {
                        // Suffixes that are not numbers, e.g. "push_category_news", are logged and
                        // skipped.
                        registeredCategories.add(Long.parseLong(catIdValue));
                    } catch (Exception e) {
                        Logger.warn("Couldn't parse cat id %s as long", catIdValue);
                    }
                }
            }
        }
        // If nothing has been added and no push category preference has existed, return -1
        if (registeredCategories.isEmpty() && !atLeastOneExisted) {
            registeredCategories.add(-1L);
        }
        return registeredCategories;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Depth-first search for the group that directly holds preference, compared by identity; the
     * first match in child order wins, and null means not found or a null root.
     */
    public PreferenceGroup getGroup(PreferenceGroup root, Preference preference) {
        if (root == null) {
            return null;
        }

        for (int i = 0; i < root.getPreferenceCount(); i++) {
            Preference p = root.getPreference(i);
            if (p == preference) {
                return root;
            } else {
                if (PreferenceGroup.class.isInstance(p)) {
                    PreferenceGroup parent = getGroup((PreferenceGroup) p, preference);
                    if (parent != null) {
                        return parent;
                    }
                }
            }
        }
        return null;
    }

    public float getLastUserCheckedAppVersion() {
        // 0.0 means no version has been recorded yet.
        return getSharedPeferences().getFloat(LAST_USER_CHECKED_APP_VERSION, 0.0f);
    }

    public void setLastUserCheckedAppVersion(double version) {
        // The version is narrowed to float, so it may read back slightly different; commit saves
        // synchronously, unlike the apply calls above.
        getSharedPeferences().edit().putFloat(LAST_USER_CHECKED_APP_VERSION, (float) version).commit();
    }
}
