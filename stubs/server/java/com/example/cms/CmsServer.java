package com.example.cms;

import com.example.ski2.Reply;
import com.example.ski2.Ski2Server;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the servers the content app calls on port 8080, which are not available: the
 * content back end (the cms and apps hosts its RestClient_ classes and data.xml name), the ski
 * pass service and the SkiPlus web services. One HTTP server on 127.0.0.1:8080 (stubs/hosts
 * points every host name at this machine) hands each call to the services in turn, by path, and
 * by Host header where two hosts share a path. Its data is seeded at each start from
 * stubs/server/data; what the app sends is kept in memory.
 *
 * Standalone: java -cp target/test-classes:... com.example.cms.CmsServer [data folder]
 */
public final class CmsServer {

    public static final int PORT = 8080;
    public static final String DATA = "stubs/server/data";

    private static HttpServer running;

    private CmsServer() {
    }

    /** Starts the server on fresh data from DATA (relative to the working folder). */
    public static void start() throws IOException {
        start(new File(DATA));
    }

    /** Starts the server on fresh data from the given folder, stopping the one running. */
    public static synchronized void start(File data) throws IOException {
        stop();
        final List<Service> services = new ArrayList<>();
        services.add(new SkiPass(new File(data, "skipass")));
        services.add(new SocialNetworks(new File(data, "social")));
        services.add(new Lifts(new File(data, "pistes")));
        services.add(new Weather(new File(data, "pistes")));
        services.add(new PisteMap(new File(data, "pistes")));
        services.add(new Bestway(new File(data, "pistes")));
        services.add(new Portal(new File(data, "cms")));
        services.add(new Articles(new File(data, "cms")));
        services.add(new Push(new File(data, "cms")));
        services.add(new Webcams(new File(data, "modules")));
        services.add(new Dynamic(new File(data, "modules")));
        services.add(new SkiPlusService(new File(data, "skiplus")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> answer(exchange, services));
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        running = server;
    }

    /** Stops the server: calls then get no answer (connection refused). */
    public static synchronized void stop() {
        if (running != null) {
            running.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : DATA));
        System.out.println("content back end stand-in listening on 127.0.0.1:" + PORT);
    }

    private static void answer(HttpExchange exchange, List<Service> services) throws IOException {
        Reply reply = null;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            Request request = new Request(host == null ? "" : host.replaceFirst(":\\d+$", ""),
                    exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    Ski2Server.query(exchange.getRequestURI().getRawQuery()), exchange.getRequestBody().readAllBytes());
            for (int i = 0; reply == null && i < services.size(); i++) {
                reply = services.get(i).answer(request);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.text(500, e.toString());
        }
        if (reply == null) {
            reply = Reply.text(404, "Not found: " + exchange.getRequestURI());
        }
        reply.send(exchange);
    }
}
