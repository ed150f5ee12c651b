/*
 * Drives the sign-in screen, which has two modes: log in with email and password, or sign up with
 * an account form. A third path logs in through the SimpleFacebook client. Each path calls
 * UserService on a background thread, stores the returned user locally if it is new, makes it the
 * current user and clears the three cached sync timestamps. It then runs updateData, which
 * refreshes the tracking database and opens MainActivity, or clears the user again if that fails.
 * In parallel, one low-power location fix picks the web service URL, and then location updates
 * stop.
 */
package fr.zenberel.skiplus.modules.core.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import fr.zenberel.modules.common.location.LocationManagerInstance;
import fr.zenberel.modules.common.utils.EmailValidator;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.core.R;
import fr.zenberel.skiplus.modules.core.core.model.AuthenticateResponse;
import fr.zenberel.skiplus.modules.core.core.model.ConnectWithFacebookResponse;
import fr.zenberel.skiplus.modules.core.core.model.CreateAccountResponse;
import fr.zenberel.skiplus.modules.core.core.rest.UserService;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.User;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingDBService;
import fr.zenberel.skiplus.modules.tracking.ui.utils.DialogUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_connect")
public class AuthenticationActivity extends Activity implements LocationListener, LocationManagerInstance.OnConnectionListener {

	// //////////////////////////////////////////////////////
	// Fields
	// //////////////////////////////////////////////////////

	private static final String TAG = "ActivityAuthentication";
	
	// Number of milliseconds per second
	private static final int MILLISECONDS_PER_SECOND = 1000;

	// Frequency update in seconds
	private static final int UPDATE_INTERVAL_IN_SECONDS = 10;

	// Frequency update in millisecond
	public static final long UPDATE_INTERVAL = MILLISECONDS_PER_SECOND
			* UPDATE_INTERVAL_IN_SECONDS;

	// The fastest update frequency, in seconds
	private static final int FASTEST_INTERVAL_IN_SECONDS = 10;

	// The fastest update frequency in milliseconds
	public static final long FASTEST_INTERVAL = MILLISECONDS_PER_SECOND
			* FASTEST_INTERVAL_IN_SECONDS;

	/**
	 * Minimum distance to change Update in meters
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10000; // 10 km
	
	/**
	 * Longitude threshold in degrees, compared with the first fix in onLocationChanged.
	 */
	private static final int LONGITUDE_SEPARATION_VALUE = -31;
	
	@ViewById
	FrameLayout container;
	
	@ViewById
	RelativeLayout loadingLayout;

	/**
	 * Injected location helper; afterViews registers this activity with it as both the location
	 * listener and the connection listener.
	 */
	@Bean
	LocationManagerInstance locationManager;

	// Define an object that holds accuracy and frequency parameters
	private LocationRequest locationRequest;

	@ViewById
	TextView authViewRegisterButton;

	@ViewById
	TextView authViewForgetPasswordButton;

	@ViewById
	TextView registerViewTitle;

	@ViewById
	EditText registerViewMailInput;

	@ViewById
	EditText registerViewPasswordInput;

	@ViewById
	Button registerViewConnectFacebookButton;

	@ViewById
	View registerViewCountryLayout;

	@ViewById
	ScrollView registerView;

	@ViewById
	TextView registerViewChart;

	@ViewById
	View registerViewNameLayout;

	@ViewById
	ImageButton registerViewBackButton;

	@ViewById
	View registerViewFirstnameLayout;

	@ViewById
	EditText registerViewFirstnameInput;

	@ViewById
	View registerViewBirthdateLayout;

	@ViewById
	EditText registerViewBirthdateInput;

	/**
	 * Built in afterViews and opened whenever the birthdate field gains focus, so one dialog is
	 * reused and keeps the last picked date.
	 */
	private DatePickerDialog birthdatePickerDialog;

	@ViewById
	EditText registerViewNameInput;

	@ViewById
	EditText registerViewCountryInput;

	@ViewById
	ImageView registerViewLogo;

	// bouton fleche valider

	@ViewById
	ImageButton registerViewValidateButton;

	@ViewById
	CheckBox registerCheckbox;

	/**
	 * Created in onResume, not in afterViews, so every use of it (login, profile fetch,
	 * onActivityResult) relies on onResume having run at least once.
	 */
	SimpleFacebook simpleFacebook;
	EmailValidator emailValidator = new EmailValidator();

