/*
 * Drives the help module with or without a location fix. A fix given through AppLauncher.locate
 * makes the list order the numbers by distance and show the coordinates in its header. Without
 * one, the list shows unknown distances and the app asks to turn the GPS on. phones reads only the
 * rows between the list's header and footer.
 */
package fr.zenberel.modules.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.app.CMSApplication_;
import fr.zenberel.app.ContentApp;
import fr.zenberel.app.ContentJobTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The emergency numbers data.xml gives the help module (the drawer's "Secours"), nearest to the user first. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = CMSApplication_.class)
public class HelpTest extends ContentJobTest {

    @Test
    public void theNearestNumberComesFirstAndATapDialsIt() throws Exception {
        FragmentActivity main = ContentApp.start();
        // by the medical centre, in the resort
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.2957);
        fix.setLongitude(6.5836);
        // The fix must be set before the module opens, because the first listing already uses it.
        AppLauncher.locate(main, fix);

        ListView list = list(ContentApp.open(main, 17));
        // Each name is read together with its number, so the nearest, the ambulance at 15, comes
        // first.
        assertEquals("[Ambulance 15, Ski patrol 112]", phones(list, R.id.name).toString());
        assertTrue(phones(list, R.id.distance).get(0).startsWith("À "));
        // The header shows the fix's latitude as given.
        assertEquals("45.2957", ((TextView) list.findViewById(R.id.latitude)).getText().toString());
        assertEquals("In case of an accident, call for help and give your position.",
                ((TextView) list.findViewById(R.id.footerText)).getText().toString());

        // Position 1 is the first number, since position 0 is the header, so the tap dials 15.
        list.performItemClick(null, 1, 1);
        ContentApp.idle();
        // A dial intent only fills in the number and needs no call permission.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:15", call.getDataString());
    }

    @Test
    public void withoutAFixTheDistancesAreUnknownAndTheAppOffersTheGps() throws Exception {
        ListView list = list(ContentApp.open(ContentApp.start(), 17));
        // Without a fix every row shows the unknown-position text.
        assertEquals("[Position inconnue, Position inconnue]", phones(list, R.id.distance).toString());
        // The GPS offer is the latest dialog shown while the module opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Votre position n'est pas connue. Voulez-vous activer le GPS ?", shadowOf(dialog).getMessage().toString());
    }

    private static ListView list(Object fragment) {
        return (ListView) ((Fragment) fragment).getView().findViewById(R.id.listView);
    }

    /** The text of each number's row (between the list's header and footer), with its number for the names. */
    private static List<String> phones(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // The loop starts at 1 and stops before getCount() - 1, which skips the header and the
        // footer. It relies on child index equalling adapter position, which holds while nothing
        // has scrolled.
        for (int i = 1; i < list.getCount() - 1; i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            // For the name column the row's phone text is appended after a space, which gives
            // "Ambulance 15". Other columns are read alone.
            texts.add(text.getText() + (id == R.id.name ? " " + ((TextView) list.getChildAt(i).findViewById(R.id.phone)).getText() : ""));
        }
        return texts;
    }
}
