/*
 * Callback for a click on a preference in a screen; the return value tells whether the click was
 * handled.
 */
package fr.zenberel.modules.common.settings.ui;

import android.preference.Preference;
import android.preference.PreferenceScreen;

public interface PreferenceListener {

    public boolean onPreferenceClicked(final PreferenceScreen preferenceScreen, final Preference preference);

}
