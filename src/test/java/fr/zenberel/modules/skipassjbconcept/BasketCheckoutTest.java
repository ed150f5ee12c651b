/*
 * Opens A12 in a ModuleHostActivity with one order already in PassOrderManager and waits for the
 * checkout button. It then taps the button with the form filled in step by step and checks which
 * error each tap produces. The local CmsServer runs for the whole test, and JbConceptData and
 * AccountManager are set before any screen opens. assertRefused compares dialog objects rather
 * than messages, so the same error twice in a row is still seen as a new answer.
 */
package fr.zenberel.modules.skipassjbconcept;

import static com.rentalor.valthorens.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.cms.CmsServer;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.skipassjbconcept.core.model.Pass;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;
import fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The basket (A12) of a buyer without an account, priced by the ski pass service's stand-in: the
 * buyer's e-mail and the keycards' confirmation are checked before anything is ordered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BasketCheckoutTest {

    private ModuleHostActivity host;

    @Before
    public void setUp() throws Exception {
        CmsServer.start();
        // what the factory reads from data.xml
        JbConceptData.serverUrl = "http://skipass.jbconcept.example:8080/";
        JbConceptData.portailId = 104;
        // The shared instance may still carry an earlier test's context.
        AccountManager_.getInstance_(RuntimeEnvironment.getApplication()).context = RuntimeEnvironment.getApplication();
        PassOrderManager basket = PassOrderManager_.getInstance_(RuntimeEnvironment.getApplication());
        // getInstance_ may return a basket an earlier test filled, so it is emptied before the one
        // order every check here runs against is added.
        basket.clear();
        basket.add(order());

        host = Robolectric.buildActivity(ModuleHostActivity.class).setup().get();
        host.startFragment(A12Fragment_.builder().openingMode(ModuleSkiPassJbconceptFactory.MODE_NOT_LOGGED), false, false);
        // The checks below click the checkout button, so setUp waits until A12 shows it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(R.id.checkout_button).getVisibility() == View.VISIBLE;
            }
        });
    }

    @After
    public void tearDown() {
        CmsServer.stop();
    }

    @Test
    public void refusesTheCheckoutWithoutAnEmailAndTheKeycardsConfirmed() throws Exception {
        ((CheckBox) view(R.id.cgv_checkbox)).setChecked(true);
        // Terms accepted but no e-mail: the e-mail check refuses first.
        assertRefused(R.string.a12_error_email);
        ((EditText) view(R.id.email_edittext)).setText("anne.martin@example");
        // An address with no dot after the @ is still refused.
        assertRefused(R.string.a12_error_email);

        ((EditText) view(R.id.email_edittext)).setText("anne.martin@example.com");
        // With a valid e-mail, the next refusal is about the serial numbers, since serial_checkbox
        // is left unchecked.
        assertRefused(R.string.a12_error_serial);
        // Only A12 was started: no refusal led to another screen.
        assertEquals(1, host.started.size());
    }

    private void assertRefused(int message) throws Exception {
        // Kept so the new dialog can be told apart from it, because the same message can come
        // twice.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        view(R.id.checkout_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                // A ProgressDialog is also an AlertDialog, so the spinner shown while the request
                // runs is skipped.
                return latest != before && !(latest instanceof ProgressDialog);
            }
        });
        assertEquals(host.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private View view(int id) {
        return host.findViewById(id);
    }

    /** A guest's 6-day Val Thorens pass, as the pass screen puts it in the basket. */
    private static SkiPassOrder order() {
        ContactWithKeycardResult skier = new ContactWithKeycardResult();
        skier.setFirstName("Anne");
        skier.setLastName("Martin");
        skier.setBirthDate("1985-03-07");
        Pass pass = new Pass();
        pass.setClientId(3);
        pass.setStationId(12);
        pass.setName("Forfait Val Thorens 6 jours - Adulte");
        pass.setProductId(11);
        pass.setValidityCategoryId(5);
        pass.setProductCategoryId(4);
        pass.setConsumerCategoryId(31);
        pass.setPriceCategoryId(1);
        pass.setPrice(245f);
        SkiPassOrder order = new SkiPassOrder();
        order.setSkier(skier);
        order.setPass(pass);
        // The start date is given in epoch milliseconds.
        order.setStartDate(1456000000000L);
        order.setSerialNumber("01-1614-7111-4223-2456-2581-8");
        return order;
    }
}