	/**
	 * Mode of the shared form; changeType sets it, and both the validate button and onBackPressed
	 * branch on it.
	 */
	private TypeConnection typeConnection = TypeConnection.CONNECTION;

	UserService userService;
	
	private OnLoginListener facebookLoginListener;
	private OnProfileListener facebookProfileListener;
	/**
	 * Built first in afterViews and rebuilt in onLocationChanged after the web service URL is
	 * stored; updateData uses whichever instance is current.
	 */
	private	TrackingDBService trackingDBService;

	// //////////////////////////////////////////////////////
	// Overrides
	// //////////////////////////////////////////////////////

	@AfterViews
	public void afterViews() {
		
		/**
		 * Apply fonts to TextViews
		 */
		FontUtils.applyFonts(FontUtils.FontType.FONT_1, new TextView[] {
				authViewRegisterButton, authViewForgetPasswordButton,
				registerViewTitle, 
				registerViewChart, registerViewMailInput,
				registerViewPasswordInput, registerViewFirstnameInput,
				registerViewNameInput, registerViewCountryInput,
				registerViewBirthdateInput

		});
		
		// Login callbacks: onThinking shows the overlay, and every failure callback shows the same
		// toast and hides it again, so a failed login always returns to the form.
		facebookLoginListener = new OnLoginListener() {

			@Override
			public void onLogin() {
				hideLoadingView();
				// Login alone does not sign the user in here; it chains into a profile fetch, and
				// only that profile's fields reach the server.
				simpleFacebook.getProfile(facebookProfileListener);

			}

			@Override
			public void onNotAcceptingPermissions(Permission.Type type) {
				Toast.makeText(
						AuthenticationActivity.this,
						R.string.activity_authentification_facebook_connection_failed,
						Toast.LENGTH_SHORT).show();
				hideLoadingView();

			}

			@Override
			public void onThinking() {
				displayLoadingView();
			}

			@Override
			public void onException(Throwable throwable) {
				Toast.makeText(
						AuthenticationActivity.this,
						R.string.activity_authentification_facebook_connection_failed,
						Toast.LENGTH_SHORT).show();
				hideLoadingView();

			}

			@Override
			public void onFail(String reason) {
				Toast.makeText(
						AuthenticationActivity.this,
						R.string.activity_authentification_facebook_connection_failed,
						Toast.LENGTH_SHORT).show();
				hideLoadingView();

			}

		};
		
		
		// Profile callbacks: onComplete is the only one that continues the sign-in; the failure
		// callbacks hide the overlay that onThinking showed.
		facebookProfileListener = new OnProfileListener() {

			@Override
			public void onThinking() {
				displayLoadingView();
				// show progress bar or something to the user while fetching
				// profile
			}

			@Override
			public void onException(Throwable throwable) {
				Toast.makeText(
						AuthenticationActivity.this,
						R.string.activity_authentification_facebook_connection_failed,
						Toast.LENGTH_SHORT).show();
				hideLoadingView();
			}

			@Override
			public void onFail(String reason) {
				Log.i(TAG, "onFail:" + reason);
				Toast.makeText(
						AuthenticationActivity.this,
						R.string.activity_authentification_facebook_connection_failed,
						Toast.LENGTH_SHORT).show();
				hideLoadingView();
			}

			@Override
			public void onComplete(Profile response) {

				displayLoadingView();
				// Runs on a background thread; the overlay stays up until connectFacebook ends in
				// goToNext or in one of the error dialogs, each of which hides it.
				connectFacebook(response.getEmail(), response.getFirstName(),
						response.getLastName(), response.getBirthday(),
						response.getId());

			}
		};
		
		

		// Seeds the picker with today's date, so the first time it opens it shows the current day.
		Calendar newCalendar = Calendar.getInstance();
		birthdatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				// Calendar months are zero-based, and so is monthOfYear, so no offset is needed:
				// year 1990, month 0, day 5 is written as "05/01/1990".
				newDate.set(year, monthOfYear, dayOfMonth);
				registerViewBirthdateInput.setText(new SimpleDateFormat(
						"dd/MM/yyyy", Locale.getDefault()).format(newDate
						.getTime()));
			}

		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
		// TYPE_NULL stops the soft keyboard from opening, so the date can only be entered through
		// the picker, in the dd/MM/yyyy form that register sends as is.
		registerViewBirthdateInput.setInputType(InputType.TYPE_NULL);
		// The dialog opens on focus gain, not on click, so tapping the field again while it
		// already has focus does not reopen it.
		registerViewBirthdateInput
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							birthdatePickerDialog.show();
						}
					}
				});
		
		
		// Create the LocationRequest object
		locationRequest = LocationRequest.create();
		// Use low power
		locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
		// Set the update interval
		locationRequest.setInterval(UPDATE_INTERVAL);
		// Set the fastest update interval
		locationRequest.setFastestInterval(FASTEST_INTERVAL);
		// Set the minimum displacement for location updates
		// in order to be notified
		locationRequest
				.setSmallestDisplacement(MIN_DISTANCE_CHANGE_FOR_UPDATES);
		// Seeds the field so updateData has an instance even if no location fix ever arrives.
		trackingDBService = new TrackingDBService(this);
		// Intervals are 1000 × 10 = 10000 ms for both normal and fastest updates, at low power,
		// with a 10000 m minimum move; only the first fix matters because onLocationChanged
		// disconnects the client.
		locationManager.requestLocationUpdates(locationRequest,
				this, this);
	}

	/**
	 * Signs in with the social profile. A local row is added only when no user with the server's
	 * id exists, so signing in again does not duplicate it. An IOException shows the network
	 * dialog; any other exception, including a null response or user, shows the unknown-error
	 * dialog.
	 */
	@Background
	public void connectFacebook(String email, String firstname,
			String lastname, String birthdate, String facebookId) {

		try {
			
			ConnectWithFacebookResponse response = userService
					.connectWithFacebook(email, facebookId, firstname,
							lastname, "", birthdate, Locale.getDefault()
									.getLanguage());
			if (TrackingDBHelper.getInstance(this).searchUserWithId(
					response.getUser().getId()) == null) {
				User user = new User();
				user.setId(response.getUser().getId());
				user.setEmail(response.getUser().getEmail());
				user.setFacebookId(response.getUser().getFacebookid());
				user.setFirstname(response.getUser().getFirstname());
				user.setLastname(response.getUser().getName());
				user.setLanguage(response.getUser().getLang());
				TrackingDBHelper.getInstance(this).addUser(user);
			}
			// The current user id here is the server user's id, while authenticate and register
			// store the token as the id; code reading the current user sees whichever the last
			// sign-in path set.
			UserHelper.setCurrentUserId(response.getUser().getId(), this);
			// Zeroing the badge, challenge and station timestamps drops any cached sync state, so
			// the next update covers all data for the new user.
			ConfigHelper.getInstance(this).setTimestampForBadge(0);
			ConfigHelper.getInstance(this).setTimestampForChallenge(0);
			ConfigHelper.getInstance(this).setTimestampForStation(0);

			updateData();
		} catch (IOException e) {
			displayNetworkError();
		}catch (Exception e) {
			displayUnknownError();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result of the login screen back to SimpleFacebook; without this its login
		// listener would never get a callback.
		simpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {

		// Requested scopes for the social login; the profile fields used later (email, names,
		// birthday) depend on EMAIL and USER_BIRTHDAY being granted.
		final Permission[] permissions = new Permission[] { Permission.EMAIL,
				Permission.USER_LOCATION, Permission.USER_BIRTHDAY,
				Permission.USER_FRIENDS, Permission.USER_ABOUT_ME,
				Permission.USER_HOMETOWN, Permission.PUBLISH_ACTION };

		SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
				.setAppId(getResources().getString(R.string.app_id))
				.setNamespace("SkiPlus")
				.setPermissions(permissions).build();

		// The configuration must be set before getInstance so the instance is bound to this app id
		// and permission list.
		SimpleFacebook.setConfiguration(configuration);

		simpleFacebook = SimpleFacebook.getInstance(this);
		
		userService = new UserService(this);

		super.onResume();

		// Any result other than SUCCESS opens a dialog whose cancel handler finishes the activity,
		// so the screen cannot be used without Google Play services.
		if (isGooglePlayAvailable() != ConnectionResult.SUCCESS) {
			displayGooglePlayError();
		}
	}

	// //////////////////////////////////////////////////////
	// Methods
	// //////////////////////////////////////////////////////

	public int isGooglePlayAvailable() {
		// Returns a ConnectionResult code; callers only compare it with ConnectionResult.SUCCESS.
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	}
	
	@UiThread
	public void displayLoadingView() {
		// Safe to call from background code because AndroidAnnotations runs it on the UI thread.
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		loadingLayout.setAnimation(fadeIn);
		loadingLayout.setVisibility(View.VISIBLE);

	}

	@UiThread
	public void hideLoadingView() {
		Animation fadeOut = AnimationUtils
				.loadAnimation(this, R.anim.fade_out);
		loadingLayout.setAnimation(fadeOut);
		// INVISIBLE rather than GONE keeps the overlay's space in the layout, so showing it again
		// does not shift the form.
		loadingLayout.setVisibility(View.INVISIBLE);
	}

	// //////////////////////////////////////////////////////
	// Authentication
	// //////////////////////////////////////////////////////

	@Background
	public void authenticate(String email, String password) {

		try {

			// Runs on a background thread, so the network call does not block the UI. Only
			// IOException is caught here; the success path ends in updateData and the failure path
			// in a dialog.
			AuthenticateResponse response = userService.authenticate(email,
					password, Locale.getDefault().getLanguage());

			
			// If authentication is OK
			if (response.getStatut() ==  AuthenticateResponse.STATUS_OK) {
				Log.d(TAG, "authenticate() add user");
				// Create user
				User user = new User();
				// The token returned by the server is used as the local user id and as the current
				// user id.
				user.setId(response.getToken());
				user.setCountry(response.getUser().getCountry());
				user.setEmail(email);
				user.setFirstname(response.getUser().getFirstname());
				user.setLastname(response.getUser().getName());
				user.setLanguage(Locale.getDefault().getLanguage());
				// Add user to database
				addUser(user);

				Log.d(TAG, "authenticate() setCurrentUserId()");
				// Set current user
				UserHelper.setCurrentUserId(response.getToken(), this);
				// Reset sharedpreference cache
				ConfigHelper.getInstance(this).setTimestampForBadge(0);
				ConfigHelper.getInstance(this).setTimestampForChallenge(0);
				ConfigHelper.getInstance(this).setTimestampForStation(0);
				Log.d(TAG, "authenticate() updateData");
				// Download updated data
				updateData();
			} else {
				Log.d(TAG, "authenticate() error authentification");
				// Hide loading view
				hideLoadingView();
				displayAuthenticationError();
			}

		} catch (IOException e) {
			// Hide loading view
			hideLoadingView();
			// Display error
			displayNetworkError();
		}
	}

	public void addUser(User user) {
		// Inserts only when the id is not already stored, so logging in twice with the same
		// account keeps one row.
		if (TrackingDBHelper.getInstance(this).searchUserWithId(user.getId()) == null) {
			TrackingDBHelper.getInstance(this).addUser(user);
		}
	}

	@UiThread
	public void displayAuthenticationError() {
		DialogUtils.displayAlertDialog(
				this,
				android.R.drawable.ic_dialog_alert,
				"Echec de l'authentification",
				"Mot de passe ou email incorrect.");
	}

	// //////////////////////////////////////////////////////
	// Animations
	// //////////////////////////////////////////////////////

	@Click
	public void authViewRegisterButtonClicked() {
		// Switches the same form to sign-up mode instead of opening another screen.
		changeType(TypeConnection.SUBSCRIPTION);

	}

	private void changeType(TypeConnection subscription) {
		// The mode is set before the animations start, so a back press or validate tap during the
		// fade already uses the new mode.
		typeConnection = subscription;
		switch (subscription) {
		case SUBSCRIPTION:
			// Sign-up fades in the name, country and birthdate fields, the back arrow, the terms
			// text and the checkbox, and fades out the register and forgot-password links;
			// CONNECTION does the exact reverse.
			setAnimationIn(registerViewFirstnameLayout);
			setAnimationIn(registerViewNameLayout);
			setAnimationIn(registerViewCountryLayout);
			setAnimationIn(registerViewBirthdateLayout);
			setAnimationIn(registerViewBackButton);
			setAnimationIn(registerViewChart);
			setAnimationIn(registerCheckbox);
			setAnimationOut(authViewRegisterButton);
			setAnimationOut(authViewForgetPasswordButton);
			registerViewTitle.setText(R.string.activity_authentification_subscribe);
			registerViewLogo.setImageResource(R.drawable.avatar_connexion_ski_plus_android);
			break;
		case CONNECTION:
			setAnimationOut(registerViewFirstnameLayout);
			setAnimationOut(registerViewNameLayout);
			setAnimationOut(registerViewCountryLayout);
			setAnimationOut(registerViewBirthdateLayout);
			setAnimationOut(registerViewBackButton);
			setAnimationOut(registerViewChart);
			setAnimationOut(registerCheckbox);
			setAnimationIn(authViewRegisterButton);
			setAnimationIn(authViewForgetPasswordButton);
			registerViewTitle.setText(R.string.activity_authentification_connexion);
			registerViewLogo.setImageResource(R.drawable.log_connexion_ski_plus_android);
			break;
		default:
			break;
		}
	}

	private void setAnimationIn(final View view) {
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		// Overrides the duration loaded from the resource, so every form transition takes 500 ms.
		fadeIn.setDuration(500);
		// Keeps the end frame of the animation after it finishes, so the view does not snap back
		// to its start alpha.
		fadeIn.setFillAfter(true);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Views hidden with GONE by setAnimationOut must be made visible first, or the
				// fade-in would run on a view that is not drawn.
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
		});
		view.startAnimation(fadeIn);
	}

	private void setAnimationOut(final View view) {
		Animation fadeOut = AnimationUtils
				.loadAnimation(this, R.anim.fade_out);
		fadeOut.setDuration(500);
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Ensures the fade-out is visible even if the view was not shown before.
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE removes the view from layout once the fade ends, so the sign-in form
				// shrinks back to its login fields.
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(fadeOut);

	}

	// //////////////////////////////////////////////////////
	// Events Button
	// //////////////////////////////////////////////////////

	@Click
	public void authViewForgetPasswordButtonClicked() {
		// Start forget mail password activity
		ForgetPasswordActivity_.intent(this).start();
		// Replaces the default transition with a slide-in of the new screen and a scale-down of
		// this one.
		overridePendingTransition(R.anim.slide_right_in, R.anim.scale_down);

	}

	@Click
	public void registerViewBackButtonClicked() {
		changeType(TypeConnection.CONNECTION);
	}

	@Override
	public void onBackPressed() {
		// In sign-up mode, Back returns to login mode; only in login mode does it leave the
		// activity.
		if (typeConnection == TypeConnection.SUBSCRIPTION) {
			changeType(TypeConnection.CONNECTION);
		} else {
			super.onBackPressed();
		}

	}

	@Click
	public void registerViewConnectFacebookButtonClicked() {
		// Starts the chain described by facebookLoginListener, then facebookProfileListener, then
		// connectFacebook.
		simpleFacebook.login(facebookLoginListener);
	}

	@Click
	public void registerViewValidateButtonClicked() {
		String email;
		String password;

		email = registerViewMailInput.getText().toString();

		// The email is checked in both modes before anything else; an invalid one only shows a
		// dialog and no request is sent.
		if (!emailValidator.validate(email)) {

			DialogUtils.displayAlertDialog(
					this,
					android.R.drawable.ic_dialog_alert,
					getString(R.string.authentication_activity_email_not_validate_title),
					getString(R.string.authentication_activity_email_not_validate_detail));

		} else {
			password = registerViewPasswordInput.getText().toString();

			// The password is sent as typed, with no local check, so an empty one still reaches
			// the server.
			switch (typeConnection) {
			case CONNECTION:

				displayLoadingView();
				authenticate(email, password);
				break;
			case SUBSCRIPTION:
				// Sign-up requires the terms checkbox; without it, a dialog is shown and the other
				// fields are not read.
				if (registerCheckbox.isChecked()) {
					String firstname = registerViewFirstnameInput.getText()
							.toString();
					String lastname = registerViewNameInput.getText()
							.toString();
					String country = registerViewCountryInput.getText()
							.toString();
					String birthdate = registerViewBirthdateInput.getText()
							.toString();
					displayLoadingView();
					// Name, country and birthdate are sent as typed; the birthdate is either empty
					// or in the picker's dd/MM/yyyy form.
					register(email, password, firstname, lastname, country,
							birthdate, Locale.getDefault().getLanguage());

				} else {
					DialogUtils.displayAlertDialog(
							this,
							android.R.drawable.ic_dialog_alert,
							getString(R.string.authentication_activity_terms_not_checked_title),
							getString(R.string.authentication_activity_terms_not_checked_detail));
				}

				break;
			default:
				break;
			}
		}

	}

	/**
	 * Creates the account on a background thread. On STATUS_OK it stores the locally typed fields,
	 * not server values, with the token as id. The two already-registered statuses and any other
	 * status each end in a dialog. An IOException shows the network dialog.
	 */
	@Background
	public void register(String email, String password, String firstname,
			String lastname, String country, String birthdate, String language) {

		try {

			CreateAccountResponse response = userService.createAccount(email,
					password, firstname, lastname, country, birthdate, language);

			if (response.getStatut() == CreateAccountResponse.STATUS_OK) {

				// Create user
				User user = new User();
				// Unlike addUser, this insert does not check whether the id already exists.
				user.setId(response.getToken());
				user.setCountry(country);
				user.setEmail(email);
				user.setFirstname(firstname);
				user.setLastname(lastname);
				user.setLanguage(Locale.getDefault().getLanguage());

				// Add user to database
				TrackingDBHelper.getInstance(this).addUser(user);

				// Set current user
				UserHelper.setCurrentUserId(response.getToken(), this);
				// Reset sharedpreference cache
				ConfigHelper.getInstance(this).setTimestampForBadge(0);
				ConfigHelper.getInstance(this).setTimestampForChallenge(0);
				ConfigHelper.getInstance(this).setTimestampForStation(0);
				// Download updated data
				updateData();
			} else if (response.getStatut() == CreateAccountResponse.STATUS_ALREADY_REGISTERED) {
				// displayUserAlreadyRegistred hides the overlay too, so this earlier hide is
				// queued just before the dialog on the UI thread.
				hideLoadingView();
				displayUserAlreadyRegistred();
			} else if (response.getStatut() == CreateAccountResponse.STATUS_ALREADY_REGISTERED_FACEBOOK) {
				// The other status branches rely on the display method to hide the overlay, since
				// each one calls hideLoadingView.
				displayUserAlreadyRegistredWithFacebook();
			} else {
				displayUnknownError();
			}
		
		}  catch (IOException e) {
			e.printStackTrace();
			hideLoadingView();
			displayNetworkError();
		}

	}

	// //////////////////////////////////////////////////////
	// Updates
	// //////////////////////////////////////////////////////

	@Background
	public void updateData() {
		Log.d(TAG, "updateData()");
		try {
			Log.d(TAG, "updateData() updateDatabase");
			// Runs after the current user is set by one of the sign-in paths; goToNext is reached
			// only if this returns without throwing.
			trackingDBService
					.updateDatabase(null);
			Log.d(TAG, "updateData() gotonext");
			// Ends the flow: opens MainActivity and finishes this one, so Back from the main
			// screen does not return here.
			goToNext();
		} catch (IOException e) {
			e.printStackTrace();
			// Remove current user and reset sharedpreference cache
			UserHelper.removeCurrentUser(this);
			// On any failure, the current user is removed and the timestamps are zeroed again, so
			// no half-synced session is left for the next launch.
			ConfigHelper.getInstance(this).setTimestampForBadge(0);
			ConfigHelper.getInstance(this).setTimestampForChallenge(0);
			ConfigHelper.getInstance(this).setTimestampForStation(0);
			e.printStackTrace();
			displayNetworkError();
		} catch (Exception e) {
			e.printStackTrace();
			// Remove current user and reset sharedpreference cache
			UserHelper.removeCurrentUser(this);
			ConfigHelper.getInstance(this).setTimestampForBadge(0);
			ConfigHelper.getInstance(this).setTimestampForChallenge(0);
			ConfigHelper.getInstance(this).setTimestampForStation(0);
			e.printStackTrace();
			displayUnknownError();
		}
	}

	// //////////////////////////////////////////////////////
	// GoToNext
	// //////////////////////////////////////////////////////
	@UiThread
	public void goToNext() {
		// Runs on the UI thread, as starting an activity and calling finish require.
		Log.d(TAG, "goToNext()");
		// Start Activity
		MainActivity_.intent(this).start();
		// finish()
		this.finish();
	}

	/** Display Error */
	@UiThread
	public void displayUserAlreadyRegistredWithFacebook() {
		hideLoadingView();
		DialogUtils
				.displayAlertDialog(
						this,
						android.R.drawable.ic_dialog_alert,
						getString(R.string.authentication_activity_existing_account),
						getString(R.string.authentication_activity_existing_facebook_account_detail));
	}

	@UiThread
	public void displayUserAlreadyRegistred() {
		hideLoadingView();
		DialogUtils
				.displayAlertDialog(
						this,
						android.R.drawable.ic_dialog_alert,
						getString(R.string.authentication_activity_existing_account),
						getString(R.string.authentication_activity_existing_account_detail));
	}

	@UiThread
	public void displayUnknownError() {
		hideLoadingView();
		DialogUtils
				.displayAlertDialog(
						this,
						android.R.drawable.ic_dialog_alert,
						getString(R.string.authentication_activity_unknown_error),
						getString(R.string.authentication_activity_unknown_error_detail));
	}

	@UiThread
	public void displayGooglePlayError() {
		// Hides the overlay in case the location lookup left it showing before this dialog opens.
		hideLoadingView();
		DialogUtils.displayAlertDialog(this,
				android.R.drawable.ic_dialog_alert,
				getString(R.string.authentication_activity_error),
				getString(R.string.authentication_activity_error_google_play_detail),
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						// Cancelling the dialog, with Back or a touch outside if the dialog allows
						// it, closes this activity.
						exitApplication();
					}
				});

	}

	/** Exit Application */
	private void exitApplication() {
		// Only finishes this activity; other activities in the task are not touched.
		finish();
	}

	@UiThread
	public void displayNetworkError() {
		hideLoadingView();
		DialogUtils
				.displayAlertDialog(
						this,
						android.R.drawable.ic_dialog_alert,
						getString(R.string.authentication_activity_network_error),
						getString(R.string.authentication_activity_network_error_detail));

	}

	@UiThread
	public void displayDatabaseError() {
		// Uses the generic error strings.
		hideLoadingView();
		DialogUtils
				.displayAlertDialog(
						this,
						android.R.drawable.ic_dialog_alert,
						getString(R.string.authentication_activity_error),
						getString(R.string.authentication_activity_error_detail));
	}

	/**
	 * The two modes of the shared sign-in and sign-up form.
	 */
	private enum TypeConnection {
		CONNECTION, SUBSCRIPTION
	}

	// **************************************************
	// LocationListener
	// **************************************************

	@Override
	public void onConnected() {
	}

	@Override
	public void onLocationChanged(Location location) {

		// Choose the web service URL from the longitude
		if (location.getLongitude() > LONGITUDE_SEPARATION_VALUE) {
			// A longitude above -31 takes the first branch and anything else takes the second; for
			// example, 2.3 takes the first and -40 the second. Both branches store the URL in
			// ConfigHelper.
			ConfigHelper.getInstance(this).setURLWebService("http://apps.example:8080/skiplus-ws/ws");
		} else {
			ConfigHelper.getInstance(this).setURLWebService("http://apps.example:8080/skiplus-ws/ws");
		}

		// Initialize Database service
		trackingDBService = new TrackingDBService(this);
		
		// Do not monitor location
		if(locationManager != null){
			// Disconnecting after the first fix means the URL is chosen once per screen, and no
			// further location updates reach this listener.
			locationManager.disconnectLocationClient();
		}
		// Hide loading view
		hideLoadingView();

	}

	@Override
	public void onConnectionFailed() {
		// Without a location connection the URL is not set here, and only the overlay is hidden.
		hideLoadingView();

	}

	@Override
	public void onDestroy() {
		// Do not monitor location
		if(locationManager != null){
			// Also disconnects here, in case the activity is destroyed before any fix arrived; a
			// second disconnect after onLocationChanged is possible.
			locationManager.disconnectLocationClient();
		}
		super.onDestroy();
	}
}
