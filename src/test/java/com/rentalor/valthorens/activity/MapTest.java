/*
 * Checks the map screen. The tests draw the map view once into an offscreen bitmap, then use the
 * filter buttons to fetch slope states and icons into WebAccess's static fields. They also
 * simulate a GPS fix and tap an icon where the map draws it, to reach Secours and its call.
 * Results are read straight from WebAccess and from the view's fields, so those must be set by the
 * time settle or idle returns.
 */
package com.rentalor.valthorens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.example.ski2.Ski2Server;
import com.rentalor.valthorens.AppLauncher;
import com.rentalor.valthorens.IconData;
import com.rentalor.valthorens.JobTest;
import com.rentalor.valthorens.R;
import com.rentalor.valthorens.map.MapView;
import com.rentalor.valthorens.map.Slope;
import com.rentalor.valthorens.utils.WebAccess;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The map draws with Android's own graphics (the legacy shadows cannot draw a tile at an offset). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest extends JobTest {

    /**
     * Looks a slope up by id among WebAccess.slopes and fails the test if it is absent.
     */
    private static Slope slope(String id) {
        for (Slope s : WebAccess.slopes.getSlopes()) {
            if (s.getId().equals(id)) {
                return s;
            }
        }
        throw new AssertionError("no slope " + id);
    }

    @Test
    public void mapShowsTilesSlopeStatesIconsAndTheUserPosition() throws Exception {
        Map map = (Map) fromRoot(R.id.btn1id);
        idle();
        // The view is drawn once into a throwaway bitmap before its tile cache is checked.
        map.mapView.draw(new Canvas(Bitmap.createBitmap(map.mapView.getWidth(), map.mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        assertNotNull("tile from the assets", map.mapView.cacheBitmap.get(0));
        assertEquals(10, WebAccess.slopes.getSlopesSize());

        LinearLayout filters = (LinearLayout) map.findViewById(R.id.mapbuttonsid);
        tap(filters.getChildAt(1)); // slope states
        settle();
        assertEquals("F", slope("S3").getSatut());
        assertEquals("P", slope("S5").getSatut());

        tap(filters.getChildAt(4)); // first aid
        settle();
        // Two first-aid icons are served, and the first carries the phone number that Secours
        // dials in the next test.
        assertEquals(2, WebAccess.iconData.size());
        assertEquals("+33479000111", WebAccess.iconData.get(0).text);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.2985);
        fix.setLongitude(6.5850);
        // The fix goes through the location manager's shadow, which hands it to the listener the
        // map registered.
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertNotNull(map.cuPoint);
        // locationX is compared on a 0 to 1 scale, and this fix must land between 0.4 and 0.6.
        assertTrue(map.cuPoint.locationX > 0.4 && map.cuPoint.locationX < 0.6);

        // no answer: the icons of the other kind are not shown, the old ones are gone
        Ski2Server.stop();
        tap(filters.getChildAt(5)); // restaurants
        settle();
        // iconData ends up empty even though the restaurant request fails, so the first-aid icons
        // do not linger.
        assertTrue(WebAccess.iconData.isEmpty());
    }

    @Test
    public void firstAidIconOpensSecoursWhichCallsTheServedNumber() throws Exception {
        Map map = (Map) fromRoot(R.id.btn1id);
        idle();
        MapView view = map.mapView;
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(((LinearLayout) map.findViewById(R.id.mapbuttonsid)).getChildAt(4)); // first aid
        settle();

        // a tap on the first icon, where the map draws it
        IconData icon = WebAccess.iconData.get(0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The icon's window position is the view's offset, plus the pan currentX, plus the icon's
        // fraction times the map width times mScale. For example, f_posx 0.5 on a 1000-pixel map
        // at scale 2 with no pan lands 1000 pixels right of the view.
        float x = at[0] + view.currentX + (float) icon.f_posx * view.getLargeurCarte() * view.mScale;
        float y = at[1] + view.currentY + (float) icon.f_posy * view.getHauteurCarte() * view.mScale;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap. They are dispatched from the
        // root view, as a real touch would be.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The icon tap must start Secours.
        Secours secours = (Secours) AppLauncher.start(started(map));

        tap(secours.findViewById(R.id.calltvsecoursid));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The call intent is started only once the confirmation dialog's positive button has been
        // clicked.
        Intent call = shadowOf(secours).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the one served with the first first-aid icon.
        assertEquals("tel:+33479000111", call.getDataString());
    }
}
