/*
 * Finds a preference by the string resource that holds its key.
 */
package fr.zenberel.modules.common.settings.ui;

import android.preference.Preference;

public interface PreferenceDecorator {

    <E extends Preference> E findPreference(final int resourceId);

}
