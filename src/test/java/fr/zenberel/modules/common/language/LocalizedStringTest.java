/*
 * Checks that ConfigArgs and LocalizedString survive parcelling, whole or inside a Bundle. It also
 * checks that LanguageHelper picks a text's language from the saved preference, then the device
 * locale, then English, and gives null when none of these is present. languageHelper builds the
 * helper by hand: it injects the context and a SettingsManager whose private context field is set
 * by reflection. restoreDeviceLocale puts back the default locale that the tests change.
 */
package fr.zenberel.modules.common.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;

import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.settings.SettingsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A source's args survive being handed to a screen, and their texts come in the app's language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LocalizedStringTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreDeviceLocale() {
        Locale.setDefault(deviceLocale);
    }

    private static LocalizedString welcome() {
        LocalizedString message = new LocalizedString();
        message.put("fr", "Bienvenue");
        message.put("en", "Welcome");
        return message;
    }

    private LanguageHelper languageHelper() throws Exception {
        SettingsManager settingsManager = new SettingsManager();
        // SettingsManager's context field is private, so reflection sets it; the helper reads the
        // chosen language through this manager.
        Field settingsContext = SettingsManager.class.getDeclaredField("context");
        settingsContext.setAccessible(true);
        settingsContext.set(settingsManager, context);
        LanguageHelper languageHelper = new LanguageHelper();
        languageHelper.mContext = context;
        languageHelper.settingsManager = settingsManager;
        return languageHelper;
    }

    @Test
    public void configArgsCrossAParcelWhole() {
        ConfigArgs phone = new ConfigArgs();
        phone.put("name", welcome());
        phone.put("phone", "112");
        ArrayList<ConfigArgs> phones = new ArrayList<>();
        phones.add(phone);
        ConfigArgs tiledMap = new ConfigArgs();
        tiledMap.put("baseName", "plan");
        ConfigArgs args = new ConfigArgs();
        args.setSourceId(7L);
        args.setIsDynamicWidget(true);
        args.put("moduleMessage", welcome());
        args.put("url", "http://www.example.com");
        args.put("tiledMap", tiledMap);
        args.put("phones", phones);

        // The parcel is written and then read from the start, so its position is reset to 0 first.
        // It is recycled once the copy exists.
        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ConfigArgs copy = ConfigArgs.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Every kind of value must survive the round trip: the source id, the widget flag,
        // strings, a nested map, an array of maps, and localized strings at both levels.
        assertEquals(Long.valueOf(7), copy.getSourceId());
        assertTrue(copy.getIsDynamicWidget());
        assertEquals("http://www.example.com", copy.getString("url"));
        assertEquals("plan", copy.getMap("tiledMap").getString("baseName"));
        assertEquals("112", copy.getArray("phones").get(0).getString("phone"));
        assertEquals("Welcome", copy.getArray("phones").get(0).getLocalizedString("name").get("en"));
        assertEquals("Bienvenue", copy.getLocalizedString("moduleMessage").get("fr"));
    }

    @Test
    public void aLocalizedStringStaysOneInTheArgsOfARecreatedScreen() {
        Bundle arguments = new Bundle();
        arguments.putParcelable("moduleFragmentArg", welcome());
        Parcel parcel = Parcel.obtain();
        arguments.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // The restored Bundle needs LocalizedString's class loader before getParcelable, or it
        // cannot find the class to rebuild the value.
        restored.setClassLoader(LocalizedString.class.getClassLoader());
        parcel.recycle();

        LocalizedString message = restored.getParcelable("moduleFragmentArg");
        assertEquals("Welcome", message.get("en"));
    }

    @Test
    public void textsComeInTheChosenThenTheDeviceThenTheFirstLanguage() throws Exception {
        Locale.setDefault(Locale.FRANCE);
        // With no saved choice, a French device gets the French text.
        assertEquals("Bienvenue", languageHelper().getValue(welcome()));

        Locale.setDefault(Locale.GERMANY);
        // German is missing, so the text falls back to English.
        assertEquals("Welcome", languageHelper().getValue(welcome()));

        // A saved language preference overrides the device locale. commit writes it synchronously,
        // so the next helper already sees it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.preference_language_key), "fr").commit();
        assertEquals("Bienvenue", languageHelper().getValue(welcome()));

        LocalizedString onlyItalian = new LocalizedString();
        onlyItalian.put("it", "Benvenuti");
        // With neither the chosen French, the device's German nor English present, the result is
        // null; a null string gives null as well.
        assertNull(languageHelper().getValue(onlyItalian));
        assertNull(languageHelper().getValue(null));
    }
}
