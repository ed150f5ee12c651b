/*
 * Shows the preferences from the settings XML resource and, when hosted by a SettingsActivity,
 * hands itself to that activity for configuration once they are loaded. Each preference tap is
 * forwarded to the host activity, which must implement PreferenceListener.
 */
package fr.zenberel.modules.common.settings.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import fr.zenberel.modules.common.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsFragment extends PreferenceFragment implements PreferenceDecorator {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings);

		if (getActivity() != null && getActivity() instanceof SettingsActivity)
			((SettingsActivity) getActivity()).configureSettings(this);

	}

	@SuppressWarnings("unchecked")
	@Override
	public <E extends Preference> E findPreference(int res) {
		// Resolves the string resource to the preference key and casts to whatever type the caller
		// expects, so a wrong type fails at the caller's assignment.
		return (E) findPreference(getString(res));
	}

	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		Activity activity = getActivity();
		if (activity != null) {
			if (activity instanceof PreferenceListener) {
				((PreferenceListener) activity).onPreferenceClicked(preferenceScreen, preference);
			} else {
				// A host that does not implement PreferenceListener fails at once; with no
				// attached activity, the click goes straight to the default handling.
				throw new IllegalArgumentException("Activity should implements " + PreferenceListener.class.getCanonicalName());
			}
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

}
