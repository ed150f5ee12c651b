/*
 * Turns a language tag into a Locale, returning null for a null tag.
 */
package fr.zenberel.modules.common.utils;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

  @TargetApi(21)
  public static Locale forLanguageTag(String languageTag) {
    Locale locale = null;
    if (languageTag != null) {
      // From Lollipop, Locale.forLanguageTag parses any well-formed tag; older devices use the
      // switch below.
      if (DeviceUtils.isAndroidVersionAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
        locale = Locale.forLanguageTag(languageTag);
      } else {
        // Only fr, en, de, it and ru match, case-insensitively: "FR" gives Locale("fr"), while
        // "es" or "fr-FR" leaves null.
        switch (languageTag.toLowerCase()) {
          case "fr":
            locale = new Locale("fr");
            break;
          case "en":
            locale = new Locale("en");
            break;
          case "de":
            locale = new Locale("de");
            break;
          case "it":
            locale = new Locale("it");
            break;
          case "ru":
            locale = new Locale("ru");
            break;
        }
      }
    }
    return locale;
  }
}
