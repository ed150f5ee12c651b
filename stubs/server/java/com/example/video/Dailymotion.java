package com.example.video;

import com.example.cms.Json;
import com.example.ski2.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the video APIs stand-in (VideoServer): the Dailymotion API calls the videos module
 * makes, GET /user/{id}/playlists (a user's playlists) and /playlist/{id}/videos (a playlist's
 * videos), each with the fields asked (fields=id,name,...; thumbnail_N_url is the picture N
 * pixels high), sorted (sort=alphaaz, alphaza, recent) and paged (page, limit, has_more) as the
 * API does. Data: users, playlists (their videos by id) and videos of dailymotion.json.
 */
final class Dailymotion {

    private static final String HOST = "api.dailymotion.com";
    private static final Pattern USER_PLAYLISTS = Pattern.compile("/user/([^/]+)/playlists");
    private static final Pattern PLAYLIST_VIDEOS = Pattern.compile("/playlist/([^/]+)/videos");
    private static final Pattern THUMBNAIL = Pattern.compile("thumbnail_(\\d+)_url");

    private final JsonNode data;

    Dailymotion(JsonNode data) {
        this.data = data;
    }

    Reply answer(String path, Map<String, String> query) {
        Matcher user = USER_PLAYLISTS.matcher(path);
        Matcher playlist = PLAYLIST_VIDEOS.matcher(path);
        List<JsonNode> entries = new ArrayList<>();
        if (user.matches()) {
            if (find(data.path("users"), user.group(1)) == null) {
                return error(404, "not_found", "This user does not exist or has been deleted.");
            }
            for (JsonNode entry : data.path("playlists")) {
                if (entry.path("owner").asText().equals(user.group(1))) {
                    entries.add(entry);
                }
            }
        } else if (playlist.matches()) {
            JsonNode found = find(data.path("playlists"), playlist.group(1));
            if (found == null) {
                return error(404, "not_found", "This playlist does not exist or has been deleted.");
            }
            for (JsonNode id : found.path("videos")) {
                entries.add(find(data.path("videos"), id.asText()));
            }
        } else {
            return null;
        }
        String sort = query.getOrDefault("sort", "recent");
        String title = user.matches() ? "name" : "title";
        if (sort.startsWith("alpha")) {
            entries.sort(Comparator.comparing((JsonNode entry) -> entry.path(title).asText(), String.CASE_INSENSITIVE_ORDER));
            if (sort.equals("alphaza")) {
                Collections.reverse(entries);
            }
        } else if (sort.equals("recent")) {
            entries.sort(Comparator.comparingLong((JsonNode entry) -> entry.path("created_time").asLong()).reversed());
        }
        return page(entries, query);
    }

    private Reply page(List<JsonNode> entries, Map<String, String> query) {
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        // limit is not capped here, whereas the Dailymotion API accepts at most 100 items per
        // page.
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        String[] fields = query.getOrDefault("fields", "id").split(",");
        ObjectNode answer = Json.MAPPER.createObjectNode();
        answer.put("page", page).put("limit", limit).put("explicit", false).put("total", entries.size());
        answer.put("has_more", page * limit < entries.size());
        ArrayNode list = answer.putArray("list");
        for (JsonNode entry : entries.subList(Math.min((page - 1) * limit, entries.size()), Math.min(page * limit, entries.size()))) {
            ObjectNode item = list.addObject();
            for (String field : fields) {
                Matcher thumbnail = THUMBNAIL.matcher(field);
                if (thumbnail.matches()) {
                    // Any height N is accepted and gives a 16:9 size, e.g. thumbnail_180_url gives
                    // 180 * 16 / 9 = 320, so 320x180, whereas the API offers only a fixed set of
                    // heights, from 60 up to 1080.
                    int height = Integer.parseInt(thumbnail.group(1));
                    item.put(field, VideoServer.thumbnailUrl(HOST, entry.path("picture").asText(), height * 16 / 9, height));
                } else if (field.equals("videos_total")) {
                    item.put(field, entry.path("videos").size());
                } else {
                    item.set(field, entry.get(field));
                }
            }
        }
        return Json.reply(answer);
    }

    private static JsonNode find(JsonNode entries, String id) {
        for (JsonNode entry : entries) {
            if (entry.path("id").asText().equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private static Reply error(int code, String type, String message) {
        ObjectNode error = Json.MAPPER.createObjectNode();
        error.putObject("error").put("code", code).put("message", message).put("type", type);
        Reply json = Json.reply(error);
        return new Reply(code, json.type, json.body);
    }
}
