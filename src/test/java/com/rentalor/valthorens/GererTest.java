package com.rentalor.valthorens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import org.junit.Test;

public class GererTest extends JobTest {

    /**
     * The friends' menu's "manage" screen: add friends, the pending requests (the test user's to a
     * number, Léa's to her), then her friends (Emma, Marc, Paul).
     */
    private static Gerer manage() throws Exception {
        MesAmis menu = MesAmisTest.menu();
        tap(menu.findViewById(R.id.mesamisgerertvid));
        return (Gerer) AppLauncher.start(started(menu));
    }

    @Test
    public void aFriendDeletedWithALongPressIsAFriendNoMore() throws Exception {
        Gerer manage = manage();
        ListView rows = (ListView) manage.findViewById(R.id.mflist1);
        idle();
        assertEquals(8, rows.getCount());
        assertEquals("Marc Durand", text(rows.getChildAt(6 - rows.getFirstVisiblePosition()).findViewById(R.id.wctext)));

        longPressRow(rows, 6);
        confirm();
        settle();
        assertEquals(7, rows.getCount());
        assertFalse(server("GetIUserFriends?id=1&token=Android").contains("Durand"));
    }
}
