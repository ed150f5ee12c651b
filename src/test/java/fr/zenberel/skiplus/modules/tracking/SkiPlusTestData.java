package fr.zenberel.skiplus.modules.tracking;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Location;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.User;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * What the SkiPlus tests start from: a fresh database and settings (the helpers are process-wide
 * singletons that would keep the previous test's), a signed-in user, resorts, and a SkiPlus web
 * service answering from the JSON a test gives it.
 */
public final class SkiPlusTestData {

    private SkiPlusTestData() {
    }

    public static Context reset() throws Exception {
        Field db = TrackingDBHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((TrackingDBHelper) db.get(null)).close();
        }
        db.set(null, null);
        Field config = ConfigHelper.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        return RuntimeEnvironment.getApplication();
    }

    public static User signIn(Context context, int id) {
        User user = new User();
        user.setId(id);
        TrackingDBHelper.getInstance(context).addUser(user);
        UserHelper.setCurrentUserId(id, context);
        return UserHelper.getCurrentUser(context);
    }

    /** A resort whose shape is the box (minLat, minLng) - (maxLat, maxLng); no shape with no box. */
    public static Station station(Context context, int id, double... box) {
        Station station = new Station();
        station.setId(id);
        station.setName("Station " + id);
        TrackingDBHelper db = TrackingDBHelper.getInstance(context);
        db.addStation(station);
        station = db.searchStationWithId(id);
        for (int i = 0; box.length == 4 && i < 4; i++) {
            Location corner = new Location();
            corner.setLatitude(box[i < 2 ? 0 : 2]);
            corner.setLongitude(box[i % 3 == 0 ? 1 : 3]);
            corner.setStation(station);
            station.getShape().add(corner);
        }
        return station;
    }

    /** The SkiPlus web service, on this machine: answers each path it is given, 404 otherwise. */
    public static class WebService implements AutoCloseable {

        public final Map<String, String> answers = new HashMap<>();
        /** "METHOD path" of each request, then its body when there is one. */
        public final List<String> requests = new ArrayList<>();
        private final HttpServer server;

        public WebService(Context context) throws IOException {
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", this::answer);
            server.start();
            ConfigHelper.getInstance(context).setURLWebService("http://localhost:" + server.getAddress().getPort() + "/ws");
        }

        private void answer(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath().substring("/ws".length());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + path);
                if (body.size() > 0) {
                    requests.add(body.toString(StandardCharsets.UTF_8));
                }
            }
            String answer = answers.get(path);
            for (Map.Entry<String, String> entry : answers.entrySet()) {
                // "path*" answers every path it begins
                String key = entry.getKey();
                if (answer == null && key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                    answer = entry.getValue();
                }
            }
            byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
