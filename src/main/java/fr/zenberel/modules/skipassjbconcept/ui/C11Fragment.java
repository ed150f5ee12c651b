/*
 * Lets the user enter a first name, last name and birth date, then creates a contact or updates
 * the contactToUpdate argument through SkiPassManager. afterViews fills the form, and setBirthDate
 * keeps the birthDate text, the button label and birthDateValue in step. The validate handler
 * shows a blocking progress dialog before calling the manager. The manager callbacks end in the
 * @UiThread methods, which close that dialog and then either open the member list after a
 * registration or notify the listener after an update.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.skipassjbconcept.AccountManager;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactCreateUpdateResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment where user can fill contact information to register a new one.
 * 
 */
@EFragment(resName = "c11_fragment")
public class C11Fragment extends AbstractModuleFragment {

	/**
	 * login and password are passed unchanged to createContact; updates do not use them.
	 */
	@FragmentArg
	String login;

	@FragmentArg
	String password;

	@FragmentArg
	ContactWithKeycardResult contactToUpdate;

	/**
	 * Implemented by C11Activity, which sets RESULT_OK and finishes when notified.
	 */
	public interface C11FragmentListener {
		void onUpdateComplete();
	}

	@ViewById(resName = "firstname_edittext")
	EditText firstNameEditText;

	@ViewById(resName = "lastname_edittext")
	EditText lastNameEditText;

	@ViewById(resName = "birthdate_button")
	Button birthDateButton;

	@ViewById(resName = "validate_button")
	Button validateButton;

	@Bean
	SkiPassManager skiPassManager;

	@Bean
	AccountManager accountManager;

	/**
	 * Birth date as text, such as 1985-03-07, sent to the manager; every setBirthDate call
	 * rebuilds it.
	 */
	private String birthDate;

	private ProgressDialog progressDialog;

	/**
	 * The same date in epoch milliseconds, used to open the picker on the selected day.
	 */
	private long birthDateValue;

	/**
	 * Set in code rather than through arguments; while it is null, update completion is not
	 * reported.
	 */
	private C11FragmentListener listener;

	@AfterViews
	void afterViews() {
		if (contactToUpdate != null) {
			firstNameEditText.setText(contactToUpdate.getFirstName());
			lastNameEditText.setText(contactToUpdate.getLastName());
			String birthdate = contactToUpdate.getBirthDate();
			// The fixed offsets expect text that starts with yyyy-MM-dd. For 1985-03-07 they give
			// 1985, 3 and 7, and the month is then lowered to the zero-based 2 that Calendar uses.
			int yearInt = Integer.parseInt(birthdate.substring(0, 4));
			int monthInt = Integer.parseInt(birthdate.substring(5, 7));
			int dayInt = Integer.parseInt(birthdate.substring(8, 10));

			setBirthDate(yearInt, monthInt - 1, dayInt);
			validateButton.setText(R.string.button_validate);
		} else {
			// Without a contact, the form starts on today's date.
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			setBirthDate(year, month, day);
		}
	}

	public void setListener(C11FragmentListener listener) {
		this.listener = listener;
	}

