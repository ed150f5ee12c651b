/*
 * Drives the friends feature end to end through its screens. logIn walks from MySKI through the
 * choice screen to the login form and submits it. menu follows the login to the friends' menu.
 * Each test builds on these to check the friend list, a refused login, sign-up, messaging and
 * log-out. The screens logIn returns stay in the order they opened, so log-out can check that each
 * one closes in turn. The server is queried directly afterwards, so the tests check what it holds
 * and not only what the screens show.
 */
package com.rentalor.valthorens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.valthorens.activity.MySKI;
import com.rentalor.valthorens.activity.WriteMessage;
import com.rentalor.valthorens.utils.WebAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MesAmisTest extends JobTest {

    /**
     * From MySKI's friends button to the login screen, where the user types in and taps "log in":
     * the screens on the way, the login screen last.
     */
    private static List<Activity> logIn(String number, String password) throws Exception {
        MySKI myski = (MySKI) fromRoot(R.id.btn2id);
        // Each cast fails the test at once if a tap opens a different screen from the one the flow
        // expects.
        MesAmisLS choice = (MesAmisLS) tapAndFollow(myski, myski.findViewById(R.id.myskifriendsbt));
        MesAmisL login = (MesAmisL) tapAndFollow(choice, choice.findViewById(R.id.mlsconnexionid));
        ((TextView) login.findViewById(R.id.mlprefixtvid)).setText("+33");
        ((TextView) login.findViewById(R.id.mlnumbertvid)).setText(number);
        ((TextView) login.findViewById(R.id.mlpasstvid)).setText(password);
        // The tap returns before the outcome shows. Callers either start the screen the login
        // launched, as menu does, or settle and read the alert.
        tap(login.findViewById(R.id.mllogintvid));
        // A mutable copy is returned because menu appends the friends' menu to it, and the
        // fixed-size list from Arrays.asList would reject that add.
        return new ArrayList<Activity>(Arrays.asList(myski, choice, login));
    }

    /** The friends' menu the login opens, added to the screens. */
    private static MesAmis menu(List<Activity> screens) throws Exception {
        // The last screen in the list is the login screen. The activity it started is launched
        // here and must be the friends' menu.
        MesAmis menu = (MesAmis) AppLauncher.start(started(screens.get(screens.size() - 1)));
        screens.add(menu);
        return menu;
    }

    /** The friends' menu, logged in as the test user (Julie Martin). */
    static MesAmis menu() throws Exception {
        // These credentials are accepted by the server. wrongPasswordStaysOnTheLoginScreen uses
        // the same number with another password.
        return menu(logIn("612345678", "neige"));
    }

    @Test
    public void loginListsTheFriendsNearbyAndPinsOneOnTheMap() throws Exception {
        MesAmis menu = menu();
        MyFriends friends = (MyFriends) tapAndFollow(menu, menu.findViewById(R.id.mesamisoutvid));
        ListView rows = (ListView) friends.findViewById(R.id.mflist1);
        // The rows are counted only after idling, so rows filled in after the screen opened are
        // included.
        idle();
        assertEquals(4, rows.getCount());
        // Rows 1 and 3 are checked by position, so the order in which the friends are served
        // matters.
        assertEquals("Marc Durand", text(rows.getChildAt(1).findViewById(R.id.wctext)));
        assertEquals("Emma Smith", text(rows.getChildAt(3).findViewById(R.id.wctext)));

        tapRow(rows, 1);
        // Only once the activity the row asked for is started is friendX read.
        AppLauncher.start(started(friends));
        // the map centres on Marc's position
        assertEquals(0.58, WebAccess.friendX, 0.01);
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
        MesAmisL login = (MesAmisL) logIn("612345678", "pluie").get(2);
        settle();
        // the error shows from a thread of its own, after the progress dialog
        assertEquals(login.getString(R.string.authfailed), alert());
        // No activity was asked for, so the login screen stays in front.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpOpensTheMenuAndTheServerHoldsTheAccount() throws Exception {
        MySKI myski = (MySKI) fromRoot(R.id.btn2id);
        MesAmisLS choice = (MesAmisLS) tapAndFollow(myski, myski.findViewById(R.id.myskifriendsbt));
        MesAmisS signUp = (MesAmisS) tapAndFollow(choice, choice.findViewById(R.id.mlscreerid));
        ((TextView) signUp.findViewById(R.id.msnametvid)).setText("Anne");
        ((TextView) signUp.findViewById(R.id.mssurnametvid)).setText("Roux");
        ((TextView) signUp.findViewById(R.id.msprefixtvid)).setText("+33");
        ((TextView) signUp.findViewById(R.id.msnumbertvid)).setText("611223344");
        ((TextView) signUp.findViewById(R.id.mspasstvid)).setText("glisse");
        tap(signUp.findViewById(R.id.msgotvid));
        // Sign-up leads straight to the friends' menu, with no separate login step.
        assertTrue(AppLauncher.start(started(signUp)) instanceof MesAmis);
        // Logging in on the server with the number and password just typed returns the new
        // account, which shows the account was stored.
        assertTrue(server("Login?phone=0033-611223344&psw=glisse&token=Android").contains("<firstname>Anne</firstname>"));
    }

    @Test
    public void messageWrittenAndSentReachesTheFriendsInbox() throws Exception {
        MesAmis menu = menu();
        WriteMessage write = (WriteMessage) tapAndFollow(menu, menu.findViewById(R.id.mesamissmtvid));
        ((TextView) write.findViewById(R.id.wmmestvid)).setText("Lunch at La Folie Douce?");
        // the friends to choose from
        tap(write.findViewById(R.id.wmtitletvid));
        ListView friends = (ListView) write.findViewById(R.id.stlist);
        idle();
        // Row 1 of the picker shows the same friend as row 1 of the friend list.
        assertEquals("Marc Durand", text(friends.getChildAt(1).findViewById(R.id.sttitle)));
        tapRow(friends, 1);
        tap(write.findViewById(R.id.wmsendtvid));
        // The success alert must show before the recipient's inbox is read on the server.
        assertEquals(write.getString(R.string.messagesent), alert());

        // Marc's inbox
        server("Login?phone=0033-698765432&psw=piste&token=Android");
        // After logging in as the recipient, inbox id 2 must hold the message text exactly as
        // typed.
        assertTrue(server("GetReceivedIMessages?id=2&token=Android").contains("<text>Lunch at La Folie Douce?</text>"));
    }

    @Test
    public void logOutGoesBackToRootAndClosesTheSession() throws Exception {
        List<Activity> screens = logIn("612345678", "neige");
        MesAmis menu = menu(screens);
        tap(menu.findViewById(R.id.mesamisdectvid));
        // Waits for the menu to be finishing before the screens beneath it are checked.
        AppLauncher.waitFor(menu::isFinishing);
        settle();
        // the menu closes with result 1, and so does each screen beneath it down to Root
        assertNull(closeDown(screens));
        // A friends query for user 1 is refused, so the session is closed on the server and not
        // only in the app.
        assertTrue(server("GetIUserFriends?id=1&token=Android").contains("Authentication failed"));
    }
}
