package com.example.video;

import com.example.cms.Json;
import com.example.ski2.Reply;
import com.example.ski2.Ski2Server;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the video APIs the content app's videos module calls, which can't be reached here:
 * the YouTube Data API v3 (www.googleapis.com, see YouTube) and the Dailymotion API
 * (api.dailymotion.com, see Dailymotion). One HTTPS server on 127.0.0.1:443 answers both, by the
 * Host header, with the self-signed certificate of stubs/video-server.p12 (whose certificate the
 * JVM trusts through stubs/truststore.p12, javax.net.ssl.trustStore in pom.xml); stubs/hosts points
 * the two names at this machine. Both serve the thumbnails their answers name,
 * /thumbnails/{picture}.png?size=WxH, a picture of the data scaled to that size. Data is seeded
 * at each start from stubs/server/data/videos.
 *
 * Standalone (as root, for port 443): java -cp target/test-classes:... com.example.video.VideoServer [data folder]
 */
public final class VideoServer {

    public static final int PORT = 443;
    public static final String DATA = "stubs/server/data/videos";
    public static final String KEYSTORE = "stubs/video-server.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static HttpsServer running;

    private VideoServer() {
    }

    /** Starts the server on fresh data from DATA (relative to the working folder). */
    public static void start() throws IOException {
        start(new File(DATA));
    }

    /** Starts the server on fresh data from the given folder, stopping the one running. */
    public static synchronized void start(File data) throws IOException {
        stop();
        YouTube youtube = new YouTube(Json.load(new File(data, "youtube.json")));
        Dailymotion dailymotion = new Dailymotion(Json.load(new File(data, "dailymotion.json")));
        File thumbnails = new File(data, "thumbnails");
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", exchange -> answer(exchange, youtube, dailymotion, thumbnails));
        server.setExecutor(Executors.newCachedThreadPool());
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
        System.out.println("video APIs stand-in listening on https://127.0.0.1:" + PORT
                + " for www.googleapis.com and api.dailymotion.com");
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(managers.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot use " + KEYSTORE, e);
        }
    }

    private static void answer(HttpExchange exchange, YouTube youtube, Dailymotion dailymotion, File thumbnails) throws IOException {
        Reply reply;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = Ski2Server.query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/thumbnails/")) {
                reply = thumbnail(new File(thumbnails, path.substring("/thumbnails/".length())), query.get("size"));
            } else if (host.equals("www.googleapis.com")) {
                reply = youtube.answer(path, query);
            } else if (host.equals("api.dailymotion.com")) {
                reply = dailymotion.answer(path, query);
            } else {
                reply = null;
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

    /** The picture scaled to the size asked (WxH), or as it is. */
    private static Reply thumbnail(File file, String size) throws IOException {
        if (!file.isFile() || size == null || !size.matches("\\d+x\\d+")) {
            return Json.file(file);
        }
        String[] wh = size.split("x");
        BufferedImage picture = ImageIO.read(file);
        BufferedImage scaled = new BufferedImage(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), BufferedImage.TYPE_INT_RGB);
        scaled.createGraphics().drawImage(picture, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    /** The URL of a picture of the data at that size, on the host that names it. */
    static String thumbnailUrl(String host, String picture, int width, int height) {
        // Pictures are served by the API host itself, whereas the answers of both real APIs name
        // pictures on separate image hosts.
        return "https://" + host + "/thumbnails/" + picture + ".png?size=" + width + "x" + height;
    }
}
