/*
 * Drives the sign-in screen through Robolectric against CmsServer, which setUp starts before each
 * test and tearDown stops after it. Every test begins with SkiPlusTestData.reset, which drops the
 * previous test's database and settings, and then opens the screen the way the content app does.
 * Credentials go through validate, which returns the next activity, or null when the screen shows
 * a dialog instead. dialogShown then reads that dialog as "title: message" and clears the record,
 * so the next check sees only a newer dialog.
 */
package fr.zenberel.skiplus.modules.core.ui.activity;

import static com.rentalor.valthorens.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import com.example.cms.CmsServer;
import com.facebook.Session;
import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.app.CMSApplication_;
import fr.zenberel.app.ContentApp;
import fr.zenberel.app.ContentJobTest;
import fr.zenberel.skiplus.modules.core.R;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sign-in screen, reached from the content app's start, against the web service's stand-in:
 * a wrong password, no network (for the password and the Facebook button), creating an account (one
 * that exists, one made with Facebook, a new one), the forgotten password, and the Facebook button
 * signing in the device's Facebook account (stubs/facebook.json) until the settings' logout; signing
 * in with a password is in OpenSkiPlusTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CMSApplication_.class)
public class AuthenticationTest extends ContentJobTest {

    /**
     * The application context that reset returns; string resources and the user helpers are read
     * through it.
     */
    private Context context;
    /**
     * The sign-in activity every test starts on, opened again in setUp for each test.
     */
    private AuthenticationActivity_ screen;

    @Before
    public void setUp() throws Exception {
        // reset must run before anything touches the database, or the helpers would still hold the
        // previous test's users.
        context = SkiPlusTestData.reset();
        // aSignInThatFailsSaysWhy also stops the server partway through to cause the network
        // error, after which tearDown calls stop again.
        CmsServer.start();
        screen = SkiPlusTestData.openFromContentApp();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including one that already stopped the server itself.
        CmsServer.stop();
    }

