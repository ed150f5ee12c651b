package com.example.cms;

import com.example.ski2.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.File;
import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the 8080 server stand-in (CmsServer): the content back end's webcams (cms.example). The
 * webcams of a webcam module's source (GET /content/api/modulewebcam/{sourceId}) and one webcam
 * (GET /content/api/webcam/{id}), in the ResultDTO envelope, their links pointing at the pictures
 * it serves: GET /content/webcams/{id}/{pictureId}.jpg, /{id}/last (a Viewsurf webcam's newest
 * picture id, as text) and /{id}/player.html (an HTML5 webcam's page). A webcam's update date is
 * its newest picture's. Seeded from data/modules: webcams.json and the pictures in webcams/.
 */
final class Webcams implements Service {

    private static final String PICTURES = "http://cms.example:8080/content/webcams/";
    private static final Pattern SOURCE = Pattern.compile("/content/api/modulewebcam/(\\d+)");
    private static final Pattern WEBCAM = Pattern.compile("/content/api/webcam/(\\d+)");
    private static final Pattern PICTURE = Pattern.compile("/content/webcams/(\\d+)/(last|player\\.html|(.+)\\.jpg)");

    private final Map<Long, JsonNode> webcams = new LinkedHashMap<>();
    private final File pictures;

    Webcams(File data) {
        for (JsonNode webcam : Json.load(new File(data, "webcams.json"))) {
            webcams.put(webcam.get("id").asLong(), webcam);
        }
        pictures = new File(data, "webcams");
    }

    @Override
    public Reply answer(Request request) throws IOException {
        Matcher m = SOURCE.matcher(request.path);
        if (m.matches()) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (JsonNode webcam : webcams.values()) {
                if (webcam.get("source").asText().equals(m.group(1))) {
                    found.add(dto(webcam));
                }
            }
            return Json.reply(Map.of("status", 0, "data", found));
        }
        m = WEBCAM.matcher(request.path);
        if (m.matches()) {
            JsonNode webcam = webcams.get(Long.valueOf(m.group(1)));
            return webcam == null ? Reply.text(404, "No webcam " + m.group(1)) : Json.reply(Map.of("status", 0, "data", dto(webcam)));
        }
        m = PICTURE.matcher(request.path);
        if (!m.matches() || !webcams.containsKey(Long.valueOf(m.group(1)))) {
            return null;
        }
        JsonNode webcam = webcams.get(Long.valueOf(m.group(1)));
        if (m.group(2).equals("last")) {
            return Reply.text(200, last(webcam).get("id").asText());
        }
        if (m.group(2).equals("player.html")) {
            return Reply.html("<html><body><img src=\"" + last(webcam).get("id").asText() + ".jpg\" alt=\""
                    + webcam.get("title").asText() + "\"/></body></html>");
        }
        for (JsonNode picture : webcam.get("pictures")) {
            if (picture.get("id").asText().equals(m.group(3))) {
                return Json.file(new File(pictures, picture.get("file").asText()));
            }
        }
        return null;
    }

    private static JsonNode last(JsonNode webcam) {
        List<JsonNode> list = new ArrayList<>();
        webcam.get("pictures").forEach(list::add);
        return list.stream().max(Comparator.comparing(p -> OffsetDateTime.parse(p.get("date").asText()))).get();
    }

    /**
     * The webcam as the app reads it: a Viewsurf webcam's links give the address of its newest
     * picture's id, an HTML5 webcam's large ones its page, the others' its newest picture.
     */
    private static Map<String, Object> dto(JsonNode webcam) {
        String base = PICTURES + webcam.get("id").asText() + "/";
        String type = webcam.get("type").asText();
        String picture = base + last(webcam).get("id").asText() + ".jpg";
        String small = type.equals("Viewsurf (last)") ? base + "last" : picture;
        String large = type.equals("Viewsurf (last)") ? base + "last" : type.equals("HTML5") ? base + "player.html" : picture;
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("id", webcam.get("id").asLong());
        dto.put("title", webcam.get("title").asText());
        dto.put("type", type);
        dto.put("thumbnailLink", small);
        dto.put("lowDefLink", small);
        dto.put("normalDefLink", large);
        dto.put("highDefLink", large);
        dto.put("updateDate", last(webcam).get("date").asText());
        return dto;
    }
}
