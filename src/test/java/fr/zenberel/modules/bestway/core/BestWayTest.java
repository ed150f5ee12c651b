package fr.zenberel.modules.bestway.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import fr.zenberel.modules.bestway.core.model.CheckPoint;
import fr.zenberel.modules.bestway.core.model.Pass;
import fr.zenberel.modules.bestway.core.model.StartEndPoint;
import fr.zenberel.modules.bestway.core.parser.BestWayPassesParser_;
import fr.zenberel.modules.bestway.core.parser.BestWayPointsParser_;
import fr.zenberel.modules.bestway.core.parser.PPParser;
import fr.zenberel.modules.bestway.core.parser.PPParser_;
import fr.zenberel.modules.bestway.core.rest.RestClientProxy_;
import fr.zenberel.modules.bestway.core.rest.converter.CheckPointConverter_;
import fr.zenberel.modules.bestway.core.rest.dto.CheckPointsDTO;
import fr.zenberel.modules.common.TestApplication;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the itinerary rests on: the passes and the points each pass reaches (assets of source 1), the
 * slope graph of plr/XmlResource.xml, the request to the itinerary service and its answer as steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BestWayTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void passesAndThePointsOfAPass() {
        List<Pass> passes = BestWayPassesParser_.getInstance_(context).parse(1);
        assertEquals(2, passes.size());
        assertEquals(2, passes.get(1).getId());
        assertEquals("Forfait Piéton", passes.get(1).getName());

        List<StartEndPoint> points = BestWayPointsParser_.getInstance_(context).parse(1, 2);
        assertEquals(2, points.size());
        assertEquals(2, points.get(1).getId());
        assertEquals(0.30f, points.get(0).getX(), 0);
        assertArrayEquals(new int[]{1, 2}, points.get(0).getPasses());
        assertEquals(3, BestWayPointsParser_.getInstance_(context).parse(1, 1).size());

        assertTrue(BestWayPassesParser_.getInstance_(context).parse(99).isEmpty());
    }

    @Test
    public void theSlopeGraphLinksLiftsToTheSlopesAtTheirTop() {
        PPParser parser = PPParser_.getInstance_(context);
        ArrayList<PPParser.Partie> parts = parser.parse();
        assertEquals(5, parts.size());
        PPParser.Partie lift = parser.getPathById("l1");
        assertTrue(lift.isLift());
        assertEquals("1", lift.getStartBestWayPointId());
        assertEquals("2", lift.getEndBestWayPointId());
        assertFalse(parser.getPathById("s2").isLift());
        assertEquals("Les Gentianes", parser.getSubPartieByStartOrEndPointId("3").getName());
    }

    @Test
    public void theServiceIsAskedAtTheConfiguredRootAndItsAnswerBecomesNumberedSteps() throws Exception {
        final String[] query = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bestway", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            byte[] body = ("{\"status\":0,\"data\":{\"start\":{\"name\":\"Caisses\",\"hour\":540},"
                    + "\"stop\":{\"name\":\"Les Gentianes\",\"hour\":580},\"steps\":["
                    + "{\"subPathId\":1,\"name\":\"Télésiège du Lac\",\"hour\":545,\"elementType\":\"LIFT\",\"type\":\"TS\"},"
                    + "{\"subPathId\":2,\"name\":\"Lac Blanc\",\"hour\":560,\"elementType\":\"SLOPE\",\"type\":\"A\",\"level\":\"B\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        CheckPointsDTO dto;
        try {
            dto = RestClientProxy_.getInstance_(context).getBestWay("http://127.0.0.1:" + server.getAddress().getPort(),
                    "1", "3", 2, 1, 90, 540);
        } finally {
            server.stop(0);
        }
        assertEquals("start=1&stop=3&pass=2&level=1&duration=90&time=540", query[0]);

        ArrayList<CheckPoint> steps = CheckPointConverter_.getInstance_(context).fromDTO(dto);
        assertEquals(4, steps.size());
        assertTrue(steps.get(0).isFirst());
        assertEquals("Caisses", steps.get(0).getName());
        assertEquals(1, steps.get(1).getCheckPoint());
        assertEquals(1, steps.get(1).getSubPathId());
        assertEquals("LIFT", steps.get(1).getElementType());
        assertEquals(2, steps.get(2).getCheckPoint());
        assertEquals("B", steps.get(2).getLevel());
        assertEquals(560, steps.get(2).getHour());
        assertTrue(steps.get(3).isLast());
        assertFalse(steps.get(3).isFirst());
        assertEquals(580, steps.get(3).getHour());
    }
}
