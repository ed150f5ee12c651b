package fr.zenberel.modules.skipassjbconcept.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Hosts A1Fragment and returns RESULT_OK once its update completes. Both extras are injected
 * before onCreate runs.
 */
@EActivity(resName = "a1_activity")
public class A1Activity extends ActionBarActivity implements A1Fragment.A1FragmentListener {

    @Extra
    ArrayList<ContactWithKeycardResult> members;

    @Extra
    SkiPassOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // The system restores the fragment; only the listener has to be set on it again.
            android.support.v4.app.Fragment restored = this.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (restored instanceof A1Fragment) {
                ((A1Fragment) restored).setListener(this);
            }
            return;
        }

        A1Fragment fragment = A1Fragment_.builder()
                .order(order)
                .members(members)
                .build();

        // The listener is set on the fragment built here. A fragment the system recreates
        // after a configuration change gets it in the branch above.
        fragment.setListener(this);

        // The fragment is added only on the first onCreate, not when the activity is restored
        // from saved state.
        this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onUpdateComplete() {
        // The result has to be set before finish() so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
