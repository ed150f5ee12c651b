package fr.zenberel.modules.skipassjbconcept;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ski pass web services as a test sets them: it answers each operation with the result the
 * test gives (a SOAP fault when it gives none) and keeps every request it got.
 */
class SoapServer implements HttpHandler {

    private static final Pattern OPERATION = Pattern.compile("<soapenv:Body><tem:(\\w+)");

    final List<String> requests = new CopyOnWriteArrayList<String>();
    private final Map<String, String> results = new ConcurrentHashMap<String, String>();
    private final HttpServer server;

    SoapServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        JbConceptData.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The content of {@code <operation>Result} in the answers to that operation. */
    void answer(String operation, String result) {
        results.put(operation, result);
    }

    /** The requests made for the operation. */
    int count(String operation) {
        int n = 0;
        for (String request : requests) {
            n += operation.equals(operationOf(request)) ? 1 : 0;
        }
        return n;
    }

    void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String request = read(exchange.getRequestBody());
        requests.add(request);
        String operation = operationOf(request);
        String result = operation == null ? null : results.get(operation);
        String body = result == null
                ? "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>no answer</faultstring></soap:Fault>"
                : "<" + operation + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result>" + result + "</"
                        + operation + "Result></" + operation + "Response>";
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(result == null ? 500 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String operationOf(String request) {
        Matcher m = OPERATION.matcher(request);
        return m.find() ? m.group(1) : null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
