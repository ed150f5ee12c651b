package fr.zenberel.modules.skipassjbconcept.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Activity enabling user to update a contact.
 * 
 * Mainly used to populate fragment with intent arguments. Also used to make
 * fragment communication easier.
 */

@EActivity(resName = "c11_activity")
public class C11Activity extends ActionBarActivity implements
		C11Fragment.C11FragmentListener {

	/**
	 * This is injected from the launching intent before onCreate runs; null means the fragment
	 * opens in create mode.
	 */
	@Extra
	ContactWithKeycardResult contact;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		C11Fragment restored = (C11Fragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		if (savedInstanceState != null && restored != null) {
			restored.setListener(this);
			return;
		}

		C11Fragment fragment = C11Fragment_.builder()
				.contactToUpdate(contact).build();
		
		// The listener is set in code rather than passed as an argument; a fragment the system
		// recreates gets it again in the branch above.
		fragment.setListener(this);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, fragment).commit();
	}

	public void onUpdateComplete() {
		// RESULT_OK tells the caller that the contact update succeeded.
		setResult(RESULT_OK);
		finish();
	}
}
