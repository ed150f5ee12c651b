package fr.zenberel.skiplus.modules.core.ui.activity;

import static com.rentalor.valthorens.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.skiplus.modules.core.R;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The sign-in screen against the SkiPlus web service: signing in, creating an account, and what the
 * screen says for each answer it can get.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AuthenticationTest {

    private Context context;
    private SkiPlusTestData.WebService webService;
    private AuthenticationActivity_ screen;

    @Before
    public void setUp() throws Exception {
        context = SkiPlusTestData.reset();
        webService = new SkiPlusTestData.WebService(context);
        // the sync that follows a sign-in
        webService.answers.put("/stations/0", "{\"timestamp\":1000,\"stations\":[]}");
        webService.answers.put("/medias/station/0/*", "[]");
        webService.answers.put("/user/42/challenges/*", "{\"timestamp\":2000,\"challenges\":[]}");
        webService.answers.put("/user/42/badges/*", "{\"timestamp\":3000,\"badges\":[]}");
        webService.answers.put("/user/42/stat", "[]");
        screen = Robolectric.buildActivity(AuthenticationActivity_.class).setup().get();
    }

    @After
    public void tearDown() {
        webService.close();
    }

    /** The title of the dialog shown since the last call, or null. */
    private String dialogShown() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }

    private void validate(String email, String password) {
        ShadowAlertDialog.reset();
        screen.registerViewMailInput.setText(email);
        screen.registerViewPasswordInput.setText(password);
        screen.registerViewValidateButton.performClick();
    }

    private String nextScreen() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }

    @Test
    public void signingInKeepsTheAccountAndOpensTheMainScreen() throws Exception {
        webService.answers.put("/user/authenticate",
                "{\"statut\":0,\"token\":42,\"user\":{\"firstname\":\"Jean\",\"name\":\"Dupont\",\"country\":\"FR\"}}");
        validate("jean.dupont@example.fr", "secret");

        assertEquals(MainActivity_.class.getName(), nextScreen());
        assertTrue(screen.isFinishing());
        assertEquals(42, UserHelper.getCurrentUserId(context));
        assertEquals("jean.dupont@example.fr Jean Dupont FR", storedUser(42));
        assertEquals("{\"email\":\"jean.dupont@example.fr\",\"password\":\"secret\",\"lang\":\"en\"}",
                webService.requests.get(webService.requests.indexOf("POST /user/authenticate") + 1));
        // the data of the new user was brought down
        assertEquals(1000, ConfigHelper.getInstance(context).getTimestampForStation());
    }

    @Test
    public void aSignInThatFailsSaysWhy() throws Exception {
        validate("jean.dupont", "secret");
        assertEquals(context.getString(R.string.authentication_activity_email_not_validate_title), dialogShown());
        assertTrue(webService.requests.isEmpty());

        webService.answers.put("/user/authenticate", "{\"statut\":1}");
        validate("jean.dupont@example.fr", "wrong");
        assertEquals("Echec de l'authentification", dialogShown());

        webService.answers.remove("/user/authenticate");
        validate("jean.dupont@example.fr", "secret");
        assertEquals(context.getString(R.string.authentication_activity_network_error), dialogShown());

        assertFalse(UserHelper.hasCurrentUser(context));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void creatingAnAccount() throws Exception {
        screen.authViewRegisterButton.performClick();
        screen.registerViewFirstnameInput.setText("Jean");
        screen.registerViewNameInput.setText("Dupont");
        screen.registerViewCountryInput.setText("FR");
        screen.registerViewBirthdateInput.setText("01/02/1990");

        // the terms must be accepted first
        validate("jean.dupont@example.fr", "secret");
        assertEquals(context.getString(R.string.authentication_activity_terms_not_checked_title), dialogShown());
        assertTrue(webService.requests.isEmpty());
        screen.registerCheckbox.setChecked(true);

        webService.answers.put("/user/create", "{\"statut\":1}");
        validate("jean.dupont@example.fr", "secret");
        assertEquals(context.getString(R.string.authentication_activity_existing_account_detail),
                shadowOf(lastDialog()).getMessage().toString());

        webService.answers.put("/user/create", "{\"statut\":2}");
        validate("jean.dupont@example.fr", "secret");
        assertEquals(context.getString(R.string.authentication_activity_existing_facebook_account_detail),
                shadowOf(lastDialog()).getMessage().toString());
        assertFalse(UserHelper.hasCurrentUser(context));

        webService.answers.put("/user/create", "{\"statut\":0,\"token\":42}");
        validate("jean.dupont@example.fr", "secret");
        assertEquals(MainActivity_.class.getName(), nextScreen());
        assertEquals("jean.dupont@example.fr Jean Dupont FR", storedUser(42));
        assertEquals("{\"email\":\"jean.dupont@example.fr\",\"password\":\"secret\",\"firstname\":\"Jean\",\"name\":\"Dupont\","
                        + "\"country\":\"FR\",\"birthdate\":\"01/02/1990\",\"lang\":\"en\"}",
                webService.requests.get(webService.requests.lastIndexOf("POST /user/create") + 1));
    }

    /** E-mail, first name, name and country of the user the database keeps under the id. */
    private String storedUser(int id) {
        try (Cursor row = TrackingDBHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT email, firstname, lastname, country FROM user WHERE id = ?", new String[]{"" + id})) {
            assertTrue(row.moveToFirst());
            return row.getString(0) + " " + row.getString(1) + " " + row.getString(2) + " " + row.getString(3);
        }
    }

    private AlertDialog lastDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