    /** The dialog the screen shows: its title and message. */
    private String dialogShown() {
        // Only the latest dialog is looked at, so a dialog shown earlier and then replaced is
        // never checked.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing the record makes a later call wait for a dialog shown after this one, rather
        // than return the same dialog twice.
        ShadowAlertDialog.reset();
        // Returns null when no dialog was found. Example: title T and message M give "T: M".
        // Callers that check only the title take split(":")[0], so the title itself must hold no
        // colon.
        return dialog == null ? null : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    /**
     * Returns null when the screen answered with a dialog, otherwise the activity the sign-in
     * started.
     */
    private Activity validate(String email, String password) throws Exception {
        return SkiPlusTestData.signIn(screen, email, password);
    }

    @Test
    public void aSignInThatFailsSaysWhy() throws Exception {
        // An e-mail with no domain part. Only the dialog's title is compared, with the resource
        // the screen uses.
        assertNull(validate("jean.dupont", "secret"));
        assertEquals(context.getString(R.string.authentication_activity_email_not_validate_title), dialogShown().split(":")[0]);

        // A known address with a wrong password gets the refusal, checked word for word as title
        // and message.
        assertNull(validate("jean.dupont@example.fr", "wrong"));
        assertEquals("Echec de l'authentification: Mot de passe ou email incorrect.", dialogShown());

        // With the server down, the same credentials that work in the other tests now fail with
        // the network error title.
        CmsServer.stop();
        assertNull(validate("jean.dupont@example.fr", "secret"));
        assertEquals(context.getString(R.string.authentication_activity_network_error), dialogShown().split(":")[0]);
        // The Facebook button reports the same network error, and neither path leaves a current
        // user behind.
        screen.registerViewConnectFacebookButton.performClick();
        assertEquals(context.getString(R.string.authentication_activity_network_error), dialogShown().split(":")[0]);
        assertFalse(UserHelper.hasCurrentUser(context));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp") // the settings' logout row in view
    public void theFacebookButtonSignsInTheDevicesAccountUntilTheSettingsLogout() throws Exception {
        screen.registerViewConnectFacebookButton.performClick();
        // Sign-in finishes after the click, so the test waits with peekNextStartedActivity, which
        // leaves the intent in place. getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        MainActivity_ skiPlus = (MainActivity_) AppLauncher.start(shadowOf(screen).getNextStartedActivity());
        // the account of the Facebook profile's e-mail, Jean Dupont's, synced
        assertEquals(7, UserHelper.getCurrentUserId(context));
        // The local user keeps the profile's Facebook id alongside the server's user id 7.
        assertEquals("1007", UserHelper.getCurrentUser(context).getFacebookId());
        // The main screen's texts include the badge count synced for that user.
        assertTrue(SkiPlusTestData.shown(skiPlus).contains("1/4 badges"));

        // idle lets the settings screen lay out, so the logout row can be found by its text.
        shadowOf(skiPlus).clickMenuItem(R.id.optionsMenuItem);
        ContentApp.idle();
        SkiPlusTestData.tap(skiPlus, "Se déconnecter");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle after the confirmation lets the logout finish before the session and the stored
        // user are checked.
        ContentApp.idle();
        assertTrue(Session.getActiveSession().isClosed());
        assertFalse(UserHelper.hasCurrentUser(context));
        // Logging out sends the user back to the sign-in screen.
        assertEquals(AuthenticationActivity_.class.getName(), shadowOf(skiPlus).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creatingAnAccount() throws Exception {
        // Switches the screen to its registration form, which the inputs below belong to.
        screen.authViewRegisterButton.performClick();
        screen.registerViewFirstnameInput.setText("Anne");
        screen.registerViewNameInput.setText("Roux");
        screen.registerViewCountryInput.setText("FR");
        screen.registerViewBirthdateInput.setText("01/02/1990");

        // the terms must be accepted first
        assertNull(validate("anne.roux@example.fr", "poudreuse"));
        // The terms dialog comes first, even with every other field filled in.
        assertEquals(context.getString(R.string.authentication_activity_terms_not_checked_title), dialogShown().split(":")[0]);
        // From here on every attempt passes the terms check, so the next dialogs come from the
        // server's answers.
        screen.registerCheckbox.setChecked(true);

        assertNull(validate("jean.dupont@example.fr", "poudreuse"));
        // Each existing-account case has its own detail message, checked at the end of the dialog
        // text.
        assertTrue(dialogShown().endsWith(context.getString(R.string.authentication_activity_existing_account_detail)));
        assertNull(validate("luc.bernard@example.fr", "poudreuse"));
        assertTrue(dialogShown().endsWith(context.getString(R.string.authentication_activity_existing_facebook_account_detail)));

        // A new address registers, signs in and opens the main screen.
        assertEquals(MainActivity_.class, validate("anne.roux@example.fr", "poudreuse").getClass());
        // The row is read straight from the tracking database, to show the registration fields
        // were stored and not only sent.
        int id = UserHelper.getCurrentUserId(context);
        try (Cursor row = TrackingDBHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT email, firstname, lastname, country FROM user WHERE id = ?", new String[]{"" + id})) {
            assertTrue(row.moveToFirst());
            // Joined with spaces, so one comparison checks all four columns.
            assertEquals("anne.roux@example.fr Anne Roux FR", row.getString(0) + " " + row.getString(1) + " " + row.getString(2) + " " + row.getString(3));
        }
    }

    @Test
    public void theForgottenPassword() throws Exception {
        screen.authViewForgetPasswordButton.performClick();
        // The button only starts the forgotten-password activity, so AppLauncher has to create it
        // from the intent.
        ForgetPasswordActivity_ forgotten = (ForgetPasswordActivity_) AppLauncher.start(shadowOf(screen).getNextStartedActivity());
        forgotten.forgetViewMailInput.setText("jean.dupont@example.fr");
        // Clears dialogs left over from the sign-in screen, so dialogShown waits for the one this
        // button shows.
        ShadowAlertDialog.reset();
        forgotten.forgetViewValidateButtonClicked();
        // The confirmation dialog uses the password resource as its title and the validate message
        // as its text.
        assertEquals(context.getString(R.string.password) + ": " + context.getString(R.string.forget_password_validate_message), dialogShown());
    }
}
