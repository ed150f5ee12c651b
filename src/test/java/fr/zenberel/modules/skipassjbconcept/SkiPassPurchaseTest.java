/*
 * Runs the whole content app under Robolectric with CMSApplication_ and the local CmsServer, and
 * opens the ski pass module from the drawer. The helpers at the bottom drive its screens. view
 * always looks in the fragment currently in the main activity's container, so each step finds the
 * screen the previous one led to. tap idles the main looper after a click, and waitFor covers what
 * the server answers later: the family list, the prices, the payment screen and error dialogs.
 * Dialogs are compared by identity with the one seen before a tap.
 */
package fr.zenberel.modules.skipassjbconcept;

import static com.rentalor.valthorens.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cms.CmsServer;
import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.app.CMSApplication_;
import fr.zenberel.app.ContentApp;
import fr.zenberel.app.ContentJobTest;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;
import fr.zenberel.modules.skipassjbconcept.ui.A0Fragment;
import fr.zenberel.modules.skipassjbconcept.ui.A12Fragment;
import fr.zenberel.modules.skipassjbconcept.ui.PaymentFragment_;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Buying ski passes from the drawer's "Forfaits", on the ski pass service's stand-in: sign in, the
 * family, a pass, the basket the server prices, its checks, the order and the payment page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CMSApplication_.class)
public class SkiPassPurchaseTest extends ContentJobTest {

    /**
     * Giving this number to a second skier makes two orders share one keycard.
     */
    private static final String ANNE_KEYCARD = "01-1614-7111-4223-2456-2581-8";

    private FragmentActivity main;

    @Before
    public void setUp() throws Exception {
        CmsServer.start();
        main = ContentApp.start();
        // With nobody signed in, the drawer entry opens A0; its login button leads to the form
        // that signIn fills.
        assertTrue(ContentApp.open(main, 14) instanceof A0Fragment);
        tap(R.id.a0_login_button);
    }

    @After
    public void tearDown() throws Exception {
        CmsServer.stop();
    }

    @Test
    public void buysAPassUpToTheUnpaidPaymentPage() throws Exception {
        signIn("neige");
        ListView family = (ListView) view(R.id.listView);
        assertEquals("Anne Martin", ((ContactWithKeycardResult) family.getItemAtPosition(0)).getFullName());
        assertEquals("Paul Martin", ((ContactWithKeycardResult) family.getItemAtPosition(1)).getFullName());
        tap(R.id.continue_button);
        // Anne, 6 days in Val Thorens from next week on her keycard: 245 and the keycard's support 2
        choose(R.id.domain_layout, 1);
        // Taken relative to today, so the start date is in the future whenever the test runs.
        LocalDate firstDay = LocalDate.now().plusWeeks(1);
        tap(R.id.start_date_layout);
        DatePickerDialog start = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // updateDate takes a zero-based month, hence getMonthValue() - 1.
        start.updateDate(firstDay.getYear(), firstDay.getMonthValue() - 1, firstDay.getDayOfMonth());
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        choose(R.id.pass_layout, 1);
        tap(R.id.validate_button);
        waitFor(() -> view(R.id.checkout_button).isShown());
        assertEquals(total(247), ((TextView) view(R.id.cost_textview)).getText().toString());
        ((CheckBox) view(R.id.insurance_layout).findViewById(R.id.name_checkbox)).setChecked(true);
        // Checking the insurance makes A12 reprice, so the test waits again before reading the
        // total.
        waitFor(() -> view(R.id.checkout_button).isShown());
        // The insurance adds 15, so 247 becomes 262.
        assertEquals(total(262), ((TextView) view(R.id.cost_textview)).getText().toString());

        ((CheckBox) view(R.id.serial_checkbox)).setChecked(true);
        ((CheckBox) view(R.id.cgv_checkbox)).setChecked(true);
        tap(R.id.checkout_button);
        // Checkout ends on PaymentFragment_ only once every check has passed.
        waitFor(() -> ContentApp.inContainer(main) instanceof PaymentFragment_);

        // portal + station + order + buyer, SHA-1 in lower-case hexadecimal
        String signature = String.format("%040x", new BigInteger(1,
                MessageDigest.getInstance("SHA-1").digest("104+12+501+7".getBytes(StandardCharsets.UTF_8))));
        String url = ContentApp.inContainer(main).getArguments().getString(PaymentFragment_.URL_ARG);
        // The payment URL is built on the configured server URL, with order 501 and that
        // signature.
        assertEquals("http://skipass.jbconcept.example:8080/paiement.aspx?intOrder_id=501&SI=" + signature, url);
        // The fetched page shows what the server holds for order 501: the skier, the pass and its
        // first day, the total with insurance, and the unpaid state.
        try (InputStream in = new URL(url).openStream()) {
            String shown = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(shown.contains("Anne Martin : Forfait Val Thorens 6 jours - Adulte à partir du " + firstDay));
            assertTrue(shown.contains("Total : 262.00 EUR") && shown.contains("Non payée"));
        }
    }

