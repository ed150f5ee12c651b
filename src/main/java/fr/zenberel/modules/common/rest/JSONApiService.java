/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as a UTF-8 string. Both
 * public calls go through open, which sets the method, a 30 second connect and read timeout and
 * the JSON Accept header. They then go through execute, which checks the status, reads the whole
 * body and always disconnects. A POST writes its body before execute asks for the response code.
 */
package fr.zenberel.modules.common.rest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Base of the clients of JSON web services: a GET or a POST of a JSON body, answered with the
 * JSON text the service sends back, which the subclass maps with Jackson. An answer other than
 * 2xx, or no answer, is an IOException.
 */
public abstract class JSONApiService {

    private static final int TIMEOUT = 30000;
    private static final String CHARSET = "UTF-8";

    public String executeGet(String url) throws IOException {
        return execute(open(url, "GET"));
    }

    /**
     * The body must be written and its stream closed before execute calls getResponseCode, which
     * completes the exchange. A null json throws NullPointerException while writing, before any
     * status is read.
     */
    public String executePost(String url, String json) throws IOException {
        HttpURLConnection connection = open(url, "POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(json.getBytes(CHARSET));
        } finally {
            out.close();
        }
        return execute(connection);
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }

    /**
     * The finally blocks close the stream and disconnect whether reading succeeds or throws. For
     * example, a 404 throws an IOException reading "HTTP 404 from" followed by the URL, and the
     * connection is still disconnected.
     */
    private String execute(HttpURLConnection connection) throws IOException {
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + connection.getURL());
            }
            InputStream in = connection.getInputStream();
            try {
                return IOUtils.toString(in, CHARSET);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
