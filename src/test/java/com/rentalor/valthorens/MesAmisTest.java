package com.rentalor.valthorens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.valthorens.activity.MySKI;
import com.rentalor.valthorens.utils.WebAccess;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MesAmisTest extends JobTest {

    /** From MySKI's friends button to the login screen, where the user types in and taps "log in". */
    private static MesAmisL logIn(String number, String password) throws Exception {
        MySKI myski = (MySKI) fromRoot(R.id.btn2id);
        MesAmisLS choice = (MesAmisLS) tapAndFollow(myski, myski.findViewById(R.id.myskifriendsbt));
        MesAmisL login = (MesAmisL) tapAndFollow(choice, choice.findViewById(R.id.mlsconnexionid));
        ((TextView) login.findViewById(R.id.mlprefixtvid)).setText("+33");
        ((TextView) login.findViewById(R.id.mlnumbertvid)).setText(number);
        ((TextView) login.findViewById(R.id.mlpasstvid)).setText(password);
        tap(login.findViewById(R.id.mllogintvid));
        return login;
    }

    @Test
    public void loginListsTheFriendsNearbyAndPinsOneOnTheMap() throws Exception {
        MesAmisL login = logIn("612345678", "neige");
        MesAmis menu = (MesAmis) AppLauncher.start(started(login));
        MyFriends friends = (MyFriends) tapAndFollow(menu, menu.findViewById(R.id.mesamisoutvid));
        ListView rows = (ListView) friends.findViewById(R.id.mflist1);
        idle();
        assertEquals(4, rows.getCount());
        assertEquals("Marc Durand", text(rows.getChildAt(1).findViewById(R.id.wctext)));
        assertEquals("Emma Smith", text(rows.getChildAt(3).findViewById(R.id.wctext)));

        tapRow(rows, 1);
        AppLauncher.start(started(friends));
        // the map centres on Marc's position
        assertEquals(0.58, WebAccess.friendX, 0.01);
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
        MesAmisL login = logIn("612345678", "pluie");
        settle();
        // the error shows from a thread of its own, after the progress dialog
        AppLauncher.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(login.getString(R.string.authfailed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
