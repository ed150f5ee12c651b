/*
 * Checks the home screen without the shared test base, building Root directly. Every function in
 * AppConfigGlobale.ROOT_CLASS_FCT must have a visible button and its label. The emergency button
 * must lead to Secours, which shows a simulated GPS fix as latitude and longitude. Only the main
 * looper is run here.
 */
package com.rentalor.valthorens.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rentalor.valthorens.AppLauncher;
import com.rentalor.valthorens.R;
import com.rentalor.valthorens.config.AppConfigGlobale;
import com.rentalor.valthorens.rootfct.RootFct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootTest {

    @Test
    public void homeShowsTheEightFunctionButtonsWithTheirLabels() {
        Root root = Robolectric.buildActivity(Root.class).setup().get();
        // The count is checked first, so an added or removed function fails here instead of
        // passing silently through the loop.
        assertEquals(8, AppConfigGlobale.ROOT_CLASS_FCT.length);
        for (RootFct fct : AppConfigGlobale.ROOT_CLASS_FCT) {
            assertEquals(View.VISIBLE, root.findViewById(fct.btnImageId).getVisibility());
            TextView label = (TextView) root.findViewById(fct.btnTextId);
            // Each label must equal the string resource its entry names.
            assertEquals(root.getString(fct.btnRessourceTextId), label.getText().toString());
        }
    }

    @Test
    public void emergencyButtonOpensSecoursWhichShowsTheGpsPosition() {
        Root root = Robolectric.buildActivity(Root.class).setup().get();
        AppLauncher.tap(root.findViewById(R.id.callbuttonid));
        // Root only asks for Secours, and the test builds Secours from that intent below.
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(Secours.class.getName(), next.getComponent().getClassName());

        Secours secours = Robolectric.buildActivity(Secours.class, next).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.297812);
        fix.setLongitude(6.580123);
        LocationManager lm = (LocationManager) secours.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        // The location update is delivered on the main looper, so the fields are read only after
        // it idles.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected strings are built with six decimals in the default locale.
        assertEquals(String.format("%.6f", 45.297812), ((TextView) secours.findViewById(R.id.latitudetv2)).getText().toString());
        assertEquals(String.format("%.6f", 6.580123), ((TextView) secours.findViewById(R.id.longitudetv2)).getText().toString());
    }
}