	@Click(resName = "birthdate_button")
	void onBirthDateButtonClick(View button) {
		// Start from the currently selected birth date
		Calendar cal = Calendar.getInstance();
		// afterViews calls setBirthDate in both branches, so by the time the button is shown this
		// holds the chosen date.
		cal.setTimeInMillis(birthDateValue);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dpd = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Display selected date
						setBirthDate(year, monthOfYear, dayOfMonth);

					}
				}, year, month, day);
		// Future dates cannot be picked.
		dpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

		// cal is reused for the lower bound in year 1900 and keeps the time of day taken from
		// birthDateValue.
		cal.set(Calendar.YEAR, 1900);
		cal.set(Calendar.MONTH, 1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		dpd.getDatePicker().setMinDate(cal.getTimeInMillis());
		dpd.show();
	}

	private void setBirthDate(int year, int month, int day) {
		// Calendar months are zero-based, so the text uses month + 1. For (1985, 2, 7) the result
		// is 1985-03-07: month and day are padded to two digits, but the year is not padded.
		int monthReal = month + 1;

		birthDate = year + "-";

		if (monthReal < 10) {
			birthDate += "0";
		}

		birthDate += monthReal + "-";

		if (day < 10) {
			birthDate += "0";
		}

		birthDate += day;

		// calSel starts from now and only its date fields change, so birthDateValue keeps the
		// current time of day.
		Calendar calSel = Calendar.getInstance();
		calSel.set(Calendar.YEAR, year);
		calSel.set(Calendar.MONTH, month);
		calSel.set(Calendar.DAY_OF_MONTH, day);

		DateFormat df = DateFormat.getDateInstance();
		birthDateButton.setText(df.format(new Date(calSel.getTimeInMillis())));
		birthDateValue = calSel.getTimeInMillis();
	}

	@Click(resName = "validate_button")
	void onvalidateButtonClick(View button) {

		// Only emptiness is checked, so a name made only of spaces passes.
		String firstname = firstNameEditText.getText().toString();
		String lastname = lastNameEditText.getText().toString();

		if (firstname == null || firstname.isEmpty()) {
			DialogUtils
					.simpleDialog(getActivity(),
							getString(R.string.error),
							getString(R.string.c11_firstname_empty))
					.show();
		} else if (lastname == null || lastname.isEmpty()) {
			DialogUtils
					.simpleDialog(getActivity(),
							getString(R.string.error),
							getString(R.string.c11_laststname_empty))
					.show();
		} else {
			
			
			String dialogTitle, dialogMessage;
			
			// Read once so that the dialog text and externalId agree within this click.
			boolean loggedIn = accountManager.isLoggedIn();
			
			if(loggedIn){
				dialogTitle = getString(R.string.c11_add_member_dialog_title);
				dialogMessage =  getString(R.string.c11_add_member_dialog_message);
			}else{
				dialogTitle = getString(R.string.c11_register_dialog_title);
				dialogMessage = getString(R.string.c11_register_dialog_message);
			}
			
			// In update mode, these texts replace whichever pair was chosen above.
			if(contactToUpdate != null){
				dialogTitle = getString(R.string.c11_update);
				dialogMessage = getString(R.string.c11_updating);
			}
				
			// Indeterminate and not cancelable, so the user waits until one of the callbacks calls
			// hideProgress.
			progressDialog = ProgressDialog.show(getActivity(),
					dialogTitle,
					dialogMessage, true, false);
			
			if(contactToUpdate == null){
				
				// 0 is sent when no user is logged in.
				int externalId = 0;
				if(loggedIn){
					externalId = accountManager.getUserId();
				}
				
				skiPassManager.createContact(login, password,
						firstname, lastname, birthDate, externalId,
						new SkiPassManager.CreateCallback() {


					@Override
					public void onSuccess(ContactCreateUpdateResult result) {
						onRegisterSuccess(result);
					}

					@Override
					public void onError() {
						onRegisterError();
					}
				});
			}else{
				// Updates always send the stored user id, whether or not isLoggedIn is true.
				int externalId = accountManager.getUserId(); 
				
				// The argument object is changed in place before the call, so it keeps the new
				// values even if the update fails.
				contactToUpdate.setFirstName(firstname);
				contactToUpdate.setLastName(lastname);
				contactToUpdate.setBirthDate(birthDate);
				skiPassManager.updateContact(contactToUpdate, externalId,
						new SkiPassManager.UpdateCallback() {

							@Override
							public void onSuccess(
									ContactCreateUpdateResult result) {
								onUpdateSuccess(result);
							}

							@Override
							public void onError() {
								onUpdateError();
							}
						});
			}
		}
	}

	@UiThread
	protected void onRegisterSuccess(ContactCreateUpdateResult user) {
		Logger.debug("C11Fragment", "onRegisterSuccess ");

		// Dismissed before the activity check, so the dialog closes even when the fragment is
		// detached.
		hideProgress();

		// A null activity means the fragment is detached, and the remaining steps are skipped.
		if (getActivity() != null) {
			boolean loggedIn = accountManager.isLoggedIn();
			
			int successMessage = loggedIn ? R.string.c11_add_member_success : R.string.c11_register_success;
			
			Toast.makeText(getActivity(),
					successMessage, Toast.LENGTH_SHORT)
					.show();


			// When no user is logged in, the new contact's id is saved as the user id.
			if(!loggedIn){
				accountManager.saveUserId(user.getId());				
			}
			
			// Opens the member list with the inherited sourceId and opening mode 1.
			startFragment(C111Fragment_.builder().sourceId(sourceId)
					.openingMode(1));			
		}
	}

	@UiThread
	protected void onRegisterError() {
		Logger.debug("C11Fragment", "onRegisterError");

		hideProgress();

		if (getActivity() != null) {
			boolean loggedIn = accountManager.isLoggedIn();
			
			String errorMessage = loggedIn  ? getString(R.string.c11_add_member_error) : getString(R.string.c11_register_error);
			
			DialogUtils.simpleDialog(
					getActivity(),
					getString(R.string.error),
					errorMessage).show();
		}
	}
	
	
	@UiThread
	protected void onUpdateSuccess(ContactCreateUpdateResult user) {
		Logger.debug("C11Fragment", "onUpdateSuccess ");

		hideProgress();

		if (getActivity() != null) {
			Toast.makeText(getActivity(),
					R.string.c11_update_success, Toast.LENGTH_SHORT)
					.show();

			// Only set when a host such as C11Activity calls setListener; otherwise a successful
			// update just shows the toast.
			if(listener != null){
				listener.onUpdateComplete();
			}
		}
	}

	@UiThread
	protected void onUpdateError() {
		Logger.debug("C11Fragment", "onUpdateError");

		hideProgress();

		if (getActivity() != null) {
			DialogUtils.simpleDialog(
					getActivity(),
					getString(R.string.error),
					getString(R.string.c11_update_error)).show();
		}
	}

	private void hideProgress() {
		// Clearing the field makes a repeated call do nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	@Override
	protected String getTitle() {
		// A non-empty overidedTitle replaces the default title.
		return StringUtils.hasLength(overidedTitle) ? overidedTitle
				: getString(R.string.c11_fragment_title);
	}
}
