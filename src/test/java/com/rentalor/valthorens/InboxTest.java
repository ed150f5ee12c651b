/*
 * Tests the Inbox screen that the friends menu opens, which lists one message at first. Reading
 * that message opens InboxDetail and must clear its unread flag on the server. Deleting it with a
 * long press and a confirm must empty the list and remove it from the server's answer.
 */
package com.rentalor.valthorens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import org.junit.Test;

public class InboxTest extends JobTest {

    /** The inbox the friends' menu opens: the test user's messages not read yet. */
    private static Inbox inbox() throws Exception {
        MesAmis menu = MesAmisTest.menu();
        return (Inbox) tapAndFollow(menu, menu.findViewById(R.id.mesamisinboxtvid));
    }

    @Test
    public void aMessageReadShowsItsDetail() throws Exception {
        Inbox inbox = inbox();
        ListView rows = (ListView) inbox.findViewById(R.id.iblist);
        // Lets the list lay out its rows before getChildAt reads them.
        idle();
        assertEquals(1, rows.getCount());
        assertEquals("Marc Durand", text(rows.getChildAt(0).findViewById(R.id.ibtitle)));

        tapRow(rows, 0);
        // started(inbox) waits for the intent the row tap sends, and AppLauncher.start turns it
        // into the detail screen.
        InboxDetail detail = (InboxDetail) AppLauncher.start(started(inbox));
        assertEquals("Rendez-vous at the Péclet funitel at 10?", text(detail, R.id.idmestvid));
        // The test adds no separator, so the sender's name follows the from label directly.
        assertEquals(detail.getString(R.string.from) + "Marc Durand", text(detail, R.id.idfromvid));
        // the server has it read
        assertFalse(server("GetReceivedIMessages?id=1&token=Android").contains("<unread>true</unread>"));
    }

    @Test
    public void aMessageDeletedWithALongPressLeavesTheInbox() throws Exception {
        Inbox inbox = inbox();
        ListView rows = (ListView) inbox.findViewById(R.id.iblist);
        longPressRow(rows, 0);
        confirm();
        settle();
        // Zero rows after settle() means the list was reloaded once the delete finished.
        assertEquals(0, rows.getCount());
        assertFalse(server("GetReceivedIMessages?id=1&token=Android").contains("Rendez-vous"));
    }
}
