package com.example.cms;

import com.fasterxml.jackson.databind.JsonNode;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Part of the 8080 server stand-in (CmsServer): one call, as a service reads it. */
public final class Request {

    /** The Host header without its port, e.g. cms1.example. */
    public final String host;
    public final String method;
    /** The decoded path, e.g. /content/api/article/12. */
    public final String path;
    public final Map<String, String> query;
    public final byte[] body;

    Request(String host, String method, String path, Map<String, String> query, byte[] body) {
        this.host = host;
        this.method = method;
        this.path = path;
        this.query = query;
        this.body = body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body read as JSON (an empty body reads as a missing node). */
    public JsonNode json() throws IOException {
        return Json.MAPPER.readTree(body.length == 0 ? "null" : text());
    }

    /** The parameter of a form-encoded body or of the query. */
    public String param(String name) {
        Map<String, String> form = com.example.ski2.Ski2Server.query(text());
        return form.containsKey(name) ? form.get(name) : query.get(name);
    }
}
