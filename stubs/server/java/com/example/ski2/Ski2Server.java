package com.example.ski2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the servers of the older app (com.rentalor.valthorens), which are not available:
 * one HTTP server on port 8888 that answers, by the request's Host header, the back office
 * (backoffice.example: weather, slope states, map icons, webcams, categories and articles,
 * videos, search; see Backoffice), the friends service (ski-server.example; see Community) and
 * the media host (media.example: the pictures). All calls are under /ski2/. Its data is seeded
 * from stubs/server/data/rentalor at each start; the friends service keeps its changes in memory.
 * stubs/hosts points the three host names at 127.0.0.1.
 *
 * Standalone: java -cp target/test-classes com.example.ski2.Ski2Server [data folder]
 */
public final class Ski2Server {

    public static final int PORT = 8888;
    public static final String DATA = "stubs/server/data/rentalor";

    private static HttpServer running;

    private Ski2Server() {
    }

    /** Starts the server on fresh data from DATA (relative to the working folder). */
    public static void start() throws IOException {
        start(new File(DATA));
    }

    /** Starts the server on fresh data from the given folder, stopping the one running. */
    public static synchronized void start(File data) throws IOException {
        stop();
        final Backoffice backoffice = new Backoffice(data);
        final Community community = new Community(new File(data, "community.xml"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/ski2/", exchange -> answer(exchange, backoffice, community));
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
        System.out.println("ski2 stand-in listening on 127.0.0.1:" + PORT
                + " for backoffice.example, ski-server.example and media.example");
    }

    private static void answer(HttpExchange exchange, Backoffice backoffice, Community community) throws IOException {
        Reply reply;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String call = exchange.getRequestURI().getPath().substring("/ski2/".length());
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (host.equals("backoffice.example")) {
                reply = backoffice.answer(call, query);
            } else if (host.equals("ski-server.example")) {
                reply = community.answer(call, query, body);
            } else if (host.equals("media.example")) {
                reply = backoffice.media(call, query);
            } else {
                reply = null;
            }
        } catch (RuntimeException e) {
            reply = Reply.text(500, e.toString());
        }
        if (reply == null) {
            reply = Reply.text(404, "Not found: " + exchange.getRequestURI());
        }
        reply.send(exchange);
    }

    /** The query's parameters, decoded; a '+' stays a '+' (the app sends phone numbers as they are). */
    public static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<String, String>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
