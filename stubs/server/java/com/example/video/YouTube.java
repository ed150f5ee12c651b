package com.example.video;

import com.example.cms.Json;
import com.example.ski2.Reply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the video APIs stand-in (VideoServer): the YouTube Data API v3 calls the videos module
 * makes, GET /youtube/v3/playlists?channelId= (a channel's playlists), /playlistItems?playlistId=
 * (a playlist's videos, in its order) and /videos?id=a,b (those videos, in the order asked), each
 * with the parts asked (part=snippet,contentDetails) and at most maxResults items where the API
 * pages. Like the API, it answers any key sent and refuses a call without one. Data: channels,
 * playlists (their videos by id) and videos of youtube.json.
 */
final class YouTube {

    private static final String HOST = "www.googleapis.com";
    /** The sizes the API names its thumbnails by. */
    private static final String[] SIZES = {"default", "medium", "high"};
    private static final int[][] DIMENSIONS = {{120, 90}, {320, 180}, {480, 360}};

    private final JsonNode data;

    YouTube(JsonNode data) {
        this.data = data;
    }

    Reply answer(String path, Map<String, String> query) {
        if (!path.startsWith("/youtube/v3/")) {
            return null;
        }
        // Any value of key passes here, even an empty one, whereas the YouTube Data API refuses a
        // key it does not recognise with a 400 error.
        if (!query.containsKey("key")) {
            return error(403, "forbidden", "The request is missing a valid API key.");
        }
        if (!query.containsKey("part")) {
            return error(400, "required", "Required parameter: part");
        }
        List<String> parts = Arrays.asList(query.get("part").split(","));
        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        switch (path.substring("/youtube/v3/".length())) {
            case "playlists":
                // A call without channelId gets an empty list here, since no playlist's channelId
                // equals null, whereas the API refuses a playlists call that names no filter such
                // as channelId, id or mine.
                return page("youtube#playlistListResponse", playlists(query.get("channelId"), parts), max);
            case "playlistItems":
                JsonNode playlist = find(data.path("playlists"), query.get("playlistId"));
                return playlist == null ? error(404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.")
                        : page("youtube#playlistItemListResponse", items(playlist, parts), max);
            case "videos":
                List<ObjectNode> videos = new ArrayList<>();
                for (String id : query.getOrDefault("id", "").split(",")) {
                    JsonNode video = find(data.path("videos"), id);
                    if (video != null) {
                        videos.add(video(video, parts));
                    }
                }
                return page("youtube#videoListResponse", videos, Integer.MAX_VALUE);
            default:
                return null;
        }
    }

    private List<ObjectNode> playlists(String channelId, List<String> parts) {
        List<ObjectNode> items = new ArrayList<>();
        for (JsonNode playlist : data.path("playlists")) {
            if (playlist.path("channelId").asText().equals(channelId)) {
                ObjectNode item = item("youtube#playlist", playlist.path("id").asText());
                if (parts.contains("snippet")) {
                    item.set("snippet", snippet(playlist));
                }
                if (parts.contains("contentDetails")) {
                    item.putObject("contentDetails").put("itemCount", playlist.path("videos").size());
                }
                items.add(item);
            }
        }
        return items;
    }

    private List<ObjectNode> items(JsonNode playlist, List<String> parts) {
        List<ObjectNode> items = new ArrayList<>();
        for (JsonNode videoId : playlist.path("videos")) {
            JsonNode video = find(data.path("videos"), videoId.asText());
            ObjectNode item = item("youtube#playlistItem", playlist.path("id").asText() + "." + videoId.asText());
            if (parts.contains("snippet")) {
                ObjectNode snippet = snippet(video);
                snippet.put("playlistId", playlist.path("id").asText());
                snippet.put("position", items.size());
                snippet.putObject("resourceId").put("kind", "youtube#video").put("videoId", videoId.asText());
                item.set("snippet", snippet);
            }
            if (parts.contains("contentDetails")) {
                item.putObject("contentDetails").put("videoId", videoId.asText())
                        .put("videoPublishedAt", video.path("publishedAt").asText());
            }
            items.add(item);
        }
        return items;
    }

    private ObjectNode video(JsonNode video, List<String> parts) {
        ObjectNode item = item("youtube#video", video.path("id").asText());
        if (parts.contains("snippet")) {
            item.set("snippet", snippet(video));
        }
        if (parts.contains("contentDetails")) {
            // dimension and definition are fixed at 2d and hd for every video, whereas the API
            // reports each video's own values, such as sd for a video with no HD version.
            item.putObject("contentDetails").put("duration", video.path("duration").asText())
                    .put("dimension", "2d").put("definition", "hd");
        }
        return item;
    }

    /** The snippet of a playlist or video: its dates, titles and thumbnails. */
    private ObjectNode snippet(JsonNode entry) {
        String channelId = entry.path("channelId").asText();
        ObjectNode snippet = Json.MAPPER.createObjectNode();
        snippet.put("publishedAt", entry.path("publishedAt").asText());
        snippet.put("channelId", channelId);
        snippet.put("title", entry.path("title").asText());
        snippet.put("description", entry.path("description").asText());
        ObjectNode thumbnails = snippet.putObject("thumbnails");
        // Only the default, medium and high sizes are given, whereas the API also adds standard
        // and maxres for videos that have them.
        for (int i = 0; i < SIZES.length; i++) {
            thumbnails.putObject(SIZES[i])
                    .put("url", VideoServer.thumbnailUrl(HOST, entry.path("picture").asText(), DIMENSIONS[i][0], DIMENSIONS[i][1]))
                    .put("width", DIMENSIONS[i][0]).put("height", DIMENSIONS[i][1]);
        }
        snippet.put("channelTitle", find(data.path("channels"), channelId).path("title").asText());
        return snippet;
    }

    private static ObjectNode item(String kind, String id) {
        ObjectNode item = Json.MAPPER.createObjectNode();
        item.put("kind", kind);
        item.put("id", id);
        return item;
    }

    private static JsonNode find(JsonNode entries, String id) {
        for (JsonNode entry : entries) {
            if (entry.path("id").asText().equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private static Reply page(String kind, List<ObjectNode> items, int max) {
        ObjectNode page = Json.MAPPER.createObjectNode();
        page.put("kind", kind);
        page.putObject("pageInfo").put("totalResults", items.size()).put("resultsPerPage", Math.min(max, items.size()));
        ArrayNode list = page.putArray("items");
        // Only the first max items come back, no nextPageToken is set and a pageToken sent is
        // ignored, whereas the API gives a nextPageToken while items remain and serves the next
        // page for it.
        list.addAll(items.subList(0, Math.min(max, items.size())));
        return Json.reply(page);
    }

    private static Reply error(int code, String reason, String message) {
        ObjectNode error = Json.MAPPER.createObjectNode();
        ObjectNode body = error.putObject("error").put("code", code).put("message", message);
        body.putArray("errors").addObject().put("domain", "youtube").put("reason", reason).put("message", message);
        Reply json = Json.reply(error);
        return new Reply(code, json.type, json.body);
    }
}
