package fr.zenberel.modules.skipassjbconcept;

import static com.rentalor.valthorens.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.skipassjbconcept.core.model.LinkedProduct;
import fr.zenberel.modules.skipassjbconcept.core.model.Pass;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;
import fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_;
import fr.zenberel.modules.skipassjbconcept.ui.PaymentFragment_;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.NumberFormat;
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
 * The basket (A12) of a buyer without an account: priced by the server, then each check of the
 * checkout in turn, the server's validation, the order and the payment page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BasketCheckoutTest {

    private static final String ANNE_KEYCARD = "01-1614-7111-4223-2456-2581-8";
    private static final String PAUL_KEYCARD = "01-1614-7111-4223-2456-2582-6";

    private SoapServer server;
    private ModuleHostActivity host;
    private PassOrderManager basket;

    @Before
    public void setUp() throws Exception {
        server = new SoapServer();
        JbConceptData.portailId = 103;
        AccountManager_.getInstance_(RuntimeEnvironment.getApplication()).context = RuntimeEnvironment.getApplication();
        basket = PassOrderManager_.getInstance_(RuntimeEnvironment.getApplication());
        basket.clear();
        basket.add(order(7, "Anne", ANNE_KEYCARD));
        basket.add(order(8, "Paul", PAUL_KEYCARD));
        server.answer("CalculatePrice", "<stuOrder><decOrder_totalPrice>90.5</decOrder_totalPrice><intClient_id>3</intClient_id>"
                + "<stuOrderItems>" + pricedItem(7, "Anne", "2581", "8") + pricedItem(8, "Paul", "2582", "6")
                + "</stuOrderItems></stuOrder>");

        host = Robolectric.buildActivity(ModuleHostActivity.class).setup().get();
        host.startFragment(A12Fragment_.builder().openingMode(ModuleSkiPassJbconceptFactory.MODE_NOT_LOGGED), false, false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(R.id.checkout_button).getVisibility() == View.VISIBLE;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheTotalTheServerPriced() {
        assertEquals(1, server.count("CalculatePrice"));
        // 2 x 42.50 asked, the server's total shown
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(2);
        assertEquals(host.getString(R.string.a12_total, format.format(90.5)), ((TextView) view(R.id.cost_textview)).getText().toString());
    }

    @Test
    public void refusesTheCheckoutUntilEveryCheckPasses() throws Exception {
        assertRefused(R.string.a12_error_email);
        ((EditText) view(R.id.email_edittext)).setText("anne.martin@example");
        assertRefused(R.string.a12_error_email);

        ((EditText) view(R.id.email_edittext)).setText("anne.martin@example.com");
        assertRefused(R.string.a12_error_serial);

        ((CheckBox) view(R.id.serial_checkbox)).setChecked(true);
        assertRefused(R.string.a12_error_cgv);

        ((CheckBox) view(R.id.cgv_checkbox)).setChecked(true);
        basket.getPassList().get(1).setSerialNumber(ANNE_KEYCARD);
        assertRefused(R.string.a12_error_duplicate_keycard);

        assertEquals(0, server.count("CheckAllValidation"));
    }

    @Test
    public void stopsAtTheServersFirstRefusal() throws Exception {
        fillTheForm();
        server.answer("CheckAllValidation", "<strError>Forfait indisponible à cette date</strError>");
        checkout();
        assertEquals("Forfait indisponible à cette date", latestDialogMessage());
        assertEquals(0, server.count("Create"));

        server.answer("CheckAllValidation", "");
        server.answer("Create", "<intOrder_id>0</intOrder_id><strError>Erreur Keycard Incorrecte : 01-1614</strError>");
        checkout();
        assertEquals(host.getString(R.string.a12_error_keycard), latestDialogMessage());
        assertEquals(0, server.count("RedirPayment"));

        server.answer("Create", "<intOrder_id>555</intOrder_id>");
        server.answer("RedirPayment", "<strUrl></strUrl>");
        checkout();
        assertEquals(host.getString(R.string.rest_errorGeneric), latestDialogMessage());
        assertEquals(1, host.started.size());
    }

    @Test
    public void opensThePaymentPageOnTheSignedAddress() throws Exception {
        fillTheForm();
        server.answer("CheckAllValidation", "");
        server.answer("Create", "<intOrder_id>555</intOrder_id>");
        server.answer("RedirPayment", "<strUrl>https://pay.example/Paiement.aspx?o=555</strUrl>");
        checkout();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.started.size() == 2;
            }
        });

        // The order goes to the buyer (the first skier) with the e-mail given, each keycard cut
        // into chip, serial and check digit
        String create = server.requests.get(server.requests.size() - 2);
        assertTrue(create.contains("<tem:ostContact><tem:intContact_id>7</tem:intContact_id>"));
        assertTrue(create.contains("<tem:strContact_eMail>anne.martin@example.com</tem:strContact_eMail>"));
        assertTrue(create.contains("<tem:strDCD_ChipId>01</tem:strDCD_ChipId><tem:strDCD_SerialNumber>16147111422324562582"
                + "</tem:strDCD_SerialNumber><tem:strDCD_LuhnNumber>6</tem:strDCD_LuhnNumber>"));
        assertTrue(server.requests.get(server.requests.size() - 1).contains("<tem:intOrder_id>555</tem:intOrder_id>"));

        // portal + station + order + buyer, SHA-1 in lower-case hexadecimal
        String signature = String.format("%040x", new BigInteger(1,
                MessageDigest.getInstance("SHA-1").digest("103+12+555+7".getBytes("UTF-8"))));
        assertEquals("https://pay.example/Paiement.aspx?o=555&SI=" + signature,
                host.started.get(1).args().getString(PaymentFragment_.URL_ARG));
    }

    private void fillTheForm() {
        ((EditText) view(R.id.email_edittext)).setText("anne.martin@example.com");
        ((CheckBox) view(R.id.serial_checkbox)).setChecked(true);
        ((CheckBox) view(R.id.cgv_checkbox)).setChecked(true);
    }

    private void assertRefused(int message) throws Exception {
        checkout();
        assertEquals(host.getString(message), latestDialogMessage());
    }

    /** Taps the checkout and waits for the dialog it ends with. */
    private void checkout() throws Exception {
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        view(R.id.checkout_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                return latest != before && !(latest instanceof ProgressDialog) || host.started.size() > 1;
            }
        });
    }

    private String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private View view(int id) {
        return host.findViewById(id);
    }

    private static SkiPassOrder order(int contactId, String firstName, String keycard) {
        ContactWithKeycardResult skier = new ContactWithKeycardResult();
        skier.setContactId(contactId);
        skier.setFirstName(firstName);
        skier.setLastName("Martin");
        skier.setBirthDate("1985-03-07");
        LinkedProduct insurance = new LinkedProduct();
        insurance.setProductId(99);
        insurance.setPrice(2.5f);
        insurance.setProductCategoryType(1);
        Pass pass = new Pass();
        pass.setClientId(3);
        pass.setStationId(12);
        pass.setName("Forfait 6 jours");
        pass.setProductId(11);
        pass.setPrice(42.5f);
        pass.setInsurance(insurance);
        SkiPassOrder order = new SkiPassOrder();
        order.setSkier(skier);
        order.setPass(pass);
        order.setStartDate(1456000000000L);
        order.setSerialNumber(keycard);
        return order;
    }

    private static String pricedItem(int contactId, String firstName, String serialEnd, String luhn) {
        return "<stuOrderItem><intProduct_id>11</intProduct_id><decOrderItem_unitPrice_value>45.25</decOrderItem_unitPrice_value>"
                + "<datOrderItem_ValidFrom>2016-02-20</datOrderItem_ValidFrom><strOrderItem_Description>Forfait 6 jours</strOrderItem_Description>"
                + "<stuTicketItems><stuTicketItem><intContact_id>" + contactId + "</intContact_id><strContact_firstName>" + firstName
                + "</strContact_firstName><strContact_lastName>Martin</strContact_lastName><strDCD_ChipId>01</strDCD_ChipId>"
                + "<strDCD_SerialNumber>1614711142232456" + serialEnd + "</strDCD_SerialNumber><strDCD_LuhnNumber>" + luhn
                + "</strDCD_LuhnNumber></stuTicketItem></stuTicketItems></stuOrderItem>";
    }
}
