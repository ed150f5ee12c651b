/*
 * Tests the Gerer screen that the friends menu opens. Each test builds it through manage() and
 * deletes or adds a friend through its list mflist1. It then checks both the row count on screen
 * and what Ski2Server returns for user 1, so a change has to reach the server and not only the
 * view.
 */
package com.rentalor.valthorens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.rentalor.valthorens.activity.AddFriend;

import org.junit.Test;

public class GererTest extends JobTest {

    /**
     * The friends' menu's "manage" screen: add friends, the pending requests (the test user's to a
     * number, Léa's to her), then her friends (Emma, Marc, Paul).
     */
    private static Gerer manage() throws Exception {
        MesAmis menu = MesAmisTest.menu();
        // The cast fails with a ClassCastException if the manage entry opens any other screen.
        return (Gerer) tapAndFollow(menu, menu.findViewById(R.id.mesamisgerertvid));
    }

    @Test
    public void aFriendDeletedWithALongPressIsAFriendNoMore() throws Exception {
        Gerer manage = manage();
        ListView rows = (ListView) manage.findViewById(R.id.mflist1);
        // Lets the adapter lay out its rows before they are counted or read.
        idle();
        assertEquals(8, rows.getCount());
        // getChildAt takes an index among the visible children, so the row's absolute position 6
        // is shifted by the first visible one.
        assertEquals("Marc Durand", text(rows.getChildAt(6 - rows.getFirstVisiblePosition()).findViewById(R.id.wctext)));

        longPressRow(rows, 6);
        confirm();
        // Waits for the delete's progress dialog to close, so the count below reflects the
        // reloaded list.
        settle();
        assertEquals(7, rows.getCount());
        assertFalse(server("GetIUserFriends?id=1&token=Android").contains("Durand"));
    }

    @Test
    public void aFriendDeletedAfterAddFriendsWasOpenedIsAFriendNoMore() throws Exception {
        Gerer manage = manage();
        AppLauncher.contacts(manage);
        ListView rows = (ListView) manage.findViewById(R.id.mflist1);
        tapRow(rows, 0);
        // The intent started by tapping row 0 is only drained here, and no activity is built from
        // it; this checks that deleting still works once that row was used.
        started(manage);
        settle();

        longPressRow(rows, 6);
        confirm();
        settle();
        assertEquals(7, rows.getCount());
        assertFalse(server("GetIUserFriends?id=1&token=Android").contains("Durand"));
    }

    @Test
    public void aContactAddedFromTheAddressBookIsAskedOnTheServer() throws Exception {
        Gerer manage = manage();
        AppLauncher.contacts(manage);
        tapRow((ListView) manage.findViewById(R.id.mflist1), 0);
        // "Add friends": the contacts of the device (Léa, Marc, Sophie)
        AddFriend add = (AddFriend) AppLauncher.start(started(manage));
        ListView contacts = (ListView) add.findViewById(R.id.aflist);
        idle();
        assertEquals(3, contacts.getCount());
        assertEquals("+33 6 11 22 33 44", text(contacts.getChildAt(2).findViewById(R.id.stsubtitle)));

        tap(contacts.getChildAt(2).findViewById(R.id.sttitle));
        tap(add.findViewById(R.id.afsectiontitle));
        // Tapping a contact's title selects it, and the section title sends the request; alert()
        // waits for the answer the app shows.
        assertEquals(add.getString(R.string.addedfriends), alert());
        // Sophie has no account yet: the server keeps the request for her number
        assertTrue(server("GetIUserPendingFriends?id=1&token=Android").contains("<phone_number>0033611223344</phone_number>"));
    }
}