    @Test
    public void refusesAWrongSignInAndABasketTheChecksDontPass() throws Exception {
        // Wrong password: signIn's wait ends on the error dialog instead of the family list.
        signIn("pluie");
        assertEquals(main.getString(R.string.b1_login_error), latestDialogMessage());
        // The form is still shown after the refusal, so the right password goes into the same
        // fields.
        signIn("neige");
        tap(R.id.continue_button);
        choose(R.id.domain_layout, 1);
        choose(R.id.pass_layout, 1);
        tap(R.id.validate_button);
        waitFor(() -> view(R.id.checkout_button).isShown());

        // A member added to the family, on Anne's keycard
        main.onBackPressed();
        ContentApp.idle();
        tap(R.id.add_skier_layout);
        ((EditText) view(R.id.skier_firstname_edittext)).setText("Léa");
        ((EditText) view(R.id.skier_lastname_edittext)).setText("Martin");
        tap(R.id.birth_date_layout);
        DatePickerDialog birth = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Month 1 is the second month, since DatePicker months start at 0.
        birth.updateDate(2016, 1, 20);
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        choose(R.id.pass_layout, 1);
        tap(R.id.add_serial_layout);
        // Léa's pass goes on Anne's keycard, so the basket holds two lines with the same number.
        keycard(ANNE_KEYCARD);
        tap(R.id.validate_button);
        waitFor(() -> ContentApp.inContainer(main) instanceof A12Fragment && view(R.id.checkout_button).isShown());
        // One row per order's keycard: Anne's and Léa's.
        assertEquals(2, ((ViewGroup) view(R.id.serial_layout)).getChildCount());

        ((CheckBox) view(R.id.serial_checkbox)).setChecked(true);
        // Keycards confirmed but terms not accepted: the terms check refuses first.
        assertEquals(main.getString(R.string.a12_error_cgv), checkout());
        ((CheckBox) view(R.id.cgv_checkbox)).setChecked(true);
        // With the terms accepted, the shared keycard is refused next.
        assertEquals(main.getString(R.string.a12_error_duplicate_keycard), checkout());

        // Léa's keycard: a wrong check digit, then one the ticketing office never issued
        ((ViewGroup) view(R.id.serial_layout)).getChildAt(1).performClick();
        keycard("01-1614-7111-4223-2456-2590-0");
        // This refusal names the refused number in its message.
        assertEquals("Keycard 01-1614-7111-4223-2456-2590-0 : numéro incorrect", checkout());
        ((ViewGroup) view(R.id.serial_layout)).getChildAt(1).performClick();
        keycard("01-1614-7111-4223-2456-2590-9");
        // A number that passes that check is still refused, with a12_error_keycard, and A12 stays
        // on screen.
        assertEquals(main.getString(R.string.a12_error_keycard), checkout());
        assertTrue(ContentApp.inContainer(main) instanceof A12Fragment);
    }

    private void signIn(String password) {
        ((EditText) view(R.id.login_edittext)).setText("anne.martin@example.com");
        ((EditText) view(R.id.password_edittext)).setText(password);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(R.id.login_button);
        // && binds tighter than ||, so the wait ends on a new dialog or on a family list with two
        // members. Until the list's screen exists view returns null, which the null check covers.
        waitFor(() -> newDialog(before) || view(R.id.listView) != null && ((ListView) view(R.id.listView)).getCount() == 2);
    }

    /** Opens the list behind the view and picks its item. */
    private void choose(int id, int item) {
        // Waiting before and after keeps taps off a screen that is still loading its lists.
        waitFor(() -> !view(R.id.pass_progress).isShown());
        tap(id);
        // The tap opened a list dialog; clickOnItem picks its item by position.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        waitFor(() -> !view(R.id.pass_progress).isShown());
    }

    /** Types the number on the keycard screen the app opened and hands it back. */
    private void keycard(String number) throws Exception {
        // The app asked for the keycard screen with startActivityForResult. Robolectric records
        // the intent rather than starting the screen, so the test launches it itself.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Activity screen = AppLauncher.start(asked.intent);
        ((EditText) screen.findViewById(R.id.serial_edittext)).setText(number);
        screen.findViewById(R.id.validate_button).performClick();
        // The keycard screen's result intent is handed back to main, and idling lets the app
        // process it.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        ContentApp.idle();
    }

    /** Taps "Payer" and returns the message of the dialog it ends with. */
    private String checkout() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(R.id.checkout_button);
        waitFor(() -> newDialog(before));
        return latestDialogMessage();
    }

    private static boolean newDialog(AlertDialog before) {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest != before && !(latest instanceof ProgressDialog);
    }

    private static String latestDialogMessage() {
        // There is no null check here, so it is only called after a wait has seen a dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private String total(double amount) {
        // Uses the default locale's format with at least two decimals, so 247 gives "247.00" in an
        // English locale. The result is placed into a12_total, the same string resource the
        // screen's total is read against.
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(2);
        return main.getString(R.string.a12_total, format.format(amount));
    }

    private void tap(int id) {
        view(id).performClick();
        // Runs what the click posted before the next step reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the screen shown in the main screen's container. */
    private View view(int id) {
        View screen = ContentApp.inContainer(main).getView();
        // null while the fragment has no view yet; the callers that wait check for it.
        return screen == null ? null : screen.findViewById(id);
    }
}
