/*
 * Checks the data the best-way itinerary rests on. The pass and point parsers read the assets of a
 * source given by its id. The slope parser builds the graph of lift and slope parts that those
 * points link into. Each parser comes from its generated getInstance_ factory, with the
 * Robolectric application as context, so it reads the resources packaged with the test build.
 */
package fr.zenberel.modules.bestway.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import fr.zenberel.modules.bestway.core.model.Pass;
import fr.zenberel.modules.bestway.core.model.StartEndPoint;
import fr.zenberel.modules.bestway.core.parser.BestWayPassesParser_;
import fr.zenberel.modules.bestway.core.parser.BestWayPointsParser_;
import fr.zenberel.modules.bestway.core.parser.PPParser;
import fr.zenberel.modules.bestway.core.parser.PPParser_;
import fr.zenberel.modules.common.TestApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the itinerary rests on: the passes and the points each pass reaches (assets of source 1) and the
 * slope graph of plr/XmlResource.xml (the request and its steps: fr.zenberel.app.PistesJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BestWayTest {

    /**
     * The Robolectric application is the context every parser reads its assets and resources
     * through.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void passesAndThePointsOfAPass() {
        List<Pass> passes = BestWayPassesParser_.getInstance_(context).parse(1);
        assertEquals(2, passes.size());
        assertEquals(2, passes.get(1).getId());
        assertEquals("Forfait Piéton", passes.get(1).getName());

        // parse(1, 2) returns the points of source 1 that pass 2 reaches. A point lists every pass
        // it belongs to, so the first point here shows up under both passes. That is also why pass
        // 1 yields three points.
        List<StartEndPoint> points = BestWayPointsParser_.getInstance_(context).parse(1, 2);
        assertEquals(2, points.size());
        assertEquals(2, points.get(1).getId());
        assertEquals(0.30f, points.get(0).getX(), 0);
        assertArrayEquals(new int[]{1, 2}, points.get(0).getPasses());
        assertEquals(3, BestWayPointsParser_.getInstance_(context).parse(1, 1).size());

        // An unknown source id gives an empty list, not an exception.
        assertTrue(BestWayPassesParser_.getInstance_(context).parse(99).isEmpty());
    }

    @Test
    public void theSlopeGraphLinksLiftsToTheSlopesAtTheirTop() {
        PPParser parser = PPParser_.getInstance_(context);
        ArrayList<PPParser.Partie> parts = parser.parse();
        assertEquals(5, parts.size());
        // getPathById looks a part up by its id. A lift carries the ids of its start and end
        // best-way points as strings, not numbers.
        PPParser.Partie lift = parser.getPathById("l1");
        assertTrue(lift.isLift());
        assertEquals("1", lift.getStartBestWayPointId());
        assertEquals("2", lift.getEndBestWayPointId());
        assertFalse(parser.getPathById("s2").isLift());
        // getSubPartieByStartOrEndPointId finds the part that starts or ends at the given point
        // id, here point 3.
        assertEquals("Les Gentianes", parser.getSubPartieByStartOrEndPointId("3").getName());
    }
}
