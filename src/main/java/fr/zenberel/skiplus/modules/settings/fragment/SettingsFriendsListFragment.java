/*
 * Shows the invite-friends settings list by filling the inherited adapter from SettingsFriendsEnum
 * instead of SettingsEnum, under the sp_settings_invite title. Item clicks are still handled by
 * SettingsListFragment.
 */
package fr.zenberel.skiplus.modules.settings.fragment;

import fr.zenberel.skiplus.modules.settings.R;
import fr.zenberel.skiplus.modules.settings.model.SettingsFriendsEnum;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment
public class SettingsFriendsListFragment extends SettingsListFragment {

	@AfterViews
	void afterViews() {

		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
		
		setEnabledSwipeRefreshLayout(false);

		// Filling only an empty adapter keeps rows from doubling when the view is rebuilt over the
		// same adapter.
		if (adapter.getCount() == 0) {
			for (SettingsFriendsEnum settings : SettingsFriendsEnum.values()) {
				adapter.add(settings.getSetting());
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected String getTitle() {
		return getString(R.string.sp_settings_invite);
	}
}
