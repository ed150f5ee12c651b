package fr.zenberel.modules.skipassjbconcept;

import static com.rentalor.valthorens.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;
import fr.zenberel.modules.skipassjbconcept.ui.A0Fragment_;
import fr.zenberel.modules.skipassjbconcept.ui.B1Fragment_;
import fr.zenberel.modules.skipassjbconcept.ui.C111Fragment_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.androidannotations.api.builder.FragmentBuilder;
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
 * The module's entry, the login, the account's creation and the family list, on the contact web
 * service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AccountTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SoapServer server;
    private ModuleHostActivity host;
    private AccountManager accountManager;

    @Before
    public void setUp() throws Exception {
        server = new SoapServer();
        JbConceptData.portailId = 103;
        // A singleton: it keeps the context of the test that made it
        accountManager = AccountManager_.getInstance_(context);
        accountManager.context = context;
        accountManager.logout();
        server.answer("ContactFamilyWithKeycard",
                member(7, "Anne", "<strDCD_ChipId>01</strDCD_ChipId><strDCD_SerialNumber>16147111422324562581"
                        + "</strDCD_SerialNumber><strDCD_LuhnNumber>8</strDCD_LuhnNumber>") + member(8, "Paul", ""));
        host = Robolectric.buildActivity(ModuleHostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensTheLoginChoiceOrTheFamilyFromTheConfiguration() {
        ConfigArgs domain = new ConfigArgs();
        domain.put("name", "Val Thorens");
        domain.put("url", "http://passes.example/vt.xml");
        ConfigArgs config = new ConfigArgs();
        config.put("portalIdentifier", 104);
        config.put("serverUrl", "http://jbconcept.example/");
        config.put("skipasses", new ArrayList<ConfigArgs>(Arrays.asList(domain)));
        ModuleSkiPassJbconceptFactory factory = new ModuleSkiPassJbconceptFactory();

        assertTrue(factory.buildFragmentBuilder(context, config) instanceof A0Fragment_.FragmentBuilder_);
        assertEquals(104, JbConceptData.portailId);
        assertEquals("http://passes.example/vt.xml", JbConceptData.domains.get("Val Thorens"));

        accountManager.saveUserId(7);
        FragmentBuilder<?, ?> builder = factory.buildFragmentBuilder(context, config);
        assertTrue(builder instanceof C111Fragment_.FragmentBuilder_);
        assertEquals(ModuleSkiPassJbconceptFactory.MODE_LOGGED_IN, builder.args().getInt(C111Fragment_.OPENING_MODE_ARG));
    }

    @Test
    public void logsInAndListsTheFamilyWithTheirKeycards() {
        server.answer("Auth", "<intContact_id>7</intContact_id><strContact_firstName>Anne</strContact_firstName>");
        host.startFragment(B1Fragment_.builder(), false, false);
        login("anne.martin@example.com", "neige");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) host.findViewById(R.id.listView);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });

        assertEquals(7, accountManager.getUserId());
        assertEquals(2, host.started.get(1).args().getInt(C111Fragment_.OPENING_MODE_ARG));
        assertTrue(server.requests.get(0).contains("<tem:strContact_login>anne.martin@example.com</tem:strContact_login>"
                + "<tem:strContact_password>neige</tem:strContact_password>"));
        assertTrue(server.requests.get(1).contains("<tem:intContact_id>7</tem:intContact_id>"));
        ListView list = (ListView) host.findViewById(R.id.listView);
        ContactWithKeycardResult anne = (ContactWithKeycardResult) list.getAdapter().getItem(0);
        assertEquals("Anne Martin", anne.getFullName());
        assertEquals("16147111422324562581", anne.getSerialNumber());
        assertEquals(null, ((ContactWithKeycardResult) list.getAdapter().getItem(1)).getSerialNumber());
    }

    @Test
    public void refusesABadLogin() {
        host.startFragment(B1Fragment_.builder(), false, false);
        login("anne.martin", "neige");
        assertEquals(host.getString(R.string.b1_login_format_error), latestDialogMessage());
        assertEquals(0, server.requests.size());

        // An unknown login comes back without a contact
        server.answer("Auth", "<intContact_id>0</intContact_id>");
        login("anne.martin@example.com", "pluie");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.getString(R.string.b1_login_error).equals(latestDialogMessage());
            }
        });
        assertEquals(0, accountManager.getUserId());
        assertEquals(1, host.started.size());
    }

    @Test
    public void createsTheAccountOfTheFamilysHolder() {
        host.startFragment(A0Fragment_.builder(), false, false);
        ((EditText) host.findViewById(R.id.a0_email_edittext)).setText("anne.martin@example.com");
        ((EditText) host.findViewById(R.id.a0_password_edittext)).setText("neige");
        host.findViewById(R.id.a0_register_button).performClick();
        ((EditText) host.findViewById(R.id.firstname_edittext)).setText("Anne");
        ((EditText) host.findViewById(R.id.lastname_edittext)).setText("Martin");

        server.answer("ContactCreateUpdate", "<strError>Cet e-mail a déjà un compte</strError><strId>0</strId>");
        host.findViewById(R.id.validate_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.getString(R.string.c11_register_error).equals(latestDialogMessage());
            }
        });
        assertEquals(0, accountManager.getUserId());

        server.answer("ContactCreateUpdate", "<strId>42</strId>");
        host.findViewById(R.id.validate_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.started.size() == 3;
            }
        });
        assertEquals(42, accountManager.getUserId());
        assertEquals(1, host.started.get(2).args().getInt(C111Fragment_.OPENING_MODE_ARG));
        // The holder logs in with the e-mail, and has no parent
        String create = server.requests.get(0);
        assertTrue(create.contains("<tem:strContact_eMail>anne.martin@example.com</tem:strContact_eMail>"
                + "<tem:strContact_login>anne.martin@example.com</tem:strContact_login><tem:strContact_password>neige"));
        assertTrue(create.contains("</tem:ostAddress><tem:intContact_id>0</tem:intContact_id>"));
    }

    private void login(String login, String password) {
        ((EditText) host.findViewById(R.id.login_edittext)).setText(login);
        ((EditText) host.findViewById(R.id.password_edittext)).setText(password);
        host.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String member(int id, String firstName, String keycard) {
        return "<stuContactWithKeycard><intContact_id>" + id + "</intContact_id><strContact_firstName>" + firstName
                + "</strContact_firstName><strContact_lastName>Martin</strContact_lastName>"
                + "<datContact_birthdate>1985-03-07T00:00:00</datContact_birthdate>" + keycard + "</stuContactWithKeycard>";
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
    }

}
