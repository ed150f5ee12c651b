package com.example.cms;

import com.example.ski2.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.File;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the 8080 server stand-in (CmsServer): the lifts and slopes service, standing in for
 * cms1.pisteinfo.example's GET /pisteinfo/api/moduleplr/{sourceId}. It answers a source's domain
 * (pistes/lifts.json: its sectors' lifts, slopes and links with their states and hours) with the
 * open and total counts of its slopes and lifts (what is out of season is not counted) and the
 * date of its last update, in the ResultDTO envelope. The weather, piste map and itinerary
 * services read the same domains.
 */
public final class Lifts implements Service {

    private static final Pattern CALL = Pattern.compile("/pisteinfo/api/moduleplr/(\\d+)");

    private final JsonNode domains;

    public Lifts(File data) {
        domains = Json.load(new File(data, "lifts.json"));
    }

    @Override
    public Reply answer(Request request) {
        Matcher call = CALL.matcher(request.path);
        if (!call.matches()) {
            return null;
        }
        JsonNode domain = domains.get(call.group(1));
        if (domain == null) {
            return Reply.text(404, "no domain for source " + call.group(1));
        }
        ObjectNode data = domain.deepCopy();
        String last = null;
        for (JsonNode component : components(domain.get("states"))) {
            String updated = component.path("updatedDate").asText(null);
            if (updated != null && (last == null || OffsetDateTime.parse(updated).isAfter(OffsetDateTime.parse(last)))) {
                last = updated;
            }
        }
        data.put("dateinfo", last);
        data.put("slopesOpened", count(domain, "slopes", true));
        data.put("slopesTotal", count(domain, "slopes", false));
        data.put("skiliftOpened", count(domain, "skilifts", true));
        data.put("skiliftTotal", count(domain, "skilifts", false));
        return ok(data);
    }

    /** The slopes or lifts ("slopes", "skilifts") of the source's domain in season, or only the open ones. */
    int count(JsonNode domain, String kind, boolean open) {
        int count = 0;
        for (JsonNode state : domain.get("states")) {
            for (JsonNode component : state.path(kind)) {
                String key = component.path("state").asText();
                count += open ? ("O".equals(key) ? 1 : 0) : ("HP".equals(key) ? 0 : 1);
            }
        }
        return count;
    }

    /** A source's domain, or null. */
    JsonNode domain(long source) {
        return domains.get(String.valueOf(source));
    }

    /** The lifts, slopes and links of a domain by name. */
    static Map<String, JsonNode> byName(JsonNode domain) {
        Map<String, JsonNode> byName = new LinkedHashMap<>();
        for (JsonNode component : components(domain.get("states"))) {
            byName.put(component.path("name").asText(), component);
        }
        return byName;
    }

    private static List<JsonNode> components(JsonNode states) {
        List<JsonNode> components = new ArrayList<>();
        for (JsonNode state : states) {
            for (String kind : new String[] {"skilifts", "slopes", "links"}) {
                state.path(kind).forEach(components::add);
            }
        }
        return components;
    }

    /** The ResultDTO envelope of an answer that went well. */
    static Reply ok(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", 0);
        result.put("data", data);
        return Json.reply(result);
    }
}
