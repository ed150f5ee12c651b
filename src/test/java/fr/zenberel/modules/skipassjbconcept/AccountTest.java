/*
 * Drives the ski pass module's login and account screens inside ModuleHostActivity, with the local
 * CmsServer answering. It also checks which first screen ModuleSkiPassJbconceptFactory chooses.
 * Every test starts from a logged-out AccountManager, so the user id stays 0 until an account is
 * created or saved. Each UI step clicks, then either idles the main looper or uses waitFor until
 * the server's reply appears as a dialog or a filled list. ModuleHostActivity.started records
 * every screen asked for, which shows whether a step moved on.
 */
package fr.zenberel.modules.skipassjbconcept;

import static com.rentalor.valthorens.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.example.cms.CmsServer;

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
 * The module's entry from the configuration, the login's form, and the account's creation on the
 * ski pass service's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AccountTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ModuleHostActivity host;
    private AccountManager accountManager;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built and stopped in tearDown, so every request the
        // screens make finds the server running.
        CmsServer.start();
        // what the factory reads from data.xml
        JbConceptData.serverUrl = "http://skipass.jbconcept.example:8080/";
        JbConceptData.portailId = 104;
        // A singleton: it keeps the context of the test that made it
        accountManager = AccountManager_.getInstance_(context);
        // Overwriting the field points the shared instance at this test's application.
        accountManager.context = context;
        // logout clears any user id an earlier test saved. The factory test and the 0 checked
        // after a refused registration both rely on this.
        accountManager.logout();
        host = Robolectric.buildActivity(ModuleHostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        CmsServer.stop();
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

        // With nobody logged in the factory opens A0. The same call copies portalIdentifier into
        // JbConceptData.portailId, and each skipasses entry's name and url into
        // JbConceptData.domains.
        assertTrue(factory.buildFragmentBuilder(context, config) instanceof A0Fragment_.FragmentBuilder_);
        assertEquals(104, JbConceptData.portailId);
        assertEquals("http://passes.example/vt.xml", JbConceptData.domains.get("Val Thorens"));

        // Once a user id is saved, the same configuration leads to C111 opened in MODE_LOGGED_IN.
        accountManager.saveUserId(7);
        FragmentBuilder<?, ?> builder = factory.buildFragmentBuilder(context, config);
        assertTrue(builder instanceof C111Fragment_.FragmentBuilder_);
        assertEquals(ModuleSkiPassJbconceptFactory.MODE_LOGGED_IN, builder.args().getInt(C111Fragment_.OPENING_MODE_ARG));
    }

    @Test
    public void refusesAMalformedLogin() {
        // Not put on the back stack, so started holds this builder alone.
        host.startFragment(B1Fragment_.builder(), false, false);
        login("anne.martin", "neige");
        assertEquals(host.getString(R.string.b1_login_format_error), latestDialogMessage());
        // Still one entry: the malformed login opened no other screen.
        assertEquals(1, host.started.size());
    }

    @Test
    public void createsTheAccountOfTheFamilysHolder() {
        // register always types the names Léa Martin; only the e-mail changes between the two
        // attempts.
        register("anne.martin@example.com");
        // Anne has an account already
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.getString(R.string.c11_register_error).equals(latestDialogMessage());
            }
        });
        // A refused creation saves no user id.
        assertEquals(0, accountManager.getUserId());

        register("lea.martin@example.com");
        // Success shows as C111's list holding exactly one entry.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) host.findViewById(R.id.listView);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        // The last screen started was opened with mode 1.
        assertEquals(1, host.started.get(host.started.size() - 1).args().getInt(C111Fragment_.OPENING_MODE_ARG));
        // her family, so far herself alone
        ContactWithKeycardResult lea = (ContactWithKeycardResult) ((ListView) host.findViewById(R.id.listView)).getItemAtPosition(0);
        assertEquals("Léa Martin", lea.getFullName());
        // The family's holder is the new user: her contact id equals the saved user id.
        assertEquals(accountManager.getUserId(), lea.getContactId());
        assertEquals("lea.martin@example.com", lea.getLogin());
    }

    /**
     * Each registration starts again at A0: e-mail and password, the register button, then the
     * name form's fields and validate. findViewById works straight after startFragment because
     * that method runs its transaction before returning.
     */
    private void register(String email) {
        host.startFragment(A0Fragment_.builder(), false, false);
        ((EditText) host.findViewById(R.id.a0_email_edittext)).setText(email);
        ((EditText) host.findViewById(R.id.a0_password_edittext)).setText("neige");
        host.findViewById(R.id.a0_register_button).performClick();
        ((EditText) host.findViewById(R.id.firstname_edittext)).setText("Léa");
        ((EditText) host.findViewById(R.id.lastname_edittext)).setText("Martin");
        host.findViewById(R.id.validate_button).performClick();
    }

    private void login(String login, String password) {
        ((EditText) host.findViewById(R.id.login_edittext)).setText(login);
        ((EditText) host.findViewById(R.id.password_edittext)).setText(password);
        host.findViewById(R.id.login_button).performClick();
        // Idling the main looper runs what the click posted, so any dialog is shown before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so a spinner could otherwise be taken for the latest
        // message; both a spinner and no dialog give null.
        return dialog == null || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
    }

}
