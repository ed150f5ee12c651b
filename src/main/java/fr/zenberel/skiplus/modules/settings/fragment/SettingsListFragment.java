/*
 * Shows the app's settings list and carries out the action of each tapped row. afterViews fills
 * the adapter once from SettingsEnum. listViewItemClicked then dispatches on the setting's type to
 * open a text page or the invite list, launch mail or the store page, show a share dialog, or ask
 * to confirm logout. A UiLifecycleHelper created in onCreateView receives the resume, pause, save
 * and destroy callbacks so the share dialog can be tracked. Confirming logout runs
 * callFacebookLogout, which clears the session and local tracking state and then broadcasts
 * LOGOUT.
 */
package fr.zenberel.skiplus.modules.settings.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.skiplus.modules.activity.rfid.SkiPassManager;
import fr.zenberel.skiplus.modules.settings.R;
import fr.zenberel.skiplus.modules.settings.adapter.SettingsListAdapter;
import fr.zenberel.skiplus.modules.settings.model.Setting;
import fr.zenberel.skiplus.modules.settings.model.SettingText;
import fr.zenberel.skiplus.modules.settings.model.SettingsEnum;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.User;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingService_;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingSyncService_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;

@EFragment
public class SettingsListFragment extends
		BaseListFragment<Setting> {

	/**
	 * Action of the broadcast sent at the end of callFacebookLogout; receivers must filter on this
	 * same value.
	 */
	public static final String LOGOUT = "logout";
	
	@Bean
	SettingsListAdapter adapter;
	private UiLifecycleHelper uiHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Created here rather than in onCreate, so the lifecycle forwards below rely on
		// onCreateView having run first. Passing null means no session-state callback is
		// registered.
		uiHelper = new UiLifecycleHelper(getActivity(), null);
		uiHelper.onCreate(savedInstanceState);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@AfterViews
	void afterViews() {
		// Attaching only when the list has no adapter keeps repeated calls from resetting the
		// list.
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}

		setEnabledSwipeRefreshLayout(false);

		// Rows are added only to an empty adapter, so a rebuilt view reuses them instead of
		// appending the enum a second time. The toggle listener is set in the same branch and only
		// logs the new state.
		if (adapter.getCount() == 0) {
			for (SettingsEnum settings : SettingsEnum.values()) {
				adapter.add(settings.getSetting());
			}

			adapter.notifyDataSetChanged();

			adapter.setOnCompoundButtonChangedListener(new SettingsListAdapter.OnCompoundButtonChangedListener() {
				@Override
				public void onClick(boolean isChecked) {
					Logger.info("isChecked %b", isChecked);
				}
			});
		}
	}

	@ItemClick
	@Override
	protected void listViewItemClicked(Setting item) {
		// SECTION rows do nothing, and any type without a case here shows the in-progress toast.
		switch (item.getType()) {
		case SECTION:
			break;
		case TEXT:
			// TEXT rows must be SettingText instances, or this cast throws.
			startFragment(SettingsTextFragment_.builder().setting(
					(SettingText) item));
			break;
		
		case LOGOUT:
			logout();
			break;

		case RATE:
			IntentUtils.launchPlayStore(getActivity(), getActivity().getApplicationContext().getPackageName());
			break;
		case FRIEND_INVITE:
			startFragment(SettingsFriendsListFragment_.builder());
			break;
		case SHARE_MAIL:
			// Opens a mail draft with an empty recipient, a fixed subject and a body holding the
			// app's store link, built from its package name.
			IntentUtils.launchMail(
					getActivity(),
					"",
					getString(R.string.sp_settings_invite_mail_object),
					getString(R.string.sp_settings_invite_mail_text,
                            IntentUtils.getPlayStoreLink(getActivity().getApplicationContext().getPackageName())));
			break;
		case SHARE_FB:
			publishFeedDialog();
			break;
		default:
			Toast.makeText(getActivity(), R.string.dev_in_progress,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
    
	private void logout() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setTitle(R.string.deconection);

		alertDialogBuilder
				.setMessage(R.string.deconection_message)
				.setCancelable(true)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								callFacebookLogout();
							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
		
		// The title divider and the title are framework views, looked up by full resource name
		// after show() once the dialog's views exist, then recolored with color_primary.
		int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = alertDialog.findViewById(dividerId);
		divider.setBackgroundColor(getResources().getColor(R.color.color_primary));
		
		int textViewId = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView tv = (TextView) alertDialog.findViewById(textViewId);
        tv.setTextColor(getResources().getColor(R.color.color_primary));
		
	}

	public void callFacebookLogout() {

		// The session is closed only for a user with a Facebook id; any other user goes straight
		// to the local clean-up.
		User currentUser = UserHelper.getCurrentUser(getActivity());
		if(currentUser!=null && !StringUtils.isEmpty(currentUser.getFacebookId())){
			Session session = Session.getActiveSession();
			if (session != null) {
	
				// A session that is already closed returns from the method here, so none of the
				// clean-up below runs.
				if (session.isClosed()) {
					return;
				}
				session.closeAndClearTokenInformation();
			} else {
	
				// When there is no active session, a new one is made active and then cleared,
				// which removes any stored token information.
				session = new Session(getActivity());
				Session.setActiveSession(session);
	
				session.closeAndClearTokenInformation();
	
			}
		}

        SkiPassManager.resetSharedInstance(getActivity());

		// The services are stopped and the badge, challenge and station timestamps are reset to 0
		// before the user and tracking data are removed.
		TrackingSyncService_.intent(getActivity()).stop();
		TrackingService_.intent(getActivity()).stop();
		ConfigHelper.getInstance(getActivity()).setTimestampForBadge(0);
		ConfigHelper.getInstance(getActivity()).setTimestampForChallenge(0);
		ConfigHelper.getInstance(getActivity()).setTimestampForStation(0);
		UserHelper.removeCurrentUser(getActivity());

		// ACTION BATCH CLEAN DB & FILES TRACKING
		TrackingDBHelper.getInstance(getActivity()).cleanTrackingData();
        try {
            // A failure while removing tracking files is logged and skipped, so the temporary
            // files are still erased and the broadcast is still sent.
            TrackingFileHelper.removeAll(getActivity());
        } catch (Exception e) {
            Logger.error("TrackingFileHelper remove all ",e);
        }
		new TrackingRestService(getActivity()).eraseTmpFiles();

		Intent intent = new Intent();
		intent.setAction(LOGOUT);
		getActivity().sendBroadcast(intent);

	}

	@Override
	protected Object onRefreshStarted() {
		// Returns null because there is no data to load; swipe refresh is also disabled in
		// afterViews.
		return null;
	}

	@Override
	protected String getTitle() {
		return getString(R.string.sp_parameters_title);
	}
	
	private void publishFeedDialog() {
		Bundle params = new Bundle();
		String banner = "http://share.example/graphismes/app/icone_app_square.png";
		String link = "http://share.example/";
		String name = getString(R.string.sp_settings_invite_facebook_object);
		String message = getString(R.string.sp_settings_invite_facebook_text);
		
		// Uses the native share dialog when it can be shown and hands its pending call to
		// uiHelper. Otherwise it falls back to a web feed dialog filled from the params bundle.
		if (FacebookDialog.canPresentShareDialog(getActivity().getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
	        FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(getActivity())
	                .setLink(link).setName(name).setDescription(message).setPicture(banner).setCaption(message)
	                .build();
	        uiHelper.trackPendingDialogCall(shareDialog.present());
	
	    } else {
			params.putString("name", name);
			params.putString("description", message);
			params.putString("link", link);
			params.putString("picture", banner);
			
			WebDialog feedDialog = new WebDialog.FeedDialogBuilder(getActivity(),
					Session.getActiveSession(), params)
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
	
						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
							// The outcome is only logged. A returned post_id counts as posted, a
							// missing one or a cancel exception counts as cancelled, and anything
							// else counts as an error.
							if (error == null) {
								// A post id is returned only when the story was posted
								final String postId = values.getString("post_id");
								if (postId != null) {
									Logger.info("ok");
								} else {
									Logger.info("cancel");
								}
							} else if (error instanceof FacebookOperationCanceledException) {
								// Canceled by the user
								Logger.info("cancel");
							} else {
								// Generic, ex: network error
								Logger.info("error");
							}
						}
					}).build();
			feedDialog.show();
		}
	}
}
