package com.example.cms;

import com.example.ski2.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the 8080 server stand-in (CmsServer): the content back end's push service. It keeps the
 * devices' registrations (POST /portal/api/push/{appId}/register: language, on or off, the
 * categories taken) and positions (POST /portal/api/mobileuser/updatelocation), by device id, and
 * gives the app's push categories and messages (GET /backend/api/push/{appId}/categories,
 * /android/{id}, /android?lastMsg= for those sent after that one), in the ResultDTO envelope.
 * Seeded from data/cms/push.json. Sending a message to the phones goes through Google's GCM,
 * which the launcher plays (-Dapp.push).
 */
public final class Push implements Service {

    private static final Pattern REGISTER = Pattern.compile("/portal/api/push/(\\d+)/register");
    private static final Pattern BACKEND = Pattern.compile("/backend/api/push/(\\d+)/(categories|android)(?:/(\\d+))?");

    /** The devices' registrations and positions, by device id, as the app sent them. */
    public static final Map<String, JsonNode> REGISTERED = new ConcurrentHashMap<>();
    public static final Map<String, JsonNode> LOCATED = new ConcurrentHashMap<>();

    private final JsonNode categories;
    private final JsonNode messages;

    Push(File data) {
        JsonNode push = Json.load(new File(data, "push.json"));
        categories = push.get("categories");
        messages = push.get("messages");
        REGISTERED.clear();
        LOCATED.clear();
    }

    @Override
    public Reply answer(Request request) throws IOException {
        if (request.method.equals("POST") && REGISTER.matcher(request.path).matches()) {
            return keep(REGISTERED, request.json());
        }
        if (request.method.equals("POST") && request.path.equals("/portal/api/mobileuser/updatelocation")) {
            return keep(LOCATED, request.json());
        }
        Matcher m = BACKEND.matcher(request.path);
        if (!m.matches() || !Portal.APP_ID.equals(m.group(1))) {
            return null;
        }
        if (m.group(2).equals("categories")) {
            return Json.reply(Map.of("status", 0, "data", categories));
        }
        List<JsonNode> sent = new ArrayList<>();
        for (JsonNode message : messages) {
            if (m.group(3) != null ? message.get("id").asText().equals(m.group(3))
                    : message.get("id").asLong() > Long.parseLong(request.query.getOrDefault("lastMsg", "0"))) {
                sent.add(message);
            }
        }
        if (m.group(3) == null) {
            return Json.reply(Map.of("status", 0, "data", sent));
        }
        return sent.isEmpty() ? Reply.text(404, "No message " + m.group(3)) : Json.reply(Map.of("status", 0, "data", sent.get(0)));
    }

    private static Reply keep(Map<String, JsonNode> devices, JsonNode body) {
        if (!body.hasNonNull("deviceUid")) {
            return Reply.text(400, "No deviceUid");
        }
        devices.put(body.get("deviceUid").asText(), body);
        return Json.reply(Map.of("status", 0));
    }
}
