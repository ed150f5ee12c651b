package com.rentalor.valthorens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.rentalor.valthorens.JobTest;
import com.rentalor.valthorens.MySKIService;
import com.rentalor.valthorens.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

public class MySKITest extends JobTest {

    /** A GPS fix, a second after the last one. */
    private static void fix(ShadowLocationManager gps, double latitude, double altitude) throws InterruptedException {
        Thread.sleep(1000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(6.58);
        fix.setAltitude(altitude);
        gps.simulateLocation(fix);
    }

    @Test
    public void trackingStartedInParamsShowsTheLiveFigures() throws Exception {
        MySKI myski = (MySKI) fromRoot(R.id.btn2id);
        Params params = (Params) tapAndFollow(myski, myski.findViewById(R.id.myskiparamsbt));
        tap(params.findViewById(R.id.startmyskibuttonid));
        Intent start = shadowOf(params).getNextStartedService();
        ServiceController<MySKIService> tracking = Robolectric.buildService(MySKIService.class, start).create();

        // the service listens to the GPS from its timer's thread
        ShadowLocationManager gps = shadowOf((LocationManager) myski.getSystemService(Context.LOCATION_SERVICE));
        for (int i = 0; i < 500 && !gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(tracking.get()); i++) {
            Thread.sleep(10);
        }
        fix(gps, 45.3, 2300); // at the bottom of the lift
        fix(gps, 45.300225, 2400); // 25 m on, 100 m up
        fix(gps, 45.30045, 2320); // 25 m on, 80 m down: a run
        Thread.sleep(100);
        idle();
        assertEquals("Distance: 0.05 km", text(myski, R.id.myskidistancetv));
        assertEquals("Vertical drop: 80 m", text(myski, R.id.myskidroptv));
        assertEquals("Runs: 1", text(myski, R.id.myskirunstv));
        assertEquals("Altitude: 2320 m", text(myski, R.id.myskialtitudetv));
        // 25 m a second: about 90 km/h
        String speed = text(myski, R.id.myskispeedtv).replaceAll("\\D", "");
        assertTrue(speed, Integer.parseInt(speed) > 50 && Integer.parseInt(speed) < 150);
        String top = text(myski, R.id.myskimaxspeedtv).replaceAll("\\D", "");
        assertTrue(top, Integer.parseInt(top) >= Integer.parseInt(speed));

        tap(params.findViewById(R.id.stopmyskibuttonid));
        assertEquals(MySKIService.class.getName(), shadowOf(params).getNextStoppedService().getComponent().getClassName());
        tracking.destroy();
    }
}
