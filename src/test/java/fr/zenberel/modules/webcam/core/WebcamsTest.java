package fr.zenberel.modules.webcam.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.webcam.WebcamItem;
import fr.zenberel.modules.common.webcam.WebcamUtils;
import fr.zenberel.modules.common.webcam.core.rest.dto.WebcamItemDTO;
import fr.zenberel.modules.webcam.core.rest.RestClientProxy;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The webcams of a source, and the address each webcam's picture is read from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class WebcamsTest {

    private final List<Long> askedSources = new ArrayList<>();

    @Test
    public void webcamsOfASourceAreReadFromItsWebServiceAnswer() throws Exception {
        final List<WebcamItemDTO> answer = new CustomJacksonHttpMessageConverter().getObjectMapper().readValue(
                "[{\"id\":3,\"title\":\"Cime Caron\",\"type\":\"Viewsurf (last)\",\"thumbnailLink\":\"http://cams.example/3/small\","
                        + "\"highDefLink\":\"http://cams.example/3/last\",\"updateDate\":\"2016-02-19T10:30:00+01:00\",\"unknown\":1},"
                        + "{\"id\":4,\"title\":\"Village\",\"type\":\"LIVECAM\"}]",
                new TypeReference<List<WebcamItemDTO>>() { });
        WebcamManager manager = WebcamManager_.getInstance_(RuntimeEnvironment.getApplication());
        manager.restClient = new RestClientProxy() {
            @Override
            public List<WebcamItemDTO> getWebcams(Long sourceID) {
                askedSources.add(sourceID);
                return answer;
            }
        };
        manager.setSourceId(12L);

        List<WebcamItem> webcams = manager.loadWebcams();

        assertEquals(12L, (long) askedSources.get(0));
        assertEquals(2, webcams.size());
        WebcamItem caron = webcams.get(0);
        assertEquals(3L, (long) caron.getId());
        assertEquals("Cime Caron", caron.getTitle());
        assertEquals("Viewsurf (last)", caron.getType());
        assertEquals("http://cams.example/3/small", caron.getThumbnailLink());
        assertEquals("http://cams.example/3/last", caron.getHighDefLink());
        assertEquals(new DateTime(2016, 2, 19, 10, 30, DateTimeZone.forOffsetHours(1)).getMillis(), caron.getUpdateDate().getMillis());
        assertEquals("LIVECAM", webcams.get(1).getType());
        assertEquals(null, webcams.get(1).getUpdateDate());
    }

    /** The answers of WebcamUtils.getDefinition: the address found, or "failed". */
    private static List<String> definitions(WebcamItem webcam) throws InterruptedException {
        final List<String> answers = new ArrayList<>();
        final CountDownLatch answered = new CountDownLatch(1);
        WebcamUtils.getDefinition(webcam, true, new WebcamUtils.WebcamImgListener() {
            @Override
            public void onUrlFound(String url) {
                answers.add(url);
                answered.countDown();
            }

            @Override
            public void onUrlFailed() {
                answers.add("failed");
                answered.countDown();
            }
        });
        assertTrue("no answer", answered.await(10, TimeUnit.SECONDS));
        return answers;
    }

    private static WebcamItem webcam(String type, String thumbnail, String highDef) {
        return new WebcamItem(1L, "Cam", type, thumbnail, null, null, highDef, null);
    }

    @Test
    public void aViewsurfLastWebcamShowsThePictureWhoseIdItsLastAddressGives() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/cams/3/last", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = " 20160219-1030\n".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            String cams = "http://localhost:" + server.getAddress().getPort() + "/cams/3/";
            // the text at the high definition address names the last picture, even when a thumbnail is asked
            assertEquals("[" + cams + "20160219-1030.jpg]", definitions(webcam("Viewsurf (last)", cams + "small", cams + "last")).toString());
            // the list adds the time of its data to each link
            assertEquals("[" + cams + "20160219-1030.jpg?time=42]",
                    definitions(webcam("Viewsurf (last)", cams + "small?time=42", cams + "last?time=42")).toString());
        } finally {
            server.stop(0);
        }
        // other webcams give their link at once: the smallest when a thumbnail is asked
        assertEquals("[http://cams.example/small.jpg]",
                definitions(webcam("Webcam/Tirinum", "http://cams.example/small.jpg", "http://cams.example/big.jpg")).toString());
        assertEquals("[http://cams.example/big.jpg]", definitions(webcam(null, "", "http://cams.example/big.jpg")).toString());
        assertEquals("[failed]", definitions(webcam("Viewsurf (xml)", "http://cams.example/small.jpg", null)).toString());
    }
}
